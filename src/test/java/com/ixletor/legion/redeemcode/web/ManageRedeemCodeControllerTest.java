package com.ixletor.legion.redeemcode.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import javax.servlet.http.Cookie;

import net.sf.json.JSONObject;

import org.junit.Test;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.money.MoneyFixture;
import com.ixletor.legion.redeemcode.entity.RedeemCode;

/** Staff add a shared redeem code, stop it and delete it. */
public class ManageRedeemCodeControllerTest extends WebContextTest {

	private Cookie[] staff;

	@Test
	public void addStopDelete() throws Exception {
		mvc = MoneyFixture.mvc(context);
		MoneyFixture fx = new MoneyFixture(context, mvc);
		staff = fx.login(fx.staff());
		String name = MoneyFixture.unique("code");

		mvc.perform(post("/manage/redeemCode/add").cookie(staff).param("name", name).param("publish", "true").param("objType", "1")
				.param("exchangeSite", "1").param("usingSite", "1").param("maxCount", "100").param("singleCount", "1")
				.param("beginTime", "2020-01-01 00:00:00").param("endTime", "2099-01-01 00:00:00")
				.param("awardType", "2").param("awardNumber", "0", "50").param("activityDay", "0", "7"))
				.andExpect(redirectedUrl("/manage/redeemCode/list"));
		RedeemCode code = list(staff, name).getItems().get(0);
		assertNotNull(code.getCode());
		assertEquals(2, code.getPublishStatus().intValue()); // begun, so shown as in progress
		assertTrue(code.getAward().contains("50"));

		assertTrue(stop(code.getId()).getBoolean("result"));
		JSONObject again = stop(code.getId());
		assertFalse(again.getBoolean("result"));
		assertEquals(3, again.getInt("code"));
		assertEquals(1, stop(0).getInt("code"));

		mvc.perform(get("/manage/redeemCode/delete").cookie(staff).param("id", "" + code.getId()))
				.andExpect(view().name("forward:/manage/redeemCode/list"));
		assertEquals(0, list(staff, name).getItems().size());
	}

	private JSONObject stop(int id) throws Exception {
		return MoneyFixture.json(mvc.perform(post("/manage/redeemCode/stop").param("id", "" + id).cookie(staff)));
	}

	@SuppressWarnings("unchecked")
	private ResultFilter<RedeemCode> list(Cookie[] staff, String name) throws Exception {
		return (ResultFilter<RedeemCode>) mvc.perform(get("/manage/redeemCode/list").cookie(staff).param("value", name))
				.andExpect(view().name("/manage/redeemCode/list")).andReturn().getModelAndView().getModel().get("list");
	}
}
