package com.ixletor.legion.newwx.weixin.web.controller;

import static com.ixletor.legion.writing.book.web.controller.ReadingFixture.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.utils.ShelfProtos;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.web.controller.ReadingFixture;

import java.util.List;

import org.junit.Test;

/** U2: discovery groups, next discovery page, best-choice page. */
public class WeiXinDiscoveryControllerTest extends WebContextTest {

	@Test
	public void discoveryGroupsTheShelfObjects() throws Exception {
		ReadingFixture f = new ReadingFixture(context, mvc);
		Book book = f.openBook();
		f.shelf("discoveryCount", book);
		f.shelf("discoverySet", book);
		List<?> result = (List<?>) mvc.perform(get("/wx/discovery")).andExpect(view().name("/wx/ixletor_v2/find/findIndex"))
				.andReturn().getModelAndView().getModel().get("result");
		assertEquals(1, result.size());
		List<?> group = (List<?>) result.get(0);
		assertEquals(book.getId(), ((ShelfProtos.ShelfProto.ShelfObject) group.get(0)).getId());
		assertEquals("SUCCESS", json(mvc.perform(get("/wx/api/next/discovery"))).getString("status"));
		assertTrue(mvc.perform(get("/wx/to/selection")).andExpect(view().name("/wx/ixletor_v2/topic/bestChoice"))
				.andReturn().getModelAndView().getModel().containsKey("books"));
	}
}
