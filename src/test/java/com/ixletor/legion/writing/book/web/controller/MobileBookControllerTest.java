package com.ixletor.legion.writing.book.web.controller;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.legion.WebContextTest;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.writing.book.entity.Book;

import java.util.Map;

import org.junit.Test;

/** Book detail and catalog pages. */
public class MobileBookControllerTest extends WebContextTest {

	@Test
	public void bookDetailShowsTheOpenBook() throws Exception {
		Book book = new ReadingFixture(context, mvc).openBook();
		Map<String, Object> m = mvc.perform(get("/m/book/" + book.getId()))
				.andExpect(view().name("/mobile/writing/book/book_detail")).andReturn().getModelAndView().getModel();
		assertEquals(book.getName(), ((Book) m.get("book")).getName());
		m = mvc.perform(get("/m/book/" + book.getId() + "/catalogs"))
				.andExpect(view().name("/mobile/writing/chapter/chapter_list")).andReturn().getModelAndView().getModel();
		assertEquals(2, ((ResultFilter<?>) m.get("rfList")).getTotalCount());
		m = mvc.perform(get("/wx/book/" + book.getId())).andReturn().getModelAndView().getModel();
		assertEquals(book.getName(), ((Book) m.get("book")).getName());
	}

	@Test
	public void weixinDetailOfBookWithoutIntroduction() throws Exception {
		ReadingFixture f = new ReadingFixture(context, mvc);
		Book book = f.openBook();
		f.bookService.updateBook(book.getId(), (String) null);
		Map<String, Object> m = mvc.perform(get("/m/book/" + book.getId()).header("User-Agent", "Mozilla MicroMessenger/6.5"))
				.andExpect(view().name("/wx/ixletor/writing/book/book_detail")).andReturn().getModelAndView().getModel();
		assertEquals("\u3000\u3000", m.get("summary"));
	}

	@Test
	public void unknownBookIsNotFound() throws Exception {
		mvc.perform(get("/m/book/0")).andExpect(view().name("/error/404"));
		mvc.perform(get("/m/book/0/catalogs")).andExpect(view().name("/error/404"));
	}
}
