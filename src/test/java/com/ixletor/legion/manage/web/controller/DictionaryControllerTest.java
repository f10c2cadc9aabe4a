package com.ixletor.legion.manage.web.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.manage.ManageWebTest;

import com.ixletor.legion.manage.entity.Dictionary;
import com.ixletor.legion.manage.entity.DictionaryKey;

import java.util.List;

import org.junit.Assert;
import org.junit.Test;

/** Staff add a dictionary key and a value under it; a key without a name is not added. */
public class DictionaryControllerTest extends ManageWebTest {

	@Test
	public void keyAndValueAreSaved() throws Exception {
		String key = unique("dk");
		mvc.perform(staff(post("/manage/dic/toAddKey")).param("key", key).param("name", "Name " + key))
				.andExpect(redirectedUrl("/manage/dic/key_list"));
		List<DictionaryKey> keys = (List<DictionaryKey>) mvc.perform(staff(get("/manage/dic/key_list")).param("key", key))
				.andExpect(view().name("/manage/dictionary/key_list")).andReturn().getModelAndView().getModel().get("list");
		Assert.assertEquals(1, keys.size());
		Assert.assertEquals("Name " + key, keys.get(0).getName());

		mvc.perform(staff(post("/manage/dic/toAdd")).param("key", key).param("val", "7").param("des", "seven"));
		ResultFilter<Dictionary> rf = (ResultFilter<Dictionary>) mvc.perform(staff(get("/manage/dic/list")).param("key", key))
				.andExpect(view().name("/manage/dictionary/list")).andReturn().getModelAndView().getModel().get("list");
		Assert.assertEquals(1, rf.getItems().size());
		Assert.assertEquals(7, rf.getItems().get(0).getVal());
		Assert.assertEquals("Name " + key, rf.getItems().get(0).getKeyName());
	}

	@Test
	public void keyWithoutNameIsNotAdded() throws Exception {
		String key = unique("dk");
		mvc.perform(staff(post("/manage/dic/toAddKey")).param("key", key).param("name", ""));
		List<?> keys = (List<?>) mvc.perform(staff(get("/manage/dic/key_list")).param("key", key)).andReturn()
				.getModelAndView().getModel().get("list");
		Assert.assertTrue(keys.isEmpty());
	}
}
