package com.ixletor.legion.activity.controller;

import static com.ixletor.legion.festival.ReaderLogin.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.festival.ReaderLogin;

import java.util.List;

import javax.annotation.Resource;

import org.junit.Test;

/** U47: the seasonal activity pages. */
public class MobileActivityControllerTest extends WebContextTest {

	@Resource
	private IUserService userService;

	@Test
	public void signedInReaderSeesActivityPages() throws Exception {
		ReaderLogin r = ReaderLogin.newReader(mvc, userService, "act");
		mvc.perform(get("/wx/activity/2017/bachelor").cookie(r.cookies))
				.andExpect(view().name("/wx/ixletor_v2/huodong/1111_activity"))
				.andExpect(model().attribute("userId", r.user.getId()))
				.andExpect(model().attribute("list", org.hamcrest.CoreMatchers.instanceOf(List.class)));
		mvc.perform(get("/wx/activity/2017/double/twelve").cookie(r.cookies))
				.andExpect(view().name("/wx/ixletor_v2/huodong/double12_activity"))
				.andExpect(model().attribute("userId", r.user.getId()));
	}

	@Test
	public void visitorIsSentToLogin() throws Exception {
		mvc.perform(get("/wx/activity/2017/bachelor"))
				.andExpect(view().name("redirect:/wx/accounts/login?backUrl=/wx/activity/2017/bachelor"));
		mvc.perform(get("/wx/activity/2017/double/twelve"))
				.andExpect(view().name("redirect:/wx/accounts/login?backUrl=/wx/activity/2017/double/twelve"));
	}
}
