package com.ixletor.legion.spread.web.controller;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.legion.WebContextTest;

import com.ixletor.legion.spread.SpreadFixture;

import org.junit.Test;

/** The /sp top-up page; ordering needs a reader, which the /sp site never has. */
public class SpreadPayControllerTest extends WebContextTest {

	@Test
	public void topUpPage() throws Exception {
		new SpreadFixture(context).ensureSchemeOperator(context, 8);
		mvc.perform(get("/sp/accounts/pay").param("site", "zhwnl").param("backUrl", "/sp/book/1/1"))
				.andExpect(view().name("/spread/accounts/pay/topup_detail"))
				.andExpect(model().attribute("backUrl", "/sp/book/1/1"))
				.andExpect(model().attribute("balances", 0))
				.andExpect(model().attributeExists("maps"));
		byte[] png = mvc.perform(get("/sp/accounts/qrcode/get").param("keycode", "weixin://pay/1"))
				.andReturn().getResponse().getContentAsByteArray();
		assertEquals((byte) 0xFF, png[0]);
	}

	@Test
	public void orderingWithoutReaderFails() throws Exception {
		mvc.perform(get("/sp/accounts/alipay/new_order").param("amount", "10").param("site", "zhwnl"))
				.andExpect(view().name("redirect:/sp/error/500?site=zhwnl"));
		mvc.perform(get("/sp/accounts/wxpay/new_order").param("amount", "10"))
				.andExpect(view().name("/spread/error/500"));
		mvc.perform(get("/sp/accounts/pay_ok").param("sp_trade_no", "1"))
				.andExpect(view().name("/spread/error/500"));
		mvc.perform(get("/sp/accounts/qrcode/get")).andExpect(content().string(""));
	}
}
