package com.ixletor.legion.integral.web;

import static com.ixletor.legion.festival.ReaderLogin.get;
import static com.ixletor.legion.festival.ReaderLogin.json;
import static com.ixletor.legion.festival.ReaderLogin.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.festival.ReaderLogin;
import com.ixletor.legion.integral.entity.UserIntegralMall;
import com.ixletor.legion.integral.entity.UserIntegralTask;
import com.ixletor.legion.manage.service.IManageService;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Test;
import org.springframework.http.MediaType;

/** Staff add a points task and a points-mall item. */
public class UserIntegralControllerTest extends WebContextTest {

	@Resource
	private IUserService userService;
	@Resource
	private IManageService manageService;

	@Test
	@SuppressWarnings("unchecked")
	public void staffAddsTaskAndMallItem() throws Exception {
		ReaderLogin staff = ReaderLogin.newStaff(mvc, userService, manageService, "integral", "/manage/integral");
		String title = "task" + System.nanoTime();
		// the number and day of award type 2 sit in slot 2 - 1
		assertEquals(0, json(mvc.perform(post("/manage/integral/add").cookie(staff.cookies).param("title", title)
				.param("type", "10").param("taskType", "1").param("count", "15").param("models", "1").param("turnType", "0")
				.param("awardType", "2").param("awardNumber", "0", "5").param("activityDay", "0", "3"))).getInt("errorNo"));
		List<UserIntegralTask> tasks = (List<UserIntegralTask>) mvc.perform(get("/manage/integral/list").cookie(staff.cookies))
				.andExpect(view().name("/manage/integral/list")).andReturn().getModelAndView().getModel().get("list");
		UserIntegralTask task = null;
		for (UserIntegralTask t : tasks) {
			if (title.equals(t.getTitle())) {
				task = t;
			}
		}
		assertNotNull(task);
		assertEquals(15, task.getIntegralCount());
		JSONObject award = JSONArray.fromObject(task.getRestReward()).getJSONObject(0);
		assertEquals(2, award.getInt("awardType"));
		assertEquals("5", award.getString("awardNumber"));
		assertEquals(3, award.getInt("activityDay"));

		// the mall form sends the listed goods of a type again together with the new one
		Map<String, Object> mall = mvc.perform(get("/manage/integral/mall/list").cookie(staff.cookies))
				.andExpect(view().name("/manage/integral/mall")).andReturn().getModelAndView().getModel();
		JSONArray goods = new JSONArray();
		for (UserIntegralMall m : (List<UserIntegralMall>) mall.get("list2")) {
			goods.add(JSONObject.fromObject("{\"id\":" + m.getId() + ",\"count\":" + m.getCount() + ",\"number\":" + m.getNumber()
					+ ",\"integralCount\":" + m.getIntegralCount() + ",\"validity\":" + m.getValidity() + "}"));
		}
		int integralCount = 100000 + (int) (System.nanoTime() % 100000);
		goods.add(JSONObject.fromObject("{\"count\":1,\"number\":9,\"integralCount\":" + integralCount + ",\"validity\":7,\"unit\":\"个\"}"));
		JSONObject saved = json(mvc.perform(post("/manage/integral/mall/add").cookie(staff.cookies)
				.contentType(MediaType.APPLICATION_JSON).content("{\"type\":2,\"integralMallArr\":" + goods + "}")));
		assertEquals(true, saved.get("result"));
		boolean found = false;
		for (UserIntegralMall m : (List<UserIntegralMall>) mvc.perform(get("/manage/integral/mall/list")
				.cookie(staff.cookies).param("type", "2")).andReturn().getModelAndView().getModel().get("list2")) {
			found |= m.getIntegralCount() == integralCount && m.getNumber() == 9;
		}
		assertTrue(found);
		assertEquals("书籍不存在！", json(mvc.perform(get("/manage/integral/mall/check/book").cookie(staff.cookies)
				.param("bookId", "0"))).getString("msg"));
	}
}
