package com.ixletor.legion.writing.book.web.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import com.ixletor.framework.hibernate.HibernateGenericDao;
import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.enums.writing.EnumBookSortType;
import com.ixletor.legion.push.BgFixture;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.service.IBookService;

import java.util.List;

import javax.annotation.Resource;

import org.junit.Test;

/** Starting a Motie sync by hand, its status, and the partner book list. */
public class BookControllerTest extends WebContextTest {

	@Resource
	private IUserService userService;
	@Resource
	private IBookService bookService;
	@Resource
	private HibernateGenericDao hibernateGenericDao;

	@Test
	public void triggerSyncAndReadStatus() throws Exception {
		mvc.perform(get("/book/test_motie_book").accept("text/plain;charset=UTF-8")).andExpect(content().string("更新中"));
		String status = mvc.perform(get("/book/monitoring/book")).andReturn().getResponse().getContentAsString();
		assertTrue(status, status.contains("磨铁") && status.contains("墨墨") && status.contains("逸云") && status.contains("出版"));
		mvc.perform(get("/motie/book/bookList").param("partnerId", "1")).andExpect(content().string(""));
	}

	@Test
	public void syncedChapterAmongTheFirstTwentyIsFree() throws Exception {
		int cpBookId;
		Book book;
		// the sync leaves the chapters of books with ids up to 103 alone
		do {
			cpBookId = (int) (System.nanoTime() % 100000000L) + 1;
			book = bookService.addCPBook(EnumPartnerBookType.MOTIE.getValue(), cpBookId, BgFixture.newUser(userService).getId(),
					BgFixture.unique("cpbook"), null, false, false, "", "intro", null, EnumBookSortType.LOVE, EnumBookGroupType.MAN, "", false);
		} while (book.getId() <= 103);
		// the provider sells the chapter (price 10, not free)
		String cpBook = "{\"id\":" + cpBookId + ",\"name\":\"" + book.getName() + "\",\"author\":\"a\",\"group\":1,\"volumes\":[{\"id\":"
				+ cpBookId + "1,\"name\":\"v1\",\"chapters\":[{\"id\":" + cpBookId + "2,\"name\":\"c1\",\"content\":\"text\",\"price\":10}]}]}";
		BgFixture.cpBook("books-api.example", cpBook);

		mvc.perform(get("/book/test_motie_book"));
		List<?> chapters = null;
		for (long end = System.currentTimeMillis() + 120000; System.currentTimeMillis() < end; Thread.sleep(500)) {
			chapters = hibernateGenericDao.findBy("from Chapter where bookId = ?", book.getId());
			if (!chapters.isEmpty()) {
				break;
			}
		}
		assertEquals(1, chapters.size());
		assertTrue(((Chapter) chapters.get(0)).isFree());
	}
}
