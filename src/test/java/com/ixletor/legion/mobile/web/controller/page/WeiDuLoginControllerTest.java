package com.ixletor.legion.mobile.web.controller.page;

import static org.junit.Assert.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import org.hamcrest.CoreMatchers;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;

/** The claim-book link sends a Weidu reader through WeChat's authorize page. */
public class WeiDuLoginControllerTest extends WebContextTest {

	@Test
	public void loginGoesToWeixin() throws Exception {
		MockHttpServletResponse res = mvc.perform(get("/m/weidu/login").param("backUrl", "/m/book/").param("menuId", "1").param("bookId", "12/34"))
				.andReturn().getResponse();
		assertThat(res.getHeader("Location"), CoreMatchers.allOf(
						CoreMatchers.startsWith("https://open.weixin.qq.com/connect/oauth2/authorize?"),
						CoreMatchers.containsString("&state=m/book/-1-12-34-" + res.getCookie("weiduState").getValue() + "#wechat_redirect")));
		mvc.perform(get("/wx/weidu/login").param("backUrl", "/wx/book/").param("menuId", "2"))
				.andExpect(header().string("Location", CoreMatchers.allOf(
						CoreMatchers.startsWith("https://open.weixin.qq.com/connect/oauth2/authorize?"),
						CoreMatchers.containsString("&state=wx/book/-2"))));
		mvc.perform(get("/m/weidu/login/callback").param("state", "m/book/-1")).andExpect(redirectedUrl("/"));
		mvc.perform(get("/wx/weidu/login/callback").param("code", "x").param("state", "wx/book/-1")).andExpect(redirectedUrl("/"));
	}

	/** WeChat's authorize page is asked for the app whose codes the Weidu callback trades. */
	@Test
	public void loginNamesTheApp() throws Exception {
		mvc.perform(get("/m/weidu/login").param("backUrl", "/m/book/").param("menuId", "2"))
				.andExpect(header().string("Location", CoreMatchers.startsWith("https://open.weixin.qq.com/connect/oauth2/authorize?appid="
						+ EnumWeixinPublicType.IXLETOR.getAppId() + "&redirect_uri=")));
		mvc.perform(get("/wx/weidu/login").param("backUrl", "/wx/book/").param("menuId", "2"))
				.andExpect(header().string("Location", CoreMatchers.startsWith("https://open.weixin.qq.com/connect/oauth2/authorize?appid="
						+ EnumWeixinPublicType.IXLETOR.getAppId() + "&redirect_uri=")));
	}
}
