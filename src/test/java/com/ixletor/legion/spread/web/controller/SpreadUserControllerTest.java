package com.ixletor.legion.spread.web.controller;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.legion.WebContextTest;

import com.ixletor.legion.spread.SpreadFixture;

import net.sf.json.JSONObject;

import org.junit.Test;

/** /sp user pages (no reader on /sp, so they show the error page), short landing, search, beta, error. */
public class SpreadUserControllerTest extends WebContextTest {

	@Test
	public void pagesOfTheSpreadSite() throws Exception {
		mvc.perform(get("/sp/i").param("site", "zhwnl")).andExpect(view().name("/spread/error/500"));
		mvc.perform(get("/sp/i/paylogs")).andExpect(view().name("/spread/error/500"));
		mvc.perform(get("/sp/i/buylogs")).andExpect(view().name("/spread/error/500"));
		mvc.perform(get("/sp/i/aboutus").param("site", "zhwnl"))
				.andExpect(view().name("/spread/accounts/user/i_aboutus")).andExpect(model().attribute("site", "zhwnl"));
		mvc.perform(get("/sp/zhwnl/beta"))
				.andExpect(view().name("/spread/error/closed_beta")).andExpect(model().attribute("site", "zhwnl"));
		mvc.perform(post("/sp/error/500").param("site", "a")).andExpect(view().name("/spread/error/500"));
		mvc.perform(get("/sp/search/index")).andExpect(view().name("/spread/search/search_index"));
		JSONObject js = SpreadFixture.json(mvc.perform(get("/sp/search/live").param("words", "x").param("page", "2")));
		assertEquals("SUCCESS", js.get("status"));
		assertEquals(2, js.getJSONObject("data").getInt("page"));
	}
}
