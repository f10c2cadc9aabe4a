package com.ixletor.legion.mobile.web.controller.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.cookie;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.alibaba.fastjson.JSONObject;
import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.enums.api.EnumThirdpartType;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.weixin.StandInClient;
import com.ixletor.legion.weixin.service.IWeixinSpreadService;

import javax.annotation.Resource;
import javax.servlet.http.Cookie;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** The third-party callbacks (WeChat and its base sign-in on /m, QQ, Weibo, Weidu) sign the reader in with the code the provider issued. */
public class ThirdPartSignInTest extends WebContextTest {

	private static final String APP_ID = EnumWeixinPublicType.IXLETOR.getAppId();

	@Resource
	private IUserService userService;

	@Resource
	private IWeixinSpreadService weixinSpreadService;

	/**
	 * Calls the callback with the code, carrying the start's cookies; checks where it sends the reader, the ud/sd
	 * cookies, the user row and its binding (key, type). Answers the user id.
	 */
	private int signIn(String callback, String code, String state, String redirect, String key, EnumThirdpartType type,
			Cookie... started) throws Exception {
		MockHttpServletRequestBuilder req = get(callback).param("code", code).param("state", state);
		MockHttpServletResponse res = mvc.perform(started.length > 0 ? req.cookie(started) : req).andReturn().getResponse();
		assertEquals(redirect, res.getRedirectedUrl());
		Cookie ud = res.getCookie("ud");
		assertNotNull(callback + ": no ud", ud);
		assertNotNull(callback + ": no sd", res.getCookie("sd"));
		int userId = Integer.parseInt(ud.getValue());
		assertNotNull(userService.getUser(userId));
		assertEquals(userId, userService.getThirdpartUser(key, type).getUserId());
		return userId;
	}

	/** The /m WeChat callback makes the reader, the /m base callback signs the same WeChat user in again. */
	@Test
	public void weixinCallbacks() throws Exception {
		JSONObject wx = StandInClient.weixinCode(APP_ID);
		Cookie wxState = mvc.perform(get("/m/weixin_ixletor").param("backUrl", "i")).andReturn().getResponse().getCookie("wxState");
		int userId = signIn("/m/weixin/login/callback0", wx.getString("code"), "wx/i-0-" + wxState.getValue(), "/wx/i",
				wx.getString("unionid"), EnumThirdpartType.WEIXIN, wxState);
		String again = StandInClient.oauthCode("weixin", APP_ID, wx.getString("openid")).getString("code");
		wxState = mvc.perform(get("/m/weixin_base").param("backUrl", "i")).andReturn().getResponse().getCookie("wxState");
		assertEquals(userId, signIn("/m/weixin/login/callback/base0", again, "wx/i-" + wxState.getValue(), null,
				wx.getString("unionid"), EnumThirdpartType.WEIXIN, wxState));
		mvc.perform(get("/m/weixin/login/callback/base0").param("code", "").param("state", "wx/i"))
				.andExpect(content().string("")).andExpect(cookie().doesNotExist("ud"));
	}

	/** QQ on /m makes the reader, QQ on /wx signs the same QQ user in again. */
	@Test
	public void qqCallbacks() throws Exception {
		JSONObject qq = StandInClient.oauthCode("qq", "", null);
		String openId = qq.getString("openid");
		Cookie qqState = mvc.perform(get("/m/qq/login").param("backUrl", "/m/i")).andReturn().getResponse().getCookie("qqState");
		int userId = signIn("/m/qq/login/callback", qq.getString("code"), "m/i-" + qqState.getValue(), "/m/i", openId,
				EnumThirdpartType.QQ, qqState);
		String again = StandInClient.oauthCode("qq", "", openId).getString("code");
		qqState = mvc.perform(get("/wx/qq/login").param("backUrl", "/wx/i")).andReturn().getResponse().getCookie("qqState");
		assertEquals(userId, signIn("/wx/qq/login/callback", again, "wx/i-" + qqState.getValue(), "/wx/i", openId,
				EnumThirdpartType.QQ, qqState));
	}

	/** A QQ code and state that this browser did not start with sign no one in. */
	@Test
	public void qqCallbackSignsInOnlyTheBrowserThatStarted() throws Exception {
		for (String callback : new String[] { "/m/qq/login/callback", "/wx/qq/login/callback" }) {
			mvc.perform(get(callback).param("code", StandInClient.oauthCode("qq", "", null).getString("code")).param("state", "m/i"))
					.andExpect(view().name("/accounts/login")).andExpect(cookie().doesNotExist("ud"));
		}
	}

	/** Weibo with a spread plan in the state signs the reader in and logs the plan; a second sign-in is the same user. */
	@Test
	public void weiboCallback() throws Exception {
		JSONObject wb = StandInClient.oauthCode("weibo", "", null);
		String uid = wb.getString("uid");
		Cookie sinaState = mvc.perform(get("/m/sina/login").param("backUrl", "/m/i")).andReturn().getResponse().getCookie("sinaState");
		int userId = signIn("/m/sina/login/callback", wb.getString("code"), "m/i-11-7-1-3-" + sinaState.getValue(), "/m/i", uid,
				EnumThirdpartType.SINA, sinaState);
		assertNotNull(weixinSpreadService.getWeixinBookPavkLog(userId, 7));
		String again = StandInClient.oauthCode("weibo", "", uid).getString("code");
		sinaState = mvc.perform(get("/m/sina/login").param("backUrl", "/m/i")).andReturn().getResponse().getCookie("sinaState");
		assertEquals(userId, signIn("/m/sina/login/callback", again, "m/i-" + sinaState.getValue(), "/m/i", uid,
				EnumThirdpartType.SINA, sinaState));
	}

	/** A Weibo code and state that this browser did not start with sign no one in. */
	@Test
	public void weiboCallbackSignsInOnlyTheBrowserThatStarted() throws Exception {
		mvc.perform(get("/m/sina/login/callback").param("code", StandInClient.oauthCode("weibo", "", null).getString("code"))
				.param("state", "m/i")).andExpect(redirectedUrl("/accounts/login")).andExpect(cookie().doesNotExist("ud"));
	}

	/** The Weidu callback on /m makes the Weidu and the reader's rows, the one on /wx signs the same user in again. */
	@Test
	public void weiduCallbacks() throws Exception {
		JSONObject wx = StandInClient.weixinCode(APP_ID);
		Cookie weiduState = mvc.perform(get("/m/weidu/login").param("backUrl", "/m/book/").param("menuId", "2")).andReturn()
				.getResponse().getCookie("weiduState");
		int userId = signIn("/m/weidu/login/callback", wx.getString("code"), "m/book/-2-" + weiduState.getValue(), "m/book/0",
				wx.getString("unionid"), EnumThirdpartType.WEIXIN, weiduState);
		assertNotNull(userService.getWdUserByOpenId(wx.getString("openid")));
		String again = StandInClient.oauthCode("weixin", APP_ID, wx.getString("openid")).getString("code");
		weiduState = mvc.perform(get("/wx/weidu/login").param("backUrl", "/wx/book/").param("menuId", "2")).andReturn()
				.getResponse().getCookie("weiduState");
		assertEquals(userId, signIn("/wx/weidu/login/callback", again, "wx/book/-2-" + weiduState.getValue(), "wx/book/0",
				wx.getString("unionid"), EnumThirdpartType.WEIXIN, weiduState));
	}

	/** A Weidu code and state that this browser did not start with sign no one in. */
	@Test
	public void weiduCallbackSignsInOnlyTheBrowserThatStarted() throws Exception {
		for (String callback : new String[] { "/m/weidu/login/callback", "/wx/weidu/login/callback" }) {
			mvc.perform(get(callback).param("code", StandInClient.weixinCode(APP_ID).getString("code")).param("state", "m/book/-2"))
					.andExpect(redirectedUrl("/")).andExpect(cookie().doesNotExist("ud"));
		}
	}
}
