package com.ixletor.legion.manage.web.controller.old;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.Cookie;

import org.junit.Before;
import org.junit.Test;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.money.MoneyFixture;
import com.ixletor.legion.money.entity.TopUp;
import com.ixletor.legion.money.service.ITopUpService;

/** M40: staff settle a top-up order by hand and look the user's money up. */
public class MoneyControllerTest extends WebContextTest {

	private MoneyFixture fx;

	@Before
	public void setUp() {
		mvc = MoneyFixture.mvc(context);
		fx = new MoneyFixture(context, mvc);
	}

	@Test
	public void manualTopUpCreditsTheOrderOnce() throws Exception {
		Cookie[] staff = fx.login(fx.staff());
		User reader = fx.user(0);
		TopUp order = context.getBean(ITopUpService.class).saveTopUplog(reader.getId(), fx.coinOperator().getId(), 12);
		String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());

		for (int i = 0; i < 2; i++) {
			mvc.perform(post("/manage/money/topup").cookie(staff).param("orderId", "" + order.getId()).param("money", "12")
					.param("tid", MoneyFixture.unique("tid")).param("dealTime", now))
					.andExpect(view().name("/manage/pay/topup_update"));
		}
		assertEquals(12.0, fx.balance(reader.getId()), 0.001);

		mvc.perform(get("/manage/user/money").cookie(staff).param("userId", "" + reader.getId()))
				.andExpect(view().name("/manage/pay/accounts_list")).andExpect(model().attribute("balance", 12.0));
	}

	@Test
	public void backOfficeNeedsStaff() throws Exception {
		mvc.perform(get("/manage/money/topup")).andExpect(redirectedUrl("/manage/accounts/login"));
		Cookie[] reader = fx.login(fx.user(0));
		mvc.perform(get("/manage/money/topup").cookie(reader)).andExpect(redirectedUrl("/manage/accounts/login"));
	}
}
