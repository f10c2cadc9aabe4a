package com.ixletor.legion.mobile.web.controller.page;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import com.ixletor.legion.accounts.AccountsWebTest;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

/** Weibo login sends the reader to Weibo's authorize page and brings the callback back to backUrl. */
public class SinaLoginControllerTest extends AccountsWebTest {

	@Test
	public void loginAndCallback() throws Exception {
		MockHttpServletResponse res = mvc.perform(get("/m/sina/login").param("backUrl", "/m/i")).andReturn().getResponse();
		assertEquals("https://api.weibo.com/oauth2/authorize?client_id=local-weibo-app"
						+ "&redirect_uri=http://127.0.0.1:8080/m/sina/login/callback&response_type=code&state=m%2Fi-"
						+ res.getCookie("sinaState").getValue(), res.getRedirectedUrl());
		mvc.perform(get("/m/sina/login").param("backUrl", "/m/i").cookie(login(newReader()))).andExpect(redirectedUrl("/m/i"));
		mvc.perform(get("/m/sina/login/callback").param("state", "m/i")).andExpect(redirectedUrl("/accounts/login"));
		mvc.perform(get("/m/sina/login/callback").param("code", "unknown").param("state", "m/i")).andExpect(redirectedUrl("/accounts/login"));
	}
}
