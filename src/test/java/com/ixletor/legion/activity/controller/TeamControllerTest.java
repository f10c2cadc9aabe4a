package com.ixletor.legion.activity.controller;

import static com.ixletor.legion.festival.ReaderLogin.get;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.applet.weixin.union.WeixinAppletKit;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.festival.ReaderLogin;
import com.ixletor.legion.utils.CookieUtil;

import javax.annotation.Resource;

import mp.weixin.WXpublic.WeiXinPublic;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

/** U48: the team red-packet pages; the app hands its user over with the sd token. */
public class TeamControllerTest extends WebContextTest {

	@Resource
	private IUserService userService;
	@Resource
	private ISpyMemcachedService spyMemcachedService;

	@Test
	public void appUserIsHandedOverAndSeesPages() throws Exception {
		// the WeChat access token of the account, as the node that refreshes it leaves it in the shared cache
		EnumWeixinPublicType account = EnumWeixinPublicType.IXLETOR;
		spyMemcachedService.set(account.getAppId(), 7200, new WeiXinPublic.AccessToken(
				WeixinAppletKit.getAccessToken(account.getAppId(), account.getAppSecret()).getAccessToken(), 7200));
		ReaderLogin r = ReaderLogin.newReader(mvc, userService, "teamp");
		User user = userService.getUser(r.user.getId());
		String sd = CookieUtil.getAndroidToken(user.getId(), user.getRandom());
		MockHttpServletResponse handedOver = mvc.perform(get("/app/activity/team/index").param("sd", sd))
				.andExpect(view().name("/wx/ixletor_v2/huodong/index"))
				.andExpect(model().attributeExists("teamResultFilter")).andReturn().getResponse();
		assertEquals(String.valueOf(user.getId()), handedOver.getCookie("ud").getValue());

		mvc.perform(get("/wx/activity/team/award").cookie(r.cookies))
				.andExpect(view().name("/wx/ixletor_v2/huodong/myAward"))
				.andExpect(model().attribute("count", 0)).andExpect(model().attribute("sum", 0))
				.andExpect(model().attribute("account", false));
		mvc.perform(get("/wx/activity/team/rank").param("type", "1"))
				.andExpect(view().name("/wx/ixletor_v2/huodong/rank")).andExpect(model().attributeExists("teamResultFilter"));
	}

	@Test
	public void badTokenOrVisitorMustLogIn() throws Exception {
		ReaderLogin r = ReaderLogin.newReader(mvc, userService, "teamq");
		mvc.perform(get("/app/activity/team/index").param("sd", "00000000000000000000" + r.user.getId()))
				.andExpect(view().name("/wx/ixletor_v2/huodong/applogin"));
		mvc.perform(get("/app/activity/team/index")).andExpect(view().name("/wx/ixletor_v2/huodong/applogin"));
		mvc.perform(get("/m/activity/team/index"))
				.andExpect(view().name("redirect:/accounts/login?backUrl=/m/activity/team/index?inviterId="));
	}
}
