package com.ixletor.legion.award.web;

import static com.ixletor.legion.festival.ReaderLogin.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.ixletor.legion.festival.ReaderLogin.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import com.ixletor.framework.utils.JSONUtils;
import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.award.entity.NovicePackage;
import com.ixletor.legion.award.entity.NovicePackageVo;
import com.ixletor.legion.award.service.AwardGrantService;
import com.ixletor.legion.enums.activity.EnumRedPacketType;
import com.ixletor.legion.festival.ReaderLogin;
import com.ixletor.legion.manage.service.IManageService;
import com.ixletor.legion.money.entity.MotieTicketV2;
import com.ixletor.legion.money.service.ITicketService;

import java.util.List;

import javax.annotation.Resource;

import org.junit.Test;

/** A new reader draws the novice award package (package 1), as staff set it up in the back office. */
public class AwardPackageControllerTest extends WebContextTest {

	@Resource
	private IUserService userService;
	@Resource
	private IManageService manageService;
	@Resource
	private AwardGrantService awardGrantService;
	@Resource
	private ITicketService ticketService;

	private int draw(User user) throws Exception {
		return json(mvc.perform(post("/wx/award/pack/draw").param("userId", String.valueOf(user.getId()))
				.cookie(ReaderLogin.login(mvc, user.getEmail(), "pw123456")))).getInt("status");
	}

	private User newUser() throws Exception {
		return userService.register("draw" + System.nanoTime() + "@t.example", "pw123456", 0, null, false);
	}

	@Test
	public void newReaderDrawsDayOneOnce() throws Exception {
		ReaderLogin staff = ReaderLogin.newStaff(mvc, userService, manageService, "drawstaff", "/manage/award");
		if (awardGrantService.getAwardById(1) == null) {
			// no package 1 yet: the code's own answer, then staff add the first package
			assertEquals(-1, draw(newUser()));
			mvc.perform(post("/manage/award/package/add").cookie(staff.cookies).param("title", "novice")
					.param("beginTime", "2020-01-01 00:00:00").param("endTime", "2030-01-01 00:00:00")
					.param("awardSecType", "1").param("awardSecNumber", "1").param("awardSecDate", "1")
					.param("seriesType", "1", "1").param("seriesNumber", "1", "1").param("seriesDate", "1", "1"));
		}
		// staff set package 1: day one gives every reader of unset gender 7 reading tickets valid 3 days
		String title = "novice" + System.nanoTime();
		mvc.perform(post("/manage/award/package/add").cookie(staff.cookies).param("id", "1").param("title", title)
				.param("beginTime", "2020-01-01 00:00:00").param("endTime", "2030-01-01 00:00:00")
				.param("awardManType", "1").param("awardManNumber", "50").param("awardManDate", "3")
				.param("awardSecType", "1").param("awardSecNumber", "7").param("awardSecDate", "3")
				.param("seriesType", "1", "1").param("seriesNumber", "5", "6").param("seriesDate", "1", "1"))
				.andExpect(redirectedUrl("/manage/award/package/list"));
		assertEquals(title, awardGrantService.getAwardById(1).getTitle());

		User user = newUser();
		long before = System.currentTimeMillis();
		assertEquals(2, draw(user));
		List<MotieTicketV2> tickets = ticketService.getTicketList(user.getId(), null, null, null, null, "id", true, 1, 10)
				.getItems();
		assertEquals(1, tickets.size());
		assertEquals(7, tickets.get(0).getTotal());
		assertEquals(EnumRedPacketType.奖励发放.getType(), tickets.get(0).getPacketType());
		long days = (tickets.get(0).getExpireTime().getTime() - before) / 3600000L;
		assertTrue(days >= 71 && days <= 72);
		NovicePackage drawn = awardGrantService.hasUserDraw(user);
		assertNotNull(drawn);
		NovicePackageVo vo = JSONUtils.json2Object(drawn.getDrawDetail(), NovicePackageVo.class);
		assertEquals(1, vo.getDrawCount());
		// the plan holds day one (the unset gender's entry only) and the following days
		assertEquals(1, vo.getMap().get(1).size());
		assertEquals("7", vo.getMap().get(1).get(0).getAwardNumber());
		assertEquals("5", vo.getMap().get(2).get(0).getAwardNumber());
		assertTrue(awardGrantService.isUserGetPackage(user.getId(), 1, 1));

		// drawn already: the same answer, but nothing more is granted
		assertEquals(2, draw(user));
		assertEquals(1, ticketService.getTicketList(user.getId(), null, null, null, null, "id", true, 1, 10).getItems().size());
		vo = JSONUtils.json2Object(awardGrantService.hasUserDraw(user).getDrawDetail(), NovicePackageVo.class);
		assertEquals(1, vo.getDrawCount());

		// a day-one item whose number was typed as a word: the other item is granted, once, and the day stays open
		mvc.perform(post("/manage/award/package/add").cookie(staff.cookies).param("id", "1").param("title", title)
				.param("beginTime", "2020-01-01 00:00:00").param("endTime", "2030-01-01 00:00:00")
				.param("awardSecType", "1", "1").param("awardSecNumber", "seven", "7").param("awardSecDate", "3", "3")
				.param("seriesType", "1", "1").param("seriesNumber", "5", "6").param("seriesDate", "1", "1"));
		User other = newUser();
		assertEquals(2, draw(other));
		assertEquals(2, draw(other));
		tickets = ticketService.getTicketList(other.getId(), null, null, null, null, "id", true, 1, 10).getItems();
		assertEquals(1, tickets.size());
		assertEquals(7, tickets.get(0).getTotal());
		assertFalse(awardGrantService.isUserGetPackage(other.getId(), 1, 1));
	}

	@Test
	public void noOrUnknownUserGetsZero() throws Exception {
		assertEquals(0, json(mvc.perform(post("/wx/award/pack/draw"))).getInt("status"));
		assertEquals(0, json(mvc.perform(post("/wx/award/pack/draw").param("userId", "2147483000"))).getInt("status"));
	}

	@Test
	public void signedOutDrawForAUserGrantsNothing() throws Exception {
		User user = newUser();
		assertEquals(0, json(mvc.perform(post("/wx/award/pack/draw").param("userId", String.valueOf(user.getId())))).getInt("status"));
		assertNull(awardGrantService.hasUserDraw(user));
	}
}
