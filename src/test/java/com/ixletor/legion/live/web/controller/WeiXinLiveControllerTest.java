package com.ixletor.legion.live.web.controller;

import static com.ixletor.legion.writing.book.web.controller.ReadingFixture.json;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.weixin.entity.WeiXinRecommendTop;
import com.ixletor.legion.weixin.service.impl.WeiXinRecommendTopService;
import com.ixletor.legion.writing.book.web.controller.ReadingFixture;

import java.util.Date;

import javax.servlet.http.Cookie;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Test;

/** A reader collects a live feed item and finds it in the collect list; collecting again takes it out. */
public class WeiXinLiveControllerTest extends WebContextTest {

	@Test
	public void collectAddsAndListsTheItem() throws Exception {
		ReadingFixture f = new ReadingFixture(context, mvc);
		WeiXinRecommendTop top = new WeiXinRecommendTop();
		top.setTitle(ReadingFixture.unique("live"));
		top.setSite(1);
		top.setCreateTime(new Date());
		top.setUpdateTime(new Date());
		context.getBean(WeiXinRecommendTopService.class).saveTop(top);
		Cookie[] reader = f.signIn();

		JSONObject collect = json(mvc.perform(post("/wx/live/userCollect").param("liveId", "" + top.getId()).cookie(reader)));
		assertEquals("SUCCESS", collect.getString("status"));
		JSONArray list = json(mvc.perform(get("/wx/ajax/i/collect").cookie(reader))).getJSONObject("data").getJSONArray("collectList");
		assertEquals(1, list.size());
		assertEquals(top.getId(), list.getJSONObject(0).getInt("liveId"));
		assertEquals(top.getTitle(), list.getJSONObject(0).getString("title"));
		mvc.perform(get("/wx/i/collect").cookie(reader)).andExpect(view().name("/wx/ixletor_v2/accounts/user/i_collect"));

		json(mvc.perform(post("/wx/live/userCollect").param("liveId", "" + top.getId()).cookie(reader)));
		assertEquals(0, json(mvc.perform(get("/wx/ajax/i/collect").cookie(reader))).getJSONObject("data").getJSONArray("collectList").size());

		// signed out, or no item: the sign-in page
		assertEquals("/wx/accounts/login?backUrl=/wx/i", json(mvc.perform(post("/wx/live/userCollect").param("liveId", "" + top.getId()))).getString("url"));
		assertEquals("/wx/accounts/login?backUrl=/wx/i", json(mvc.perform(post("/wx/live/userCollect").cookie(reader))).getString("url"));
		assertEquals("/wx/accounts/login?backUrl=/wx/i/collect", json(mvc.perform(get("/wx/ajax/i/collect"))).getString("url"));
		mvc.perform(get("/wx/i/collect")).andExpect(redirectedUrl("/wx/accounts/login?backUrl=/wx/i/collect"));
	}
}
