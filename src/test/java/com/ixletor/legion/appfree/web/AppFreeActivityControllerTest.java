package com.ixletor.legion.appfree.web;

import static com.ixletor.legion.festival.ReaderLogin.get;
import static com.ixletor.legion.festival.ReaderLogin.json;
import static com.ixletor.legion.festival.ReaderLogin.post;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.appfree.entity.AppFreeActivity;
import com.ixletor.legion.appfree.entity.AppFreeBook;
import com.ixletor.legion.appfree.entity.AppFreeSeven;
import com.ixletor.legion.appfree.service.AppFreeSevenService;
import com.ixletor.legion.appfree.service.AppFreeUserBookService;
import com.ixletor.legion.festival.ReaderLogin;
import com.ixletor.legion.manage.service.IManageService;
import com.ixletor.legion.popup.enums.EnumPopUpStatus;

import java.util.Arrays;
import java.util.Random;

import javax.annotation.Resource;

import org.junit.Test;

/** Staff set up an app free-book activity, put a book and a reader in it; staff publish and stop a 7-day free read. */
public class AppFreeActivityControllerTest extends WebContextTest {

	@Resource
	private IUserService userService;
	@Resource
	private IManageService manageService;
	@Resource
	private AppFreeUserBookService appFreeUserBookService;
	@Resource
	private AppFreeSevenService appFreeSevenService;

	@Test
	@SuppressWarnings("unchecked")
	public void staffAddsActivityAndBook() throws Exception {
		ReaderLogin staff = ReaderLogin.newStaff(mvc, userService, manageService, "appfree", "/manage");
		String title = "free" + System.nanoTime();
		mvc.perform(post("/manage/appfreeactivity/saveOrUpdate").cookie(staff.cookies).param("title", title)
				.param("content", "c").param("staTime", "2020-01-01").param("endTime", "2099-12-31")
				.param("maxNum", "10").param("validity", "7"))
				.andExpect(redirectedUrl("/manage/appfreeactivity/list"));
		ResultFilter<AppFreeActivity> activities = (ResultFilter<AppFreeActivity>) mvc.perform(
				get("/manage/appfreeactivity/list").cookie(staff.cookies).param("status", "1").param("pageSize", "100000"))
				.andExpect(view().name("/manage/appfree/activity_list")).andReturn().getModelAndView().getModel().get("list");
		AppFreeActivity activity = null;
		for (AppFreeActivity a : activities.getItems()) {
			if (title.equals(a.getTitle())) {
				activity = a;
			}
		}
		assertEquals(7, activity.getValidity());
		int bookId = 900000000 + new Random().nextInt(100000000);
		mvc.perform(post("/manage/appFreeBook/saveOrUpdate").cookie(staff.cookies).param("bookId", String.valueOf(bookId))
				.param("weight", "1").param("activityId", String.valueOf(activity.getId())))
				.andExpect(redirectedUrl("/manage/appFreeBook/list"));
		ResultFilter<AppFreeBook> books = (ResultFilter<AppFreeBook>) mvc.perform(get("/manage/appFreeBook/list")
				.cookie(staff.cookies).param("bookId", String.valueOf(bookId)))
				.andExpect(view().name("/manage/appfree/book_list")).andReturn().getModelAndView().getModel().get("list");
		assertEquals(1, books.getItems().size());
		assertEquals(activity.getId(), books.getItems().get(0).getActivityId());

		// staff put a reader into the activity
		ReaderLogin reader = ReaderLogin.newReader(mvc, userService, "appfreeu");
		mvc.perform(get("/manage/appfreeuserbook/add").cookie(staff.cookies).param("userId", String.valueOf(reader.user.getId()))
				.param("activityId", String.valueOf(activity.getId())));
		assertEquals(Arrays.asList(activity.getId()), appFreeUserBookService.findActivityIdsByUserId(reader.user.getId()));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void staffPublishesAndStopsSevenDayFree() throws Exception {
		ReaderLogin staff = ReaderLogin.newStaff(mvc, userService, manageService, "seven", "/manage");
		String title = "seven" + System.nanoTime();
		mvc.perform(post("/manage/appFreeBook/seven/add").cookie(staff.cookies).param("title", title).param("publish", "true")
				.param("beginTime", "2020-01-01").param("endTime", "2099-12-31").param("maxNum", "2").param("books", " 1,2 "))
				.andExpect(redirectedUrl("/manage/appFreeBook/seven/list"));
		ResultFilter<AppFreeSeven> list = (ResultFilter<AppFreeSeven>) mvc.perform(get("/manage/appFreeBook/seven/list")
				.cookie(staff.cookies).param("type", "0").param("value", title))
				.andExpect(view().name("/manage/appfree/seven_list")).andReturn().getModelAndView().getModel().get("list");
		assertEquals(1, list.getItems().size());
		AppFreeSeven seven = list.getItems().get(0);
		assertEquals(EnumPopUpStatus.IN_PROCEED.getValue(), seven.getPublishStatus().intValue());
		assertEquals("1,2", seven.getBooks());
		assertEquals(2, seven.getMaxNum().intValue());
		assertEquals(7, seven.getValidity().intValue());

		String id = String.valueOf(seven.getId());
		assertEquals(true, json(mvc.perform(post("/manage/appFreeBook/seven/stop").cookie(staff.cookies).param("id", id))).get("result"));
		assertEquals(EnumPopUpStatus.SUSPEND.getValue(), appFreeSevenService.getById(seven.getId()).getPublishStatus().intValue());
		assertEquals(3, json(mvc.perform(post("/manage/appFreeBook/seven/stop").cookie(staff.cookies).param("id", id))).getInt("code"));
		assertEquals(1, json(mvc.perform(post("/manage/appFreeBook/seven/stop").cookie(staff.cookies).param("id", "0"))).getInt("code"));
	}
}
