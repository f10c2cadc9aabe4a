package com.ixletor.legion.writing.book.web.controller;

import static com.ixletor.legion.writing.book.web.controller.ReadingFixture.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.framework.commons.cache.service.IJedisCacheService;
import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.enums.EnumJedisPrefixType;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.enums.writing.EnumBookRankTop10Type;

import net.sf.json.JSONObject;

import org.junit.Test;

/** Category pages and the category data call. */
public class MobileBookSortControllerTest extends WebContextTest {

	@Test
	public void categoryPagesAndData() throws Exception {
		mvc.perform(get("/m/category/list")).andExpect(view().name("/wx/ixletor/category/book_sort"));
		mvc.perform(get("/m/category/detail").param("rank", "xinshu").param("sort", "2").param("group", "2"))
				.andExpect(view().name("/wx/ixletor/category/book_sort_detail"))
				.andExpect(model().attribute("sort", 2)).andExpect(model().attributeExists("bookList"));
		JSONObject detail = json(mvc.perform(get("/wx/ajax/category/detail").param("sort", "2").param("pageSize", "0")));
		assertEquals("SUCCESS", detail.getString("status"));
		assertEquals(10, detail.getJSONObject("data").getInt("pageSize"));
	}

	/** A page past the end of a cached category list leaves the list as it is: no second copy of its books. */
	@Test
	public void pagePastTheEndKeepsTheCachedList() throws Exception {
		new ReadingFixture(context, mvc).openBook();
		IJedisCacheService jedis = context.getBean(IJedisCacheService.class);
		String key = EnumBookRankTop10Type.XINSHU.getValue() + ":0:null:null:" + EnumBookGroupType.GIRL.getValue();
		jedis.del(EnumJedisPrefixType.JEDISREPLYSERVICE, key);
		mvc.perform(get("/m/category/detail").param("rank", "xinshu").param("group", "2"));
		int cached = jedis.llen(EnumJedisPrefixType.JEDISREPLYSERVICE, key);
		assertTrue(cached > 0);
		mvc.perform(get("/m/category/detail").param("rank", "xinshu").param("group", "2").param("page", "100000"));
		assertEquals(cached, jedis.llen(EnumJedisPrefixType.JEDISREPLYSERVICE, key));
	}

	@Test
	public void unknownRankIsNotFound() throws Exception {
		mvc.perform(get("/m/category/detail").param("rank", "nosuch")).andExpect(view().name("/error/404"));
	}
}
