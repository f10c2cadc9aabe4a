package com.ixletor.legion.mobile.web.controller.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.cookie;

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

/** The third-party callbacks (WeChat and its base sign-in on /m, QQ, Weibo, Weidu) sign the reader in with the code the provider issued. */
public class ThirdPartSignInTest extends WebContextTest {

	private static final String APP_ID = EnumWeixinPublicType.IXLETOR.getAppId();

	@Resource
	private IUserService userService;

	@Resource
	private IWeixinSpreadService weixinSpreadService;

	/**
	 * Calls the callback with the code; checks where it sends the reader, the ud/sd cookies, the user row and its
	 * binding (key, type). Answers the user id.
	 */
	private int signIn(String callback, String code, String state, String redirect, String key, EnumThirdpartType type)
			throws Exception {
		MockHttpServletResponse res = mvc.perform(get(callback).param("code", code).param("state", state)).andReturn()
				.getResponse();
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
		int userId = signIn("/m/weixin/login/callback0", wx.getString("code"), "wx/i-0", "/wx/i", wx.getString("unionid"),
				EnumThirdpartType.WEIXIN);
		String again = StandInClient.oauthCode("weixin", APP_ID, wx.getString("openid")).getString("code");
		assertEquals(userId, signIn("/m/weixin/login/callback/base0", again, "wx/i", null, wx.getString("unionid"),
				EnumThirdpartType.WEIXIN));
		mvc.perform(get("/m/weixin/login/callback/base0").param("code", "").param("state", "wx/i"))
				.andExpect(content().string("")).andExpect(cookie().doesNotExist("ud"));
	}

	/** QQ on /m makes the reader, QQ on /wx signs the same QQ user in again. */
	@Test
	public void qqCallbacks() throws Exception {
		JSONObject qq = StandInClient.oauthCode("qq", "", null);
		String openId = qq.getString("openid");
		int userId = signIn("/m/qq/login/callback", qq.getString("code"), "m/i", "/m/i", openId, EnumThirdpartType.QQ);
		String again = StandInClient.oauthCode("qq", "", openId).getString("code");
		assertEquals(userId, signIn("/wx/qq/login/callback", again, "wx/i", "/wx/i", openId, EnumThirdpartType.QQ));
	}

	/** Weibo with a spread plan in the state signs the reader in and logs the plan; a second sign-in is the same user. */
	@Test
	public void weiboCallback() throws Exception {
		JSONObject wb = StandInClient.oauthCode("weibo", "", null);
		String uid = wb.getString("uid");
		int userId = signIn("/m/sina/login/callback", wb.getString("code"), "m/i-11-7-1-3", "/m/i", uid, EnumThirdpartType.SINA);
		assertNotNull(weixinSpreadService.getWeixinBookPavkLog(userId, 7));
		String again = StandInClient.oauthCode("weibo", "", uid).getString("code");
		assertEquals(userId, signIn("/m/sina/login/callback", again, "m/i", "/m/i", uid, EnumThirdpartType.SINA));
	}

	/** The Weidu callback on /m makes the Weidu and the reader's rows, the one on /wx signs the same user in again. */
	@Test
	public void weiduCallbacks() throws Exception {
		JSONObject wx = StandInClient.weixinCode(APP_ID);
		int userId = signIn("/m/weidu/login/callback", wx.getString("code"), "m/book/-2", "m/book/0", wx.getString("unionid"),
				EnumThirdpartType.WEIXIN);
		assertNotNull(userService.getWdUserByOpenId(wx.getString("openid")));
		String again = StandInClient.oauthCode("weixin", APP_ID, wx.getString("openid")).getString("code");
		assertEquals(userId, signIn("/wx/weidu/login/callback", again, "wx/book/-2", "wx/book/0", wx.getString("unionid"),
				EnumThirdpartType.WEIXIN));
	}
}
