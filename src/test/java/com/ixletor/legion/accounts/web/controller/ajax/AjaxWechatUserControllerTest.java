package com.ixletor.legion.accounts.web.controller.ajax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.AccountsWebTest;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.enums.mobile.ios.EnumIphoneQuestionType;
import com.ixletor.legion.mobile.mobile.service.IMobileCodeService;
import com.ixletor.legion.money.MoneyFixture;

import java.util.Random;

import javax.annotation.Resource;
import javax.servlet.http.Cookie;

import net.sf.json.JSONObject;

import org.junit.Test;

/** The /wx/ajax/i calls: login/balance check, bind phone, tickets, feedback. */
public class AjaxWechatUserControllerTest extends AccountsWebTest {

	@Resource
	private IMobileCodeService mobileCodeService;

	@Test
	public void checkUserAndBalance() throws Exception {
		assertEquals("/wx/accounts/login?backUrl=/wx/i", json(get("/wx/ajax/i/checkuser").param("backUrl", "/wx/i")).getString("url"));
		assertEquals(0, json(get("/wx/ajax/i/balances")).getJSONObject("data").getInt("balances"));
		User user = newReader();
		Cookie[] cookies = login(user);
		assertEquals("SUCCESS", json(get("/wx/ajax/i/checkuser").cookie(cookies)).getString("status"));
		JSONObject balances = json(get("/wx/ajax/i/balances").cookie(cookies));
		assertEquals("SUCCESS", balances.getString("status"));
		assertEquals(0, balances.getJSONObject("data").getInt("balances"));
		// a 10-yuan top-up shows as 1000 hundredths on both sites' calls and pages
		new MoneyFixture(context, mvc).topUp(user.getId(), 10);
		assertEquals(1000, json(get("/wx/ajax/i/balances").cookie(cookies)).getJSONObject("data").getInt("balances"));
		assertEquals(1000, json(get("/m/ajax/i/balances").cookie(cookies)).getJSONObject("data").getInt("balances"));
		mvc.perform(get("/wx/i/accounts").cookie(cookies)).andExpect(model().attribute("balances", 1000));
		mvc.perform(get("/m/i/details").cookie(cookies)).andExpect(model().attribute("balances", 1000));
	}

	@Test
	public void bindPhoneGivesTicket() throws Exception {
		User user = newReader();
		Cookie[] cookies = login(user);
		String mobile = "137" + (10000000 + new Random().nextInt(89999999));
		assertEquals("SUCCESS", json(get("/wx/ajax/i/checkmobile").param("mobile", mobile).cookie(cookies)).getString("status"));
		assertEquals("FAILED", json(get("/wx/ajax/i/checkmobile").param("mobile", "12").cookie(cookies)).getString("status"));
		assertTrue(json(post("/wx/ajax/i/binding").param("mobileNum", mobile).param("mobileCode", "000000").cookie(cookies))
				.getJSONArray("valids").size() > 0);
		mobileCodeService.sendCode(mobile, "", "127.0.0.1", (byte) 0);
		String code = mobileCodeService.getLastMobileCode(mobile).getCode();
		JSONObject bound = json(post("/wx/ajax/i/binding").param("mobileNum", mobile).param("mobileCode", code).cookie(cookies));
		assertEquals("SUCCESS", bound.getString("status"));
		assertEquals(88, bound.getJSONObject("data").getInt("ticket"));
		assertEquals(user.getId(), userService.getUserByMobile(mobile).getId());
		assertEquals("FAILED", json(get("/wx/ajax/i/checkmobile").param("mobile", mobile).cookie(cookies)).getString("status"));
		assertEquals(88, json(get("/wx/ajax/i/ticket").cookie(cookies)).getJSONObject("data").getJSONObject("ticket")
				.getJSONArray("items").getJSONObject(0).getInt("balance"));
		assertEquals("/wx/i", json(post("/wx/ajax/i/binding").param("mobileNum", mobile).param("mobileCode", code).cookie(cookies)).getString("url"));
	}

	@Test
	public void feedback() throws Exception {
		Cookie[] cookies = login(newReader());
		String text = "feedback " + System.nanoTime();
		assertEquals("SUCCESS", json(post("/wx/ajax/i/question/add").param("type", "1").param("content", text).cookie(cookies)).getString("status"));
		// blank text is taken without being stored
		assertEquals("SUCCESS", json(post("/wx/ajax/i/question/add").param("content", "   ").cookie(cookies)).getString("status"));
		JSONObject list = json(get("/wx/ajax/i/question/more").cookie(cookies)).getJSONObject("data").getJSONObject("messageList");
		assertEquals(1, list.getInt("totalCount"));
		assertEquals(text, list.getJSONArray("items").getJSONObject(0).getString("content"));
		assertEquals(EnumIphoneQuestionType.MONEY.getType(), list.getJSONArray("items").getJSONObject(0).getInt("questionType"));
		ResultFilter<?> page = (ResultFilter<?>) mvc.perform(get("/wx/i/question").cookie(cookies)).andReturn().getModelAndView().getModel().get("messageList");
		assertEquals(1, page.getTotalCount());
		assertEquals("/wx/accounts/login?backUrl=/wx/i/question", json(post("/wx/ajax/i/question/add").param("content", text)).getString("url"));
	}
}
