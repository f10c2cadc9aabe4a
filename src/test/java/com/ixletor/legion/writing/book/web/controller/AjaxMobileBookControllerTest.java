package com.ixletor.legion.writing.book.web.controller;

import static com.ixletor.legion.writing.book.web.controller.ReadingFixture.json;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.writing.book.entity.Book;

import javax.servlet.http.Cookie;

import net.sf.json.JSONObject;

import org.junit.Test;

/** U6 catalog data, U7 add/remove a book on the shelf. */
public class AjaxMobileBookControllerTest extends WebContextTest {

	@Test
	public void favoriteAddsAndRemovesTheBook() throws Exception {
		ReadingFixture f = new ReadingFixture(context, mvc);
		Book book = f.openBook();
		Cookie[] reader = f.signIn();
		String url = "/m/ajax/book/" + book.getId() + "/favorite";
		assertEquals("FAILED", json(mvc.perform(get(url).cookie(reader))).getString("status"));
		assertEquals("SUCCESS", json(mvc.perform(post(url).cookie(reader))).getString("status"));
		assertEquals("SUCCESS", json(mvc.perform(get(url).cookie(reader))).getString("status"));
		assertEquals("SUCCESS", json(mvc.perform(post(url).param("favor", "-1").cookie(reader))).getString("status"));
		assertEquals("FAILED", json(mvc.perform(get(url).cookie(reader))).getString("status"));
		assertEquals("/accounts/login?backUrl=/m", json(mvc.perform(post(url).param("backUrl", "/m"))).getString("url"));
	}

	@Test
	public void catalogListsTheChapters() throws Exception {
		Book book = new ReadingFixture(context, mvc).openBook();
		JSONObject catalog = json(mvc.perform(get("/m/ajax/book/" + book.getId() + "/catalogs")));
		assertEquals("First", catalog.getJSONArray("volumeList").getJSONObject(0).getJSONArray("list").getJSONObject(0).getString("name"));
	}
}
