package com.ixletor.legion.money.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.util.Calendar;
import java.util.List;

import javax.servlet.http.Cookie;

import org.hibernate.SessionFactory;
import org.junit.Test;
import org.springframework.orm.hibernate3.HibernateTemplate;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.enums.EnumErrorCode;
import com.ixletor.legion.enums.accounts.EnumStaffPosition;
import com.ixletor.legion.enums.accounts.EnumUserType;
import com.ixletor.legion.enums.money.EnumPayLogType;
import com.ixletor.legion.money.MoneyFixture;
import com.ixletor.legion.money.entity.MonthPay;
import com.ixletor.legion.money.entity.PayLog;
import com.ixletor.legion.money.service.IMonthPayService;
import com.ixletor.legion.writing.book.entity.Book;

/**
 * A month's share of a book entered by staff becomes the author's payout and shows in the book's views; the
 * revenue-share runs need a month and pass no book (BuyChapterService.allowPass refuses every book).
 */
public class ManageRevenueShareTest extends WebContextTest {

	@Test
	public void monthShareAndRuns() throws Exception {
		mvc = MoneyFixture.mvc(context);
		MoneyFixture fx = new MoneyFixture(context, mvc);
		IUserService users = context.getBean(IUserService.class);
		User editor = fx.staff();
		users.addStaff(editor, EnumStaffPosition.TEACHER_MASTER);
		Cookie[] staff = fx.login(editor);
		User author = fx.user(EnumUserType.WRITER.getValue());
		HibernateTemplate db = new HibernateTemplate(context.getBean(SessionFactory.class));
		Book book = db.get(Book.class, fx.chapter(5, 3000).getBookId());
		book.setUserId(author.getId());
		db.update(book);
		Calendar last = Calendar.getInstance();
		last.add(Calendar.MONTH, -1);
		int year = last.get(Calendar.YEAR), month = last.get(Calendar.MONTH) + 1;

		mvc.perform(post("/manage/month_pay/add").cookie(staff).param("monthMoney", "200").param("payMoney", "100.456")
				.param("remark", "share").param("bookId", "" + book.getId()).param("type", "" + EnumPayLogType.MAINTANCE.getValue())
				.param("year", "" + year).param("month", "" + month)).andExpect(redirectedUrl("/manage/divide"));
		IMonthPayService pays = context.getBean(IMonthPayService.class);
		MonthPay share = pays.getMonthPay(book.getId(), year, month, EnumPayLogType.MAINTANCE);
		assertEquals(200, share.getMonthMoney(), 0.001);
		PayLog payout = pays.getPayLog(share.getPayLogId());
		assertEquals(author.getId(), payout.getUserId());
		assertEquals(100.456, payout.getMoney(), 0.001);
		// the month-pay list shows the row's month and its payout log
		@SuppressWarnings("unchecked")
		List<MonthPay> listed = (List<MonthPay>) mvc.perform(get("/manage/monthpay/list").cookie(staff).param("type", "" + EnumPayLogType.MAINTANCE.getValue()))
				.andExpect(view().name("/manage/divide/list_del")).andReturn().getModelAndView().getModel().get("list");
		listed.removeIf(p -> p.getId() != share.getId());
		assertEquals(payout.getId(), listed.get(0).getPayLogId());
		assertEquals(share.getPayMonth(), listed.get(0).getPayMonth());

		Book shown = (Book) mvc.perform(get("/manage/maintance/" + book.getId() + "/detail/" + year + "-" + month).cookie(staff))
				.andExpect(view().name("/manage/reward/record_list")).andExpect(model().attribute("year", year))
				.andExpect(model().attribute("month", month)).andReturn().getModelAndView().getModel().get("book");
		assertEquals(book.getId(), shown.getId());
		mvc.perform(get("/manage/reward/" + book.getId()).cookie(staff)).andExpect(view().name("/manage/reward/reward_list"))
				.andExpect(model().attribute("isAdmin", false)).andExpect(model().attribute("payType", EnumPayLogType.REWARD));

		mvc.perform(post("/manage/allconsume").cookie(staff).param("consumeBookId", "" + book.getId()))
				.andExpect(view().name(EnumErrorCode.ERROR_404.getValue()));
		mvc.perform(post("/manage/allconsume/book").cookie(staff).param("consumeBookId", "" + book.getId()).param("year", "" + year)
				.param("month", "" + month))
				.andExpect(redirectedUrl("/manage/paylog/list?consumeBookId=" + book.getId() + "&year=" + year + "&month=" + month));
		assertNull(pays.getMonthPay(book.getId(), year, month, EnumPayLogType.DIVIDE));
	}
}
