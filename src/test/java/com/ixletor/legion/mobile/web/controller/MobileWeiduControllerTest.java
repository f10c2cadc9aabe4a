package com.ixletor.legion.mobile.web.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.money.MoneyFixture;
import com.ixletor.legion.money.entity.TopUp;
import com.ixletor.legion.pay.service.IWeiFuTongPayService;
import com.ixletor.legion.spread.SpreadFixture;
import com.ixletor.legion.weixin.entity.WeiXinSpreadAccounts;
import com.ixletor.legion.weixin.entity.WeiduUser;
import com.ixletor.legion.weixin.entity.WeixinSpreadPartner;
import com.ixletor.legion.writing.book.entity.Chapter;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.web.context.WebApplicationContext;

/** A spreader picks one of the partner's WeChat accounts for a book and gets the plan's spread link. */
public class MobileWeiduControllerTest extends WebContextTest {

	private static final String WECHAT = "Mozilla/5.0 MicroMessenger/6.0";

	/** Saves the partner with a Weidu reader of its own and signs that reader in as the Weidu login does (its open id in WEIDU_LOGIN_USER). */
	static Cookie weiduLogin(SpreadFixture f, WeixinSpreadPartner partner) {
		WeiduUser wdUser = new WeiduUser();
		wdUser.setOpenId(SpreadFixture.unique("open"));
		wdUser.setCreateTime(new Date());
		f.dao.save(wdUser);
		partner.setUserId(wdUser.getId());
		partner.setName(SpreadFixture.unique("wdp"));
		partner.setCreateTime(new Date());
		f.dao.save(partner);
		return new Cookie("WEIDU_LOGIN_USER", wdUser.getOpenId());
	}

	@Test
	public void setPlanForBook() throws Exception {
		SpreadFixture f = new SpreadFixture(context);
		Chapter[] c = f.newBook(f.newUser().getId());
		WeixinSpreadPartner partner = new WeixinSpreadPartner();
		Cookie owner = weiduLogin(f, partner);
		int partnerId = partner.getId();
		WeiXinSpreadAccounts account = new WeiXinSpreadAccounts();
		account.setName(SpreadFixture.unique("wx"));
		account.setPartnerId("" + partnerId);
		account.setStatus(1);
		account.setCreateTime(new Date());
		f.dao.save(account);

		mvc.perform(get("/mobile/weidu/spread/book/getBook").header("User-Agent", WECHAT).cookie(owner).param("bookId", "" + c[0].getBookId())
				.param("chapterId", "" + c[0].getId()).param("partnerId", "" + partnerId))
				.andExpect(view().name("/mobile/weixin/weidu/weidu_qudao"))
				.andExpect(model().attribute("bookName", c[0].getBook().getName()));

		@SuppressWarnings("unchecked")
		List<Map<String, Object>> plans = (List<Map<String, Object>>) mvc.perform(get("/mobile/weidu/spread/plan/setPlan")
				.header("User-Agent", WECHAT).cookie(owner).param("bookId", "" + c[0].getBookId()).param("chapterId", "" + c[0].getId())
				.param("partnerId", "" + partnerId).param("ids", "" + account.getId()))
				.andExpect(view().name("/mobile/weixin/weidu/tuiguang_site")).andReturn().getModelAndView().getModel().get("retList");
		assertEquals(1, plans.size());
		assertEquals(account.getName(), plans.get(0).get("accountName"));
		String url = (String) plans.get(0).get("spreadUrl");
		assertTrue(url, url.contains("/weixin_ixletor?spread=" + account.getId() + "&backUrl=book/" + c[0].getBookId() + "/" + c[0].getId()));
	}

	/**
	 * A partner (share 60%) with one WeChat account sets a spread plan; two readers
	 * come in by its link (spread/add) and one of them pays a 12 yuan WeiFuTong top-up. Answers the partner.
	 */
	public static WeixinSpreadPartner spreadDay(WebApplicationContext context, MockMvc mvc) throws Exception {
		SpreadFixture f = new SpreadFixture(context);
		Chapter[] c = f.newBook(f.newUser().getId());
		WeixinSpreadPartner partner = new WeixinSpreadPartner();
		partner.setFcratio(60);
		Cookie owner = weiduLogin(f, partner);
		WeiXinSpreadAccounts account = new WeiXinSpreadAccounts();
		account.setName(SpreadFixture.unique("wx"));
		account.setPartnerId("" + partner.getId());
		account.setStatus(1);
		account.setCreateTime(new Date());
		f.dao.save(account);

		@SuppressWarnings("unchecked")
		List<Map<String, Object>> plans = (List<Map<String, Object>>) mvc.perform(get("/mobile/weidu/spread/plan/setPlan")
				.header("User-Agent", WECHAT).cookie(owner).param("bookId", "" + c[0].getBookId()).param("chapterId", "" + c[0].getId())
				.param("partnerId", "" + partner.getId()).param("ids", "" + account.getId())).andReturn().getModelAndView().getModel().get("retList");
		String link = (String) plans.get(0).get("spreadUrl");
		User[] readers = { f.newUser(), f.newUser() };
		for (User reader : readers) {
			mvc.perform(get("/m" + link.substring(link.indexOf("/weixin_ixletor"))).cookie(f.login(mvc, reader)));
		}
		assertNotNull(context.getBean(IWeiFuTongPayService.class).creatWeiFutongOrder4Wap(new MockHttpServletRequest(), 12,
				readers[0].getId(), 15, "/sp/i", "zhwnl"));
		TopUp topUp = (TopUp) f.dao.findBy("from TopUp t where t.userId=? order by t.id desc", readers[0].getId()).get(0);
		MoneyFixture.standInPaid(topUp.getId());
		return partner;
	}

	/** The partner's daily report and an account's history: two visitors and 12 yuan of top-ups, 60% of it the partner's. */
	@Test
	@SuppressWarnings("unchecked")
	public void dashboardOfOwnSpreadPlan() throws Exception {
		WeixinSpreadPartner partner = spreadDay(context, mvc);
		Cookie owner = new Cookie("WEIDU_LOGIN_USER", new SpreadFixture(context).userService.getWdUserById(partner.getUserId()).getOpenId());
		Map<String, Object> m = mvc.perform(get("/mobile/weidu/analytics/lastDay/partAcc").header("User-Agent", WECHAT).cookie(owner)
				.param("partnerId", "" + partner.getId())).andExpect(view().name("/mobile/weixin/weidu/weidu_myself"))
				.andReturn().getModelAndView().getModel();
		assertEquals(1, m.get("accCount"));
		assertEquals(2, m.get("uv"));
		assertEquals(2, m.get("pv"));
		assertEquals(0, new BigDecimal("7.2").compareTo((BigDecimal) m.get("money")));
		Map<String, Object> acc = ((List<Map<String, Object>>) m.get("accList")).get(0);
		assertEquals(2, acc.get("accUV"));
		assertEquals(0, new BigDecimal("7.2").compareTo((BigDecimal) acc.get("accMoney")));
		assertEquals(partner.getId(), m.get("partId")); // names weidu_myself.jsp prints
		assertTrue(m.get("analyticParTime") != null && acc.get("accName") != null);

		List<Map<String, Object>> days = (List<Map<String, Object>>) mvc.perform(get("/mobile/weidu/analytics/history/spreadAcc")
				.header("User-Agent", WECHAT).cookie(owner).param("spreadId", "" + acc.get("accSpreadId")).param("partnerId", "" + partner.getId()))
				.andReturn().getModelAndView().getModel().get("accHisList");
		assertEquals(1, days.size());
		assertEquals(2, days.get(0).get("accPV"));
		assertEquals(0, new BigDecimal("7.2").compareTo((BigDecimal) days.get(0).get("accMoney")));
	}

	@Test
	public void onlyInWechatWithPartner() throws Exception {
		mvc.perform(get("/mobile/weidu/spread/book/getBook").param("partnerId", "3")).andExpect(view().name("/mobile/weixin/weidu/shouquan"));
		mvc.perform(get("/mobile/weidu/spread/book/getBook").header("User-Agent", WECHAT)).andExpect(view().name("/mobile/weixin/weidu/shouquan"));
		mvc.perform(get("/mobile/weidu/spread/plan/setPlan").header("User-Agent", WECHAT).param("ids", "1"))
				.andExpect(view().name("/mobile/weixin/weidu/shouquan"));
		mvc.perform(get("/mobile/weidu/analytics/lastDay/partAcc")).andExpect(view().name("/error/404"));
	}

	/** In WeChat a Weidu reader sees the report of its own partner only. */
	@Test
	public void reportOfAnotherPartnerNotShown() throws Exception {
		SpreadFixture f = new SpreadFixture(context);
		WeixinSpreadPartner partner = new WeixinSpreadPartner();
		weiduLogin(f, partner);
		mvc.perform(get("/mobile/weidu/analytics/lastDay/partAcc").header("User-Agent", WECHAT).cookie(weiduLogin(f, new WeixinSpreadPartner()))
				.param("partnerId", "" + partner.getId())).andExpect(view().name("/mobile/weixin/weidu/shouquan"));
	}

	/** In WeChat a Weidu reader sets spread plans for its own partner only. */
	@Test
	public void noPlanForAnotherPartner() throws Exception {
		SpreadFixture f = new SpreadFixture(context);
		Chapter[] c = f.newBook(f.newUser().getId());
		WeixinSpreadPartner partner = new WeixinSpreadPartner();
		weiduLogin(f, partner);
		mvc.perform(get("/mobile/weidu/spread/plan/setPlan").header("User-Agent", WECHAT).cookie(weiduLogin(f, new WeixinSpreadPartner()))
				.param("bookId", "" + c[0].getBookId()).param("chapterId", "" + c[0].getId()).param("partnerId", "" + partner.getId()).param("ids", "1"))
				.andExpect(view().name("/mobile/weixin/weidu/shouquan"));
		assertEquals(0, f.dao.findBy("from WeixinSpreadPlan p where p.partnerId=?", partner.getId()).size());
	}
}
