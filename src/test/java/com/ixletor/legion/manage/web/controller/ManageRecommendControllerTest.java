package com.ixletor.legion.manage.web.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.fileUpload;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.manage.ManageWebTest;
import com.ixletor.legion.weixin.entity.WeiXinRecommend;
import com.ixletor.legion.writing.book.entity.Book;

import org.junit.Assert;
import org.junit.Test;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** Staff recommend an open book in the info flow; a closed book is not recommended. */
public class ManageRecommendControllerTest extends ManageWebTest {

	private MockHttpServletRequestBuilder add(Book book, String name) {
		return staff(fileUpload("/manage/recommend/add")).param("itemId", "" + book.getId()).param("name", name)
				.param("type", "1").param("weight", "10").param("intro", "intro").param("layoutType", "1")
				.param("action", "1").param("readAction", "1");
	}

	private ResultFilter<WeiXinRecommend> list(Book book) throws Exception {
		return (ResultFilter<WeiXinRecommend>) mvc.perform(staff(get("/manage/recommend/list")).param("itemId", "" + book.getId()))
				.andExpect(view().name("/manage/recommend/list")).andReturn().getModelAndView().getModel().get("list");
	}

	@Test
	public void recommendOpenBookOnly() throws Exception {
		Book book = openBook();
		String name = unique("rec");
		mvc.perform(add(book, name)).andExpect(redirectedUrl("/manage/recommend/list"));
		ResultFilter<WeiXinRecommend> rf = list(book);
		Assert.assertEquals(1, rf.getItems().size());
		Assert.assertEquals(name, rf.getItems().get(0).getName());
		Assert.assertEquals(10, rf.getItems().get(0).getWeight());

		Book closed = openBook();
		mvc.perform(staff(get("/manage/bookSet/" + closed.getId() + "/unOpen/")));
		mvc.perform(add(closed, unique("rec"))).andExpect(redirectedUrl("/manage/recommend/list"));
		Assert.assertTrue(list(closed).getItems().isEmpty());
	}
}
