package com.ixletor.legion.manage.web.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;
import static org.junit.Assert.assertTrue;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.mobile.web.controller.MobileWeiduControllerTest;
import com.ixletor.legion.spread.SpreadFixture;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.weixin.entity.WeiXinSpreadAccounts;
import com.ixletor.legion.weixin.entity.WeiduUser;
import com.ixletor.legion.weixin.entity.WeixinSpreadPartner;
import com.ixletor.legion.weixin.entity.WeixinSpreadPlan;
import com.ixletor.legion.writing.book.entity.Chapter;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;

import org.junit.Test;
import org.springframework.test.web.servlet.MockMvc;

/**
 * Staff add a Weidu spreader and make it a spread partner; the list then shows the spreader with its partner.
 * Staff set a book's spread plans on a partner's WeChat accounts; the plan list, filtered by partner or plan ids,
 * shows them with partner, book, account and spread link.
 */
public class WeiduSpreadControllerTest extends WebContextTest {

	@SuppressWarnings("unchecked")
	private static List<WeiduUser> list(MockMvc mvc, Cookie[] staff) throws Exception {
		return (List<WeiduUser>) mvc.perform(get("/manage/weiduSpread/weiduUser/list").cookie(staff))
				.andExpect(view().name("/manage/weixin/weidu/list")).andReturn().getModelAndView().getModel().get("retList");
	}

	@Test
	public void spreaderBecomesPartner() throws Exception {
		MockMvc mvc = SpreadFixture.mvc(context);
		SpreadFixture f = new SpreadFixture(context);
		Cookie[] staff = f.login(mvc, f.newStaff(context));

		mvc.perform(get("/manage/weiduSpread/weiduUser/add").cookie(staff)).andExpect(redirectedUrl("/manage/weiduSpread/weiduUser/list"));
		WeiduUser spreader = null;
		for (WeiduUser u : list(mvc, staff)) {
			if (spreader == null || u.getId() > spreader.getId()) {
				spreader = u;
			}
		}
		assertNotNull(spreader);
		mvc.perform(get("/manage/weiduSpread/partner/add").cookie(staff).param("id", "" + spreader.getId()))
				.andExpect(view().name("/manage/weixin/weidu/weiduAuthUser"));

		String name = SpreadFixture.unique("wd");
		mvc.perform(post("/manage/weixinspread/partner/add").cookie(staff).param("userId", "" + spreader.getId()).param("name", name))
				.andExpect(redirectedUrl("/manage/weiduSpread/weiduUser/list"));
		WeiduUser shown = null;
		for (WeiduUser u : list(mvc, staff)) {
			if (u.getId() == spreader.getId()) {
				shown = u;
			}
		}
		assertEquals(name, shown.getPartner().getName());
		mvc.perform(get("/manage/weiduSpread/weiduUser/editP").cookie(staff).param("id", "" + spreader.getId()))
				.andExpect(view().name("/manage/weixin/weidu/wdUserEdit"));
	}

	/** The list filtered by partner keeps its status filter. */
	@Test
	@SuppressWarnings("unchecked")
	public void partnerListKeepsStatusFilter() throws Exception {
		MockMvc mvc = SpreadFixture.mvc(context);
		SpreadFixture f = new SpreadFixture(context);
		Cookie[] staff = f.login(mvc, f.newStaff(context));
		WeiduUser spreader = new WeiduUser();
		spreader.setName(SpreadFixture.unique("wdu"));
		spreader.setCreateTime(new Date());
		f.dao.save(spreader);
		WeixinSpreadPartner partner = new WeixinSpreadPartner();
		partner.setUserId(spreader.getId());
		partner.setName(SpreadFixture.unique("wdp"));
		partner.setCreateTime(new Date());
		f.dao.save(partner);
		for (int status = 0; status < 2; status++) {
			List<WeiduUser> shown = (List<WeiduUser>) mvc.perform(get("/manage/weiduSpread/weiduUser/list").cookie(staff)
					.param("partnerName", partner.getName()).param("status", "" + status)).andReturn().getModelAndView().getModel().get("retList");
			assertEquals(1 - status, shown.size());
		}
	}

	@SuppressWarnings("unchecked")
	private static List<WeixinSpreadPlan> plans(MockMvc mvc, Cookie[] staff, String param, String value) throws Exception {
		return ((ResultFilter<WeixinSpreadPlan>) mvc.perform(get("/manage/weiduSpread/spreadPlan/list").cookie(staff).param(param, value))
				.andExpect(view().name("/manage/weixin/weidu/spreadPlan")).andReturn().getModelAndView().getModel().get("result")).getItems();
	}

	@Test
	public void planListByPartnerAndIds() throws Exception {
		MockMvc mvc = SpreadFixture.mvc(context);
		SpreadFixture f = new SpreadFixture(context);
		Cookie[] staff = f.login(mvc, f.newStaff(context));
		Chapter[] c = f.newBook(f.newUser().getId());
		WeixinSpreadPartner partner = new WeixinSpreadPartner();
		partner.setName(SpreadFixture.unique("wdp"));
		partner.setCreateTime(new Date());
		f.dao.save(partner);
		WeiXinSpreadAccounts[] accounts = new WeiXinSpreadAccounts[2];
		for (int i = 0; i < 2; i++) {
			accounts[i] = new WeiXinSpreadAccounts();
			accounts[i].setName(SpreadFixture.unique("wdacc"));
			accounts[i].setPartnerId("" + partner.getId());
			accounts[i].setStatus(1);
			accounts[i].setCreateTime(new Date());
			f.dao.save(accounts[i]);
		}

		String target = mvc.perform(get("/manage/weiduSpread/spreadPlan/addWdPlan").cookie(staff).param("partnerId", "" + partner.getId())
				.param("wdBookId", c[1].getBookId() + "/" + c[1].getId()).param("accId", accounts[0].getId() + "," + accounts[1].getId()))
				.andReturn().getResponse().getRedirectedUrl();
		assertTrue(target, target.startsWith("/manage/weiduSpread/spreadPlan/list?planIds="));
		String planIds = target.substring(target.indexOf('=') + 1);

		List<WeixinSpreadPlan> byPartner = plans(mvc, staff, "partnerId", "" + partner.getId());
		assertEquals(2, byPartner.size());
		for (int i = 0; i < 2; i++) {
			WeixinSpreadPlan p = byPartner.get(i);
			assertEquals(planIds.split(",")[i], "" + p.getId());
			assertEquals(accounts[i].getId(), p.getSpreadId());
			assertEquals(partner.getName(), p.getPartner().getName());
			assertEquals(c[1].getBook().getName(), p.getBook().getName());
			assertEquals(accounts[i].getName(), p.getSpreadAccounts().getName());
			assertEquals("http://m.reading.example/weixin_ixletor?spread=" + accounts[i].getId() + "&backUrl=book/" + c[1].getBookId()
					+ "/" + c[1].getId() + "&bookId=" + c[1].getBookId() + "&planId=" + p.getId() + "&publicId=0", p.getSpreadUrl());
		}

		List<WeixinSpreadPlan> byIds = plans(mvc, staff, "planIds", planIds.split(",")[1]);
		assertEquals(1, byIds.size());
		assertEquals(accounts[1].getId(), byIds.get(0).getSpreadId());
		assertEquals(2, plans(mvc, staff, "planIds", planIds).size());
		assertEquals(0, plans(mvc, staff, "partnerId", "" + (partner.getId() + 1000000)).size());
	}

	/**
	 * Staff see the partner's daily report (visitors, new readers, top-ups and their share of 60% of 12 yuan) and
	 * its history, as the own analytics host counts them from the spread visits and the paid top-up.
	 */
	@Test
	@SuppressWarnings("unchecked")
	public void analyticsOfOwnSpreadPlan() throws Exception {
		MockMvc mvc = SpreadFixture.mvc(context);
		SpreadFixture f = new SpreadFixture(context);
		Cookie[] staff = f.login(mvc, f.newStaff(context));
		WeixinSpreadPartner partner = MobileWeiduControllerTest.spreadDay(context, mvc);

		Map<String, Object> m = mvc.perform(get("/manage/weiduSpread/analytics/lastDay/partAcc").cookie(staff)
				.param("partnerId", "" + partner.getId())).andExpect(view().name("/manage/weixin/weidu/accList"))
				.andReturn().getModelAndView().getModel();
		assertEquals(2, m.get("registerUsers"));
		assertEquals(1, m.get("chargeTimes"));
		assertEquals(1, m.get("chargeUsers"));
		assertEquals(50.0, (Double) m.get("chargePercent"), 0.001);
		assertEquals(0, new BigDecimal("7.2").compareTo((BigDecimal) m.get("money")));
		assertEquals(1, ((List<Map<String, Object>>) m.get("accList")).get(0).get("accChargeUsers"));

		List<Map<String, Object>> days = (List<Map<String, Object>>) mvc.perform(get("/manage/weiduSpread/analytics/history/partner")
				.cookie(staff).param("partnerId", "" + partner.getId())).andReturn().getModelAndView().getModel().get("partHisList");
		assertEquals(1, days.size());
		assertEquals(2, days.get(0).get("uv"));
		assertEquals(0, new BigDecimal("7.2").compareTo((BigDecimal) days.get(0).get("money")));
	}
}
