package com.ixletor.legion.newwx.money.web.controller;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static com.ixletor.legion.money.MoneyFixture.json;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import javax.servlet.http.Cookie;

import net.sf.json.JSONObject;

import org.junit.Before;
import org.junit.Test;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.money.MoneyFixture;
import com.ixletor.legion.writing.book.entity.Chapter;

/** A reader buys a chapter with coins. */
public class MobileBuyControllerTest extends WebContextTest {

	private MoneyFixture fx;

	@Before
	public void setUp() {
		mvc = MoneyFixture.mvc(context);
		fx = new MoneyFixture(context, mvc);
	}

	@Test
	public void buyChapterChargesItsPrice() throws Exception {
		User reader = fx.user(0);
		Cookie[] cookies = fx.login(reader);
		fx.topUp(reader.getId(), 10);
		Chapter chapter = fx.chapter(5, 3000); // 5 a thousand words: 15 coins
		String url = "/wx/buy/chapter/" + chapter.getId();
		String readUrl = "/wx/book/" + chapter.getBookId() + "/" + chapter.getId();

		mvc.perform(get(url).cookie(cookies)).andExpect(view().name("/wx/ixletor_v2/writing/chapter/chapter_buy"))
				.andExpect(model().attribute("price", 15));
		assertEquals(readUrl, json(mvc.perform(post(url).cookie(cookies))).get("url"));
		assertEquals(9.85, fx.balance(reader.getId()), 0.001);
		// bought once: buying again goes straight to reading and charges nothing
		assertEquals(readUrl, json(mvc.perform(post(url).cookie(cookies))).get("url"));
		assertEquals(9.85, fx.balance(reader.getId()), 0.001);
	}

	@Test
	public void buyWithoutLoginOrMoney() throws Exception {
		Chapter chapter = fx.chapter(5, 3000);
		String url = "/wx/buy/chapter/" + chapter.getId();
		mvc.perform(get(url)).andExpect(redirectedUrl("/wx/accounts/login?backUrl=" + url));
		assertEquals("/wx/accounts/login?backUrl=" + url, json(mvc.perform(post(url))).get("url"));

		Cookie[] poor = fx.login(fx.user(0));
		assertEquals("/wx/accounts/pay", json(mvc.perform(post(url).cookie(poor))).get("url"));
		JSONObject trial = json(mvc.perform(get("/wx/buy/chapter/trial/" + chapter.getId()).cookie(poor)));
		assertEquals(0, trial.getJSONObject("data").getInt("balances"));
	}
}
