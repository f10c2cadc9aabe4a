package com.ixletor.legion.wxspread.web.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.spread.SpreadFixture;
import com.ixletor.legion.writing.book.entity.Chapter;

import javax.servlet.http.Cookie;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Test;
import org.springframework.test.web.servlet.MockMvc;

/** /wxsp user center with balance; pay, buy and scan logs. */
public class WeiXinSpreadUserControllerTest extends WebContextTest {

	@Test
	public void userCenterAndLogs() throws Exception {
		MockMvc mvc = SpreadFixture.mvc(context);
		SpreadFixture f = new SpreadFixture(context);
		User reader = f.newUser();
		Cookie[] login = f.login(mvc, reader);
		f.credit(reader.getId(), 5);

		mvc.perform(get("/wxsp/i").cookie(login)).andExpect(view().name("/wxspread/accounts/user/i"))
				.andExpect(model().attribute("balances", 500));
		mvc.perform(get("/wxsp/i/paylogs").cookie(login)).andExpect(view().name("/wxspread/accounts/user/i_paylogs"));
		mvc.perform(get("/wxsp/i/buylogs").cookie(login)).andExpect(view().name("/wxspread/accounts/user/i_buylogs"));
		mvc.perform(get("/wxsp/i/scanlogs").cookie(login)).andExpect(view().name("/wxspread/accounts/user/i_scanlogs"));
		mvc.perform(get("/wxsp/i/aboutus")).andExpect(view().name("/wxspread/accounts/user/i_aboutus"));

		JSONObject js = SpreadFixture.json(mvc.perform(post("/wxsp/api/i/paylogs").cookie(login)));
		assertEquals("SUCCESS", js.get("status"));
		js = SpreadFixture.json(mvc.perform(post("/wxsp/api/i/buylogs").cookie(login)));
		assertEquals("SUCCESS", js.get("status"));
		assertEquals(0, js.getJSONObject("data").getJSONObject("moneys").getJSONArray("items").size());
		// a bought chapter shows in the buy log, with its price taken off the balance
		Chapter[] c = f.newBook(f.newUser().getId());
		mvc.perform(post("/wxsp/api/buy/chapter/" + c[1].getId()).cookie(login));
		js = SpreadFixture.json(mvc.perform(post("/wxsp/api/i/buylogs").cookie(login)));
		JSONArray bought = js.getJSONObject("data").getJSONObject("moneys").getJSONArray("items");
		assertEquals(1, bought.size());
		assertEquals(15, bought.getJSONObject(0).getInt("price"));
		String content = bought.getJSONObject(0).getString("content");
		assertTrue(content, content.contains("/wxsp/book/" + c[1].getBookId() + "/" + c[1].getId() + "/0_0")
				&& content.contains(c[1].getBook().getName()));
		mvc.perform(get("/wxsp/i").cookie(login)).andExpect(model().attribute("balances", 500 - 15));
		js = SpreadFixture.json(mvc.perform(post("/wxsp/api/i/scanlogs").cookie(login)));
		assertEquals("SUCCESS", js.get("status"));
	}

	@Test
	public void anonymousIsSentToLogin() throws Exception {
		mvc.perform(get("/wxsp/i")).andExpect(view().name("redirect:/wx/weixin_ixletor_base?backUrl=/wxsp/i"));
		JSONObject js = SpreadFixture.json(mvc.perform(post("/wxsp/api/i/scanlogs")));
		assertEquals("/wx/weixin_ixletor_base?backUrl=/wxsp/api/i/scanlogs", js.get("url"));
	}
}
