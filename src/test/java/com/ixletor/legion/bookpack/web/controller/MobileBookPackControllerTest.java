package com.ixletor.legion.bookpack.web.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.util.Date;

import net.sf.json.JSONArray;

import org.junit.Test;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.bookpack.entity.BookItem;
import com.ixletor.legion.bookpack.entity.BookItemID;
import com.ixletor.legion.bookpack.entity.BookPack;
import com.ixletor.legion.bookpack.service.BookItemService;
import com.ixletor.legion.bookpack.service.BookPackService;
import com.ixletor.legion.money.MoneyFixture;
import com.ixletor.legion.writing.book.entity.Chapter;

/** The book-pack store lists the books of a pack. */
public class MobileBookPackControllerTest extends WebContextTest {

	@Test
	public void storeListsTheBooksOfAPack() throws Exception {
		mvc = MoneyFixture.mvc(context);
		MoneyFixture fx = new MoneyFixture(context, mvc);
		BookPack pack = new BookPack();
		pack.setName(MoneyFixture.unique("pack"));
		pack.setType(1);
		pack.setStatus(1);
		pack.setCreateTime(new Date());
		int sid = context.getBean(BookPackService.class).addBookPack(pack).getId();
		Chapter chapter = fx.chapter(5, 3000);
		BookItem item = new BookItem();
		item.setBookItemID(new BookItemID(sid, chapter.getBookId()));
		item.setStatus(1);
		item.setCreateTime(new Date());
		context.getBean(BookItemService.class).addBookItem(item);

		JSONArray books = MoneyFixture.json(mvc.perform(get("/wx/ajax/bookpack/more").param("sid", "" + sid)))
				.getJSONObject("data").getJSONArray("bookList");
		assertEquals(1, books.size());
		assertEquals(chapter.getBookId(), books.getJSONObject(0).getInt("id"));
		assertEquals(0, MoneyFixture.json(mvc.perform(get("/wx/ajax/bookpack/more").param("sid", "" + sid).param("page", "2")))
				.getJSONObject("data").getJSONArray("bookList").size());

		String all = mvc.perform(get("/m/android/4/bookpack/allbookitems")).andReturn().getResponse().getContentAsString();
		assertTrue(JSONArray.fromObject(all).contains(chapter.getBookId()));

		mvc.perform(get("/wx/bookpack/index").param("sid", "" + sid).cookie(fx.login(fx.user(0))))
				.andExpect(view().name("/wx/ixletor_v2/templates/package_male")).andExpect(model().attribute("packId", sid))
				.andExpect(model().attribute("malePackUser", false));
	}

	/** The library of all pack books leaves out the books of a monthly pack that is not on sale. */
	@Test
	public void libraryLeavesOutPacksNotOnSale() throws Exception {
		mvc = MoneyFixture.mvc(context);
		BookPack pack = new BookPack();
		pack.setName(MoneyFixture.unique("pack"));
		pack.setType(1);
		pack.setStatus(0);
		pack.setCreateTime(new Date());
		int sid = context.getBean(BookPackService.class).addBookPack(pack).getId();
		Chapter chapter = new MoneyFixture(context, mvc).chapter(5, 3000);
		BookItem item = new BookItem();
		item.setBookItemID(new BookItemID(sid, chapter.getBookId()));
		item.setStatus(1);
		item.setCreateTime(new Date());
		context.getBean(BookItemService.class).addBookItem(item);

		String all = mvc.perform(get("/m/android/4/bookpack/allbookitems")).andReturn().getResponse().getContentAsString();
		assertFalse(JSONArray.fromObject(all).contains(chapter.getBookId()));
	}
}
