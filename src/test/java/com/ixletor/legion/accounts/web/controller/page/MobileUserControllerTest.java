package com.ixletor.legion.accounts.web.controller.page;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.legion.accounts.AccountsWebTest;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.framework.utils.ResultFilter;

import javax.servlet.http.Cookie;

import org.junit.Test;

/** The reader's account pages on /m/i. */
public class MobileUserControllerTest extends AccountsWebTest {

	private static final String V = "/mobile/accounts/user/";

	@Test
	public void accountPages() throws Exception {
		User user = newReader();
		Cookie[] cookies = login(user);
		UserVOOld shown = (UserVOOld) mvc.perform(get("/m/i").cookie(cookies)).andExpect(view().name(V + "i"))
				.andExpect(model().attribute("balances", 0)).andExpect(model().attribute("ticketBalance", 0))
				.andReturn().getModelAndView().getModel().get("user");
		assertEquals(user.getId(), shown.getId());
		String[][] pages = { { "details", "detail" }, { "paylogs", "paylogs" }, { "buylogs", "buylogs" }, { "mylevels", "levels" },
				{ "bind", "bindMobile" }, { "unbind", "unBind" }, { "shelf", "shelf" }, { "wxshelf", "weixin_shelf" },
				{ "reading", "reading" }, { "feeds", "autofeeds" }, { "about", "contact" } };
		for (String[] p : pages) {
			mvc.perform(get("/m/i/" + p[0]).cookie(cookies)).andExpect(view().name(V + "i_" + p[1]));
		}
	}

	@Test
	public void ticketPageListsGivenTicket() throws Exception {
		User user = newReader();
		mvc.perform(get("/wx/i/test/sendTicket").param("uid", String.valueOf(user.getId())).param("balance", "25").cookie(login(newStaff())));
		ResultFilter<?> tickets = (ResultFilter<?>) mvc.perform(get("/m/i/ticket").cookie(login(user))).andExpect(view().name(V + "i_ticket"))
				.andReturn().getModelAndView().getModel().get("ticket");
		assertEquals(1, tickets.getTotalCount());
	}

	@Test
	public void signedOutGoesToLogin() throws Exception {
		mvc.perform(get("/m/i").header("User-Agent", "MicroMessenger")).andExpect(redirectedUrl("/accounts/login?backUrl=/i"));
		mvc.perform(get("/m/i/buylogs")).andExpect(redirectedUrl("/accounts/login?backUrl=/i/buylogs"));
		mvc.perform(get("/m/i/reading")).andExpect(redirectedUrl("/accounts/login?backUrl=/i/reading"));
	}
}
