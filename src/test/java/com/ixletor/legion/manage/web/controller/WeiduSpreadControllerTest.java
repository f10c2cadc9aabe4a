package com.ixletor.legion.manage.web.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.spread.SpreadFixture;
import com.ixletor.legion.weixin.entity.WeiduUser;

import java.util.List;

import javax.servlet.http.Cookie;

import org.junit.Test;
import org.springframework.test.web.servlet.MockMvc;

/** M53: staff add a Weidu spreader and make it a spread partner; the list then shows the spreader with its partner. */
public class WeiduSpreadControllerTest extends WebContextTest {

	@SuppressWarnings("unchecked")
	private static List<WeiduUser> list(MockMvc mvc, Cookie[] staff) throws Exception {
		return (List<WeiduUser>) mvc.perform(get("/manage/weiduSpread/weiduUser/list").cookie(staff))
				.andExpect(view().name("/manage/weixin/weidu/list")).andReturn().getModelAndView().getModel().get("retList");
	}

	@Test
	public void spreaderBecomesPartner() throws Exception {
		MockMvc mvc = SpreadFixture.mvc(context);
		SpreadFixture f = new SpreadFixture(context);
		Cookie[] staff = f.login(mvc, f.newStaff(context));

		mvc.perform(get("/manage/weiduSpread/weiduUser/add").cookie(staff)).andExpect(redirectedUrl("/manage/weiduSpread/weiduUser/list"));
		WeiduUser spreader = null;
		for (WeiduUser u : list(mvc, staff)) {
			if (spreader == null || u.getId() > spreader.getId()) {
				spreader = u;
			}
		}
		assertNotNull(spreader);
		mvc.perform(get("/manage/weiduSpread/partner/add").cookie(staff).param("id", "" + spreader.getId()))
				.andExpect(view().name("/manage/weixin/weidu/weiduAuthUser"));

		String name = SpreadFixture.unique("wd");
		mvc.perform(post("/manage/weixinspread/partner/add").cookie(staff).param("userId", "" + spreader.getId()).param("name", name))
				.andExpect(redirectedUrl("/manage/weiduSpread/weiduUser/list"));
		WeiduUser shown = null;
		for (WeiduUser u : list(mvc, staff)) {
			if (u.getId() == spreader.getId()) {
				shown = u;
			}
		}
		assertEquals(name, shown.getPartner().getName());
		mvc.perform(get("/manage/weiduSpread/weiduUser/editP").cookie(staff).param("id", "" + spreader.getId()))
				.andExpect(view().name("/manage/weixin/weidu/wdUserEdit"));
	}
}
