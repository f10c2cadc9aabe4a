package com.ixletor.legion.templates.web.controller;

import static com.ixletor.legion.writing.book.web.controller.ReadingFixture.json;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;
import static org.junit.Assert.assertEquals;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.writing.book.web.controller.ReadingFixture;

import javax.servlet.http.Cookie;

import org.junit.Test;

/** U1: the channel portal pages and their book-list data. */
public class WeixinPortalControllerTest extends WebContextTest {

	@Test
	public void portalAndChannelsRender() throws Exception {
		new ReadingFixture(context, mvc).titles("weixin_title_bookstore_portal", 6);
		mvc.perform(get("/wx/channel/portal"))
				.andExpect(view().name("/wx/ixletor_v2/templates/portal_weixin"))
				.andExpect(model().attribute("appDownloadShow", true));
		mvc.perform(get("/wx/channel/male").cookie(new Cookie("appDownloadShow", "0")))
				.andExpect(view().name("/wx/ixletor_v2/templates/channel_male"))
				.andExpect(model().attribute("appDownloadShow", false));
		// an unknown channel falls back to the portal
		mvc.perform(get("/wx/channel/nosuch")).andExpect(view().name("/wx/ixletor_v2/templates/portal_weixin"));
	}

	@Test
	public void bookListOfUnknownChannel() throws Exception {
		mvc.perform(get("/wx/channel/bl/bl_gold")).andExpect(view().name("/wx/ixletor_v2/templates/booklist_gold"))
				.andExpect(model().attributeExists("bookList"));
		mvc.perform(get("/wx/channel/bl/nosuch")).andExpect(redirectedUrl("/wx"));
		assertEquals("SUCCESS", json(mvc.perform(get("/wx/api/bl/bl_gold"))).getString("status"));
		assertEquals("FAILED", json(mvc.perform(get("/wx/api/bl/nosuch"))).getString("status"));
	}
}
