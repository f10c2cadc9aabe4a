package com.ixletor.legion.manage.web.controller;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.spread.SpreadFixture;
import com.ixletor.legion.weixin.entity.WeixinSpreadPartner;
import com.ixletor.legion.weixin.entity.WeixinSpreadPlan;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.Cookie;

import org.junit.Test;
import org.springframework.test.web.servlet.MockMvc;

/** M51: staff add a WeChat spread partner and a spread plan for it; the plan shows in the plan list. */
public class WeixinSpreadControllerTest extends WebContextTest {

	@SuppressWarnings("unchecked")
	private static <T> ResultFilter<T> result(MockMvc mvc, Cookie[] staff, String url, String... params) throws Exception {
		org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder b = get(url).cookie(staff);
		for (int i = 0; i < params.length; i += 2) {
			b.param(params[i], params[i + 1]);
		}
		return (ResultFilter<T>) mvc.perform(b).andReturn().getModelAndView().getModel().get("result");
	}

	@Test
	public void partnerAndPlan() throws Exception {
		MockMvc mvc = SpreadFixture.mvc(context);
		SpreadFixture f = new SpreadFixture(context);
		Cookie[] staff = f.login(mvc, f.newStaff(context));
		String name = SpreadFixture.unique("partner");

		mvc.perform(post("/manage/weixinspread/partner/add").cookie(staff).param("name", " " + name + " ").param("account", "acc")
				.param("mobile", "13000000000").param("rato", "30")).andExpect(redirectedUrl("/manage/weixinspread/partner/list"));
		ResultFilter<WeixinSpreadPartner> partners = result(mvc, staff, "/manage/weixinspread/partner/list", "name", name);
		assertEquals(1, partners.getItems().size());
		WeixinSpreadPartner partner = partners.getItems().get(0);
		assertEquals(name, partner.getName());

		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		mvc.perform(get("/manage/weixinspread/plan/edit").cookie(staff)).andExpect(view().name("/manage/weixin/spreader_option/planedit"));
		mvc.perform(post("/manage/weixinspread/plan/add").cookie(staff).param("bookId", "77").param("partnerId", "" + partner.getId())
				.param("spreadId", "0").param("price", "300").param("planTime", today).param("payTime", today))
				.andExpect(redirectedUrl("/manage/weixinspread/plan/list"));
		mvc.perform(get("/manage/weixinspread/plan/list").cookie(staff).param("parterId", "" + partner.getId()).param("status", "1"))
				.andExpect(view().name("/manage/weixin/spreader_option/planlist")).andExpect(model().attribute("sumPrice", 300));
		ResultFilter<WeixinSpreadPlan> plans = result(mvc, staff, "/manage/weixinspread/plan/list", "parterId", "" + partner.getId(), "status", "-2");
		assertEquals(77, plans.getItems().get(0).getBookId());

		// a plan needs a known partner
		mvc.perform(post("/manage/weixinspread/plan/add").cookie(staff).param("partnerId", "999999999")).andExpect(view().name("/error/404"));
	}
}
