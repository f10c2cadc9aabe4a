package com.ixletor.legion.newwx.writing.book.web.controller;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.web.controller.ReadingFixture;

import javax.servlet.http.Cookie;

import org.junit.Test;

/** Reading a free chapter on WeChat; a priced one asks a visitor to sign in. */
public class ChapterControllerTest extends WebContextTest {

	@Test
	public void readsOnWeChat() throws Exception {
		ReadingFixture f = new ReadingFixture(context, mvc);
		Book book = f.openBook();
		Chapter first = f.firstChapter(book);
		Cookie[] reader = f.signIn();
		Chapter read = (Chapter) mvc.perform(get("/wx/book/" + book.getId() + "/" + first.getId()).cookie(reader))
				.andReturn().getModelAndView().getModel().get("chapter");
		assertEquals("text of the first chapter", read.getContent());
		Chapter second = f.chapterService.getNextChapterFromCache(first.getId());
		mvc.perform(get("/wx/book/" + book.getId() + "/" + second.getId()))
				.andExpect(redirectedUrl("/wx/accounts/login?backUrl=/wx/book/" + book.getId() + "/" + second.getId()));
	}

	/** On WeChat, a visitor opening a promoted (guide) priced chapter is asked to sign in. */
	@Test
	public void guidePricedChapterAsksAVisitorToSignIn() throws Exception {
		ReadingFixture f = new ReadingFixture(context, mvc);
		Book book = f.openBook();
		Chapter second = f.chapterService.getNextChapterFromCache(f.firstChapter(book).getId());
		String guide = "/wx/guide/book/" + book.getId() + "/" + second.getId() + "/77";
		mvc.perform(get(guide)).andExpect(redirectedUrl("/wx/accounts/login?backUrl=" + guide));
	}
}
