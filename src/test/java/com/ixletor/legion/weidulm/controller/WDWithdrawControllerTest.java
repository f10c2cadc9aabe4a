package com.ixletor.legion.weidulm.controller;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.spread.SpreadFixture;

import javax.servlet.http.Cookie;

import net.sf.json.JSONObject;

import org.junit.Test;
import org.springframework.test.web.servlet.MockMvc;

/** U67: a personal partner signs in on the WeChat withdrawal pages, sees the records, and the transfer rules hold. */
public class WDWithdrawControllerTest extends WebContextTest {

	@Test
	public void personalPartnerWithdrawPages() throws Exception {
		MockMvc mvc = SpreadFixture.mvc(context);
		WeidulmFixture f = new WeidulmFixture(context, mvc);
		String mobile = f.partner.getMobile();
		mvc.perform(post("/channelpatform/withdraw/login").param("account", mobile).param("password", WeidulmFixture.PASSWORD))
				.andExpect(content().string("您不是个人账户"));
		mvc.perform(post("/weidulm/accounts/change/identity").cookie(f.login).param("type", "1")).andExpect(content().string("success"));
		Cookie[] login = mvc.perform(post("/channelpatform/withdraw/login").param("account", mobile).param("password", WeidulmFixture.PASSWORD))
				.andExpect(content().string("success")).andReturn().getResponse().getCookies();

		mvc.perform(get("/channelpatform/withdraw/login").cookie(login)).andExpect(model().attribute("isLogin", true));
		mvc.perform(get("/channelpatform/withdraw/info").cookie(login).param("openId", "o-1"))
				.andExpect(view().name("/weidulm/withdraw/wxUserInfo")).andExpect(model().attribute("openId", "o-1"));
		mvc.perform(get("/channelpatform/withdraw/withdrawlist").cookie(login)).andExpect(view().name("/weidulm/withdraw/wxDeposit"));
		mvc.perform(get("/channelpatform/withdraw/income").cookie(login)).andExpect(view().name("/weidulm/withdraw/wxIncome"));
		assertEquals(200, SpreadFixture.json(mvc.perform(get("/channelpatform/withdraw/withdrawlistdata").cookie(login))).getInt("code"));

		JSONObject js = SpreadFixture.json(mvc.perform(post("/channelpatform/withdraw/money").cookie(login).param("money", "20001").param("openId", "o-1")));
		assertEquals(405, js.getInt("code"));
		js = SpreadFixture.json(mvc.perform(post("/channelpatform/withdraw/money").cookie(login).param("money", "10")));
		assertEquals(405, js.getInt("code"));
		js = SpreadFixture.json(mvc.perform(post("/channelpatform/withdraw/money").cookie(login).param("money", "10").param("openId", "o-1").param("code", "0000")));
		assertEquals(401, js.getInt("code"));
	}

	@Test
	public void strangersAreSentToLogin() throws Exception {
		mvc.perform(get("/channelpatform/withdraw/login")).andExpect(model().attribute("isLogin", false));
		mvc.perform(get("/channelpatform/withdraw/info")).andExpect(view().name("redirect:/channelpatform/withdraw/login"));
		mvc.perform(get("/channelpatform/withdraw/incomedata")).andExpect(content().string("not login"));
		assertEquals(405, SpreadFixture.json(mvc.perform(get("/channelpatform/withdraw/withdrawlistdata"))).getInt("code"));
		mvc.perform(post("/channelpatform/withdraw/login").param("account", "13000000001").param("password", "nope12"))
				.andExpect(content().string(org.hamcrest.CoreMatchers.not("success")));
	}
}
