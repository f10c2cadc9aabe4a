package com.ixletor.legion.manage.web.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.manage.ManageWebTest;

import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.enums.writing.EnumChapterType;
import com.ixletor.legion.manage.web.vo.BlockWordVO;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.service.IContentService;

import javax.annotation.Resource;

import org.junit.Assert;
import org.junit.Test;

/** Staff add blocked words, one a line, and find each by its word; a book's word is cut from its chapters. */
public class BlockWordControllerTest extends ManageWebTest {

	@Resource
	private IContentService contentService;

	private ResultFilter<BlockWordVO> find(String word) throws Exception {
		return (ResultFilter<BlockWordVO>) mvc.perform(staff(get("/manage/block/word/list")).param("word", word)
				.param("cpOrBook", "2")).andReturn().getModelAndView().getModel().get("rf");
	}

	@Test
	public void addedWordsAreListed() throws Exception {
		String first = unique("bw"), second = unique("bw");
		mvc.perform(staff(post("/manage/block/word/add")).param("words", " " + first + "\r\n" + second + " ")
				.param("cpOrBook", "1").param("cpId", "" + EnumPartnerBookType.values()[EnumPartnerBookType.values().length - 1].getValue()).param("bookIds", "").param("isIncludeUrl", "0"))
				.andExpect(redirectedUrl("/manage/block/word/list"));
		for (String word : new String[] { first, second }) {
			ResultFilter<BlockWordVO> rf = (ResultFilter<BlockWordVO>) mvc
					.perform(staff(get("/manage/block/word/list")).param("word", word))
					.andExpect(view().name("/manage/block_word/list")).andReturn().getModelAndView().getModel().get("rf");
			Assert.assertEquals(1, rf.getTotalCount());
			Assert.assertEquals(word, rf.getItems().get(0).getWord());
		}
	}

	@Test
	public void wordOfBookIsCutFromItsChaptersThenDeleted() throws Exception {
		Book book = openBook();
		String word = unique("bw");
		Chapter chapter = chapterService.addChapter(book.getId(), 0, "Second",
				"one " + word + " two http://ads.example/x three", "", "", null, EnumChapterType.CHAPER, true);
		// an unknown book id in the list is passed over
		mvc.perform(staff(post("/manage/block/word/add")).param("words", word).param("cpOrBook", "2").param("cpId", "-1")
				.param("bookIds", "999999999, " + book.getId()).param("isIncludeUrl", "1"))
				.andExpect(redirectedUrl("/manage/block/word/list"));
		String text = contentService.getContent(chapter.getContentId()).getValue();
		Assert.assertFalse(text, text.contains(word));
		Assert.assertFalse(text, text.contains("ads.example"));
		Assert.assertTrue(text, text.contains("one ") && text.contains(" three"));

		ResultFilter<BlockWordVO> rf = find(word);
		Assert.assertEquals(1, rf.getTotalCount());
		Assert.assertEquals("(" + book.getId() + " " + book.getiName() + ")", rf.getItems().get(0).getDetail());

		mvc.perform(staff(get("/manage/block/word/delObj")).param("id", "" + rf.getItems().get(0).getId()))
				.andExpect(redirectedUrl("/manage/block/word/list"));
		Assert.assertEquals(0, find(word).getTotalCount());
	}
}
