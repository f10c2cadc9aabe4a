package com.ixletor.legion.manage.web.controller.ajax;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.ixletor.legion.manage.ManageWebTest;

import org.junit.Assert;
import org.junit.Test;

/** M60: the bubble answers a signed-in user with a JSONP call (no counts: empty); no one gets nothing. */
public class AjaxControllerTest extends ManageWebTest {

	@Test
	public void bubbleForSignedInUserOnly() throws Exception {
		String body = mvc.perform(staff(get("/ajax/bubble")).param("callback", "cb<x>")).andReturn().getResponse()
				.getContentAsString();
		Assert.assertEquals("cbx()", body.trim());
		Assert.assertEquals("", mvc.perform(path(get("/ajax/bubble")).param("callback", "cb")).andReturn()
				.getResponse().getContentAsString());
	}
}
