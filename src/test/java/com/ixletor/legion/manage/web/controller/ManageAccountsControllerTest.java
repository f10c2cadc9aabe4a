package com.ixletor.legion.manage.web.controller;

import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.cookie;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.legion.accounts.AccountsWebTest;
import com.ixletor.legion.accounts.entity.user.User;

import javax.servlet.http.Cookie;

import org.junit.Test;

/** Staff sign-in page, the /manage guard, sign-out. */
public class ManageAccountsControllerTest extends AccountsWebTest {

	@Test
	public void staffLoginAndLogout() throws Exception {
		User staff = newStaff();
		Cookie[] cookies = login(staff);
		mvc.perform(get("/manage/userrole/list").cookie(cookies)).andExpect(view().name("/manage/user/list"));
		mvc.perform(get("/manage/accounts/login").cookie(cookies)).andExpect(view().name("/manage/accounts/login_page"));
		mvc.perform(get("/manage/accounts/logout").cookie(cookies)).andExpect(redirectedUrl("/manage/accounts/login"))
				.andExpect(cookie().maxAge("ud", 0));
	}

	@Test
	public void guardAndRefusals() throws Exception {
		mvc.perform(get("/manage/accounts/login")).andExpect(view().name("/manage/accounts/login_page"));
		mvc.perform(get("/manage/userrole/list")).andExpect(redirectedUrl("/manage/accounts/login"));
		Cookie[] reader = login(newReader());
		mvc.perform(get("/manage/userrole/list").cookie(reader)).andExpect(redirectedUrl("/manage/accounts/login"));
		mvc.perform(get("/manage/accounts/login").cookie(reader)).andExpect(redirectedUrl("/manage/index"));
		mvc.perform(get("/manage/accounts/logout")).andExpect(redirectedUrl("/manage/accounts/login"));
		String answer = mvc.perform(post("/manage/website_api/userapi_login").param("api", "{\"args\":[\"nobody@nowhere.test\",\"x\"]}"))
				.andReturn().getResponse().getContentAsString();
		assertTrue(answer, answer.contains("\"userVO\":null"));
	}
}
