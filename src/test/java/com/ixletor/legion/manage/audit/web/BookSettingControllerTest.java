package com.ixletor.legion.manage.audit.web;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.manage.ManageWebTest;
import com.ixletor.legion.enums.writing.EnumChapterType;
import com.ixletor.legion.manage.audit.entity.BookAuditExtend;
import com.ixletor.legion.manage.audit.entity.CpAuditExtend;
import com.ixletor.legion.manage.audit.entity.SettingConstant;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.service.IContentService;

import java.util.Set;

import javax.annotation.Resource;

import org.junit.Assert;
import org.junit.Test;

/** Audit mode of a CP book and of a CP, audit thresholds; timed release list in Redis; sensitive-word list and its removal from a book. */
public class BookSettingControllerTest extends ManageWebTest {

	@Resource
	private IContentService contentService;

	@Test
	public void auditModeOfCpBook() throws Exception {
		int cpBookId = (int) (System.nanoTime() % 1000000000);
		for (String mode : new String[] { "1", "3" }) {
			mvc.perform(staff(post("/manage/audit/booksetting/save")).param("cpBookId", "" + cpBookId).param("cpId", "1")
					.param("mode", mode)).andExpect(redirectedUrl("/manage/audit/booksetting/list"));
		}
		ResultFilter<BookAuditExtend> rf = (ResultFilter<BookAuditExtend>) mvc
				.perform(staff(get("/manage/audit/booksetting/list")).param("cpId", "1").param("cpBookId", "" + cpBookId))
				.andExpect(view().name("/manage/audit/booksetting/list")).andReturn().getModelAndView().getModel().get("books");
		Assert.assertEquals(1, rf.getItems().size());
		Assert.assertEquals(3, rf.getItems().get(0).getAuditMode());
		Assert.assertEquals(staffUser.getId(), rf.getItems().get(0).getUserId());
		// no such book fetched yet: a placeholder row
		Assert.assertEquals(-1, rf.getItems().get(0).getBook().getId());
	}

	@Test
	public void cpAuditListFilteredByCp() throws Exception {
		int cpId = (int) (System.nanoTime() % 1000000000);
		for (int id : new int[] { cpId, cpId + 1 }) {
			mvc.perform(staff(post("/manage/audit/cpsetting/save")).param("cpId", "" + id).param("mode", "1"))
					.andExpect(redirectedUrl("/manage/audit/cpsetting/list"));
		}
		ResultFilter<CpAuditExtend> rf = (ResultFilter<CpAuditExtend>) mvc
				.perform(staff(get("/manage/audit/cpsetting/list")).param("cpId", "" + cpId))
				.andExpect(view().name("/manage/audit/cpsetting/list")).andReturn().getModelAndView().getModel().get("list");
		Assert.assertEquals(1, rf.getItems().size());
		Assert.assertEquals(cpId, rf.getItems().get(0).getCpId());
	}

	@Test
	public void thresholdsSavedFromSettingsForm() throws Exception {
		SettingConstant setting = SettingConstant.getInstance();
		Double[] before = { setting.getPolitic(), setting.getPorn(), setting.getReaction() };
		try {
			mvc.perform(staff(get("/manage/audit/setting/save")).param("politic", "0.81").param("porn", "0.62").param("reaction", "0.43"))
					.andExpect(redirectedUrl("/manage/audit/setting/list"));
			SettingConstant shown = (SettingConstant) mvc.perform(staff(get("/manage/audit/setting/list")))
					.andExpect(view().name("/manage/audit/setting/list")).andReturn().getModelAndView().getModel().get("setting");
			Assert.assertEquals(0.43, shown.getReaction(), 0.0001);
			Assert.assertEquals(0.81, shown.getPolitic(), 0.0001);
		} finally {
			mvc.perform(staff(get("/manage/audit/setting/save")).param("politic", "" + before[0]).param("porn", "" + before[1])
					.param("reaction", "" + before[2]));
		}
	}

	@Test
	public void timedReleaseList() throws Exception {
		Book book = openBook();
		mvc.perform(staff(post("/manage/audit/booksetting/saveTime")).param("bookIds", "" + book.getId()).param("count", "5"))
				.andExpect(redirectedUrl("/manage/audit/booksetting/timelist?pageNo=1"));
		Assert.assertEquals(Integer.valueOf(5), timed(book.getId()).getTimeOpenCount());

		mvc.perform(staff(get("/manage/audit/booksetting/rem")).param("bookId", "" + book.getId()).param("type", "2")
				.param("bk", "" + book.getId()).param("count", "0"));
		Assert.assertNull(timed(book.getId()));
	}

	@Test
	public void countThatIsNoNumberIsNotStored() throws Exception {
		Book book = openBook();
		try {
			mvc.perform(staff(post("/manage/audit/booksetting/saveTime")).param("bookIds", "" + book.getId()).param("count", "five"))
					.andExpect(redirectedUrl("/manage/audit/booksetting/timelist?pageNo=1"));
			Assert.assertNull(timed(book.getId()));
		} finally {
			mvc.perform(staff(get("/manage/audit/booksetting/rem")).param("bookId", "" + book.getId()).param("type", "2")
					.param("bk", "" + book.getId()).param("count", "0"));
		}
	}

	private Book timed(int bookId) throws Exception {
		Book[] books = (Book[]) mvc.perform(staff(get("/manage/audit/booksetting/timelist")).param("pageNo", "1"))
				.andExpect(view().name("/manage/audit/booksetting/timelist")).andReturn().getModelAndView().getModel()
				.get("books");
		for (Book b : books) {
			if (b.getId() == bookId) {
				return b;
			}
		}
		return null;
	}

	private Set<String> words() throws Exception {
		return (Set<String>) mvc.perform(staff(get("/manage/audit/booksetting/wordList")))
				.andExpect(view().name("/manage/audit/booksetting/wordList")).andReturn().getModelAndView().getModel()
				.get("words");
	}

	@Test
	public void sensitiveWordsAreCutFromBookThenDropped() throws Exception {
		String first = unique("sw"), second = unique("sw");
		mvc.perform(staff(post("/manage/audit/booksetting/addsens")).param("sens", first + "," + second));
		Assert.assertTrue(words().contains(first) && words().contains(second));

		Book book = openBook();
		Chapter chapter = chapterService.addChapter(book.getId(), 0, "Second", "a " + first + " b " + second + " c", "", "",
				null, EnumChapterType.CHAPER, true);
		Assert.assertEquals("success", mvc.perform(staff(get("/manage/audit/booksetting/remove"))
				.param("bookId", "" + book.getId())).andReturn().getResponse().getContentAsString());
		Assert.assertEquals("a  b  c", contentService.getContent(chapter.getContentId()).getValue());

		for (String word : new String[] { first, second }) {
			mvc.perform(staff(get("/manage/audit/booksetting/remword")).param("name", word))
					.andExpect(redirectedUrl("/manage/audit/booksetting/wordList?pageNo=1"));
			Assert.assertFalse(words().contains(word));
		}
	}
}
