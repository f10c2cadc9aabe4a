package com.ixletor.legion.activity.controller;

import static com.ixletor.legion.festival.ReaderLogin.post;
import static org.junit.Assert.assertEquals;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.festival.ReaderLogin;

import javax.annotation.Resource;

import net.sf.json.JSONObject;

import org.junit.Test;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** The team red-packet actions' rules: the activity has ended, withdrawals need enough packets, binding needs the SMS code. */
public class AjaxTeamControllerTest extends WebContextTest {

	@Resource
	private IUserService userService;

	private JSONObject call(MockHttpServletRequestBuilder request) throws Exception {
		return JSONObject.fromObject(mvc.perform(request).andReturn().getResponse().getContentAsString());
	}

	private String firstValid(JSONObject result) {
		return result.getJSONArray("valids").getJSONObject(0).getString("msg");
	}

	@Test
	public void endedActivityAndUnmetRulesAreRefused() throws Exception {
		ReaderLogin r = ReaderLogin.newReader(mvc, userService, "teamr");
		JSONObject activate = call(post("/wx/ajax/activity/team/activate").cookie(r.cookies).param("type", "1"));
		assertEquals("LINK", activate.getString("status"));
		assertEquals("活动已过期", firstValid(activate));
		assertEquals("LINK", call(post("/m/ajax/activity/team/join").cookie(r.cookies).param("userId", "1")).getString("status"));

		JSONObject withdraw = call(post("/wx/ajax/activity/team/withdraw").cookie(r.cookies).param("type", "1"));
		assertEquals("FAILED", withdraw.getString("status"));
		assertEquals("未达到提现标准", firstValid(withdraw));
		assertEquals("未达到提现标准", firstValid(call(post("/app/ajax/activity/team/withdraw").cookie(r.cookies).param("type", "2"))));
		assertEquals("验证码错误", firstValid(call(post("/wx/ajax/activity/team/bandBank").cookie(r.cookies)
				.param("mobile", "13900000000").param("securityCode", "000000"))));
		assertEquals("SUCCESS", call(post("/wx/ajax/activity/team/rank").param("type", "1")).getString("status"));
	}
}
