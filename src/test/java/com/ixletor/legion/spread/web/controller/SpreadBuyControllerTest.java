package com.ixletor.legion.spread.web.controller;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.spread.SpreadFixture;
import com.ixletor.legion.writing.book.entity.Chapter;

import net.sf.json.JSONObject;

import org.junit.Test;

/** The /sp buy page and buy API (the /sp site has no signed-in reader, so buying sends to the error page). */
public class SpreadBuyControllerTest extends WebContextTest {

	@Test
	public void buyPageAndQuote() throws Exception {
		SpreadFixture f = new SpreadFixture(context);
		Chapter[] c = f.newBook(f.newUser().getId());
		mvc.perform(get("/sp/buy/chapter/" + c[1].getId()))
				.andExpect(view().name("/spread/writing/chapter/chapter_buy"))
				.andExpect(model().attribute("balance", 0))
				.andExpect(model().attribute("cStr", "text of chapter 2"))
				.andExpect(model().attribute("prevChapterId", c[0].getId()));
		JSONObject js = SpreadFixture.json(mvc.perform(post("/sp/api/buy/chapter/trial/" + c[1].getId())));
		assertEquals("SUCCESS", js.get("status"));
		assertEquals(0, js.getJSONObject("data").getInt("user"));
	}

	@Test
	public void errorsOfBuying() throws Exception {
		mvc.perform(get("/sp/buy/chapter/999999999")).andExpect(view().name("/spread/error/500"));
		JSONObject js = SpreadFixture.json(mvc.perform(post("/sp/api/buy/chapter/1").param("site", "x")));
		assertEquals("FAILED", js.get("status"));
		assertEquals("/spread/error/500?site=x&liveId=0", js.get("url"));
	}
}
