package com.ixletor.legion.writing.book.web.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.enums.writing.EnumChapterType;
import com.ixletor.legion.money.MoneyFixture;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;

import javax.servlet.http.Cookie;

import org.junit.Test;

/** Reading a chapter; a priced chapter asks for sign-in, then for a purchase. */
public class ChapterControllerTest extends WebContextTest {

	@Test
	public void readsFreeChapterAndGuardsPricedOne() throws Exception {
		ReadingFixture f = new ReadingFixture(context, mvc);
		Book book = f.openBook();
		Chapter first = f.firstChapter(book);
		Cookie[] reader = f.signIn();
		Chapter read = (Chapter) mvc.perform(get("/m/book/" + book.getId() + "/" + first.getId()).cookie(reader))
				.andExpect(view().name("/mobile/writing/chapter/chapter_detail"))
				.andExpect(model().attribute("bookName", book.getName()))
				.andReturn().getModelAndView().getModel().get("chapter");
		assertEquals("text of the first chapter", read.getContent());
		Chapter second = f.chapterService.getNextChapterFromCache(first.getId());
		mvc.perform(get("/m/book/" + book.getId() + "/" + second.getId()))
				.andExpect(redirectedUrl("/accounts/login?backUrl=/book/" + book.getId() + "/" + second.getId() + "&rId=0"));
		mvc.perform(get("/m/book/" + book.getId() + "/" + second.getId()).cookie(reader))
				.andExpect(redirectedUrl("/buy/chapter/" + second.getId() + "?rId=0"));
	}

	/** With auto-subscribe on, reading a priced chapter buys it; with too few coins, the purchase page. */
	@Test
	public void autoSubscribeBuysThePricedChapter() throws Exception {
		ReadingFixture f = new ReadingFixture(context, mvc);
		MoneyFixture money = new MoneyFixture(context, mvc);
		Book book = f.openBook();
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 3000; i++) {
			text.append('字');
		}
		// the book's price is 5 a thousand words: 15 coins
		Chapter chapter = f.chapterService.addChapter(book.getId(), 0, "Third", text.toString(), "", "", null, EnumChapterType.CHAPER, false);
		String url = "/m/book/" + book.getId() + "/" + chapter.getId();
		Cookie[] reader = f.signIn();
		Cookie[] poor = f.signIn();
		for (Cookie[] c : new Cookie[][] { reader, poor }) {
			assertEquals("SUCCESS", ReadingFixture.json(mvc.perform(post("/m/ajax/i/autofeed").param("bookId", "" + chapter.getBookId())
					.cookie(c))).getString("status"));
		}
		money.topUp(f.userId(reader), 1);
		Chapter read = (Chapter) mvc.perform(get(url).cookie(reader)).andExpect(view().name("/mobile/writing/chapter/chapter_detail"))
				.andExpect(model().attribute("autofeed", true)).andReturn().getModelAndView().getModel().get("chapter");
		assertEquals(chapter.getId(), read.getId());
		assertEquals(0.85, money.balance(f.userId(reader)), 0.001);
		// bought: read again without a charge
		mvc.perform(get(url).cookie(reader)).andExpect(view().name("/mobile/writing/chapter/chapter_detail"));
		assertEquals(0.85, money.balance(f.userId(reader)), 0.001);
		mvc.perform(get(url).cookie(poor)).andExpect(redirectedUrl("/buy/chapter/" + chapter.getId() + "?rId=0"));
	}

	/** A promoted (guide, tg) chapter; the plan's QR code falls back to the default image. */
	@Test
	public void guideChapterAndSpreadCode() throws Exception {
		ReadingFixture f = new ReadingFixture(context, mvc);
		Book book = f.openBook();
		Chapter first = f.firstChapter(book);
		mvc.perform(get("/m/guide/book/" + book.getId() + "/" + first.getId() + "/77"))
				.andExpect(view().name("/wx/special/writing/chapter/chapter_detail"))
				.andExpect(model().attribute("planId", 77));
		mvc.perform(get("/m/guide/book/" + (book.getId() + 1) + "/" + first.getId() + "/77")).andExpect(view().name("/error/404"));
		// a promoted (tg) chapter of an unknown plan: a visitor signs in by WeChat first; a reader reads the free
		// chapter, and is sent to buy the priced one
		String tg = "/m/tg/ajax/chapter/" + book.getId() + "/";
		mvc.perform(get(tg + first.getId() + "/0")).andExpect(redirectedUrl(
				"/wx/weixin_ixletor_base?backUrl=/tg/ajax/chapter/" + book.getId() + "/" + first.getId() + "/0"));
		Cookie[] reader = f.signIn();
		Chapter second = f.chapterService.getNextChapterFromCache(first.getId());
		Chapter read = (Chapter) mvc.perform(get(tg + first.getId() + "/0").cookie(reader))
				.andExpect(view().name("/mobile/writing/chapter/detail_tg")).andExpect(model().attribute("nextChapterId", second.getId()))
				.andReturn().getModelAndView().getModel().get("chapter");
		assertEquals("text of the first chapter", read.getContent());
		mvc.perform(get(tg + second.getId() + "/0").cookie(reader)).andExpect(redirectedUrl("/buy/chapter/" + second.getId()));
		String code = ReadingFixture.json(mvc.perform(post("/m/ajax/get/spread/code").param("userId", "" + book.getUserId())
				.param("planId", "77"))).getString("data");
		assertTrue(code.startsWith("http"));
	}
}
