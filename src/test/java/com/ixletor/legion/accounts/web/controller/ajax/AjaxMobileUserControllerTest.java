package com.ixletor.legion.accounts.web.controller.ajax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.ixletor.legion.accounts.AccountsWebTest;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.mobile.mobile.service.IMobileCodeService;

import java.util.Random;

import javax.annotation.Resource;
import javax.servlet.http.Cookie;

import net.sf.json.JSONObject;

import org.junit.Test;

/** The /m/ajax/i calls: login check, shelf, records, phone binding, tickets. */
public class AjaxMobileUserControllerTest extends AccountsWebTest {

	@Resource
	private IMobileCodeService mobileCodeService;

	@Test
	public void signedInCalls() throws Exception {
		User user = newReader();
		Cookie[] cookies = login(user);
		assertEquals("SUCCESS", json(get("/m/ajax/i/checkuser").cookie(cookies)).getString("status"));
		assertEquals(0, json(get("/m/ajax/i/balances").cookie(cookies)).getJSONObject("data").getInt("balances"));
		String[] calls = { "shelf", "reading", "paylogs", "buylogs", "ticket" };
		for (String c : calls) {
			assertEquals(c, "SUCCESS", json(get("/m/ajax/i/" + c).cookie(cookies)).getString("status"));
		}
		String mobile = "136" + (10000000 + new Random().nextInt(89999999));
		mobileCodeService.sendCode(mobile, "", "127.0.0.1", (byte) 0);
		String code = mobileCodeService.getLastMobileCode(mobile).getCode();
		JSONObject bound = json(post("/m/ajax/i/binding").param("mobileNum", mobile).param("mobileCode", code).cookie(cookies));
		assertEquals("/i", bound.getString("url"));
		assertTrue(bound.getJSONArray("valids").isEmpty());
		assertEquals(user.getId(), userService.getUserByMobile(mobile).getId());
		assertEquals("FAILED", json(get("/m/ajax/i/checkmobile").param("mobile", mobile).cookie(cookies)).getString("status"));
	}

	@Test
	public void signedOutCalls() throws Exception {
		assertEquals("/accounts/login?backUrl=/m/i", json(get("/m/ajax/i/checkuser").param("backUrl", "/m/i")).getString("url"));
		assertEquals("/accounts/login?backUrl=/i/shelf", json(get("/m/ajax/i/shelf")).getString("url"));
		assertTrue(json(get("/m/ajax/i/balances")).getJSONObject("data").getInt("balances") == 0);
	}
}
