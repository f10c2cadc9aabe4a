package com.ixletor.legion.manage.web.controller.old;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.appfree.service.AppFreeBookService;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.enums.writing.EnumChapterType;
import com.ixletor.legion.manage.service.IManageService;
import com.ixletor.legion.push.BgFixture;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.IChapterService;
import com.ixletor.legion.writing.book.service.impl.BookBaseService;

import javax.annotation.Resource;
import javax.servlet.http.Cookie;

import org.junit.Test;

/** One-off triggers; the free-book fix of printed books and the app-free cache flags. */
public class TestTriggersTest extends WebContextTest {

	@Resource
	private IUserService userService;
	@Resource
	private IManageService manageService;
	@Resource
	private IBookService bookService;
	@Resource
	private BookBaseService bookBaseService;
	@Resource
	private IChapterService chapterService;
	@Resource
	private AppFreeBookService appFreeBookService;

	/** A free book of the group with the given number of chapters. */
	private int freeBook(EnumBookGroupType group, int chapters) throws Exception {
		Book book = BgFixture.newBook(bookService, BgFixture.newUser(userService).getId());
		book.setGroup(group.getValue());
		book.setFree(true);
		bookBaseService.updateBook(book);
		for (int i = 0; i < chapters; i++) {
			chapterService.addChapter(book.getId(), 0, "chapter " + i, "text " + i, "", "", null, EnumChapterType.CHAPER, true);
		}
		return book.getId();
	}

	/** /set/bookfree ends free reading of a printed book (group 3) of more than three chapters; shorter or other books stay free. */
	@Test
	public void bookFreeEndsFreeReadingOfLongPrintedBooks() throws Exception {
		int longPrinted = freeBook(EnumBookGroupType.BOTH, 4);
		int shortPrinted = freeBook(EnumBookGroupType.BOTH, 3);
		int longOther = freeBook(EnumBookGroupType.MAN, 4);
		for (int id : new int[] { longPrinted, shortPrinted, longOther, 999999999 }) {
			mvc.perform(get("/set/bookfree").param("bookId", "" + id));
		}
		assertFalse(bookBaseService.getBook(longPrinted).isFree());
		assertTrue(bookBaseService.getBook(shortPrinted).isFree());
		assertTrue(bookBaseService.getBook(longOther).isFree());
	}

	/** /init/tushu ends free reading of the printed books (group 3) without an open chapter; books of other groups stay free. */
	@Test
	public void tushuEndsFreeReadingOfPrintedBooksOnly() throws Exception {
		int printed = freeBook(EnumBookGroupType.BOTH, 0);
		int other = freeBook(EnumBookGroupType.MAN, 0);
		mvc.perform(get("/init/tushu"));
		assertFalse(bookBaseService.getBook(printed).isFree());
		assertTrue(bookBaseService.getBook(other).isFree());
	}

	/** The app-free test triggers set and clear a book's limited-time-free flag that the readers' pages check. */
	@Test
	public void appFreeFlagTriggers() throws Exception {
		Cookie[] staff = BgFixture.staff(mvc, userService, manageService);
		int bookId = freeBook(EnumBookGroupType.MAN, 0);
		assertFalse(appFreeBookService.isAppFreeBook(bookId));
		mvc.perform(get("/manage/appfreeuserbook/test/addbook").cookie(staff).param("bookId", "" + bookId))
				.andExpect(content().string(AppFreeBookService.APP_FREE_ACTIVITY_BOOK + bookId));
		assertTrue(appFreeBookService.isAppFreeBook(bookId));
		mvc.perform(get("/manage/appfreeuserbook/test/delbook").cookie(staff).param("bookId", "" + bookId));
		assertFalse(appFreeBookService.isAppFreeBook(bookId));
	}
}
