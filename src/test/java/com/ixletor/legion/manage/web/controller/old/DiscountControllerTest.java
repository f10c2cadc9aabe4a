package com.ixletor.legion.manage.web.controller.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.Cookie;

import org.junit.Test;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.enums.EnumErrorCode;
import com.ixletor.legion.enums.EnumSiteType;
import com.ixletor.legion.manage.entity.Discount;
import com.ixletor.legion.manage.service.IDiscountService;
import com.ixletor.legion.money.MoneyFixture;
import com.ixletor.legion.writing.book.entity.Chapter;

/** Staff put a book on discount for WeChat for a few days; readers see it on the buy page. */
public class DiscountControllerTest extends WebContextTest {

	@Test
	public void discountShowsOnTheBuyPage() throws Exception {
		mvc = MoneyFixture.mvc(context);
		MoneyFixture fx = new MoneyFixture(context, mvc);
		Cookie[] staff = fx.login(fx.staff());
		Chapter chapter = fx.chapter(5, 3000);
		int bookId = chapter.getBookId();

		mvc.perform(post("/manage/discount/addDiscount").cookie(staff).param("bookId", "" + bookId).param("rate", "30").param("type", "5")
				.param("begin_time", "2020-01-01").param("begin_hour", "00").param("end_time", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 3 * 86400000L))).param("end_hour", "00"))
				.andExpect(redirectedUrl("/manage/discount/list?type=5&group=0"));
		@SuppressWarnings("unchecked")
		ResultFilter<Discount> crf = (ResultFilter<Discount>) mvc.perform(get("/manage/discount/list").param("type", "5").cookie(staff))
				.andExpect(view().name("/manage/pay/discount_list")).andReturn().getModelAndView().getModel().get("crf");
		boolean listed = false;
		for (Discount d : crf.getItems()) {
			listed |= d.getBookId() == bookId && d.getRate() == 30;
		}
		assertTrue(listed);

		Discount shown = (Discount) mvc.perform(get("/wx/buy/chapter/" + chapter.getId()).cookie(fx.login(fx.user(0))))
				.andReturn().getModelAndView().getModel().get("discoutBook");
		assertEquals(30, shown.getRate());

		mvc.perform(post("/manage/discount/addDiscount").cookie(staff).param("bookId", "0").param("rate", "30").param("type", "5"))
				.andExpect(view().name(EnumErrorCode.ERROR_403.getValue()));
	}

	@Test
	public void discountedBuyDebitsTheDiscountedPrice() throws Exception {
		mvc = MoneyFixture.mvc(context);
		MoneyFixture fx = new MoneyFixture(context, mvc);
		User reader = fx.user(0);
		fx.topUp(reader.getId(), 10);
		Chapter chapter = fx.chapter(5, 3000); // 15 coins; at rate 20 it costs 3 coins (0.03)
		double before = fx.balance(reader.getId());
		assertTrue(context.getBean(IDiscountService.class).batAddConsume(reader.getId(), chapter.getId(), 3, EnumSiteType.WEB, 20));
		assertEquals(before - 0.03, fx.balance(reader.getId()), 0.001);
	}
}
