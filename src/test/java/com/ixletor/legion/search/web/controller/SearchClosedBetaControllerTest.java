package com.ixletor.legion.search.web.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.ixletor.legion.manage.ManageWebTest;

import net.sf.json.JSONObject;

import org.junit.Assert;
import org.junit.Test;

/** Closed-beta checks: a search needs a query; the live beta is for its few named users; the cache refresh answers. */
public class SearchClosedBetaControllerTest extends ManageWebTest {

	@Test
	public void betaChecks() throws Exception {
		JSONObject res = json(mvc.perform(staff(get("/manage/search_beta/query")).param("action", "2")).andReturn());
		Assert.assertEquals("-1", res.getJSONArray("valids").getJSONObject(0).getString("field"));

		res = json(mvc.perform(staff(get("/manage/live_closed/beta"))).andReturn());
		Assert.assertEquals("0", res.getString("result"));
		Assert.assertEquals("用户无权限", res.getString("error_msg"));

		res = json(mvc.perform(staff(get("/manage/live_closed/refresh_cache"))).andReturn());
		Assert.assertEquals("SUCCESS", res.getString("status"));
	}
}
