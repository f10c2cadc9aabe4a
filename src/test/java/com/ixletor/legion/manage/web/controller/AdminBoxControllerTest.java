package com.ixletor.legion.manage.web.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.ixletor.legion.manage.ManageWebTest;

import org.junit.Assert;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

/** M59: /admin/login?id= signs in as that user (ud cookie); an unknown id signs in no one. */
public class AdminBoxControllerTest extends ManageWebTest {

	@Test
	public void loginById() throws Exception {
		MockHttpServletResponse res = mvc.perform(path(get("/admin/login")).param("id", "" + staffUser.getId()))
				.andReturn().getResponse();
		Assert.assertEquals("login user:" + staffUser.getName(), res.getContentAsString());
		Assert.assertEquals("" + staffUser.getId(), res.getCookie("ud").getValue());

		res = mvc.perform(path(get("/admin/login")).param("id", "999999999")).andReturn().getResponse();
		Assert.assertEquals("login user:", res.getContentAsString());
		Assert.assertNull(res.getCookie("ud"));
	}
}
