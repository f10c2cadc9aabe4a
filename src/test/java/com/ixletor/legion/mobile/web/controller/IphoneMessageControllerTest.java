package com.ixletor.legion.mobile.web.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.framework.utils.JSONUtils;
import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.enums.mobile.ios.EnumIphoneMessageType;
import com.ixletor.legion.manage.service.IManageService;
import com.ixletor.legion.mobile.android.entity.IphoneMessageV1;
import com.ixletor.legion.mobile.service.IIphoneMessageService;
import com.ixletor.legion.push.BgFixture;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.Cookie;

import org.junit.Test;

/** Staff read app feedback and answer it. */
public class IphoneMessageControllerTest extends WebContextTest {

	@Resource
	private IUserService userService;
	@Resource
	private IManageService manageService;
	@Resource
	private IIphoneMessageService iphoneMessageService;

	@Test
	public void readAndAnswerFeedback() throws Exception {
		Cookie[] staff = BgFixture.staff(mvc, userService, manageService);
		String uuid = BgFixture.unique("dev");
		IphoneMessageV1 feedback = iphoneMessageService.addIphoneMessage(uuid, BgFixture.unique("feedback"), "1.0",
				EnumIphoneMessageType.CLIENT);

		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		Object rf = mvc.perform(get("/manage/iphone/message").cookie(staff).param("type", "4").param("answer", "false")
				.param("startDate", day.format(new Date(System.currentTimeMillis() - 86400000L)))
				.param("endDate", day.format(new Date(System.currentTimeMillis() + 86400000L))))
				.andExpect(view().name("/manage/iphone/message/list")).andReturn().getModelAndView().getModel().get("messageRF");
		assertTrue(JSONUtils.object2Json(rf).contains(feedback.getContent()));

		String reply = BgFixture.unique("reply");
		mvc.perform(post("/manage/iphone/message/detail").cookie(staff).param("uuid", uuid).param("content", reply)
				.param("messageId", "" + feedback.getId()))
				.andExpect(redirectedUrl("/manage/iphone/message/detail?messageId=" + feedback.getId()));
		List<?> thread = (List<?>) mvc.perform(get("/manage/iphone/message/detail").cookie(staff)
				.param("messageId", "" + feedback.getId())).andExpect(view().name("/manage/iphone/message/detail"))
				.andReturn().getModelAndView().getModel().get("list");
		assertEquals(2, thread.size());
		assertTrue(((IphoneMessageV1) thread.get(0)).isAnswer());
		assertEquals(reply, ((IphoneMessageV1) thread.get(1)).getContent());
	}

	/** A date filter left empty adds no bound: the list shows the rows of every day. */
	@Test
	public void emptyDatesAreNoFilter() throws Exception {
		Cookie[] staff = BgFixture.staff(mvc, userService, manageService);
		IphoneMessageV1 feedback = iphoneMessageService.addIphoneMessage(BgFixture.unique("dev"), BgFixture.unique("feedback"),
				"1.0", EnumIphoneMessageType.CLIENT);
		Object rf = mvc.perform(get("/manage/iphone/message").cookie(staff).param("type", "4").param("startDate", "")
				.param("endDate", "")).andReturn().getModelAndView().getModel().get("messageRF");
		assertTrue(JSONUtils.object2Json(rf).contains(feedback.getContent()));
	}
}
