package com.ixletor.legion.popup.web;

import static com.ixletor.legion.festival.ReaderLogin.get;
import static com.ixletor.legion.festival.ReaderLogin.json;
import static com.ixletor.legion.festival.ReaderLogin.post;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.festival.ReaderLogin;
import com.ixletor.legion.manage.service.IManageService;
import com.ixletor.legion.popup.entity.PopUp;
import com.ixletor.legion.popup.enums.EnumPopUpStatus;
import com.ixletor.legion.popup.service.IPopUpService;

import javax.annotation.Resource;

import org.junit.Test;

/** Staff publish an app popup, see it running in the list and stop it. */
public class ManagePopupControllerTest extends WebContextTest {

	@Resource
	private IUserService userService;
	@Resource
	private IManageService manageService;
	@Resource
	private IPopUpService popUpService;

	@Test
	@SuppressWarnings("unchecked")
	public void staffPublishesAndStopsPopup() throws Exception {
		ReaderLogin staff = ReaderLogin.newStaff(mvc, userService, manageService, "popup", "/manage/popup");
		String title = "pop" + System.nanoTime();
		mvc.perform(post("/manage/popup/add").cookie(staff.cookies).param("title", title).param("publish", "true")
				.param("beginTime", "2020-01-01 00:00:00").param("endTime", "2099-01-01 00:00:00")
				.param("url", "http://127.0.0.1/a,").param("site", "3"))
				.andExpect(redirectedUrl("/manage/popup/list"));
		ResultFilter<PopUp> list = (ResultFilter<PopUp>) mvc.perform(get("/manage/popup/list").cookie(staff.cookies)
				.param("popUpTitle", title)).andExpect(view().name("/manage/popup/list"))
				.andReturn().getModelAndView().getModel().get("list");
		assertEquals(1, list.getItems().size());
		PopUp pop = list.getItems().get(0);
		assertEquals(title, pop.getTitle());
		assertEquals("http://127.0.0.1/a", pop.getTurUrl());
		assertEquals(EnumPopUpStatus.IN_PROCEED.getValue(), pop.getShowStatus());

		String id = String.valueOf(pop.getId());
		assertEquals(true, json(mvc.perform(post("/manage/popup/stop").cookie(staff.cookies).param("id", id))).get("result"));
		assertEquals(EnumPopUpStatus.SUSPEND.getValue(), popUpService.getObjById(pop.getId()).getPublishStatus());
		// a stopped popup cannot be stopped again
		assertEquals(3, json(mvc.perform(post("/manage/popup/stop").cookie(staff.cookies).param("id", id))).getInt("code"));
		assertEquals(1, json(mvc.perform(post("/manage/popup/stop").cookie(staff.cookies).param("id", "0"))).getInt("code"));
	}
}
