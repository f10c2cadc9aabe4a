package com.ixletor.legion.manage.web.controller;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.manage.service.spread.IWeixinSpreadKeywordsService;
import com.ixletor.legion.spread.SpreadFixture;
import com.ixletor.legion.weixin.entity.WeixinSpreadKeywords;
import com.ixletor.legion.weixin.service.IWeiXinSpreadApplyService;
import com.ixletor.legion.weixin.service.IWeixinSpreadService;
import com.ixletor.legion.weixin.entity.WeixinSpreadPartner;
import com.ixletor.legion.weixin.entity.WeixinSpreadPlan;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.servlet.http.Cookie;

import org.junit.Test;
import org.springframework.test.web.servlet.MockMvc;

/** Staff add a WeChat spread partner and a spread plan for it; the plan shows in the plan list. */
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

	/** A partner made by staff, with the given number of plans; returns the partner id followed by the plan ids. */
	static int[] partnerWithPlans(MockMvc mvc, SpreadFixture f, Cookie[] staff, int plans) throws Exception {
		String name = SpreadFixture.unique("partner");
		mvc.perform(post("/manage/weixinspread/partner/add").cookie(staff).param("name", name).param("account", "acc"));
		int partnerId = (Integer) f.dao.findBy("select p.id from WeixinSpreadPartner p where p.name=?", name).get(0);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		for (int i = 0; i < plans; i++) {
			mvc.perform(post("/manage/weixinspread/plan/add").cookie(staff).param("bookId", "" + (70 + i)).param("partnerId", "" + partnerId)
					.param("price", "100").param("planTime", today).param("payTime", today));
		}
		@SuppressWarnings("unchecked")
		List<Integer> ids = f.dao.findBy("select p.id from WeixinSpreadPlan p where p.partnerId=? order by p.id", partnerId);
		int[] out = new int[ids.size() + 1];
		out[0] = partnerId;
		for (int i = 0; i < ids.size(); i++) {
			out[i + 1] = ids.get(i);
		}
		return out;
	}

	@Test
	public void partnerEditAndDelete() throws Exception {
		MockMvc mvc = SpreadFixture.mvc(context);
		SpreadFixture f = new SpreadFixture(context);
		Cookie[] staff = f.login(mvc, f.newStaff(context));
		int partnerId = partnerWithPlans(mvc, f, staff, 0)[0];
		IWeixinSpreadService service = context.getBean(IWeixinSpreadService.class);

		mvc.perform(get("/manage/weixinspread/partner/edit").cookie(staff).param("id", "" + partnerId))
				.andExpect(model().attribute("parter", org.hamcrest.Matchers.hasProperty("id", org.hamcrest.Matchers.is(partnerId))));
		String renamed = SpreadFixture.unique("renamed");
		mvc.perform(post("/manage/weixinspread/partner/add").cookie(staff).param("id", "" + partnerId).param("name", renamed)
				.param("account", " acc2 ").param("rato", "45")).andExpect(redirectedUrl("/manage/weixinspread/partner/list"));
		WeixinSpreadPartner saved = service.getSpreadParter(partnerId);
		assertEquals(renamed, saved.getName());
		assertEquals("acc2", saved.getAccount());
		assertEquals(45, saved.getRato());

		mvc.perform(post("/manage/weixinspread/partner/del").cookie(staff).param("id", "" + partnerId))
				.andExpect(redirectedUrl("/manage/weixinspread/partner/list"));
		assertEquals(-1, service.getSpreadParter(partnerId).getStatus());
		assertEquals(0, WeixinSpreadControllerTest.<WeixinSpreadPartner>result(mvc, staff, "/manage/weixinspread/partner/list", "name", renamed).getItems().size());
	}

	@Test
	public void planDeletedOnlyBeforeItIsInspected() throws Exception {
		MockMvc mvc = SpreadFixture.mvc(context);
		SpreadFixture f = new SpreadFixture(context);
		Cookie[] staff = f.login(mvc, f.newStaff(context));
		int[] ids = partnerWithPlans(mvc, f, staff, 2);
		IWeixinSpreadService service = context.getBean(IWeixinSpreadService.class);
		IWeiXinSpreadApplyService applies = context.getBean(IWeiXinSpreadApplyService.class);

		mvc.perform(post("/manage/weixinspread/plan/del").cookie(staff).param("id", "" + ids[1]))
				.andExpect(redirectedUrl("/manage/weixinspread/plan/list"));
		assertEquals(-1, service.getSpreadPlan(ids[1]).getStatus());
		assertEquals(-1, applies.getWeixinSpreadApplyByObjectItAll(ids[1] * 10000 + 74).get(0).getStatus());

		// once the first inspection passed, the plan stays
		mvc.perform(post("/manage/weixinspreadapply/apply/1/inspect").cookie(staff).param("status", "0").param("ids", "" + (ids[2] * 10000 + 74)));
		mvc.perform(post("/manage/weixinspread/plan/del").cookie(staff).param("id", "" + ids[2])).andExpect(view().name("/error/404"));
		assertEquals(1, service.getSpreadPlan(ids[2]).getStatus());
	}

	@Test
	public void keywordsListOfPlansWithoutUsedKeywords() throws Exception {
		MockMvc mvc = SpreadFixture.mvc(context);
		SpreadFixture f = new SpreadFixture(context);
		Cookie[] staff = f.login(mvc, f.newStaff(context));
		mvc.perform(get("/manage/weixinspread/keywords/list").cookie(staff).param("statusT", "-3"))
				.andExpect(view().name("/manage/weixin/spreader_option/list_keywords"));
	}

	@Test
	public void keywordsAssignedToPlansAndRecovered() throws Exception {
		MockMvc mvc = SpreadFixture.mvc(context);
		SpreadFixture f = new SpreadFixture(context);
		Cookie[] staff = f.login(mvc, f.newStaff(context));
		int[] ids = partnerWithPlans(mvc, f, staff, 2);
		IWeixinSpreadKeywordsService keywords = context.getBean(IWeixinSpreadKeywordsService.class);
		// the pool of free keywords (status -1) that staff seed once
		while (keywords.getListSpreadKeywords_2000().size() < 2) {
			Integer max = (Integer) f.dao.findBy("select max(k.id) from WeixinSpreadKeywords k").get(0);
			WeixinSpreadKeywords k = new WeixinSpreadKeywords();
			k.setId(max == null ? 1000 : max + 1);
			k.setStatus((byte) -1);
			k.setUseTime(new Date(0L));
			f.dao.save(k);
		}

		mvc.perform(post("/manage/weixinspread/set/keywords").cookie(staff).param("ids", ids[1] + "," + ids[2]));
		WeixinSpreadKeywords first = keywords.getWeixinSpreadKeywordsByPlanId(ids[1]);
		WeixinSpreadKeywords second = keywords.getWeixinSpreadKeywordsByPlanId(ids[2]);
		assertEquals(0, first.getStatus());
		assertEquals(0, second.getStatus());
		org.junit.Assert.assertNotEquals(first.getId(), second.getId());

		mvc.perform(get("/manage/weixinspread/keywords/recovery").cookie(staff).param("ids", first.getId() + "," + second.getId()))
				.andExpect(model().attribute("msg", "回收成功！"));
		org.junit.Assert.assertNull(keywords.getWeixinSpreadKeywordsByPlanId(ids[1]));
		org.junit.Assert.assertNull(keywords.getWeixinSpreadKeywordsByPlanId(ids[2]));
	}
}
