package com.ixletor.legion.wxspread.web.controller;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.spread.SpreadFixture;

import javax.servlet.http.Cookie;

import net.sf.json.JSONObject;

import org.junit.Test;
import org.springframework.test.web.servlet.MockMvc;

/** U63: /wxsp user center with balance; pay, buy and scan logs. */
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
