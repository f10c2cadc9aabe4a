package com.ixletor.legion.manage.web.controller.old;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.writing.EnumChapterType;
import com.ixletor.legion.manage.ManageWebTest;
import com.ixletor.legion.manage.entity.SensitiveWordslog;
import com.ixletor.legion.manage.service.ISensitiveWordslogService;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;

import java.util.Map;

import javax.annotation.Resource;

import org.junit.Assert;
import org.junit.Test;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** Sensitive-word detection logs: the chapters of a book where words were found, per chapter and summed per book. */
public class SensitiveWordslogControllerTest extends ManageWebTest {

	@Resource
	private ISensitiveWordslogService sensitiveWordslogService;

	private Map<String, Object> model(MockHttpServletRequestBuilder request, String view) throws Exception {
		return mvc.perform(staff(request)).andExpect(view().name(view)).andReturn().getModelAndView().getModel();
	}

	private ResultFilter<SensitiveWordslog> rf(Map<String, Object> model) {
		return (ResultFilter<SensitiveWordslog>) model.get("sensitiveWordslogRF");
	}

	@Test
	public void logsOfChaptersAndTheirBook() throws Exception {
		Book book = openBook();
		Chapter first = chapterService.listAllChapterAsWriter(book.getId()).get(0);
		Chapter second = chapterService.addChapter(book.getId(), 0, "Second", "text", "", "", null, EnumChapterType.CHAPER,
				true);
		sensitiveWordslogService.addSensitiveWordslog(first.getId(), EnumObjectType.CHAPTER, book.getId(), 3, "{\"w\":3}");
		sensitiveWordslogService.addSensitiveWordslog(second.getId(), EnumObjectType.CHAPTER, book.getId(), 4, "{\"w\":4}");

		ResultFilter<SensitiveWordslog> chapters = rf(model(get("/manage/sensitive/chapter/list").param("id", "" + second.getId()),
				"/manage/jingwang/chapterlist"));
		Assert.assertEquals(1, chapters.getTotalCount());
		SensitiveWordslog log = chapters.getItems().get(0);
		Assert.assertEquals(4, log.getCount());
		second = chapterService.getChapter(second.getId());
		Assert.assertEquals("Second", log.getName());
		Assert.assertEquals(second.isOpen() ? "上线" : "下线", log.getTypeName());

		Map<String, Object> byBook = model(get("/manage/sensitive/chapter/bybookid").param("bookId", "" + book.getId()),
				"/manage/jingwang/bookchapterlist");
		Assert.assertEquals(2, rf(byBook).getTotalCount());
		// most words first
		Assert.assertEquals(second.getId(), rf(byBook).getItems().get(0).getId().getObjectId());
		Assert.assertEquals(book.getId(), ((Book) byBook.get("book")).getId());

		ResultFilter<SensitiveWordslog> books = rf(model(get("/manage/sensitive/book/list").param("id", "" + book.getId()),
				"/manage/jingwang/booklist"));
		Assert.assertEquals(1, books.getTotalCount());
		Assert.assertEquals(Long.valueOf(7), books.getItems().get(0).getSumcount());

		Assert.assertEquals(0, rf(model(get("/manage/sensitive/chapter/list").param("id", "999999999"),
				"/manage/jingwang/chapterlist")).getTotalCount());
	}
}
