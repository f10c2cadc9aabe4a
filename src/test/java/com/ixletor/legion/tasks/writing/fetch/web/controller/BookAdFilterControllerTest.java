package com.ixletor.legion.tasks.writing.fetch.web.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.ixletor.legion.enums.writing.EnumChapterType;
import com.ixletor.legion.manage.ManageWebTest;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.entity.Book;

import org.junit.Assert;
import org.junit.Test;

/** The ad filter strips a bracketed ad from chapter names of the given CP books and leaves plain names alone. */
public class BookAdFilterControllerTest extends ManageWebTest {

	@Test
	public void chapterNameAdIsRemoved() throws Exception {
		Book book = openBook();
		Chapter ad = chapterService.addChapter(book.getId(), 0, "第十六章 黑暗剑魄（新书上架，二十五万字爆发求鲜花！）",
				"text of the chapter", "", "", null, EnumChapterType.CHAPER, true);
		Assert.assertEquals("true", mvc.perform(staff(post("/manage/adFilter/filterChapterName")).param("books", book.getId() + ","))
				.andReturn().getResponse().getContentAsString());
		Assert.assertEquals("第十六章 黑暗剑魄", chapterService.getChapter(ad.getId()).getName());
		Assert.assertEquals("First", chapterService.listAllChapterAsWriter(book.getId()).get(0).getName());
	}
}
