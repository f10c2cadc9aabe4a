package com.ixletor.legion.accounts.web.controller.ajax;

import static com.ixletor.legion.writing.book.web.controller.ReadingFixture.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.web.controller.ReadingFixture;

import java.util.List;

import javax.servlet.http.Cookie;

import org.junit.Test;

/** Auto-subscribe toggle and the list of auto-subscribed books. */
public class AutoFeedTest extends WebContextTest {

	@Test
	public void toggleAddsAndRemovesTheBook() throws Exception {
		ReadingFixture f = new ReadingFixture(context, mvc);
		Book book = f.openBook();
		Cookie[] reader = f.signIn();
		assertEquals("SUCCESS", json(mvc.perform(post("/m/ajax/i/autofeed").param("bookId", "" + book.getId()).cookie(reader))).getString("status"));
		List<?> books = (List<?>) mvc.perform(get("/m/i/feeds").cookie(reader)).andExpect(view().name("/mobile/accounts/user/i_autofeeds"))
				.andReturn().getModelAndView().getModel().get("bookList");
		assertEquals(1, books.size());
		assertEquals(book.getId(), ((Book) books.get(0)).getId());
		json(mvc.perform(post("/m/ajax/i/autofeed").param("bookId", "" + book.getId()).cookie(reader)));
		books = (List<?>) mvc.perform(get("/m/i/feeds").cookie(reader)).andReturn().getModelAndView().getModel().get("bookList");
		assertTrue(books.isEmpty());
	}

	@Test
	public void signedOutReaderIsSentToLogin() throws Exception {
		assertEquals("/accounts/login?backUrl=/i/feeds", json(mvc.perform(post("/m/ajax/i/autofeed").param("bookId", "1"))).getString("url"));
		mvc.perform(get("/m/i/feeds")).andExpect(redirectedUrl("/accounts/login?backUrl=/i/feeds"));
	}
}
