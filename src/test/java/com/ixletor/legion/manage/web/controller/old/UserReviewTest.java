package com.ixletor.legion.manage.web.controller.old;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.AccountsWebTest;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.entity.manage.UserClosed;
import com.ixletor.legion.enums.accounts.EnumUserStatus;

import javax.servlet.http.Cookie;

import org.junit.Test;

/** Staff close an account and review the closed ones, and undo a reader's log-off. */
public class UserReviewTest extends AccountsWebTest {

	@Test
	public void closeReviewAndReopen() throws Exception {
		User staff = newStaff();
		Cookie[] cookies = login(staff);
		User reader = newReader();
		String id = "" + reader.getId();
		mvc.perform(get("/manage/user/status").param("userId", id).param("status", "0").param("reason", "1").cookie(cookies))
				.andExpect(redirectedUrl("/manage/user/delete/list"));
		assertEquals(EnumUserStatus.DELETED.getValue(), userService.getUser(reader.getId()).getStatus());
		ResultFilter<?> found = (ResultFilter<?>) mvc.perform(post("/manage/user/delete/list").param("userId", id).cookie(cookies))
				.andExpect(view().name("/manage/accounts/delete")).andReturn().getModelAndView().getModel().get("userRF");
		assertEquals(1, found.getTotalCount());
		assertEquals(reader.getId(), ((User) found.getItems().get(0)).getId());
		ResultFilter<?> closed = (ResultFilter<?>) mvc.perform(get("/manage/user/delete/" + id).cookie(cookies))
				.andExpect(view().name("/manage/accounts/deleteReason")).andReturn().getModelAndView().getModel().get("userRF");
		assertEquals(1, closed.getTotalCount());
		UserClosed uc = (UserClosed) closed.getItems().get(0);
		assertEquals(staff.getId(), uc.getCloseUser());
		assertEquals(1, uc.getReason());

		mvc.perform(get("/manage/user/status").param("userId", id).param("status", "-1").cookie(cookies))
				.andExpect(redirectedUrl("/manage/user/delete/list"));
		assertEquals(EnumUserStatus.ACTIVED.getValue(), userService.getUser(reader.getId()).getStatus());
		found = (ResultFilter<?>) mvc.perform(post("/manage/user/delete/list").param("userId", id).cookie(cookies))
				.andReturn().getModelAndView().getModel().get("userRF");
		assertEquals(0, found.getTotalCount());
		mvc.perform(get("/manage/user/status").param("userId", "-9").param("status", "0").cookie(cookies)).andExpect(view().name("/error/404"));
	}

	@Test
	public void logOffReviewAndRecover() throws Exception {
		Cookie[] cookies = login(newStaff());
		User reader = newReader();
		String id = "" + reader.getId();
		userService.logOffUser(reader.getId(), "asked to leave");
		ResultFilter<?> found = (ResultFilter<?>) mvc.perform(get("/manage/user/logoff/list").param("userId", id).cookie(cookies))
				.andExpect(view().name("/manage/accounts/logoff")).andReturn().getModelAndView().getModel().get("userRF");
		assertEquals(reader.getId(), ((User) found.getItems().get(0)).getId());
		mvc.perform(get("/manage/user/recover").param("userId", id).cookie(cookies)).andExpect(redirectedUrl("/manage/user/logoff/list"));
		assertEquals(EnumUserStatus.ACTIVED.getValue(), userService.getUser(reader.getId()).getStatus());
		mvc.perform(get("/manage/user/logoff/list").param("userId", id).cookie(cookies)).andExpect(model().attribute("userRF", (Object) null));
		login(reader);
	}
}
