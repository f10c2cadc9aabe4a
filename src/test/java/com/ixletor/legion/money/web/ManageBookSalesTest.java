package com.ixletor.legion.money.web;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.manage.ManageWebTest;
import com.ixletor.legion.money.MoneyFixture;
import com.ixletor.legion.writing.book.entity.Chapter;

import java.util.Calendar;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

/** Staff see a book's sales of one day hour by hour, as the own analytics service counts them from the program's sales. */
public class ManageBookSalesTest extends ManageWebTest {

	@Test
	@SuppressWarnings("unchecked")
	public void chapterBoughtTodayShowsInItsHour() throws Exception {
		MoneyFixture fx = new MoneyFixture(context, mvc);
		User reader = fx.user(0);
		fx.topUp(reader.getId(), 10);
		Chapter chapter = fx.chapter(5, 3000); // 5 a thousand words: 15 coins
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		mvc.perform(post("/wx/buy/chapter/" + chapter.getId()).cookie(fx.login(reader)));

		List<Integer[]> hours = (List<Integer[]>) mvc.perform(staff(get("/manage/book/" + chapter.getBookId() + "/purchase")))
				.andExpect(view().name("/book/purchase_hour")).andReturn().getModelAndView().getModel().get("list");
		Assert.assertEquals(1, hours.size());
		Assert.assertArrayEquals(new Integer[] { hour, 15 }, hours.get(0));
	}
}
