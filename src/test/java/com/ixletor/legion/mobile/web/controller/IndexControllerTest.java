package com.ixletor.legion.mobile.web.controller;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.shelf.entity.Shelf;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.web.controller.ReadingFixture;

import org.junit.Test;

/** PC site and news pages. */
public class IndexControllerTest extends WebContextTest {

	@Test
	public void pcPagesRender() throws Exception {
		mvc.perform(get("/web/index")).andExpect(view().name("/pc/index/index"));
		mvc.perform(get("/web/index/about_us")).andExpect(view().name("/pc/index/aboutus"));
		mvc.perform(get("/news/m")).andExpect(view().name("/pc/newMedia/media"));
	}

	@Test
	public void newsListShowsTheHotNewsShelf() throws Exception {
		ReadingFixture f = new ReadingFixture(context, mvc);
		Book book = f.openBook();
		f.shelf("news_index_dynamic", book);
		Shelf dynamic = (Shelf) mvc.perform(get("/news/list")).andExpect(view().name("/pc/newMedia/newslist"))
				.andReturn().getModelAndView().getModel().get("dynamic");
		assertEquals(book.getName(), dynamic.getList().get(0).getName());
	}
}
