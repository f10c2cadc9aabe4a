package com.ixletor.legion.newwx.weixin.web.controller;

import static com.ixletor.legion.writing.book.web.controller.ReadingFixture.json;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.writing.book.web.controller.ReadingFixture;

import javax.servlet.http.Cookie;

import net.sf.json.JSONObject;

import org.junit.Test;

/** The recommended feed pages and their data. */
public class WeiXinRecommendControllerTest extends WebContextTest {

	@Test
	public void feedFollowsTheReader() throws Exception {
		ReadingFixture f = new ReadingFixture(context, mvc);
		Cookie[] reader = f.signIn();
		mvc.perform(get("/wx/recommend/list").cookie(reader)).andExpect(view().name("/wx/ixletor_v2/guide/choiceIndex"))
				.andExpect(model().attribute("userId", f.userId(reader))).andExpect(model().attribute("sex", "female"));
		mvc.perform(get("/wx/recommend/list")).andExpect(model().attribute("userId", 0));
		JSONObject page = json(mvc.perform(get("/wx/recommend/ajax/list").param("sex", "male").param("currentPage", "2")));
		assertEquals("SUCCESS", page.getString("status"));
		assertEquals(2, page.getJSONObject("data").getInt("currentPage"));
		assertEquals("male", page.getJSONObject("data").getString("sex"));
		mvc.perform(get("/wx/live/index")).andExpect(view().name("/wx/ixletor_v2/guide/choiceIndexNew"));
		assertEquals("SUCCESS", json(mvc.perform(get("/wx/live/top").cookie(reader))).getString("status"));
	}
}
