package com.ixletor.legion.mobile.web.controller.page;

import static org.junit.Assert.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.legion.accounts.AccountsWebTest;

import javax.servlet.http.Cookie;

import org.hamcrest.CoreMatchers;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

/** QQ login on /m and /wx sends the reader to QQ, or back to backUrl when signed in. */
public class QqLoginControllerTest extends AccountsWebTest {

	@Test
	public void loginGoesToQqOrBack() throws Exception {
		MockHttpServletResponse res = mvc.perform(get("/m/qq/login").param("backUrl", "/m/i").param("spread", "3")).andReturn().getResponse();
		assertThat(res.getHeader("Location"), CoreMatchers.allOf(
						CoreMatchers.startsWith("https://graph.qq.com/oauth2.0/authorize?response_type=code&client_id="),
						CoreMatchers.containsString("/qq/login/callback%3Fspread%3D3"), CoreMatchers.endsWith("&state=m/i-" + res.getCookie("qqState").getValue())));
		res = mvc.perform(get("/wx/qq/login").param("backUrl", "/wx/i")).andReturn().getResponse();
		assertThat(res.getHeader("Location"), CoreMatchers.allOf(
						CoreMatchers.startsWith("https://graph.qq.com/oauth2.0/authorize?"), CoreMatchers.endsWith("&state=wx/i-" + res.getCookie("qqState").getValue())));
		Cookie[] cookies = login(newReader());
		mvc.perform(get("/m/qq/login").param("backUrl", "/m/i").cookie(cookies)).andExpect(redirectedUrl("/m/i"));
		mvc.perform(get("/wx/qq/login").param("backUrl", "/wx/i").cookie(cookies)).andExpect(redirectedUrl("/wx/i"));
	}

	@Test
	public void callbackWithoutUserShowsLogin() throws Exception {
		mvc.perform(get("/m/qq/login/callback").param("code", "nope").param("state", "m/i")).andExpect(view().name("/accounts/login"));
		mvc.perform(get("/wx/qq/login/callback").param("code", "nope").param("state", "wx/i")).andExpect(view().name("/accounts/login"));
	}
}
