package com.ixletor.legion.accounts.web.controller.ajax;

import static com.ixletor.legion.festival.ReaderLogin.get;
import static com.ixletor.legion.festival.ReaderLogin.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IUserService;

import javax.annotation.Resource;

import org.junit.Test;
import org.springframework.test.web.servlet.RequestBuilder;

/** The open API binds a CP author (cp 4: a partner that check looks in) to a phone, then finds the author in a team. */
public class UserOpenApiContollerTest extends WebContextTest {

	@Resource
	private IUserService userService;

	private String body(RequestBuilder request) throws Exception {
		return mvc.perform(request).andReturn().getResponse().getContentAsString();
	}

	@Test
	public void bindsNewAuthorAndChecksIt() throws Exception {
		String name = "cpa" + System.nanoTime();
		String mobile = "19" + String.valueOf(System.nanoTime()).substring(0, 9);
		assertEquals("false", body(get("/open/user/check").param("authorName", name).param("cpId", "4")));
		String bound = body(post("/open/user/bound").param("mobile", mobile).param("userId", "4242")
				.param("authorName", name).param("cpId", "4").param("type", "1"));
		assertTrue(bound, bound.contains("认证成功"));
		User author = userService.getUserByMobile(mobile);
		assertEquals(name, author.getName());
		assertEquals("true", body(get("/open/user/check").param("authorName", name).param("cpId", "4")));
		String again = body(post("/open/user/bound").param("mobile", mobile).param("userId", "4242")
				.param("authorName", name).param("cpId", "4").param("type", "1"));
		assertTrue(again, again.contains("该手机号已注册"));
		String unknown = body(post("/open/user/bound").param("mobile", "18" + mobile.substring(2).replace('9', '8'))
				.param("authorName", name).param("cpId", "4").param("type", "2"));
		assertTrue(unknown, unknown.contains("手机号不存在"));
	}
}
