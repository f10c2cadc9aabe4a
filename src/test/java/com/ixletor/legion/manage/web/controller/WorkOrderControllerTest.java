package com.ixletor.legion.manage.web.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.framework.hibernate.HibernateGenericDao;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.manage.entity.WorkOrder;
import com.ixletor.legion.manage.service.IManageService;
import com.ixletor.legion.mobile.android.entity.IphoneMessageV1;
import com.ixletor.legion.mobile.service.IUserRegistrationService;
import com.ixletor.legion.push.BgFixture;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.Cookie;

import org.junit.Test;

/** Staff find a reader's work order by a keyword of its question, answer it (the reader gets a push) and close it. */
public class WorkOrderControllerTest extends WebContextTest {

	@Resource
	private IUserService userService;
	@Resource
	private IManageService manageService;
	@Resource
	private IUserRegistrationService userRegistrationService;
	@Resource
	private HibernateGenericDao hibernateGenericDao;

	/** A work order of the reader, whose question is the order's first message (questionType 1). */
	private IphoneMessageV1 order(User reader) {
		WorkOrder order = new WorkOrder();
		order.setUserId(reader.getId());
		order.setCreateTime(new Date());
		order.setUpdateTime(new Date());
		hibernateGenericDao.save(order);
		IphoneMessageV1 question = new IphoneMessageV1();
		question.setUuid("" + reader.getId());
		question.setQuestionId(order.getId());
		question.setQuestionType(1);
		question.setContent(BgFixture.unique("question"));
		question.setAppVersion("1.0");
		question.setCreateTime(new Date());
		hibernateGenericDao.save(question);
		return question;
	}

	@Test
	public void answerAndClose() throws Exception {
		Cookie[] staff = BgFixture.staff(mvc, userService, manageService);
		User reader = BgFixture.newUser(userService);
		String regId = BgFixture.unique("reg");
		userRegistrationService.addUserRegistration(regId, "" + reader.getId());
		IphoneMessageV1 question = order(reader);
		// another order of the reader: the keyword of the first question leaves it out
		order(reader);
		ResultFilter<?> list = (ResultFilter<?>) mvc.perform(get("/manage/workorder/list").cookie(staff)
				.param("userId", "" + reader.getId()).param("keyword", question.getContent())).andExpect(view().name("/manage/workorder/list"))
				.andReturn().getModelAndView().getModel().get("list");
		assertEquals(1, list.getItems().size());
		assertEquals(question.getContent(), ((WorkOrder) list.getItems().get(0)).getContent());

		String answer = BgFixture.unique("answer");
		mvc.perform(post("/manage/workorder/addIphoneMessage").cookie(staff).param("questionId", "" + question.getQuestionId())
				.param("uuid", "" + reader.getId()).param("content", answer).param("appVersion", "1.0"));
		assertTrue(BgFixture.standinRequests("api.jpush.cn").contains(answer));
		assertEquals(1, hibernateGenericDao.get(WorkOrder.class, question.getQuestionId()).getStatus());
		List<?> messages = (List<?>) mvc.perform(get("/manage/workorder/toEdit").cookie(staff).param("id", "" + question.getQuestionId()))
				.andExpect(view().name("/manage/workorder/edit")).andExpect(model().attributeExists("obj"))
				.andReturn().getModelAndView().getModel().get("list");
		assertTrue(com.ixletor.framework.utils.JSONUtils.object2Json(messages).contains(answer));

		mvc.perform(post("/manage/workorder/closeOrder").cookie(staff).param("id", "" + question.getQuestionId())
				.param("uuid", "" + reader.getId()).param("appVersion", "1.0"));
		assertEquals(2, hibernateGenericDao.get(WorkOrder.class, question.getQuestionId()).getStatus());

		mvc.perform(get("/manage/workorder/toEdit").cookie(staff).param("id", "0"))
				.andExpect(view().name("/manage/workorder/edit")).andExpect(model().attributeDoesNotExist("obj"));
	}
}
