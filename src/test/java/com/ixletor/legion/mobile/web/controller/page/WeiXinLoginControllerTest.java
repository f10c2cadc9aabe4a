package com.ixletor.legion.mobile.web.controller.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.cookie;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import com.alibaba.fastjson.JSONObject;
import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.legion.accounts.AccountsWebTest;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.weixin.StandInClient;
import com.ixletor.legion.weixin.entity.WeixinBookPackLog;
import com.ixletor.legion.weixin.entity.WeixinSpreadLog;
import com.ixletor.legion.weixin.service.IWeixinSpreadService;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.Cookie;

import org.hamcrest.CoreMatchers;
import org.hibernate.SessionFactory;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.orm.hibernate3.HibernateTemplate;

/** On /m, WeChat sign-in sends a visitor to WeChat; its callbacks without a valid code sign no one in and go back to backUrl. */
public class WeiXinLoginControllerTest extends AccountsWebTest {

	@Resource
	private IWeixinSpreadService weixinSpreadService;

	@Resource
	private ISpyMemcachedService spyMemcachedService;

	@Test
	public void loginGoesToWeixinOrBack() throws Exception {
		MockHttpServletResponse start = mvc.perform(get("/m/weixin_ixletor").param("backUrl", "/i").param("spread", "3")
				.param("baoyue", "1")).andReturn().getResponse();
		assertThat(start.getHeader("Location"), CoreMatchers.allOf(
				CoreMatchers.startsWith("https://open.weixin.qq.com/connect/oauth2/authorize?appid="),
				CoreMatchers.containsString("/weixin/login/callback3&"),
				CoreMatchers.containsString("&state=wx%2Fi-1-" + start.getCookie("wxState").getValue() + "&")));
		mvc.perform(get("/m/weixin_ixletor").param("backUrl", "wx/i").cookie(login(newReader()))).andExpect(redirectedUrl("/wx/i"));
	}

	/** A back url with a hyphen comes back whole from WeChat's state, and the monthly flag after it is still read. */
	@Test
	public void hyphenInBackUrlSurvivesTheState() throws Exception {
		MockHttpServletResponse start = mvc.perform(get("/m/weixin_ixletor").param("backUrl", "/i-top").param("baoyue", "1"))
				.andReturn().getResponse();
		String location = start.getHeader("Location");
		// WeChat hands the state back as it read it from the authorize url
		String state = URLDecoder.decode(location.substring(location.indexOf("&state=") + 7, location.indexOf("&connect_redirect")), "UTF-8");
		JSONObject wx = StandInClient.weixinCode(EnumWeixinPublicType.IXLETOR.getAppId());
		MockHttpServletResponse res = mvc.perform(get("/m/weixin/login/callback0").param("code", wx.getString("code"))
				.param("state", state).cookie(start.getCookie("wxState"))).andReturn().getResponse();
		assertEquals("/wx/i-top", res.getRedirectedUrl());
		assertNotNull(spyMemcachedService.get("BOOK_PACK_USER_SPREAD_STATUS" + res.getCookie("ud").getValue()));
	}

	/** A signed-in reader coming through a spread link is logged for it once; Juhaokan's links log it too. */
	@Test
	public void signedInVisitLogsTheSpread() throws Exception {
		User reader = newReader();
		Cookie[] cookies = login(reader);
		for (int i = 0; i < 2; i++) {
			mvc.perform(get("/m/weixin_ixletor").param("backUrl", "wx/i").param("spread", "5").param("bookId", "21")
					.param("planId", "8").param("publicId", "2#top").cookie(cookies)).andExpect(redirectedUrl("/wx/i"));
		}
		mvc.perform(get("/m/weixin_juhaokan").param("backUrl", "/wx/j").param("spread", "6").param("bookId", "22")
				.param("planId", "9").param("publicId", "3").cookie(cookies)).andExpect(redirectedUrl("/wx/j"));
		List<String> logs = new ArrayList<String>();
		for (Object o : new HibernateTemplate(context.getBean(SessionFactory.class)).find(
				"from WeixinSpreadLog where userId = ? order by id", reader.getId())) {
			WeixinSpreadLog l = (WeixinSpreadLog) o;
			logs.add(l.getSpreadId() + " " + l.getBookId() + " " + l.getPlanId() + " " + l.getPublicId());
		}
		assertEquals(Arrays.asList("5 21 8 2", "6 22 9 3"), logs);
		WeixinBookPackLog pack = weixinSpreadService.getWeixinBookPavkLog(reader.getId(), 8);
		assertEquals("21 5", pack.getBookId() + " " + pack.getSpreadId());
		assertNull(weixinSpreadService.getWeixinBookPavkLog(reader.getId(), 9));
	}

	/** On /m, the base sign-in goes to WeChat; its callback trades the code and answers nothing (sign-in: ThirdPartSignInTest). */
	@Test
	public void baseLoginTradesTheCode() throws Exception {
		MockHttpServletResponse start = mvc.perform(get("/m/weixin_base").param("backUrl", "/i").param("spread", "2")).andReturn()
				.getResponse();
		assertThat(start.getHeader("Location"), CoreMatchers.allOf(CoreMatchers.containsString("/weixin/login/callback/base2&"),
				CoreMatchers.containsString("state=wx%2Fi-" + start.getCookie("wxState").getValue() + "&")));
		String code = StandInClient.weixinCode(EnumWeixinPublicType.IXLETOR.getAppId()).getString("code");
		mvc.perform(get("/m/weixin/login/callback/base2").param("code", code).param("state", "wx/i"))
				.andExpect(content().string(""));
		assertTrue(StandInClient.requests("api.weixin.qq.com", "/sns/oauth2/access_token").contains("code=" + code));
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

	/** A valid code with a state this browser did not start with signs no one in on either callback. */
	@Test
	public void callbacksSignInOnlyTheBrowserThatStarted() throws Exception {
		String appId = EnumWeixinPublicType.IXLETOR.getAppId();
		mvc.perform(get("/m/weixin/login/callback0").param("code", StandInClient.weixinCode(appId).getString("code"))
				.param("state", "wx/i-0")).andExpect(redirectedUrl("/wx/i")).andExpect(cookie().doesNotExist("ud"));
		mvc.perform(get("/m/weixin/login/callback/base0").param("code", StandInClient.weixinCode(appId).getString("code"))
				.param("state", "wx/i")).andExpect(cookie().doesNotExist("ud"));
	}
}
