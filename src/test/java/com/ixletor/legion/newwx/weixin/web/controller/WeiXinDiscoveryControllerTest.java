package com.ixletor.legion.newwx.weixin.web.controller;

import static com.ixletor.legion.writing.book.web.controller.ReadingFixture.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.utils.JSONUtils;
import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.templates.service.TemplatesCacheService;
import com.ixletor.legion.templates.service.TemplatesDataService;
import com.ixletor.legion.templates.support.EnumChannelType;
import com.ixletor.legion.utils.ShelfProtos;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.web.controller.ReadingFixture;

import java.util.Arrays;
import java.util.List;

import net.sf.json.JSONObject;

import org.junit.Test;

/** Discovery groups, next discovery page, best-choice page. */
public class WeiXinDiscoveryControllerTest extends WebContextTest {

	@Test
	public void discoveryGroupsTheShelfObjects() throws Exception {
		ReadingFixture f = new ReadingFixture(context, mvc);
		Book book = f.openBook();
		f.shelf("discoveryCount", book);
		f.shelf("discoverySet", book);
		List<?> result = (List<?>) mvc.perform(get("/wx/discovery")).andExpect(view().name("/wx/ixletor_v2/find/findIndex"))
				.andReturn().getModelAndView().getModel().get("result");
		assertEquals(1, result.size());
		List<?> group = (List<?>) result.get(0);
		assertEquals(book.getId(), ((ShelfProtos.ShelfProto.ShelfObject) group.get(0)).getId());
		// the next discovery page reads the pages that the discovery caching stores: a page count and one list per page
		TemplatesCacheService templates = context.getBean(TemplatesCacheService.class);
		ISpyMemcachedService cache = context.getBean(ISpyMemcachedService.class);
		Book other = f.openBook();
		String pageKey = TemplatesDataService.getCacheKey(EnumChannelType.BL_DISCOVERY, 2, null);
		cache.set(TemplatesDataService.getCacheKey(EnumChannelType.BL_DISCOVERY, 1, null), 600, 2);
		cache.set(pageKey + pageKey + "_1", 600, JSONUtils.object2Json(Arrays.asList(templates.createPart(book, null))));
		cache.set(pageKey + pageKey + "_2", 600, JSONUtils.object2Json(Arrays.asList(templates.createPart(other, null))));
		JSONObject next = json(mvc.perform(get("/wx/api/next/discovery").param("page", "2"))).getJSONObject("data");
		assertEquals(3, next.getInt("page"));
		assertEquals(2, next.getInt("totalPage"));
		assertEquals(other.getName(), next.getJSONArray("list").getJSONObject(0).getString("name"));
		// a page past the last falls back to the first
		next = json(mvc.perform(get("/wx/api/next/discovery").param("page", "9"))).getJSONObject("data");
		assertEquals(2, next.getInt("page"));
		assertEquals(book.getId(), next.getJSONArray("list").getJSONObject(0).getInt("id"));
		assertTrue(mvc.perform(get("/wx/to/selection")).andExpect(view().name("/wx/ixletor_v2/topic/bestChoice"))
				.andReturn().getModelAndView().getModel().containsKey("books"));
	}
}
