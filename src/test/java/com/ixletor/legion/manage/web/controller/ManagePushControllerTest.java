package com.ixletor.legion.manage.web.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.manage.entity.PushManage;
import com.ixletor.legion.manage.entity.PushManageJob;
import com.ixletor.legion.manage.service.IManageService;
import com.ixletor.legion.mobile.service.IUserRegistrationService;
import com.ixletor.legion.push.BgFixture;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.annotation.Resource;
import javax.servlet.http.Cookie;

import org.hibernate.SessionFactory;
import org.junit.Test;
import org.springframework.orm.hibernate3.HibernateTemplate;

/** Staff write an app push, send it to one reader now or keep it for later, and list the pushes. */
public class ManagePushControllerTest extends WebContextTest {

	@Resource
	private IUserService userService;
	@Resource
	private IManageService manageService;
	@Resource
	private IUserRegistrationService userRegistrationService;

	@Test
	public void sendNowAndLater() throws Exception {
		Cookie[] staff = BgFixture.staff(mvc, userService, manageService);
		mvc.perform(get("/manage/push/tosendpush").cookie(staff)).andExpect(view().name("/manage/push/push"))
				.andExpect(model().attributeExists("tags", "skipTypes", "skipTypesChild", "markets"));

		User reader = BgFixture.newUser(userService);
		String regId = BgFixture.unique("reg");
		userRegistrationService.addUserRegistration(regId, "" + reader.getId());
		String now = BgFixture.unique("now");
		mvc.perform(post("/manage/push/saverecord").cookie(staff).param("title", now).param("content", "c")
				.param("pushPersonType", "2").param("userIds", "" + reader.getId()))
				.andExpect(redirectedUrl("/manage/push/list"));
		String sent = BgFixture.standinRequests("api.jpush.cn");
		assertTrue(sent.contains(now) && sent.contains(regId));

		String later = BgFixture.unique("later");
		mvc.perform(post("/manage/push/saverecord").cookie(staff).param("title", later).param("content", "c")
				.param("pushType", "1").param("pushTime", "2099-01-01 10:00:00").param("pushPersonType", "2")
				.param("userIds", "" + reader.getId())).andExpect(redirectedUrl("/manage/push/list"));
		assertFalse(BgFixture.standinRequests("api.jpush.cn").contains(later));

		ResultFilter<?> list = (ResultFilter<?>) mvc.perform(get("/manage/push/list").cookie(staff).param("pushPersonType", "2"))
				.andExpect(view().name("/manage/push/list")).andReturn().getModelAndView().getModel().get("list");
		String titles = com.ixletor.framework.utils.JSONUtils.object2Json(list.getItems());
		assertTrue(titles, titles.contains(now) && titles.contains(later));
	}

	/** The poller started with the program sends a timed push at its time and marks its job row. */
	@Test
	public void timedPushGoesOutAtItsTime() throws Exception {
		Cookie[] staff = BgFixture.staff(mvc, userService, manageService);
		User reader = BgFixture.newUser(userService);
		String regId = BgFixture.unique("reg");
		userRegistrationService.addUserRegistration(regId, "" + reader.getId());
		String title = BgFixture.unique("timed");
		String at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 4000));
		mvc.perform(post("/manage/push/saverecord").cookie(staff).param("title", title).param("content", "c")
				.param("pushType", "1").param("pushTime", at).param("pushPersonType", "2")
				.param("userIds", "" + reader.getId())).andExpect(redirectedUrl("/manage/push/list"));
		HibernateTemplate db = new HibernateTemplate(context.getBean(SessionFactory.class));
		PushManageJob job = (PushManageJob) db.find("from PushManageJob where title = ?", title).get(0);
		assertEquals(0, job.getStatus());
		assertFalse(BgFixture.standinRequests("api.jpush.cn").contains(title));

		for (int i = 0; i < 100 && job.getStatus() == 0; i++) {
			Thread.sleep(200);
			job = db.get(PushManageJob.class, job.getId());
		}
		assertEquals(-1, job.getStatus());
		for (int i = 0; i < 25 && db.get(PushManage.class, job.getPushId()).getPushNum() == 0; i++) {
			Thread.sleep(200);
		}
		assertEquals(1, db.get(PushManage.class, job.getPushId()).getPushNum());
		String sent = BgFixture.standinRequests("api.jpush.cn");
		assertTrue(sent.contains(title) && sent.contains(regId));
	}
}
