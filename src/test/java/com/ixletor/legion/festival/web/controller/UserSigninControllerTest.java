package com.ixletor.legion.festival.web.controller;

import static com.ixletor.legion.festival.ReaderLogin.json;
import static org.junit.Assert.assertEquals;
import static com.ixletor.legion.festival.ReaderLogin.get;
import static com.ixletor.legion.festival.ReaderLogin.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.festival.ReaderLogin;

import javax.annotation.Resource;

import net.sf.json.JSONObject;

import org.junit.Test;

/** Daily sign-in of a signed-in reader. */
public class UserSigninControllerTest extends WebContextTest {

	@Resource
	private IUserService userService;

	@Test
	public void readerSignsInOncePerDay() throws Exception {
		ReaderLogin r = ReaderLogin.newReader(mvc, userService, "sign");
		assertEquals(false, json(mvc.perform(get("/wx/user/sign/today").cookie(r.cookies))).get("signinResult"));
		JSONObject first = json(mvc.perform(post("/wx/user/sign/signin").param("userId", "0").cookie(r.cookies)))
				.getJSONObject("signinResult");
		assertEquals(r.user.getId(), first.getInt("userId"));
		assertEquals(1, first.getInt("signCount"));
		assertEquals(true, json(mvc.perform(get("/wx/user/sign/today").cookie(r.cookies))).get("signinResult"));
		JSONObject again = json(mvc.perform(post("/wx/user/sign/signin").param("userId", "0").cookie(r.cookies)))
				.getJSONObject("signinResult");
		assertEquals(2, again.getInt("signinResult"));
		assertEquals(1, again.getInt("signCount"));
		mvc.perform(get("/wx/user/sign/index").cookie(r.cookies))
				.andExpect(view().name("/wx/ixletor_v2/accounts/user/i_check"))
				.andExpect(model().attributeExists("userVO", "weekSigninList"));
	}

	@Test
	public void visitorIsSentToLogin() throws Exception {
		mvc.perform(get("/wx/user/sign/index")).andExpect(view().name("redirect:/weixin_ixletor?backUrl=user/sign/index"));
	}

	/** The sign-in button and the today link of a signed-out visitor lead to login as well. */
	@Test
	public void visitorSigningInIsSentToLogin() throws Exception {
		mvc.perform(post("/wx/user/sign/signin")).andExpect(view().name("redirect:/weixin_ixletor?backUrl=user/sign/index"));
		mvc.perform(get("/wx/user/sign/today")).andExpect(view().name("redirect:/weixin_ixletor?backUrl=user/sign/index"));
	}
}
