package com.ixletor.legion.bookpack.web.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import javax.servlet.http.Cookie;

import net.sf.json.JSONObject;

import org.junit.Test;

import com.ixletor.framework.utils.PropertiesUtil;
import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.bookpack.entity.BookPack;
import com.ixletor.legion.bookpack.entity.UserBookpack;
import com.ixletor.legion.bookpack.service.UserBookpackService;
import com.ixletor.legion.money.service.ITopUpService;
import com.ixletor.legion.money.MoneyFixture;

/** A WAP reader buys a book pack by WeiFuTong; the done page says so only once paid. */
public class MobileBookPackPayControllerTest extends WebContextTest {

	@Test
	public void buyPackByWeiFuTong() throws Exception {
		mvc = MoneyFixture.mvc(context);
		MoneyFixture fx = new MoneyFixture(context, mvc);
		User reader = fx.user(0);
		Cookie[] cookies = fx.login(reader);
		BookPack pack = fx.pack(15);
		int sid = pack.getId();

		mvc.perform(get("/wx/bookpack/pay_choose").param("sid", "" + sid).param("backUrl", "/wx/i").cookie(cookies))
				.andExpect(redirectedUrl("http://m.reader.example/wx/accounts/bookpack/pay?state=" + sid + "&backUrl=/wx/i"));
		BookPack shown = (BookPack) mvc.perform(get("/wx/accounts/bookpack/pay").param("state", "" + sid).cookie(cookies))
				.andExpect(view().name("/wx/ixletor_v2/accounts/pay/topup_package")).andExpect(model().attribute("autoBuy", false))
				.andReturn().getModelAndView().getModel().get("bookPack");
		assertEquals(sid, shown.getId().intValue());

		String payUrl = mvc.perform(post("/wx/bookpack/weifutong/new_order").param("amount", "15").param("sid", "" + sid)
				.param("months", "1").cookie(cookies)).andReturn().getResponse().getRedirectedUrl();
		assertTrue(payUrl, payUrl.startsWith("http"));
		long order = fx.lastPackOrder(reader.getId());

		mvc.perform(get("/wx/bookpack/pay_ok").param("out_trade_no", "" + order).cookie(cookies))
				.andExpect(redirectedUrl("http://m.reader.example/wx/accounts/bookpack/pay?packPayError=支付失败"));
		JSONObject notify = MoneyFixture.standInPaid(order, "&key=" + PropertiesUtil.getStringByKey("weifutong.key", "configure.properties"))
				.getJSONArray("notifies").getJSONObject(0);
		mvc.perform(post("/m/bookpack/accounts/weifutong/notify").contentType("text/xml").content(notify.getString("body")));
		mvc.perform(get("/wx/bookpack/pay_ok").param("out_trade_no", "" + order).cookie(cookies))
				.andExpect(redirectedUrl("http://m.reader.example/wx/i"));
		// paid: one month of the pack from the order's time, the order settled at its price
		UserBookpack bought = context.getBean(UserBookpackService.class).getValidBookpackOfUser(sid, reader.getId());
		assertEquals(order, bought.getOrderId());
		assertEquals(MoneyFixture.packEnd(bought), bought.getInvalidTime().getTime());
		assertEquals(15, context.getBean(ITopUpService.class).getTopUp(order).getRealMoney(), 0.001);
	}

	@Test
	public void orderRules() throws Exception {
		mvc = MoneyFixture.mvc(context);
		MoneyFixture fx = new MoneyFixture(context, mvc);
		int sid = fx.pack(15).getId();
		mvc.perform(post("/wx/bookpack/weifutong/new_order").param("amount", "15").param("sid", "" + sid).param("months", "1"))
				.andExpect(redirectedUrl("/wx/accounts/login?backUrl=/wx/bookpack/index"));
		Cookie[] cookies = fx.login(fx.user(0));
		mvc.perform(post("/wx/bookpack/weifutong/new_order").param("amount", "14").param("sid", "" + sid).param("months", "1").cookie(cookies))
				.andExpect(redirectedUrl("/wx/accounts/bookpack/pay?packPayError=价格不匹配"));
		mvc.perform(get("/wx/accounts/bookpack/pay").param("state", "" + sid))
				.andExpect(redirectedUrl("/wx/accounts/login?backUrl=/wx/bookpack/pay_choose&activity="));
	}
}
