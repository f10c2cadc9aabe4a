package com.ixletor.legion.newwx.mobile.web.controller.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import com.alibaba.fastjson.JSONObject;
import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.entity.user.UserThirdpart;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.enums.api.EnumThirdpartType;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.weixin.StandInClient;
import com.ixletor.legion.weixin.entity.WeixinBookPackLog;
import com.ixletor.legion.weixin.entity.WeixinSpreadLog;
import com.ixletor.legion.weixin.service.IWeixinSpreadService;
import com.ixletor.legion.weixin.service.IWeiXinPublicWorthService;

import java.net.URLDecoder;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.Cookie;

import org.hibernate.SessionFactory;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** WeChat OAuth sign-in on /wx, its base variant and the reading-worth log. */
public class WeiXinLoginControllerTest extends WebContextTest {

	@Resource
	private IUserService userService;

	@Resource
	private IWeiXinPublicWorthService weiXinPublicWorthService;

	@Resource
	private IWeixinSpreadService weixinSpreadService;

	private static final String APP_ID = EnumWeixinPublicType.IXLETOR.getAppId();

	/** Signs in through the callback with a fresh stand-in code, carrying the start's cookies; returns the ud and sd cookies. */
	private Cookie[] signIn(String callback, String state, Cookie... started) throws Exception {
		JSONObject code = StandInClient.weixinCode(APP_ID);
		MockHttpServletRequestBuilder req = get(callback).param("code", code.getString("code")).param("state", state);
		MockHttpServletResponse res = mvc.perform(started.length > 0 ? req.cookie(started) : req).andReturn().getResponse();
		Cookie ud = res.getCookie("ud");
		Cookie sd = res.getCookie("sd");
		assertNotNull("no ud cookie from " + callback, ud);
		UserThirdpart tp = userService.getThirdpartUser(code.getString("unionid"), EnumThirdpartType.WEIXIN);
		assertNotNull(tp);
		assertEquals(tp.getUserId(), Integer.parseInt(ud.getValue()));
		return new Cookie[] { ud, sd };
	}

	@Test
	public void oauthLoginSetsCookiesAndSendsBack() throws Exception {
		// not signed in: off to WeChat's authorize page, the spread and the state carried along
		MockHttpServletResponse start = mvc.perform(get("/wx/weixin_ixletor").param("backUrl", "/i").param("spread", "3"))
				.andReturn().getResponse();
		Cookie wxState = start.getCookie("wxState");
		String to = start.getRedirectedUrl();
		assertTrue(to, to.startsWith("https://open.weixin.qq.com/connect/oauth2/authorize?appid=" + APP_ID
				+ "&redirect_uri=http://m.reader.example/wx/weixin/login/callback3&response_type=code&scope=snsapi_userinfo&state=i-0-"
				+ wxState.getValue()));

		// the callback with a spread plan's book, plan and account: the new reader is the spread's, the visit logged
		Cookie[] cookies = signIn("/wx/weixin/login/callback3", "i-11-7-1-" + wxState.getValue(), wxState);
		int userId = Integer.parseInt(cookies[0].getValue());
		assertNotNull(cookies[1]);
		assertEquals(3, userService.getUser(userId).getCpId());
		List<?> logs = new HibernateTemplate(context.getBean(SessionFactory.class)).find(
				"from WeixinSpreadLog where userId = ?", userId);
		assertEquals(1, logs.size());
		WeixinSpreadLog log = (WeixinSpreadLog) logs.get(0);
		assertEquals("3 11 7 1", log.getSpreadId() + " " + log.getBookId() + " " + log.getPlanId() + " " + log.getPublicId());
		WeixinBookPackLog pack = weixinSpreadService.getWeixinBookPavkLog(userId, 7);
		assertEquals("11 3", pack.getBookId() + " " + pack.getSpreadId());
		// signed in: straight to the back url
		mvc.perform(get("/wx/weixin_ixletor").param("backUrl", "i").cookie(cookies)).andExpect(redirectedUrl("/i"));
		// no code: no one signed in, still back
		MockHttpServletResponse res = mvc.perform(get("/wx/weixin/login/callback3").param("state", "i-11-7-1"))
				.andReturn().getResponse();
		assertEquals("/i", res.getRedirectedUrl());
		assertNull(res.getCookie("ud"));
	}

	/** A back url with a hyphen comes back whole from WeChat's state, with the spread's book, plan and account after it. */
	@Test
	public void hyphenInBackUrlSurvivesTheState() throws Exception {
		MockHttpServletResponse start = mvc.perform(get("/wx/weixin_ixletor").param("backUrl", "i-top").param("bookId", "11")
				.param("planId", "2147480007").param("publicId", "1")).andReturn().getResponse();
		String to = start.getRedirectedUrl();
		// WeChat hands the state back as it read it from the authorize url
		String state = URLDecoder.decode(to.substring(to.indexOf("&state=") + 7, to.indexOf("#wechat_redirect")), "UTF-8");
		MockHttpServletResponse res = mvc.perform(get("/wx/weixin/login/callback0").param("code", StandInClient.weixinCode(APP_ID)
				.getString("code")).param("state", state).cookie(start.getCookie("wxState"))).andReturn().getResponse();
		assertEquals("/i-top", res.getRedirectedUrl());
		assertEquals(11, weixinSpreadService.getWeixinBookPavkLog(Integer.parseInt(res.getCookie("ud").getValue()), 2147480007).getBookId());
	}

	@Test
	public void baseLoginSignsIn() throws Exception {
		MockHttpServletResponse start = mvc.perform(get("/wx/weixin_ixletor_base").param("backUrl", "i")).andReturn().getResponse();
		Cookie wxState = start.getCookie("wxState");
		String to = start.getRedirectedUrl();
		assertTrue(to, to.contains("redirect_uri=http://m.reader.example/wx/weixin/login/callback/base0"));
		assertTrue(to, to.contains("state=i-" + wxState.getValue() + "&connect_redirect=1#wechat_redirect"));
		Cookie[] cookies = signIn("/wx/weixin/login/callback/base0", "i-" + wxState.getValue(), wxState);
		mvc.perform(get("/wx/weixin_ixletor_base").param("backUrl", "i").cookie(cookies)).andExpect(redirectedUrl("/i"));
		// no code: no sign-in, still back
		MockHttpServletResponse res = mvc.perform(get("/wx/weixin/login/callback/base0").param("state", "i")).andReturn()
				.getResponse();
		assertEquals("/i", res.getRedirectedUrl());
		assertNull(res.getCookie("ud"));
	}

	@Test
	public void worthLogsTheReadAfterSignIn() throws Exception {
		MockHttpServletResponse start = mvc.perform(get("/wx/weixin/worth").param("backUrl", "i").param("bookId", "11")
				.param("wxId", "2").param("position", "3").param("batch", "b1")).andReturn().getResponse();
		Cookie wxState = start.getCookie("wxState");
		String to = start.getRedirectedUrl();
		assertTrue(to, to.contains("redirect_uri=http://m.reader.example/wx/weixin/worth/callback0"));
		assertTrue(to, to.contains("state=i-11-2-3-b1-" + wxState.getValue() + "#wechat_redirect"));

		Cookie[] cookies = signIn("/wx/weixin/worth/callback0", "i-11-2-3-b1?x=1-" + wxState.getValue(), wxState);
		int userId = Integer.parseInt(cookies[0].getValue());
		assertNotNull(weiXinPublicWorthService.getWeiXinPublicWorth(userId, 11, 2, 3, "b1"));

		mvc.perform(get("/wx/weixin/worth").param("backUrl", "i").param("bookId", "12").param("wxId", "2")
				.param("position", "4").param("batch", "b2").cookie(cookies)).andExpect(redirectedUrl("/i"));
		assertNotNull(weiXinPublicWorthService.getWeiXinPublicWorth(userId, 12, 2, 4, "b2"));
	}

	@Test
	public void callbackSignsInOnlyTheBrowserThatStarted() throws Exception {
		// a code and state that this browser did not start with: no one signed in, still back
		for (String callback : new String[] { "/wx/weixin/login/callback0", "/wx/weixin/worth/callback0", "/wx/weixin/login/callback/base0" }) {
			MockHttpServletResponse res = mvc.perform(get(callback)
					.param("code", StandInClient.weixinCode(APP_ID).getString("code")).param("state", "i-0")).andReturn().getResponse();
			assertEquals("/i", res.getRedirectedUrl());
			assertNull(res.getCookie("ud"));
		}
	}
}
