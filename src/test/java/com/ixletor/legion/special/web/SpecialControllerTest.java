package com.ixletor.legion.special.web;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.enums.EnumSpecialGroup;
import com.ixletor.legion.special.entity.Special;
import com.ixletor.legion.special.entity.SpecialBinding;
import com.ixletor.legion.special.service.ISpecialService;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.web.controller.ReadingFixture;

import java.util.Date;
import java.util.List;

import net.sf.json.JSONArray;

import org.junit.Test;

/** A special topic made by the back office lists its books on the wap, app and WeChat pages, and heads the topic list. */
public class SpecialControllerTest extends WebContextTest {

	@Test
	public void specialListsItsBooks() throws Exception {
		Book book = new ReadingFixture(context, mvc).openBook();
		ISpecialService specials = context.getBean(ISpecialService.class);
		Special special = new Special();
		special.setName(ReadingFixture.unique("special"));
		special.setOpen(true);
		special.setGroup(EnumSpecialGroup.GIRL.getValue());
		special.setCreateTime(new Date());
		specials.saveOrUpdate(special);
		SpecialBinding binding = new SpecialBinding();
		binding.setSpecialId(special.getId());
		binding.setBookId(book.getId());
		binding.setBookName(book.getName());
		binding.setCreateTime(new Date());
		specials.saveOrUpdate(binding);

		List<?> list = (List<?>) mvc.perform(get("/m/special").param("specialId", "" + special.getId()))
				.andExpect(view().name("/mobile/zhuanti/mobile_ad_list")).andExpect(model().attribute("title", special.getName()))
				.andReturn().getModelAndView().getModel().get("list");
		assertEquals(book.getName(), ((SpecialBinding) list.get(0)).getBook().getName());
		list = (List<?>) mvc.perform(get("/m/special/detail").param("id", "" + special.getId()))
				.andExpect(view().name("/APP/app-special-detail")).andReturn().getModelAndView().getModel().get("specialBindings");
		assertEquals(1, list.size());
		mvc.perform(get("/wx/special/detail").param("id", "" + special.getId()))
				.andExpect(view().name("/APP/weixin-special-detail")).andExpect(model().attributeExists("specialBindings"));
		mvc.perform(get("/m/to/special")).andExpect(view().name("/mobile/zhaunti/topic_list")).andExpect(model().attribute("pageNum", 1));
		// the topic list's next page (girls' topics, newest first) holds the new topic
		for (String more : new String[] { "/m/ajax/get/special", "/wx/ajax/get/special" }) {
			JSONArray topics = JSONArray.fromObject(mvc.perform(get(more).param("pageNum", "1")).andReturn().getResponse().getContentAsString());
			assertEquals(special.getName(), topics.getJSONObject(0).getString("name"));
		}
	}
}
