package com.ixletor.legion.manage.web.controller.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.legion.accounts.AccountsWebTest;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.enums.EnumExceptionInfo;
import com.ixletor.legion.enums.accounts.EnumUserStatus;

import javax.servlet.http.Cookie;

import org.junit.Test;

/** Staff create reader and author accounts. */
public class ManagePeopleConteollerTest extends AccountsWebTest {

	@Test
	public void registerReaderAndAuthor() throws Exception {
		Cookie[] cookies = login(newStaff());
		mvc.perform(get("/manage/people/register").cookie(cookies)).andExpect(view().name("/manage/people/zhuce"));
		String email = "acc" + System.nanoTime() + "@author.test";
		mvc.perform(post("/manage/people/register").param("email", email).param("name", "").param("isAuthor", "true")
				.param("password", "pw-123456").cookie(cookies)).andExpect(view().name("/manage/people/zhuce"))
				.andExpect(model().attribute("error", "注册成功!"));
		User user = userService.getAllUserByEmail(email);
		assertEquals(EnumUserStatus.ACTIVED.getValue(), user.getStatus());
		assertNotNull(userService.getUserAuthor(user.getId()));
		login(email, "pw-123456");
		mvc.perform(post("/manage/people/register").param("email", email).cookie(cookies))
				.andExpect(model().attribute("error", EnumExceptionInfo.ACCOUNTS_REGISTER_EMAIL_ALREADY.getDesc()))
				.andExpect(model().attribute("email", email));
		mvc.perform(post("/manage/people/register").param("email", "").cookie(cookies))
				.andExpect(model().attribute("error", EnumExceptionInfo.ACCOUNTS_NAME_INPUT.getDesc()));
	}
}
