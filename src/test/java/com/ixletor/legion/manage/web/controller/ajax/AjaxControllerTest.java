package com.ixletor.legion.manage.web.controller.ajax;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.manage.ManageWebTest;
import com.ixletor.legion.writing.review.service.IMessageService;

import javax.annotation.Resource;

import net.sf.json.JSONObject;

import org.junit.Assert;
import org.junit.Test;

/** The bubble answers a signed-in user with a JSONP call of the unread counts (none: empty); no one gets nothing. */
public class AjaxControllerTest extends ManageWebTest {

	@Resource
	private IMessageService messageService;

	private String bubble() throws Exception {
		return mvc.perform(staff(get("/ajax/bubble")).param("callback", "cb<x>")).andReturn().getResponse()
				.getContentAsString().trim();
	}

	@Test
	public void bubbleForSignedInUserOnly() throws Exception {
		Assert.assertEquals("cbx()", bubble());
		Assert.assertEquals("", mvc.perform(path(get("/ajax/bubble")).param("callback", "cb")).andReturn()
				.getResponse().getContentAsString());

		User sender = userService.register(unique("s") + "@test.example", "secret1", 0, null, false);
		messageService.sendMessage(sender.getId(), staffUser.getId(), "t1", "first");
		messageService.sendMessage(sender.getId(), staffUser.getId(), "t2", "second");
		messageService.sendSystemMessage(staffUser.getId(), "sys", "system");
		String body = bubble();
		Assert.assertTrue(body, body.startsWith("cbx(") && body.endsWith(")"));
		JSONObject counts = JSONObject.fromObject(body.substring(4, body.length() - 1));
		Assert.assertEquals(2, counts.getInt("msg"));
		Assert.assertEquals(1, counts.getInt("sys_msg"));

		messageService.readAllSystemMessage(staffUser.getId());
		Assert.assertEquals("cbx({\"msg\":2})", bubble());
	}
}
