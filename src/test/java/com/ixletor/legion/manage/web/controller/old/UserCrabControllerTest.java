package com.ixletor.legion.manage.web.controller.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.AccountsWebTest;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IUserOperationalConstraintService;
import com.ixletor.legion.accounts.service.IUserShutupService;
import com.ixletor.legion.enums.accounts.EnumUserControllerType;

import javax.annotation.Resource;
import javax.servlet.http.Cookie;

import org.junit.Test;

/** Mute a reader and limit what a reader may do. */
public class UserCrabControllerTest extends AccountsWebTest {

	@Resource
	private IUserShutupService userShutupService;

	@Resource
	private IUserOperationalConstraintService userOperationalConstraintService;

	@Test
	public void muteAndUnmute() throws Exception {
		Cookie[] cookies = login(newStaff());
		User reader = newReader();
		mvc.perform(post("/manage/user/shutup/add").param("userId", String.valueOf(reader.getId())).param("endDate", "2099-01-01").cookie(cookies))
				.andExpect(redirectedUrl("/manage/user/shutup/list"));
		assertTrue(userShutupService.isShutup(reader.getId()));
		ResultFilter<?> list = (ResultFilter<?>) mvc.perform(get("/manage/user/shutup/list").param("userId", String.valueOf(reader.getId())).cookie(cookies))
				.andExpect(view().name("/manage/user/crab-list")).andReturn().getModelAndView().getModel().get("rcrf");
		assertEquals(1, list.getTotalCount());
		mvc.perform(get("/manage/user/shutup/" + reader.getId() + "/edit").cookie(cookies)).andExpect(view().name("/manage/user/crab-edit"));
		mvc.perform(get("/manage/user/shutup/" + reader.getId() + "/del").cookie(cookies)).andExpect(redirectedUrl("/manage/user/shutup/list"));
		assertFalse(userShutupService.isShutup(reader.getId()));
	}

	@Test
	public void limitBuying() throws Exception {
		Cookie[] cookies = login(newStaff());
		User reader = newReader();
		String id = String.valueOf(reader.getId());
		mvc.perform(get("/manage/options/userOperationalConstraintAdd").param("userId", id).param("types", "1").cookie(cookies))
				.andExpect(view().name("/manage/accounts/user_operational_constraint_add"))
				.andExpect(model().attribute("msg", 0));
		ResultFilter<?> res = (ResultFilter<?>) mvc.perform(get("/manage/options/userOperationalConstraint").param("userId", id).cookie(cookies))
				.andExpect(view().name("/manage/accounts/user_operational_constraint")).andReturn().getModelAndView().getModel().get("res");
		assertEquals(1, res.getTotalCount());
		mvc.perform(get("/manage/options/userOperationalConstraintAdd").param("userId", id).param("types", "1").cookie(cookies))
				.andExpect(model().attribute("msg", 1));
		mvc.perform(get("/manage/options/userOperationalConstraintAdd").cookie(cookies))
				.andExpect(model().attribute("msg", 1));
		mvc.perform(get("/manage/options/userOperationalConstraintDelete").param("userId", id).param("type", "1").cookie(cookies))
				.andExpect(redirectedUrl("/manage/options/userOperationalConstraint?msg=0"));
		assertEquals(-1, userOperationalConstraintService.getUserOperationalConstraint(reader.getId(), EnumUserControllerType.BUY).getStatus());
	}
}
