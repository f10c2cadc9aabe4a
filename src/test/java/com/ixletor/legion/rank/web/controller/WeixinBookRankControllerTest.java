package com.ixletor.legion.rank.web.controller;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.writing.book.web.controller.ReadingFixture;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The rank overview follows the back office's rank-title shelf; rank details; app shelf page is staff only. */
public class WeixinBookRankControllerTest extends WebContextTest {

	@Test
	public void ranksFollowTheTitleShelf() throws Exception {
		new ReadingFixture(context, mvc).titles("weixin_title_bookstore_rank", 6);
		Map<String, Object> m = mvc.perform(get("/wx/v2/rank")).andExpect(view().name("/wx/ixletor_v2/rank/rank"))
				.andReturn().getModelAndView().getModel();
		List<?> result = (List<?>) m.get("result");
		assertEquals(6, result.size());
		assertEquals("title 1", ((Map<?, ?>) result.get(0)).get("name"));
		assertEquals(4, m.get("type"));
		mvc.perform(get("/wx/v2/rankDetail").param("type", "3")).andExpect(view().name("/wx/ixletor_v2/rank/rank_detail"))
				.andExpect(model().attribute("rankId", 5));
		mvc.perform(get("/wx/v2/rankDetail").param("group", "2")).andExpect(model().attribute("rankId", 2));
	}

	@Test
	public void appShelfPageIsForStaffOnly() throws Exception {
		mvc.perform(get("/android/1/manage/index")).andExpect(view().name("/error/403"));
	}
}
