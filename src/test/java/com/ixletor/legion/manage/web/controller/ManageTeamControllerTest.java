package com.ixletor.legion.manage.web.controller;

import static com.ixletor.legion.festival.ReaderLogin.get;
import static com.ixletor.legion.festival.ReaderLogin.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.entity.Withdraw;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.activity.entity.TeamMember;
import com.ixletor.legion.activity.service.ITeamService;
import com.ixletor.legion.enums.activity.EnumRedPacketType;
import com.ixletor.legion.festival.ReaderLogin;
import com.ixletor.legion.manage.service.IManageService;
import com.ixletor.legion.mobile.mobile.service.IMobileCodeService;

import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.Cookie;

import net.sf.json.JSONObject;

import org.hibernate.SessionFactory;
import org.junit.Test;
import org.springframework.orm.hibernate3.HibernateTemplate;

/** Staff add a member to an author's team and grant a bonus packet; the member withdraws it. */
public class ManageTeamControllerTest extends WebContextTest {

	@Resource
	private IUserService userService;
	@Resource
	private IManageService manageService;
	@Resource
	private ITeamService teamService;
	@Resource
	private IMobileCodeService mobileCodeService;

	@Test
	@SuppressWarnings("unchecked")
	public void staffAddsMemberWhoWithdrawsBonus() throws Exception {
		ReaderLogin staff = ReaderLogin.newStaff(mvc, userService, manageService, "team", "/manage/team");
		User author = userService.register("author" + System.nanoTime() + "@t.example", "pw123456", 1, null, false);
		teamService.addTeam(author.getId());
		String email = "member" + System.nanoTime() + "@t.example";
		String authorId = String.valueOf(author.getId());
		mvc.perform(post("/manage/team/addNewUser").cookie(staff.cookies).param("name", "m" + System.nanoTime())
				.param("email", email).param("contribute", "7").param("authorId", authorId))
				.andExpect(redirectedUrl("/manage/team/rank?authorId=" + authorId + "&pageSize=10"));
		ResultFilter<TeamMember> members = (ResultFilter<TeamMember>) mvc.perform(get("/manage/team/rank")
				.cookie(staff.cookies).param("authorId", authorId).param("pageSize", "10"))
				.andExpect(view().name("/manage/activity/rank")).andReturn().getModelAndView().getModel()
				.get("teamMemberResultFilter");
		assertEquals(1, members.getItems().size());
		TeamMember member = members.getItems().get(0);
		assertEquals(7, member.getContribute());
		int memberId = member.getUser().getId();

		mvc.perform(post("/manage/team/ticket").cookie(staff.cookies).param("userId", String.valueOf(memberId))
				.param("money", "1.5"));
		userService.resetPassword(memberId, "pw123456", "pw123456");
		Cookie[] memberCookies = ReaderLogin.login(mvc, email, "pw123456");
		String mobile = "139" + String.valueOf(System.nanoTime()).substring(0, 8);
		mobileCodeService.sendCode(mobile, null, "127.0.0.1", (byte) 0);
		JSONObject bound = JSONObject.fromObject(mvc.perform(post("/wx/ajax/activity/team/bandBank").cookie(memberCookies)
				.param("mobile", mobile).param("securityCode", mobileCodeService.getLastMobileCode(mobile).getCode()))
				.andReturn().getResponse().getContentAsString());
		assertEquals("SUCCESS", bound.getString("status"));
		JSONObject withdrawn = JSONObject.fromObject(mvc.perform(post("/wx/ajax/activity/team/withdraw")
				.cookie(memberCookies).param("type", "2")).andReturn().getResponse().getContentAsString());
		assertEquals("SUCCESS", withdrawn.getString("status"));
		ResultFilter<Withdraw> withdraws = (ResultFilter<Withdraw>) mvc.perform(get("/manage/team/withdraw")
				.cookie(staff.cookies)).andExpect(view().name("/manage/activity/withdraw")).andReturn().getModelAndView()
				.getModel().get("withdrawResultFilter");
		boolean found = false;
		for (Withdraw w : withdraws.getItems()) {
			found |= w.getUserId() == memberId;
		}
		assertTrue(found);
	}

	/** A bonus packet of 1.15 holds 115 tickets, to the cent. */
	@Test
	public void bonusPacketKeepsEveryCent() throws Exception {
		ReaderLogin staff = ReaderLogin.newStaff(mvc, userService, manageService, "team", "/manage/team");
		User member = userService.register("member" + System.nanoTime() + "@t.example", "pw123456", 0, null, false);
		mvc.perform(post("/manage/team/ticket").cookie(staff.cookies).param("userId", String.valueOf(member.getId()))
				.param("money", "1.15"));
		List<?> totals = new HibernateTemplate(context.getBean(SessionFactory.class)).find(
				"select t.total from MotieTicketV2 t where t.userId = ? and t.packetType = ?", member.getId(),
				EnumRedPacketType.奖金分红.getType());
		assertEquals(115, ((Number) totals.get(0)).intValue());
	}
}
