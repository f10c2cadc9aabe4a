package com.ixletor.legion.manage.web.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.manage.ManageWebTest;

import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.ChapterDownload;

import javax.annotation.Resource;

import net.sf.json.JSONObject;

import org.junit.Assert;
import org.junit.Test;

/** Staff save and update a chapter download template naming books; bad book lists get the code's error. */
public class ManageChapterDownLoadControllerTest extends ManageWebTest {

	@Resource
	private ISpyMemcachedService spyMemcachedService;

	@Test
	public void templateIsSavedWithBookNames() throws Exception {
		Book book = openBook();
		String title = unique("down");
		JSONObject res = json(mvc.perform(staff(post("/manage/chapter/down/add")).param("title", title)
				.param("detail", book.getId() + ":1").param("content", "c")).andReturn());
		Assert.assertEquals(0, res.getInt("error"));
		ResultFilter<ChapterDownload> rf = (ResultFilter<ChapterDownload>) mvc
				.perform(staff(get("/manage/chapter/down/list")).param("title", title))
				.andExpect(view().name("/manage/chapter/list_chapter_down")).andReturn().getModelAndView().getModel().get("list");
		Assert.assertEquals(1, rf.getItems().size());
		Assert.assertEquals(book.getName(), rf.getItems().get(0).getDetailContent());

		// an update changes that template in place
		int id = rf.getItems().get(0).getId();
		mvc.perform(staff(post("/manage/chapter/down/update")).param("id", "" + id).param("detail", book.getId() + ":1")
				.param("content", "c2").param("show", "true").param("spreadShow", "false"));
		rf = (ResultFilter<ChapterDownload>) mvc.perform(staff(get("/manage/chapter/down/list")).param("title", title))
				.andReturn().getModelAndView().getModel().get("list");
		Assert.assertEquals(1, rf.getItems().size());
		Assert.assertEquals(id + " c2", rf.getItems().get(0).getId() + " " + rf.getItems().get(0).getContent());
	}

	/** Chapter pages read a template from the cache under its book:chapter keys, those of a new or changed template too. */
	@Test
	public void templateKeysAreCached() throws Exception {
		Book book = openBook();
		String title = unique("down");
		mvc.perform(staff(post("/manage/chapter/down/add")).param("title", title).param("detail", book.getId() + ":1").param("content", "c"));
		ChapterDownload cached = (ChapterDownload) spyMemcachedService.get(book.getId() + ":1");
		Assert.assertNotNull(cached);
		Assert.assertEquals(title, cached.getTitle());

		mvc.perform(staff(post("/manage/chapter/down/update")).param("id", "" + cached.getId()).param("detail", book.getId() + ":2")
				.param("content", "c2"));
		cached = (ChapterDownload) spyMemcachedService.get(book.getId() + ":2");
		Assert.assertNotNull(cached);
		Assert.assertEquals("c2", cached.getContent());
	}

	@Test
	public void emptyOrUnknownBooksAreRefused() throws Exception {
		Assert.assertEquals(1, json(mvc.perform(staff(post("/manage/chapter/down/add")).param("title", "t")
				.param("detail", "")).andReturn()).getInt("error"));
		JSONObject res = json(mvc.perform(staff(post("/manage/chapter/down/add")).param("title", "t")
				.param("detail", "999999999:1")).andReturn());
		Assert.assertEquals(1, res.getInt("error"));
		Assert.assertTrue(res.getString("errorMsg").endsWith("999999999:1"));
	}
}
