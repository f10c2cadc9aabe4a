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
import com.ixletor.legion.enums.writing.EnumChapterType;
import com.ixletor.legion.push.BgFixture;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.IChapterService;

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
	@Resource
	private IChapterService chapterService;

	@Test
	public void triggerSyncAndReadStatus() throws Exception {
		mvc.perform(get("/book/test_motie_book").accept("text/plain;charset=UTF-8")).andExpect(content().string("更新中"));
		String status = mvc.perform(get("/book/monitoring/book")).andReturn().getResponse().getContentAsString();
		assertTrue(status, status.contains("磨铁") && status.contains("墨墨") && status.contains("逸云") && status.contains("出版"));
		mvc.perform(get("/motie/book/bookList").param("partnerId", "1")).andExpect(content().string(""));
	}

	/** A Motie book of this partner; the sync leaves the chapters of books with ids up to 103 alone. */
	private Book motieBook() throws Exception {
		Book book;
		do {
			book = bookService.addCPBook(EnumPartnerBookType.MOTIE.getValue(), (int) (System.nanoTime() % 100000000L) + 1, BgFixture.newUser(userService).getId(),
					BgFixture.unique("cpbook"), null, false, false, "", "intro", null, EnumBookSortType.LOVE, EnumBookGroupType.MAN, "", false);
		} while (book.getId() <= 103);
		return book;
	}

	/** Serves the book's volume of the given chapters to the sync, runs it, and waits for the chapter of the given id. */
	private List<?> sync(Book book, String chapters, int cpChapterId) throws Exception {
		BgFixture.cpBook("books-api.example", "{\"id\":" + book.getCpBookId() + ",\"name\":\"" + book.getName()
				+ "\",\"author\":\"a\",\"group\":1,\"volumes\":[{\"id\":" + book.getCpBookId() + "1,\"name\":\"v1\",\"chapters\":[" + chapters + "]}]}");
		mvc.perform(get("/book/test_motie_book"));
		List<?> found = null;
		for (long end = System.currentTimeMillis() + 120000; System.currentTimeMillis() < end; Thread.sleep(500)) {
			found = hibernateGenericDao.findBy("from Chapter where bookId = ? and cpChapterId = ?", new Object[] { book.getId(), cpChapterId });
			if (!found.isEmpty()) {
				break;
			}
		}
		return found;
	}

	@Test
	public void syncedChapterAmongTheFirstTwentyIsFree() throws Exception {
		Book book = motieBook();
		// the provider sells the chapter (price 10, not free)
		List<?> chapters = sync(book, "{\"id\":" + book.getCpBookId() + "2,\"name\":\"c1\",\"content\":\"text\",\"price\":10}",
				Integer.parseInt(book.getCpBookId() + "2"));
		assertEquals(1, chapters.size());
		assertTrue(((Chapter) chapters.get(0)).isFree());
	}

	@Test
	public void newChapterAfterTenStoredOpenOnesIsFree() throws Exception {
		Book book = motieBook();
		int cpBookId = book.getCpBookId();
		// ten chapters already stored and open, the provider lists them and an eleventh (sold, price 10)
		String chapters = "";
		for (int i = 0; i < 11; i++) {
			if (i < 10) {
				chapterService.addCPChapter(book.getId(), cpBookId * 20 + i, "c" + i, "text", "", "", null, EnumChapterType.CHAPER, true);
			}
			chapters += (i == 0 ? "" : ",") + "{\"id\":" + (cpBookId * 20 + i) + ",\"name\":\"c" + i + "\",\"content\":\"text\",\"price\":10}";
		}
		hibernateGenericDao.executeUpdate("update Chapter set open = true where bookId = ?", book.getId());
		chapterService.loadChapterToRedis(book.getId());
		List<?> added = sync(book, chapters, cpBookId * 20 + 10);
		assertEquals(1, added.size());
		assertTrue(((Chapter) added.get(0)).isFree());
	}
}
