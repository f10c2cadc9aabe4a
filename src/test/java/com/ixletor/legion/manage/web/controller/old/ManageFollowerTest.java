package com.ixletor.legion.manage.web.controller.old;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.enums.accounts.EnumUserType;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.manage.ManageWebTest;
import com.ixletor.legion.writing.review.entity.Follow;
import com.ixletor.legion.writing.review.service.IContactService;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.Test;

/** Staff look up the new followers of a user. */
public class ManageFollowerTest extends ManageWebTest {

	@Resource
	private IContactService contactService;

	private User reader() throws Exception {
		return userService.register(unique("r") + "@test.example", "pw123456", EnumUserType.WRITER.getValue(), null, false);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void newFollowersOfAUser() throws Exception {
		mvc.perform(staff(get("/manage/new/follower"))).andExpect(view().name("/manage/follower/new"));

		User host = reader();
		User a = reader();
		User b = reader();
		contactService.addFollow(host.getId(), EnumObjectType.PEOPLE, a.getId());
		contactService.addFollow(host.getId(), EnumObjectType.PEOPLE, b.getId());

		Map<String, Object> model = mvc.perform(staff(post("/manage/new/follower").param("userId", "" + host.getId())))
				.andExpect(view().name("/manage/follower/new")).andReturn().getModelAndView().getModel();
		assertEquals(host.getId(), model.get("userId"));
		assertEquals(2, model.get("count"));
		List<Follow> flist = (List<Follow>) model.get("flist");
		assertEquals(2, flist.size());
		// newest first
		assertEquals(b.getId(), flist.get(0).getFollowerId());
		assertEquals(a.getId(), flist.get(0 + 1).getFollowerId());

		// not signed in as staff: off to the staff login
		mvc.perform(post("/manage/new/follower").servletPath("/manage/new/follower").param("userId", "" + host.getId()))
				.andExpect(redirectedUrl("/manage/accounts/login"));
	}
}
