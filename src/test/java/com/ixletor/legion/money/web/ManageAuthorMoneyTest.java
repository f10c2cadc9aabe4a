package com.ixletor.legion.money.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import javax.servlet.http.Cookie;

import org.hibernate.SessionFactory;
import org.junit.Test;
import org.springframework.orm.hibernate3.HibernateTemplate;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.enums.accounts.EnumUserType;
import com.ixletor.legion.enums.money.EnumPayViewType;
import com.ixletor.legion.enums.money.EnumQueneType;
import com.ixletor.legion.money.MoneyFixture;
import com.ixletor.legion.money.entity.APayment;

/** An author's income by type, summed from the active APayment rows of the author in the chosen dates. */
public class ManageAuthorMoneyTest extends WebContextTest {

	private HibernateTemplate db;

	private long objectIt = System.nanoTime();

	@Test
	public void incomeByType() throws Exception {
		mvc = MoneyFixture.mvc(context);
		MoneyFixture fx = new MoneyFixture(context, mvc);
		Cookie[] staff = fx.login(fx.staff());
		User author = fx.user(EnumUserType.WRITER.getValue());
		User other = fx.user(EnumUserType.WRITER.getValue());
		db = new HibernateTemplate(context.getBean(SessionFactory.class));
		Calendar old = Calendar.getInstance();
		old.add(Calendar.YEAR, -1);
		income(author.getId(), EnumQueneType.DIVIDE, 10.5, 0, new Date());
		income(author.getId(), EnumQueneType.DIVIDE, 2.25, 0, old.getTime());
		income(author.getId(), EnumQueneType.DIVIDE, 100, 1, new Date());
		income(author.getId(), EnumQueneType.DONATE, 3, 0, new Date());
		income(other.getId(), EnumQueneType.DONATE, 50, 0, new Date());

		Map<EnumPayViewType, Double> map = byType(staff, author.getId(), "");
		assertEquals(12.75, map.get(EnumPayViewType.DIVIDE), 0.001);
		assertEquals(3, map.get(EnumPayViewType.DONATE), 0.001);
		assertFalse(map.containsKey(EnumPayViewType.REWARD));

		String since = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
		map = byType(staff, author.getId(), since);
		assertEquals(10.5, map.get(EnumPayViewType.DIVIDE), 0.001);
	}

	@SuppressWarnings("unchecked")
	private Map<EnumPayViewType, Double> byType(Cookie[] staff, int userId, String beginDate) throws Exception {
		return (Map<EnumPayViewType, Double>) mvc.perform(get("/manage/author_money/detail/" + userId).cookie(staff)
				.param("beginDate", beginDate)).andExpect(view().name("/manage/divide/money_detail")).andReturn()
				.getModelAndView().getModel().get("map");
	}

	private void income(int userId, EnumQueneType type, double money, int status, Date time) {
		APayment p = new APayment();
		p.getId().setUserId(userId);
		p.getId().setObjectIt(objectIt++);
		p.setType(type.getValue());
		p.setMoney(money);
		p.setStatus((byte) status);
		p.setCreateTime(time);
		db.save(p);
	}
}
