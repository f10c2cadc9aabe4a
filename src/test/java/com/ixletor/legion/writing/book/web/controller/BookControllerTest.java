package com.ixletor.legion.writing.book.web.controller;

import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import com.ixletor.legion.WebContextTest;

import org.junit.Test;

/** Starting a Motie sync by hand, its status, and the partner book list. */
public class BookControllerTest extends WebContextTest {

	@Test
	public void triggerSyncAndReadStatus() throws Exception {
		mvc.perform(get("/book/test_motie_book").accept("text/plain;charset=UTF-8")).andExpect(content().string("更新中"));
		String status = mvc.perform(get("/book/monitoring/book")).andReturn().getResponse().getContentAsString();
		assertTrue(status, status.contains("磨铁") && status.contains("墨墨") && status.contains("逸云") && status.contains("出版"));
		mvc.perform(get("/motie/book/bookList").param("partnerId", "1")).andExpect(content().string(""));
	}
}
