package com.ixletor.legion.mobile.web.controller.page;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import javax.servlet.http.Cookie;

import org.junit.Test;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.money.MoneyFixture;
import com.ixletor.legion.money.entity.Operator;
import com.ixletor.legion.shelf.service.IShelfService;

/** U40: the top-up pages. */
public class MobilePayControllerTest extends WebContextTest {

	@Test
	public void topUpPagesLeadFromChannelToDone() throws Exception {
		mvc = MoneyFixture.mvc(context);
		MoneyFixture fx = new MoneyFixture(context, mvc);
		Cookie[] reader = fx.login(fx.user(0));
		Operator operator = fx.coinOperator();
		// the pay styles of an operator are the shelf named after it
		context.getBean(IShelfService.class).addShelf("accounts_pay_for_wap_" + operator.getId(), "pay", (byte) 0, "");

		mvc.perform(get("/m/pay_channel_page").param("channel", "c1").cookie(reader))
				.andExpect(view().name("/mobile/accounts/pay/topup")).andExpect(model().attribute("channel", "c1"));
		Operator shown = (Operator) mvc.perform(get("/m/pay_money").param("type", "" + operator.getId()).param("backUrl", "//m/i").cookie(reader))
				.andExpect(view().name("/mobile/accounts/pay/topup_detail")).andExpect(model().attribute("valiate", false))
				.andExpect(model().attribute("backUrl", "m/i")).andReturn().getModelAndView().getModel().get("operatorType");
		assertEquals(operator.getId(), shown.getId());
		mvc.perform(get("/m/pay_ok").param("trade_no", "t1").param("r3_Amt", "6").param("backUrl", "/m/i").cookie(reader))
				.andExpect(view().name("/mobile/accounts/pay/ok")).andExpect(model().attribute("backUrl", "m/i"))
				.andExpect(model().attribute("r3_Amt", "6"));
		mvc.perform(get("/wx/accounts/topay").cookie(reader)).andExpect(view().name("/wx/ixletor_v2/accounts/pay/topup_detail"));
	}
}
