package com.ixletor.legion.templates.web.controller;

import static com.ixletor.legion.writing.book.web.controller.ReadingFixture.json;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;
import static org.junit.Assert.assertEquals;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.templates.service.TemplatesDataService;
import com.ixletor.legion.templates.support.EnumChannelType;
import com.ixletor.legion.templates.web.vo.TemplatePart;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.web.controller.ReadingFixture;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.servlet.http.Cookie;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Test;

/** The channel portal pages and their book-list data. */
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

	/** The free channel is built while its title shelf is empty (no entry 1, the free-list title). */
	@Test
	public void freeChannelRendersWithoutItsTitles() throws Exception {
		new ReadingFixture(context, mvc).titles("weixin_title_bookstore_free", 0);
		context.getBean(ISpyMemcachedService.class).delete(TemplatesDataService.getCacheKey(EnumChannelType.FREE, 1, null));
		mvc.perform(get("/wx/channel/free")).andExpect(view().name("/wx/ixletor_v2/templates/channel_free"));
	}

	/** The gold book list of a reader of no gender joins the two book-list shelves; a missed cache entry is rebuilt. */
	@Test
	public void bookListJoinsTheGoldShelves() throws Exception {
		ReadingFixture f = new ReadingFixture(context, mvc);
		Book male = f.openBook();
		Book female = f.openBook();
		f.shelf("weixin_bookstore_portal_booklist1", male);
		f.shelf("weixin_bookstore_portal_booklist2", female);
		context.getBean(ISpyMemcachedService.class).delete(TemplatesDataService.getCacheKey(EnumChannelType.BL_GOLD, 2, null));
		List<TemplatePart> page = (List<TemplatePart>) mvc.perform(get("/wx/channel/bl/bl_gold"))
				.andExpect(view().name("/wx/ixletor_v2/templates/booklist_gold")).andReturn().getModelAndView().getModel().get("bookList");
		Set<Integer> ids = new HashSet<Integer>();
		for (TemplatePart part : page) {
			ids.add(part.getId());
		}
		assertEquals(new HashSet<Integer>(Arrays.asList(male.getId(), female.getId())), ids);
		JSONObject api = json(mvc.perform(get("/wx/api/bl/bl_gold")));
		assertEquals("SUCCESS", api.getString("status"));
		JSONArray list = api.getJSONObject("data").getJSONArray("bookList");
		ids.clear();
		for (int i = 0; i < list.size(); i++) {
			ids.add(list.getJSONObject(i).getInt("id"));
		}
		assertEquals(new HashSet<Integer>(Arrays.asList(male.getId(), female.getId())), ids);
		mvc.perform(get("/wx/channel/bl/nosuch")).andExpect(redirectedUrl("/wx"));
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
