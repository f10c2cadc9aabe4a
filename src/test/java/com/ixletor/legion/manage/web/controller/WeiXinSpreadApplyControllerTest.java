package com.ixletor.legion.manage.web.controller;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.spread.SpreadFixture;
import com.ixletor.legion.weixin.entity.WeiXinSpreadApplyLog;
import com.ixletor.legion.weixin.entity.WeixinSpreadApply;
import com.ixletor.legion.weixin.service.IWeiXinSpreadApplyService;
import com.ixletor.legion.weixin.service.IWeixinSpreadService;

import javax.servlet.http.Cookie;

import org.junit.Test;
import org.springframework.test.web.servlet.MockMvc;

/** A spread plan's application goes through the three inspections; a plan sent back at the first is deleted. */
public class WeiXinSpreadApplyControllerTest extends WebContextTest {

	@Test
	@SuppressWarnings("unchecked")
	public void planPassesThreeInspections() throws Exception {
		MockMvc mvc = SpreadFixture.mvc(context);
		SpreadFixture f = new SpreadFixture(context);
		Cookie[] staff = f.login(mvc, f.newStaff(context));
		int[] ids = WeixinSpreadControllerTest.partnerWithPlans(mvc, f, staff, 3);
		IWeixinSpreadService plans = context.getBean(IWeixinSpreadService.class);
		IWeiXinSpreadApplyService applies = context.getBean(IWeiXinSpreadApplyService.class);
		long it = ids[1] * 10000L + 74;
		WeixinSpreadApply apply = applies.getWeixinSpreadApplyByObjectIt(it);
		assertEquals(1, apply.getStatus());
		ResultFilter<WeixinSpreadApply> waiting = (ResultFilter<WeixinSpreadApply>) mvc.perform(get("/manage/weixinspreadapply/apply/list/74/1").cookie(staff))
				.andReturn().getModelAndView().getModel().get("result");
		boolean listed = false;
		for (WeixinSpreadApply a : waiting.getItems()) {
			listed |= a.getId() == apply.getId();
		}
		assertEquals(true, listed);

		for (int group = 1; group <= 3; group++) {
			mvc.perform(post("/manage/weixinspreadapply/apply/" + group + "/inspect").cookie(staff).param("status", "0").param("ids", "" + it))
					.andExpect(redirectedUrl("/manage/weixinspreadapply/apply/list/74/" + group));
			if (group < 3) {
				assertEquals(1, plans.getSpreadPlan(ids[1]).getStatus());
			}
			if (group == 2) {
				// one step back and forward again
				mvc.perform(post("/manage/weixinspreadapply/apply/3/inspect").cookie(staff).param("status", "-1").param("ids", "" + it));
				assertEquals(2, applies.getWeixinSpreadApplyByObjectIt(it).getStatus());
				mvc.perform(post("/manage/weixinspreadapply/apply/2/inspect").cookie(staff).param("status", "0").param("ids", "" + it));
			}
		}
		// the last stage passes the application and confirms the plan
		assertEquals(4, applies.getWeixinSpreadApplyByObjectIt(it).getStatus());
		assertEquals(2, plans.getSpreadPlan(ids[1]).getStatus());
		assertEquals(5L, f.dao.findBy("select count(l) from WeiXinSpreadApplyLog l where l.applyId=?", "" + apply.getId()).get(0));

		// two plans at once through the first stage
		mvc.perform(post("/manage/weixinspreadapply/apply/1/inspect").cookie(staff).param("status", "0")
				.param("ids", (ids[2] * 10000 + 74) + "," + (ids[3] * 10000 + 74)));
		assertEquals(2, applies.getWeixinSpreadApplyByObjectIt(ids[2] * 10000L + 74).getStatus());
		assertEquals(2, applies.getWeixinSpreadApplyByObjectIt(ids[3] * 10000L + 74).getStatus());

		// a stage out of range, an unknown application or no ids get the 404 page
		mvc.perform(post("/manage/weixinspreadapply/apply/4/inspect").cookie(staff).param("status", "0").param("ids", "" + it))
				.andExpect(view().name("/error/404"));
		mvc.perform(post("/manage/weixinspreadapply/apply/1/inspect").cookie(staff).param("status", "0").param("ids", "2000000074"))
				.andExpect(view().name("/error/404"));
		mvc.perform(post("/manage/weixinspreadapply/apply/1/inspect").cookie(staff).param("status", "0").param("ids", ""))
				.andExpect(view().name("/error/404"));
	}

	@Test
	public void inspectionLogRecordsTheStepTaken() throws Exception {
		MockMvc mvc = SpreadFixture.mvc(context);
		SpreadFixture f = new SpreadFixture(context);
		Cookie[] staff = f.login(mvc, f.newStaff(context));
		long it = WeixinSpreadControllerTest.partnerWithPlans(mvc, f, staff, 1)[1] * 10000L + 74;
		int applyId = context.getBean(IWeiXinSpreadApplyService.class).getWeixinSpreadApplyByObjectIt(it).getId();
		mvc.perform(post("/manage/weixinspreadapply/apply/1/inspect").cookie(staff).param("status", "0").param("ids", "" + it));
		WeiXinSpreadApplyLog log = (WeiXinSpreadApplyLog) f.dao.findBy("from WeiXinSpreadApplyLog l where l.applyId=?", "" + applyId).get(0);
		assertEquals(1, log.getSourceStatus());
		assertEquals(2, log.getTargetStatus());
	}
}
