package com.ixletor.legion.manage.web.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.manage.ManageWebTest;

import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.manage.web.vo.BlockWordVO;

import org.junit.Assert;
import org.junit.Test;

/** M15: staff add blocked words, one a line, and find each by its word. */
public class BlockWordControllerTest extends ManageWebTest {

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
}
