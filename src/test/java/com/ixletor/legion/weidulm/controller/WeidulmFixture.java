package com.ixletor.legion.weidulm.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.ixletor.legion.weidulm.entity.WeiDulmUser;
import com.ixletor.legion.weidulm.service.WeiDuUserService;

import javax.servlet.http.Cookie;

import org.springframework.context.ApplicationContext;
import org.springframework.test.web.servlet.MockMvc;

/** A partner of the Weidu union, registered and signed in through the union's own requests. */
public class WeidulmFixture {

	public static final String PASSWORD = "secret1";

	public final WeiDulmUser partner;
	public final Cookie[] login;

	public WeidulmFixture(ApplicationContext context, MockMvc mvc) throws Exception {
		String mobile = "13" + String.format("%09d", System.nanoTime() % 1000000000L);
		mvc.perform(post("/weidulm/accounts/registerWithoutCode").param("mobile", mobile).param("password", PASSWORD));
		partner = context.getBean(WeiDuUserService.class).getByMobile(mobile);
		login = mvc.perform(post("/weidulm/accounts/login").param("mobile", mobile).param("password", PASSWORD))
				.andReturn().getResponse().getCookies();
	}
}
