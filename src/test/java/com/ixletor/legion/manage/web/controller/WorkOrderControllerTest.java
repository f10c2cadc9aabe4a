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

/** Staff find a reader's work order, answer it (the reader gets a push) and close it. */
public class WorkOrderControllerTest extends WebContextTest {

	@Resource
	private IUserService userService;
	@Resource
	private IManageService manageService;
	@Resource
	private IUserRegistrationService userRegistrationService;
	@Resource
	private HibernateGenericDao hibernateGenericDao;

	@Test
	public void answerAndClose() throws Exception {
		Cookie[] staff = BgFixture.staff(mvc, userService, manageService);
		User reader = BgFixture.newUser(userService);
		String regId = BgFixture.unique("reg");
		userRegistrationService.addUserRegistration(regId, "" + reader.getId());
		WorkOrder order = new WorkOrder();
		order.setUserId(reader.getId());
		order.setCreateTime(new Date());
		order.setUpdateTime(new Date());
		hibernateGenericDao.save(order);
		// the reader's question is the order's first message (questionType 1)
		IphoneMessageV1 question = new IphoneMessageV1();
		question.setUuid("" + reader.getId());
		question.setQuestionId(order.getId());
		question.setQuestionType(1);
		question.setContent(BgFixture.unique("question"));
		question.setAppVersion("1.0");
		question.setCreateTime(new Date());
		hibernateGenericDao.save(question);

		ResultFilter<?> list = (ResultFilter<?>) mvc.perform(get("/manage/workorder/list").cookie(staff)
				.param("userId", "" + reader.getId())).andExpect(view().name("/manage/workorder/list"))
				.andReturn().getModelAndView().getModel().get("list");
		assertEquals(1, list.getItems().size());
		assertEquals(question.getContent(), ((WorkOrder) list.getItems().get(0)).getContent());

		String answer = BgFixture.unique("answer");
		mvc.perform(post("/manage/workorder/addIphoneMessage").cookie(staff).param("questionId", "" + order.getId())
				.param("uuid", "" + reader.getId()).param("content", answer).param("appVersion", "1.0"));
		assertTrue(BgFixture.standinRequests("api.jpush.cn").contains(answer));
		assertEquals(1, hibernateGenericDao.get(WorkOrder.class, order.getId()).getStatus());
		List<?> messages = (List<?>) mvc.perform(get("/manage/workorder/toEdit").cookie(staff).param("id", "" + order.getId()))
				.andExpect(view().name("/manage/workorder/edit")).andExpect(model().attributeExists("obj"))
				.andReturn().getModelAndView().getModel().get("list");
		assertTrue(com.ixletor.framework.utils.JSONUtils.object2Json(messages).contains(answer));

		mvc.perform(post("/manage/workorder/closeOrder").cookie(staff).param("id", "" + order.getId())
				.param("uuid", "" + reader.getId()).param("appVersion", "1.0"));
		assertEquals(2, hibernateGenericDao.get(WorkOrder.class, order.getId()).getStatus());

		mvc.perform(get("/manage/workorder/toEdit").cookie(staff).param("id", "0"))
				.andExpect(view().name("/manage/workorder/edit")).andExpect(model().attributeDoesNotExist("obj"));
	}

	/** A keyword lists only the orders whose question holds it. */
	@Test
	public void keywordFindsTheQuestion() throws Exception {
		Cookie[] staff = BgFixture.staff(mvc, userService, manageService);
		User reader = BgFixture.newUser(userService);
		String[] questions = { BgFixture.unique("question"), BgFixture.unique("question") };
		for (String content : questions) {
			WorkOrder order = new WorkOrder();
			order.setUserId(reader.getId());
			order.setCreateTime(new Date());
			order.setUpdateTime(new Date());
			hibernateGenericDao.save(order);
			IphoneMessageV1 question = new IphoneMessageV1();
			question.setUuid("" + reader.getId());
			question.setQuestionId(order.getId());
			question.setQuestionType(1);
			question.setContent(content);
			question.setCreateTime(new Date());
			hibernateGenericDao.save(question);
		}
		ResultFilter<?> list = (ResultFilter<?>) mvc.perform(get("/manage/workorder/list").cookie(staff)
				.param("userId", "" + reader.getId()).param("keyword", questions[1])).andReturn().getModelAndView().getModel().get("list");
		assertEquals(1, list.getItems().size());
		assertEquals(questions[1], ((WorkOrder) list.getItems().get(0)).getContent());
	}
}
