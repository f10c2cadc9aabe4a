package com.ixletor.legion.money.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;

import javax.servlet.http.Cookie;
import javax.sql.DataSource;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.manage.EnumConfigType;
import com.ixletor.legion.manage.service.IConfigService;
import com.ixletor.legion.money.MoneyFixture;
import com.ixletor.legion.money.service.IMoneyRedisService;
import com.ixletor.legion.writing.book.entity.Chapter;

/** The money worker, started with the program, credits the refunds and gifts that staff make in /manage. */
public class MoneyRedisThreadTest extends WebContextTest {

	private MoneyFixture fx;

	@Before
	public void setUp() {
		mvc = MoneyFixture.mvc(context);
		fx = new MoneyFixture(context, mvc);
	}

	@Test
	public void refundAndGiftReachTheBalanceWhileMoneyProcessingIsOn() throws Exception {
		assertTrue(context.getBean(MoneyRedisThread.class).isAlive());
		Cookie[] staff = fx.login(fx.staff());
		User reader = fx.user(0);
		fx.topUp(reader.getId(), 10);
		Chapter chapter = fx.chapter(5, 3000); // 15 coins
		mvc.perform(post("/wx/buy/chapter/" + chapter.getId()).cookie(fx.login(reader)));
		assertEquals(9.85, fx.balance(reader.getId()), 0.001);

		mvc.perform(post("/manage/xuser/consume/refund").cookie(staff).param("userId", "" + reader.getId())
				.param("objectId", "" + chapter.getId()).param("objectType", "" + EnumObjectType.CHAPTER.getValue()))
				.andExpect(model().attribute("refundMtb", 15));
		// the back office's gift comes from the company account 139 (ManageTempController): make it, with money to give
		if (context.getBean(IUserService.class).getUser(139) == null) {
			new JdbcTemplate(context.getBean(DataSource.class)).update("UPDATE legion_accounts_user SET id = 139 WHERE id = ?",
					fx.user(0).getId());
		}
		fx.topUp(139, 1);
		mvc.perform(get("/manage/manage/prize139/" + reader.getId() + "/20").cookie(staff));
		// both wait in the queue
		assertEquals(9.85, fx.balance(reader.getId()), 0.001);

		String on = "/manage/config/edit/" + EnumConfigType.STATUS_CONFIG.getValue() + "/moneyProcessing";
		try {
			mvc.perform(post("/manage/config/add").cookie(staff).param("type", "" + EnumConfigType.STATUS_CONFIG.getValue())
					.param("key", "moneyProcessing").param("value", "true"));
			mvc.perform(post(on).cookie(staff).param("value", "true"));
			// what the worker reads every 30 s, and then the task that it runs
			assertEquals("true", context.getBean(IConfigService.class).getConfigFromCache(EnumConfigType.STATUS_CONFIG, "moneyProcessing"));
			context.getBean(IMoneyRedisService.class).runTask();
		} finally {
			mvc.perform(post(on).cookie(staff).param("value", "false"));
		}
		assertEquals(10.2, fx.balance(reader.getId()), 0.001);
	}
}
