package com.ixletor.legion.bookpack.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import javax.servlet.http.Cookie;

import org.junit.Test;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.bookpack.entity.BookItem;
import com.ixletor.legion.bookpack.entity.BookItemID;
import com.ixletor.legion.bookpack.entity.BookPack;
import com.ixletor.legion.bookpack.entity.UserBookpack;
import com.ixletor.legion.bookpack.service.BookItemService;
import com.ixletor.legion.money.entity.TopUp;
import com.ixletor.legion.money.service.ITopUpService;
import com.ixletor.legion.bookpack.service.UserBookpackService;
import com.ixletor.legion.money.MoneyFixture;
import com.ixletor.legion.writing.book.entity.Chapter;

/** Staff set up a monthly book pack, put a book in it, enter a manual order and cancel it. */
public class BookPackControllerTest extends WebContextTest {

	@Test
	public void packItemManualOrderAndCancel() throws Exception {
		mvc = MoneyFixture.mvc(context);
		MoneyFixture fx = new MoneyFixture(context, mvc);
		Cookie[] staff = fx.login(fx.staff());
		String name = MoneyFixture.unique("pack");

		mvc.perform(post("/manage/monthly/bookpack/add").cookie(staff).param("name", name).param("type", "1").param("price1", "15")
				.param("status", "1").param("onsell", "1")).andExpect(redirectedUrl("/manage/monthly/bookpack/list"));
		@SuppressWarnings("unchecked")
		ResultFilter<BookPack> packs = (ResultFilter<BookPack>) mvc.perform(get("/manage/monthly/bookpack/list").param("name", name).cookie(staff))
				.andExpect(view().name("/manage/monthly/bookpack/list")).andReturn().getModelAndView().getModel().get("data");
		assertEquals(1, packs.getItems().size());
		int sid = packs.getItems().get(0).getId();
		assertEquals(15, packs.getItems().get(0).getPrice1(), 0.001);

		Chapter chapter = fx.chapter(5, 3000);
		mvc.perform(post("/manage/monthly/bookitem/add").cookie(staff).param("bookItemID.sid", "" + sid)
				.param("bookIds", chapter.getBookId() + ",x").param("status", "1"))
				.andExpect(redirectedUrl("/manage/monthly/bookitem/list?sid=" + sid));
		mvc.perform(get("/manage/monthly/bookitem/list").param("sid", "" + sid).cookie(staff))
				.andExpect(view().name("/manage/monthly/bookitem/list")).andExpect(model().attributeExists("data"));
		BookItem item = context.getBean(BookItemService.class).findById(new BookItemID(sid, chapter.getBookId()));
		assertEquals(1, item.getStatus());

		User reader = fx.user(0);
		mvc.perform(post("/manage/monthly/bookpack/budan").cookie(staff).param("uid", "" + reader.getId()).param("sid", "" + sid)
				.param("months", "0").param("amount", "15").param("channel", "1")).andExpect(content().string("failure"));
		mvc.perform(post("/manage/monthly/bookpack/budan").cookie(staff).param("uid", "" + reader.getId()).param("sid", "" + sid)
				.param("months", "1").param("amount", "15").param("channel", "1")).andExpect(content().string("success"));
		UserBookpackService packService = context.getBean(UserBookpackService.class);
		// the manual order: one month from now, a settled order of the amount under the pack's name
		UserBookpack bought = packService.getValidBookpackOfUser(sid, reader.getId());
		assertEquals(MoneyFixture.packEnd(bought), bought.getInvalidTime().getTime());
		TopUp order = context.getBean(ITopUpService.class).getTopUp(bought.getOrderId());
		assertEquals(15, order.getRealMoney(), 0.001);
		assertEquals(3, order.getOperatorId());
		assertEquals(name + "-书包补单", order.getDetail());
		mvc.perform(get("/manage/monthly/bookpack/userbookpack").param("uid", "" + reader.getId()).cookie(staff))
				.andExpect(view().name("/manage/monthly/bookpack/userbookpacklist")).andExpect(model().attributeExists("data"));

		String cancel = "/manage/bookpack/cancel/" + reader.getId() + "/" + sid;
		mvc.perform(get(cancel).cookie(staff));
		assertNotNull(packService.getValidBookpackOfUser(sid, reader.getId()));
		assertEquals("取消成功", MoneyFixture.json(mvc.perform(get(cancel).param("confirm", "true").cookie(staff)))
				.getJSONObject("data").getString("desc"));
		assertNull(packService.getValidBookpackOfUser(sid, reader.getId()));
	}
}
