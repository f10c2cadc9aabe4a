package com.ixletor.legion.manage.web.controller.ajax;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.cookie;

import com.ixletor.legion.accounts.AccountsWebTest;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.enums.accounts.EnumUserStatus;

import javax.servlet.http.Cookie;

import org.junit.Test;

/** Staff ban a reader, who can then no longer sign in, and lift the ban. */
public class UserBanTest extends AccountsWebTest {

	@Test
	public void banAndLift() throws Exception {
		Cookie[] cookies = login(newStaff());
		User reader = newReader();
		String id = String.valueOf(reader.getId());
		assertEquals("已封禁", json(get("/manage/ajax/user/status").param("userId", id).param("status", "0").param("reason", "1").cookie(cookies))
				.getString("message"));
		assertEquals(EnumUserStatus.DELETED.getValue(), userService.getUser(reader.getId()).getStatus());
		mvc.perform(post("/website_api/userapi_login").param("api", "{\"args\":[\"" + reader.getEmail() + "\",\"" + PASSWORD + "\"]}"))
				.andExpect(cookie().doesNotExist("ud"));
		assertEquals("已解封", json(get("/manage/ajax/user/status").param("userId", id).param("status", "-1").param("reason", "1").cookie(cookies))
				.getString("message"));
		assertEquals(EnumUserStatus.ACTIVED.getValue(), userService.getUser(reader.getId()).getStatus());
		login(reader);
	}
}
