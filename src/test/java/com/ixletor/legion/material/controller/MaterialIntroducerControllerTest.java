package com.ixletor.legion.material.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.ixletor.legion.manage.ManageWebTest;
import com.ixletor.legion.weixin.entity.WeiXinRecommend;
import com.ixletor.legion.weixin.service.IWeiXinRecommendService;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Assert;
import org.junit.Test;
import org.springframework.web.util.NestedServletException;

/** The materials API keeps the introducer texts: add, list, update, delete; a material update that fails says so. */
public class MaterialIntroducerControllerTest extends ManageWebTest {

	@Resource
	private IWeiXinRecommendService weiXinRecommendService;

	private JSONObject find(String description) throws Exception {
		JSONObject res = json(mvc.perform(staff(get("/manage/material/introducer/list"))).andReturn());
		Assert.assertEquals(200, res.getInt("code"));
		JSONArray list = res.getJSONObject("data").getJSONArray("introducers");
		for (int i = 0; i < list.size(); i++) {
			if (description.equals(list.getJSONObject(i).optString("description"))) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	@Test
	public void introducerLifecycle() throws Exception {
		String desc = unique("intro");
		Assert.assertEquals(200, json(mvc.perform(staff(post("/manage/material/introducer/add")).param("description", desc)
				.param("content", "<p>hello</p>")).andReturn()).getInt("code"));
		JSONObject added = find(desc);
		Assert.assertEquals("<p>hello</p>", added.getString("content"));

		String changed = unique("intro");
		mvc.perform(staff(post("/manage/material/introducer/update")).param("id", "" + added.getInt("id"))
				.param("desc", changed).param("content", "<p>bye</p>"));
		Assert.assertNull(find(desc));
		Assert.assertEquals("<p>bye</p>", find(changed).getString("content"));

		mvc.perform(staff(post("/manage/material/introducer/delete/" + added.getInt("id"))));
		Assert.assertNull(find(changed));
	}

	/** A material whose short is gone: its update is not answered with SUCCESS. */
	@Test
	public void updateOfMaterialWithoutShortFails() throws Exception {
		WeiXinRecommend material = new WeiXinRecommend();
		material.setName(unique("material"));
		material.setShorteId(0);
		weiXinRecommendService.save(material);
		try {
			Assert.fail("answered " + mvc.perform(staff(post("/manage/material/update")).param("id", "" + material.getId())
					.param("bookId", "1").param("name", "new").param("weight", "1").param("layoutType", "1")
					.param("action", "1").param("content", "<p>body</p>")).andReturn().getResponse().getContentAsString());
		} catch (NestedServletException e) {
			Assert.assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof RuntimeException);
		}
	}
}
