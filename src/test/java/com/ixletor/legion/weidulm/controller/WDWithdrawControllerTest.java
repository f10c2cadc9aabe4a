package com.ixletor.legion.weidulm.controller;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.mobile.mobile.service.IMobileCodeService;
import com.ixletor.legion.money.MoneyFixture;
import com.ixletor.legion.spread.SpreadFixture;
import com.ixletor.legion.weidulm.entity.WeiDuWithdraw;
import com.ixletor.legion.weidulm.entity.WeiDulmUser;
import com.ixletor.legion.weidulm.service.WeiDuAccountService;
import com.ixletor.legion.weidulm.service.WeiDuUserService;

import java.net.HttpURLConnection;
import java.net.URL;

import javax.servlet.http.Cookie;

import net.sf.json.JSONObject;

import org.junit.Test;
import org.springframework.test.web.servlet.MockMvc;

/** A personal partner signs in on the WeChat withdrawal pages, sees the records, and the transfer rules hold. */
public class WDWithdrawControllerTest extends WebContextTest {

	@Test
	public void personalPartnerWithdrawPages() throws Exception {
		MockMvc mvc = SpreadFixture.mvc(context);
		WeidulmFixture f = new WeidulmFixture(context, mvc);
		String mobile = f.partner.getMobile();
		mvc.perform(post("/channelpatform/withdraw/login").param("account", mobile).param("password", WeidulmFixture.PASSWORD))
				.andExpect(content().string("您不是个人账户"));
		mvc.perform(post("/weidulm/accounts/change/identity").cookie(f.login).param("type", "1")).andExpect(content().string("success"));
		Cookie[] login = mvc.perform(post("/channelpatform/withdraw/login").param("account", mobile).param("password", WeidulmFixture.PASSWORD))
				.andExpect(content().string("success")).andReturn().getResponse().getCookies();

		mvc.perform(get("/channelpatform/withdraw/login").cookie(login)).andExpect(model().attribute("isLogin", true));
		mvc.perform(get("/channelpatform/withdraw/info").cookie(login).param("openId", "o-1"))
				.andExpect(view().name("/weidulm/withdraw/wxUserInfo")).andExpect(model().attribute("openId", "o-1"));
		mvc.perform(get("/channelpatform/withdraw/withdrawlist").cookie(login)).andExpect(view().name("/weidulm/withdraw/wxDeposit"));
		mvc.perform(get("/channelpatform/withdraw/income").cookie(login)).andExpect(view().name("/weidulm/withdraw/wxIncome"));
		assertEquals(200, SpreadFixture.json(mvc.perform(get("/channelpatform/withdraw/withdrawlistdata").cookie(login))).getInt("code"));

		JSONObject js = SpreadFixture.json(mvc.perform(post("/channelpatform/withdraw/money").cookie(login).param("money", "20001").param("openId", "o-1")));
		assertEquals(405, js.getInt("code"));
		js = SpreadFixture.json(mvc.perform(post("/channelpatform/withdraw/money").cookie(login).param("money", "10")));
		assertEquals(405, js.getInt("code"));
		js = SpreadFixture.json(mvc.perform(post("/channelpatform/withdraw/money").cookie(login).param("money", "10").param("openId", "o-1").param("code", "0000")));
		assertEquals(401, js.getInt("code"));
	}

	/** A code texted to the partner's phone through the program's own code API. */
	private String code(MockMvc mvc, String mobile) throws Exception {
		mvc.perform(post("/website_api/userapi_logincode").param("api", "{\"args\":[\"" + mobile + "\"]}"));
		return context.getBean(IMobileCodeService.class).getLastMobileCode(mobile).getCode();
	}

	/** Makes the partner personal and signs it in on the withdrawal pages; its personal profile gives it an approved WeChat payee account. */
	private Cookie[] personalPartnerWithPayee(MockMvc mvc, WeidulmFixture f) throws Exception {
		String mobile = f.partner.getMobile();
		mvc.perform(post("/weidulm/accounts/change/identity").cookie(f.login).param("type", "1"));
		Cookie[] login = mvc.perform(post("/channelpatform/withdraw/login").param("account", mobile).param("password", WeidulmFixture.PASSWORD))
				.andReturn().getResponse().getCookies();
		mvc.perform(post("/weidulm/accounts/add/userinfo").cookie(login).param("name", "Partner W").param("wechat", "wx-w").param("mobile", mobile))
				.andExpect(content().string("success"));
		return login;
	}

	@Test
	public void withdrawalIsTransferredThroughWechatPay() throws Exception {
		MockMvc mvc = SpreadFixture.mvc(context);
		WeidulmFixture f = new WeidulmFixture(context, mvc);
		String mobile = f.partner.getMobile();
		Cookie[] login = personalPartnerWithPayee(mvc, f);
		WeiDuUserService users = context.getBean(WeiDuUserService.class);
		WeiDulmUser partner = users.getById(f.partner.getId());
		partner.setMoney(100);
		users.update(partner);
		String openId = SpreadFixture.unique("o-w");

		// more than the balance is refused before any transfer
		JSONObject js = SpreadFixture.json(mvc.perform(post("/channelpatform/withdraw/money").cookie(login)
				.param("money", "101").param("openId", openId).param("code", code(mvc, mobile))));
		assertEquals(402, js.getInt("code"));
		// the merchant account of the stand-in has no funds for an unmarked transfer: the request stays unpaid
		// (the stand-in's marks are kept by order number, and other tests may have marked this one)
		Object last = new SpreadFixture(context).dao.findBy("select max(id) from WeiDuWithdraw").get(0);
		unpaid((last == null ? 0 : (Integer) last) + 1);
		js = SpreadFixture.json(mvc.perform(post("/channelpatform/withdraw/money").cookie(login)
				.param("money", "30").param("openId", openId).param("code", code(mvc, mobile))));
		assertEquals(500, js.getInt("code"));
		assertEquals("余额不足", js.getString("msg"));
		WeiDuAccountService accounts = context.getBean(WeiDuAccountService.class);
		@SuppressWarnings("unchecked")
		java.util.List<WeiDuWithdraw> rows = new SpreadFixture(context).dao.findBy("from WeiDuWithdraw where userId=? order by id", partner.getId());
		assertEquals(1, rows.size());
		assertEquals(0, rows.get(0).getStatus());
		assertEquals(openId, rows.get(0).getAccounts());
		assertEquals(0, users.getById(partner.getId()).getWithdrawMoney(), 0.001);

		// the next request's transfer goes through
		int next = rows.get(0).getId() + 1;
		MoneyFixture.standInPaid(next);
		try {
			js = SpreadFixture.json(mvc.perform(post("/channelpatform/withdraw/money").cookie(login)
					.param("money", "30").param("openId", openId).param("code", code(mvc, mobile))));
		} finally {
			unpaid(next);
		}
		assertEquals(200, js.getInt("code"));
		assertEquals(30, users.getById(partner.getId()).getWithdrawMoney(), 0.001);
		WeiDuWithdraw done = accounts.getWithDrawById(next);
		assertEquals(partner.getId(), done.getUserId());
		assertEquals(1, done.getStatus());
		assertEquals(30, done.getMoney(), 0.001);
		org.junit.Assert.assertNotNull(done.getOperateTime());
		// now 70 are left
		js = SpreadFixture.json(mvc.perform(post("/channelpatform/withdraw/money").cookie(login)
				.param("money", "71").param("openId", openId).param("code", code(mvc, mobile))));
		assertEquals(402, js.getInt("code"));
	}

	@Test
	public void staffBackfillsTheAccountOfOldWithdrawals() throws Exception {
		MockMvc mvc = SpreadFixture.mvc(context);
		WeidulmFixture f = new WeidulmFixture(context, mvc);
		personalPartnerWithPayee(mvc, f);
		SpreadFixture sf = new SpreadFixture(context);
		WeiDuWithdraw old = new WeiDuWithdraw();
		old.setUserId(f.partner.getId());
		old.setApplyTime(new java.util.Date());
		sf.dao.save(old);
		WeiDuAccountService accounts = context.getBean(WeiDuAccountService.class);
		mvc.perform(get("/wd/init"));
		assertEquals(0, accounts.getWithDrawById(old.getId()).getUserAccountId());
		mvc.perform(get("/wd/init").cookie(sf.login(mvc, sf.newStaff(context))));
		assertEquals(accounts.getPersonAccount(f.partner.getId()).getId(), accounts.getWithDrawById(old.getId()).getUserAccountId());
	}

	@Test
	public void strangersAreSentToLogin() throws Exception {
		mvc.perform(get("/channelpatform/withdraw/login")).andExpect(model().attribute("isLogin", false));
		mvc.perform(get("/channelpatform/withdraw/info")).andExpect(view().name("redirect:/channelpatform/withdraw/login"));
		mvc.perform(post("/channelpatform/withdraw/money").param("money", "10").param("openId", "o-1"))
				.andExpect(view().name("redirect:/channelpatform/withdraw/login"));
		mvc.perform(get("/channelpatform/withdraw/incomedata")).andExpect(content().string("not login"));
		assertEquals(405, SpreadFixture.json(mvc.perform(get("/channelpatform/withdraw/withdrawlistdata"))).getInt("code"));
		mvc.perform(post("/channelpatform/withdraw/login").param("account", "13000000001").param("password", "nope12"))
				.andExpect(content().string(org.hamcrest.CoreMatchers.not("success")));
	}

	private static void unpaid(int order) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/__standin/unpaid?order=" + order).openConnection();
		c.setRequestMethod("POST");
		c.getInputStream().close();
	}
}
