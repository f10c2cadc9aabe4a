package com.ixletor.legion.writing.book.web.controller;

import static com.ixletor.legion.writing.book.web.controller.ReadingFixture.json;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.legion.WebContextTest;

import net.sf.json.JSONObject;

import org.junit.Test;

/** U12: category pages and the category data call. */
public class MobileBookSortControllerTest extends WebContextTest {

	@Test
	public void categoryPagesAndData() throws Exception {
		mvc.perform(get("/m/category/list")).andExpect(view().name("/wx/ixletor/category/book_sort"));
		mvc.perform(get("/m/category/detail").param("rank", "xinshu").param("sort", "2").param("group", "2"))
				.andExpect(view().name("/wx/ixletor/category/book_sort_detail"))
				.andExpect(model().attribute("sort", 2)).andExpect(model().attributeExists("bookList"));
		JSONObject detail = json(mvc.perform(get("/wx/ajax/category/detail").param("sort", "2").param("pageSize", "0")));
		assertEquals("SUCCESS", detail.getString("status"));
		assertEquals(10, detail.getJSONObject("data").getInt("pageSize"));
	}

	@Test
	public void unknownRankIsNotFound() throws Exception {
		mvc.perform(get("/m/category/detail").param("rank", "nosuch")).andExpect(view().name("/error/404"));
	}
}
