package com.ixletor.legion.writing.book.web.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;

import javax.servlet.http.Cookie;

import org.junit.Test;

/** U8: reading a chapter; a priced chapter asks for sign-in, then for a purchase. */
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

	/** U9: a promoted (guide) chapter carries its plan; the plan's QR code falls back to the default image. */
	@Test
	public void guideChapterAndSpreadCode() throws Exception {
		ReadingFixture f = new ReadingFixture(context, mvc);
		Book book = f.openBook();
		Chapter first = f.firstChapter(book);
		mvc.perform(get("/m/guide/book/" + book.getId() + "/" + first.getId() + "/77"))
				.andExpect(view().name("/wx/special/writing/chapter/chapter_detail"))
				.andExpect(model().attribute("planId", 77));
		mvc.perform(get("/m/guide/book/" + (book.getId() + 1) + "/" + first.getId() + "/77")).andExpect(view().name("/error/404"));
		String code = ReadingFixture.json(mvc.perform(post("/m/ajax/get/spread/code").param("userId", "" + book.getUserId())
				.param("planId", "77"))).getString("data");
		assertTrue(code.startsWith("http"));
	}
}
