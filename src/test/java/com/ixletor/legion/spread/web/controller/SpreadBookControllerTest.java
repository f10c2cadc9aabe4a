package com.ixletor.legion.spread.web.controller;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.spread.SpreadFixture;
import com.ixletor.legion.writing.book.entity.Chapter;

import net.sf.json.JSONObject;

import org.junit.Test;

/** The /sp reader, its catalog page and the catalog API. */
public class SpreadBookControllerTest extends WebContextTest {

	@Test
	public void readFreeChapterAndCatalog() throws Exception {
		SpreadFixture f = new SpreadFixture(context);
		Chapter[] c = f.newBook(f.newUser().getId());
		int bookId = c[0].getBookId();

		mvc.perform(get("/sp/book/" + bookId + "/" + c[0].getId()).param("site", "zhwnl"))
				.andExpect(view().name("/spread/writing/chapter/chapter_detail"))
				.andExpect(model().attribute("bookName", c[0].getBook().getName()))
				.andExpect(model().attribute("nextChapterId", c[1].getId()))
				.andExpect(model().attribute("site", "zhwnl"));

		mvc.perform(get("/sp/book/" + bookId + "/catalogs"))
				.andExpect(view().name("/spread/writing/chapter/chapter_list"))
				.andExpect(model().attributeExists("book", "rfList"));

		JSONObject js = SpreadFixture.json(mvc.perform(get("/sp/api/book/" + bookId + "/catalogs")));
		assertEquals("SUCCESS", js.get("status"));
		assertEquals(c[1].getId(), js.getJSONObject("data").getJSONArray("volumeList").getJSONObject(0).getJSONArray("list").getJSONObject(1).getInt("id"));
	}

	@Test
	public void paidChapterSendsAnonymousReaderToBuyPage() throws Exception {
		SpreadFixture f = new SpreadFixture(context);
		Chapter[] c = f.newBook(f.newUser().getId());
		mvc.perform(get("/sp/book/" + c[1].getBookId() + "/" + c[1].getId()))
				.andExpect(view().name("redirect:/sp/buy/chapter/" + c[1].getId()));
		// an unknown chapter falls back to the book's first chapter
		Chapter shown = (Chapter) mvc.perform(get("/sp/book/" + c[0].getBookId() + "/999999999"))
				.andReturn().getModelAndView().getModel().get("chapter");
		assertEquals(c[0].getId(), shown.getId());
		// an unknown book in the catalog API answers the error page
		JSONObject js = SpreadFixture.json(mvc.perform(get("/sp/api/book/999999999/catalogs")));
		assertEquals("FAILED", js.get("status"));
		assertEquals("/spread/error/500?site=&liveId=0", js.get("url"));
	}
}
