package com.ixletor.legion.accounts.web.controller.page;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.legion.accounts.AccountsWebTest;
import com.ixletor.legion.accounts.entity.user.User;

import org.junit.Test;

/** The login pages of /m, /wx and the QQ beta login. */
public class MobileAccountsControllerTest extends AccountsWebTest {

	@Test
	public void loginPageOrHome() throws Exception {
		User user = newReader();
		mvc.perform(get("/m/accounts/login").param("backUrl", "/m/i")).andExpect(view().name("/mobile/accounts/login"))
				.andExpect(model().attribute("backUrl", "/m/i"));
		mvc.perform(get("/m/accounts/login").cookie(login(user))).andExpect(redirectedUrl("/"));
		mvc.perform(get("/wx/accounts/login").param("backUrl", "/wx/i")).andExpect(view().name("/wx/ixletor_v2/accounts/login"))
				.andExpect(model().attribute("backUrl", "/wx/i"));
		mvc.perform(get("/wx/accounts/login").cookie(login(user))).andExpect(redirectedUrl("/wx/"));
		mvc.perform(get("/wx/login_beta/qq/login")).andExpect(view().name("/wx/ixletor_v2/accounts/login_beta"));
	}

	@Test
	public void adminLoginByUserId() throws Exception {
		User user = newReader();
		mvc.perform(get("/accounts/admin/login").param("userId", String.valueOf(user.getId()))).andExpect(redirectedUrl("/"));
		mvc.perform(get("/wx/accounts/admin/login").param("userId", String.valueOf(user.getId()))).andExpect(redirectedUrl("/wx/recommend/list"));
		mvc.perform(get("/accounts/admin/login").param("userId", "-5")).andExpect(view().name("/mobile/accounts/login"));
		mvc.perform(get("/wx/accounts/admin/login")).andExpect(view().name("/wx/ixletor_v2/accounts/login"));
	}
}
