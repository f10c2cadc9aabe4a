package com.ixletor.legion.weidulm.controller;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.spread.SpreadFixture;
import com.ixletor.legion.weidulm.entity.ExpandBookInfo;
import com.ixletor.legion.weidulm.vo.BookInfoVo;
import com.ixletor.legion.writing.book.entity.Chapter;

import javax.servlet.http.Cookie;

import org.junit.Test;
import org.springframework.test.web.servlet.MockMvc;

/** Staff put a book on the union's promoted list; partners find it by title there until staff take it off. */
public class ExpandBookInfoControllerTest extends WebContextTest {

	@SuppressWarnings("unchecked")
	private static ResultFilter<BookInfoVo> partnerList(MockMvc mvc, Cookie[] login, String title) throws Exception {
		return (ResultFilter<BookInfoVo>) mvc.perform(get("/weidulm/expandbook/list").cookie(login).param("title", title))
				.andReturn().getModelAndView().getModel().get("list");
	}

	@Test
	public void promotedBookListedForPartners() throws Exception {
		MockMvc mvc = SpreadFixture.mvc(context);
		SpreadFixture f = new SpreadFixture(context);
		User staffUser = f.newStaff(context);
		Cookie[] staff = f.login(mvc, staffUser);
		WeidulmFixture partner = new WeidulmFixture(context, mvc);
		Chapter[] c = f.newBook(f.newUser().getId());
		String title = c[0].getBook().getName();

		assertEquals(0, partnerList(mvc, partner.login, title).getItems().size());
		mvc.perform(post("/manage/weidulm/expandbook/add").cookie(staff).param("bookId", "" + c[0].getBookId()));
		ResultFilter<BookInfoVo> listed = partnerList(mvc, partner.login, title);
		assertEquals(1, listed.getItems().size());
		assertEquals(c[0].getBookId(), listed.getItems().get(0).getBook().getId());
		ExpandBookInfo info = (ExpandBookInfo) mvc.perform(get("/manage/weidulm/expandbook/add").cookie(staff).param("bookId", "" + c[0].getBookId()))
				.andReturn().getModelAndView().getModel().get("bookinfo");
		assertEquals(staffUser.getId(), info.getCreateUserId());

		mvc.perform(get("/manage/weidulm/expandbook/delete").cookie(staff).param("bookId", "" + c[0].getBookId()));
		assertEquals(0, partnerList(mvc, partner.login, title).getItems().size());
	}
}
