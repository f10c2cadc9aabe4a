package com.ixletor.legion.mobile.web.controller.page;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

import javax.servlet.http.Cookie;

import org.junit.Test;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.mobile.mobile.service.IMobileCodeService;
import com.ixletor.legion.money.MoneyFixture;
import com.ixletor.legion.money.entity.Operator;
import com.ixletor.legion.shelf.service.IShelfService;
import com.ixletor.legion.weixin.entity.WeiXinSpreadOperator;

/** The top-up pages; a reader signed in by phone is offered top-up scheme 6. */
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

	@Test
	@SuppressWarnings("unchecked")
	public void readerSignedInByPhoneGetsSchemeSix() throws Exception {
		mvc = MoneyFixture.mvc(context);
		String mobile = "137" + (10000000 + new Random().nextInt(89999999));
		mvc.perform(post("/website_api/userapi_logincode").param("api", "{\"args\":[\"" + mobile + "\"]}"));
		String code = context.getBean(IMobileCodeService.class).getLastMobileCode(mobile).getCode();
		Cookie[] reader = mvc.perform(post("/m/website_api/userapi_mobilelogin").param("api", "{\"args\":[\"" + code + "\",\"" + mobile + "\",\"/m/i\"]}"))
				.andReturn().getResponse().getCookies();

		// scheme 6 (data.sql): each WAP pay operator at 30, 50 and 100; the page offers the chosen one's
		Map<Operator, List<WeiXinSpreadOperator>> maps = (Map<Operator, List<WeiXinSpreadOperator>>) mvc.perform(get("/m/pay_money").param("type", "14").cookie(reader))
				.andExpect(view().name("/mobile/accounts/pay/topup_detail")).andExpect(model().attribute("valiate", true))
				.andReturn().getModelAndView().getModel().get("maps");
		assertEquals(1, maps.size());
		Map.Entry<Operator, List<WeiXinSpreadOperator>> way = maps.entrySet().iterator().next();
		assertEquals(14, way.getKey().getId());
		Set<Double> money = new TreeSet<Double>();
		for (WeiXinSpreadOperator w : way.getValue()) {
			assertEquals(6, w.getSchemeId());
			money.add(w.getMoney());
		}
		assertEquals("[30.0, 50.0, 100.0]", money.toString());
	}
}
