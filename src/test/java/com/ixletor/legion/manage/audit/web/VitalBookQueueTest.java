package com.ixletor.legion.manage.audit.web;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.audit.service.impl.AuditService;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.manage.EnumAuditMode;
import com.ixletor.legion.enums.manage.EnumInspectStatus;
import com.ixletor.legion.enums.writing.EnumChapterType;
import com.ixletor.legion.manage.ManageWebTest;
import com.ixletor.legion.manage.audit.service.IChapterAuditService;
import com.ixletor.legion.manage.audit.vo.ChapterVo;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.service.impl.ChapterBaseService;

import javax.annotation.Resource;

import org.junit.Assert;
import org.junit.Test;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** The chapters of a book marked vital wait in the vital-book audit queue; other books' chapters do not. */
public class VitalBookQueueTest extends ManageWebTest {

	@Resource
	private IChapterAuditService chapterAuditService;

	@Resource
	private AuditService auditService;

	@Resource
	private ChapterBaseService chapterBaseService;

	@Test
	public void vitalBookChaptersAreQueued() throws Exception {
		Book book = openBook();
		Chapter waiting = auditedChapter(book, EnumInspectStatus.WAIT);
		Chapter rejected = auditedChapter(book, EnumInspectStatus.REJECT);
		Assert.assertEquals(0, queue(waitingIn(book)).getTotalCount());

		mvc.perform(staff(post("/manage/audit/vitalBookAudit/add")).param("bookIds", "" + book.getId()))
				.andExpect(redirectedUrl("/manage/audit/auditchapter/vitalbook"));
		ResultFilter<ChapterVo> rf = queue(waitingIn(book));
		Assert.assertEquals(1, rf.getTotalCount());
		Assert.assertEquals(1, rf.getItems().size());
		// the page's default filter is the rejected chapters of 先审后发 books, each shown with its book and audit
		rf = queue(staff(get("/manage/audit/auditchapter/vitalbook")).param("bookId", "" + book.getId()));
		Assert.assertEquals(1, rf.getTotalCount());
		Assert.assertEquals(rejected.getId(), rf.getItems().get(0).getChapter().getId());
		Assert.assertEquals(book.getId(), rf.getItems().get(0).getBook().getId());
		Assert.assertNotEquals(waiting.getId(), rejected.getId());

		mvc.perform(staff(post("/manage/audit/vitalBookAudit/del")).param("bookIds", "" + book.getId()));
		Assert.assertEquals(0, queue(waitingIn(book)).getTotalCount());
	}

	@Test
	public void queueFilteredByStatusShowsItsChapters() throws Exception {
		Book book = openBook();
		Chapter waiting = auditedChapter(book, EnumInspectStatus.WAIT);
		mvc.perform(staff(post("/manage/audit/vitalBookAudit/add")).param("bookIds", "" + book.getId()));
		try {
			ResultFilter<ChapterVo> rf = queue(waitingIn(book));
			Assert.assertEquals(waiting.getId(), rf.getItems().get(0).getChapter().getId());
		} finally {
			mvc.perform(staff(post("/manage/audit/vitalBookAudit/del")).param("bookIds", "" + book.getId()));
		}
	}

	private MockHttpServletRequestBuilder waitingIn(Book book) {
		return staff(get("/manage/audit/auditchapter/vitalbook")).param("bookId", "" + book.getId())
				.param("inspectStatus", "" + EnumInspectStatus.WAIT.getValue());
	}

	@SuppressWarnings("unchecked")
	private ResultFilter<ChapterVo> queue(MockHttpServletRequestBuilder request) throws Exception {
		return (ResultFilter<ChapterVo>) mvc.perform(request).andExpect(view().name("/manage/audit/auditchapter/vitalbooklist"))
				.andReturn().getModelAndView().getModel().get("list");
	}

	/** A chapter in the given inspection state whose text went through the audit and that has its audit record. */
	private Chapter auditedChapter(Book book, EnumInspectStatus status) throws Exception {
		String text = "a quiet day by the river " + unique("");
		Chapter c = chapterService.addChapter(book.getId(), 0, unique("ch"), text, "", "", null, EnumChapterType.CHAPER, true);
		c = chapterBaseService.getChapter(c.getId());
		c.setInspectStatus(status.getValue());
		chapterBaseService.updateChapter(c);
		auditService.aduit(c.getId(), EnumObjectType.CHAPTER.getValue(), text);
		chapterAuditService.addChapterAuditInfo(book.getId(), c.getId(), EnumAuditMode.先审后发, staffUser.getId());
		return c;
	}
}
