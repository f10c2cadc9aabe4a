package com.ixletor.legion.manage.web.controller.old;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.manage.ManageWebTest;

import com.ixletor.legion.manage.entity.SearchKey;
import com.ixletor.legion.writing.book.entity.Book;

import net.sf.json.JSONObject;

import org.junit.Assert;
import org.junit.Test;

/** Staff tie a search keyword to open books; missing or unknown books are refused. */
public class ManageSearchKeyControllerTest extends ManageWebTest {

	@Test
	public void keyIsSavedWithBookNames() throws Exception {
		Book book = openBook();
		String key = unique("key");
		JSONObject saved = json(mvc.perform(staff(post("/manage/search/key/add")).param("key", key)
				.param("value", "" + book.getId())).andReturn());
		Assert.assertEquals(key, saved.getString("key"));
		ResultFilter<SearchKey> rf = (ResultFilter<SearchKey>) mvc.perform(staff(get("/manage/search/key/list")).param("key", key))
				.andExpect(view().name("/manage/recommend/list_search_key")).andReturn().getModelAndView().getModel()
				.get("allKeyList");
		Assert.assertEquals(1, rf.getItems().size());
		Assert.assertEquals("" + book.getId(), rf.getItems().get(0).getValue());
		Assert.assertEquals(book.getName(), rf.getItems().get(0).getBookName());
	}

	@Test
	public void badBooksAreRefused() throws Exception {
		JSONObject res = json(mvc.perform(staff(post("/manage/search/key/add")).param("key", unique("key"))).andReturn());
		Assert.assertEquals(1, res.getInt("error"));
		res = json(mvc.perform(staff(post("/manage/search/key/add")).param("key", unique("key")).param("value", "999999999"))
				.andReturn());
		Assert.assertEquals(1, res.getInt("error"));
		Assert.assertTrue(res.getString("errorMsg").endsWith("999999999"));
	}
}
