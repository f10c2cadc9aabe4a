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

import net.sf.json.JSONObject;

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

	/** The portal's pack pop-up follows the back office's shelf: id 1 switches it on, ids 2 and 3 are its times. */
	@Test
	public void packPopFollowsTheActivityShelf() throws Exception {
		ReadingFixture f = new ReadingFixture(context, mvc);
		f.titles("weixin_activity_portal_pops_baoyue", 3);
		Cookie[] reader = f.signIn();
		JSONObject pop = json(mvc.perform(get("/wx/api/activity/portal/pops_pack").cookie(reader))).getJSONObject("data");
		assertEquals(true, pop.getBoolean("active"));
		assertEquals("title 2", pop.getString("startTime"));
		assertEquals("title 3", pop.getString("endTime"));
		assertEquals(f.userId(reader), pop.getInt("userId"));
		assertEquals(0, json(mvc.perform(get("/wx/api/activity/portal/pops_pack"))).getJSONObject("data").getInt("userId"));
	}
}
