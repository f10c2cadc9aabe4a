package com.ixletor.legion.mobile.web.controller.page;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.cookie;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import com.ixletor.legion.accounts.AccountsWebTest;

import org.hamcrest.CoreMatchers;
import org.junit.Test;

/** U22 on /m: WeChat sign-in sends a visitor to WeChat; its callbacks sign no one in and go back to backUrl. */
public class WeiXinLoginControllerTest extends AccountsWebTest {

	@Test
	public void loginGoesToWeixinOrBack() throws Exception {
		mvc.perform(get("/m/weixin_ixletor").param("backUrl", "/i").param("spread", "3").param("baoyue", "1"))
				.andExpect(header().string("Location", CoreMatchers.allOf(
						CoreMatchers.startsWith("https://open.weixin.qq.com/connect/oauth2/authorize?appid="),
						CoreMatchers.containsString("/weixin/login/callback3&"), CoreMatchers.containsString("&state=wx%2Fi-1&"))));
		mvc.perform(get("/m/weixin_ixletor").param("backUrl", "wx/i").cookie(login(newReader()))).andExpect(redirectedUrl("/wx/i"));
	}

	@Test
	public void callbacksWithoutUserSignNoOneIn() throws Exception {
		mvc.perform(get("/m/weixin/login/callback0").param("code", "any").param("state", "wx/i-1"))
				.andExpect(redirectedUrl("/wx/i")).andExpect(cookie().doesNotExist("ud"));
		mvc.perform(get("/m/weixin/login/callback5").param("state", "/wx/i-0-11-7-1"))
				.andExpect(redirectedUrl("/wx/i")).andExpect(cookie().doesNotExist("ud"));
		mvc.perform(get("/m/weixin/weixin_juhaokan/login/callback0").param("code", "any").param("state", "/wx/i-0-0-0"))
				.andExpect(redirectedUrl("/wx/i")).andExpect(cookie().doesNotExist("ud"));
	}
}
