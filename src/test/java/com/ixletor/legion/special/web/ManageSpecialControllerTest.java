package com.ixletor.legion.special.web;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.legion.manage.ManageWebTest;
import com.ixletor.legion.special.entity.Special;
import com.ixletor.framework.utils.ResultFilter;

import net.sf.json.JSONObject;

import org.junit.Assert;
import org.junit.Test;
import org.springframework.test.web.servlet.MvcResult;

/** Staff create a special topic and find it in the list. */
public class ManageSpecialControllerTest extends ManageWebTest {

	@Test
	public void addedSpecialIsListed() throws Exception {
		String name = unique("special");
		JSONObject added = json(mvc.perform(staff(post("/manage/special/add")).param("name", name).param("open", "true"))
				.andReturn());
		Assert.assertEquals(name, added.getString("name"));
		Assert.assertTrue(added.getBoolean("open"));
		MvcResult list = mvc.perform(staff(get("/manage/special/index")))
				.andExpect(view().name("/manage/special/topic_index")).andReturn();
		ResultFilter<Special> specials = (ResultFilter<Special>) list.getModelAndView().getModel().get("specials");
		boolean found = false;
		for (Special s : specials.getItems()) {
			found |= name.equals(s.getName());
		}
		Assert.assertTrue(found);
	}

	@Test
	public void anonymousIsSentToLogin() throws Exception {
		mvc.perform(path(get("/manage/special/index"))).andExpect(redirectedUrl("/manage/accounts/login"));
	}
}
