package com.ixletor.legion.wxspread.web.controller;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.money.service.INewMoneyService;
import com.ixletor.legion.spread.SpreadFixture;
import com.ixletor.legion.writing.book.entity.Chapter;

import javax.servlet.http.Cookie;

import net.sf.json.JSONObject;

import org.junit.Test;
import org.springframework.test.web.servlet.MockMvc;

/** /wxsp buy page and buying a paid chapter with coins. */
public class WeiXinSpreadBuyControllerTest extends WebContextTest {

	@Test
	public void buyPaidChapterThenRead() throws Exception {
		MockMvc mvc = SpreadFixture.mvc(context);
		SpreadFixture f = new SpreadFixture(context);
		User reader = f.newUser();
		Cookie[] login = f.login(mvc, reader);
		Chapter[] c = f.newBook(f.newUser().getId());
		String reader2Read = "/wxsp/book/" + c[1].getBookId() + "/" + c[1].getId() + "/0_0";

		mvc.perform(get(reader2Read).cookie(login)).andExpect(view().name("redirect:/wxsp/buy/chapter/" + c[1].getId()));
		mvc.perform(get("/wxsp/buy/chapter/" + c[1].getId()).cookie(login))
				.andExpect(view().name("/wxspread/writing/chapter/chapter_buy"))
				.andExpect(model().attribute("chapter", org.hamcrest.CoreMatchers.notNullValue()));

		// without coins the reader is sent to top up
		JSONObject js = SpreadFixture.json(mvc.perform(post("/wxsp/api/buy/chapter/" + c[1].getId()).cookie(login)));
		assertEquals("/wxsp/accounts/pay_choose", js.get("url"));

		f.credit(reader.getId(), 10);
		js = SpreadFixture.json(mvc.perform(post("/wxsp/api/buy/chapter/" + c[1].getId()).cookie(login).param("liveId", "3")));
		assertEquals(reader2Read + "?liveId=3", js.get("url"));
		// 3000 words at 5 coins a thousand
		assertEquals(1000 - 15, context.getBean(INewMoneyService.class).getAccountBalances(reader.getId()));
		mvc.perform(get(reader2Read).cookie(login)).andExpect(view().name("/wxspread/writing/chapter/chapter_detail"));

		js = SpreadFixture.json(mvc.perform(post("/wxsp/api/buy/chapter/trial/" + c[1].getId()).cookie(login)));
		assertEquals("SUCCESS", js.get("status"));
	}

	@Test
	public void buyingNeedsReaderAndChapter() throws Exception {
		MockMvc mvc = SpreadFixture.mvc(context);
		SpreadFixture f = new SpreadFixture(context);
		Cookie[] login = f.login(mvc, f.newUser());
		mvc.perform(get("/wxsp/buy/chapter/7")).andExpect(view().name("redirect:/wx/weixin_ixletor_base?backUrl=/wxsp/buy/chapter/7"));
		mvc.perform(get("/wxsp/buy/chapter/999999999").cookie(login)).andExpect(view().name("/wxspread/error/500"));
		JSONObject js = SpreadFixture.json(mvc.perform(post("/wxsp/api/buy/chapter/7")));
		assertEquals("/wx/weixin_ixletor_base?backUrl=/wxsp/api/buy/chapter/7", js.get("url"));
	}
}
