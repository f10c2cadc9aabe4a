package com.ixletor.legion.activity.controller;

import static com.ixletor.legion.festival.ReaderLogin.get;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.activity.entity.Team;
import com.ixletor.legion.activity.entity.TeamMember;
import com.ixletor.legion.activity.service.ITeamMemberService;
import com.ixletor.legion.activity.service.ITeamService;
import com.ixletor.legion.applet.weixin.union.WeixinAppletKit;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.festival.ReaderLogin;
import com.ixletor.legion.money.entity.MotieTicketV2;
import com.ixletor.legion.money.service.ITicketService;
import com.ixletor.legion.utils.CookieUtil;

import java.util.Map;

import javax.annotation.Resource;

import mp.weixin.WXpublic.WeiXinPublic;

import org.junit.Test;
import org.springframework.test.web.servlet.MvcResult;

/** The team red-packet pages; the app hands its user over with the sd token. */
public class TeamControllerTest extends WebContextTest {

	@Resource
	private IUserService userService;
	@Resource
	private ISpyMemcachedService spyMemcachedService;
	@Resource
	private ITeamService teamService;
	@Resource
	private ITeamMemberService teamMemberService;
	@Resource
	private ITicketService ticketService;

	@Test
	public void appUserIsHandedOverAndSeesPages() throws Exception {
		// the WeChat access token of the account, as the node that refreshes it leaves it in the shared cache
		EnumWeixinPublicType account = EnumWeixinPublicType.IXLETOR;
		spyMemcachedService.set(account.getAppId(), 7200, new WeiXinPublic.AccessToken(
				WeixinAppletKit.getAccessToken(account.getAppId(), account.getAppSecret()).getAccessToken(), 7200));
		ReaderLogin r = ReaderLogin.newReader(mvc, userService, "teamp");
		// the reader joined an author's team (a fan packet) and was granted a bonus packet of 1.50
		User author = userService.register("teama" + System.nanoTime() + "@t.example", "pw123456", 1, null, false);
		teamService.addTeam(author.getId());
		MotieTicketV2 fanPacket = teamMemberService.joinTeam(r.user.getId(), author.getId(), null);
		ticketService.addHuodongTicket(r.user.getId(), 1.5);
		User user = userService.getUser(r.user.getId());
		String sd = CookieUtil.getAndroidToken(user.getId(), user.getRandom());
		MvcResult index = mvc.perform(get("/app/activity/team/index").param("sd", sd))
				.andExpect(view().name("/wx/ixletor_v2/huodong/index"))
				.andExpect(model().attributeExists("teamResultFilter")).andReturn();
		assertEquals(String.valueOf(user.getId()), index.getResponse().getCookie("ud").getValue());
		Map<String, Object> page = index.getModelAndView().getModel();
		assertEquals(author.getId(), ((Team) page.get("myTeam")).getAuthorId());
		// the author and the new member
		assertEquals(2, ((Team) page.get("myTeam")).getNumber());
		assertEquals(1, ((TeamMember) page.get("teamMember")).getContribute());

		mvc.perform(get("/wx/activity/team/award").cookie(r.cookies))
				.andExpect(view().name("/wx/ixletor_v2/huodong/myAward"))
				.andExpect(model().attribute("count", 1)).andExpect(model().attribute("sum", fanPacket.getTotal()))
				.andExpect(model().attribute("jj", 150)).andExpect(model().attribute("account", false));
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
