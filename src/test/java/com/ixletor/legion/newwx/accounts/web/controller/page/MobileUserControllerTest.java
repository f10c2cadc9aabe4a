package com.ixletor.legion.newwx.accounts.web.controller.page;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.legion.accounts.AccountsWebTest;
import com.ixletor.legion.accounts.entity.user.User;

import java.util.Map;

import javax.servlet.http.Cookie;

import org.junit.Test;

/** U32-U37 on /wx/i: the reader's account pages. */
public class MobileUserControllerTest extends AccountsWebTest {

	private static final String V = "/wx/ixletor_v2/accounts/";

	@Test
	public void accountPages() throws Exception {
		User user = newReader();
		Cookie[] cookies = login(user);
		Map<String, Object> m = mvc.perform(get("/wx/i").cookie(cookies)).andExpect(view().name(V + "user/i"))
				.andExpect(model().attribute("balances", 0)).andExpect(model().attribute("shelfBookCount", 0))
				.andReturn().getModelAndView().getModel();
		assertEquals(user.getId(), ((com.ixletor.legion.accounts.web.vo.UserVOOld) m.get("user")).getId());
		String[][] pages = { { "/details", "user/i_detail" }, { "/accounts", "user/i_myAccount" }, { "/mycard", "user/i_package_ticket" },
				{ "/paylogs", "user/i_paylogs" }, { "/buylogs", "user/i_buylogs" }, { "/mylevels", "user/i_levels" },
				{ "/bind", "user/i_bindMobile" }, { "/unbind", "user/i_unBind" }, { "/shelf", "user/i_shelf" },
				{ "/wxshelf", "user/i_weixin_shelf" }, { "/reading", "user/i_reading" }, { "/feeds", "user/i_autofeeds" },
				{ "/about", "user/i_contact" }, { "/ticket/readme", "user/i_ticket_detail" }, { "/faq", "generalQuestions" },
				{ "/aboutus", "aboutus" }, { "/question", "user/i_question" }, { "/collect", "user/i_collect" } };
		for (String[] p : pages) {
			mvc.perform(get("/wx/i" + p[0]).cookie(cookies)).andExpect(view().name(V + p[1]));
		}
	}

	@Test
	public void ticketsGivenShowOnTicketPage() throws Exception {
		User user = newReader();
		Cookie[] cookies = login(user);
		mvc.perform(get("/wx/i/test/sendTicket").param("uid", String.valueOf(user.getId())).param("balance", "30"));
		Thread.sleep(2000); // a ticket counts once its active time (a whole second in the database) has passed
		mvc.perform(get("/wx/i/ticket").cookie(cookies)).andExpect(view().name(V + "user/i_ticket"))
				.andExpect(model().attribute("wxTicketBalance", 30));
	}

	@Test
	public void signedOutGoesToLogin() throws Exception {
		mvc.perform(get("/wx/i")).andExpect(redirectedUrl("/wx/accounts/login?backUrl=/wx/i&unwx=true"));
		mvc.perform(get("/wx/i/paylogs")).andExpect(redirectedUrl("/wx/accounts/login?backUrl=/wx/i/paylogs"));
		mvc.perform(get("/wx/i/ticket")).andExpect(redirectedUrl("/wx/accounts/login?backUrl=/wx/i/ticket"));
	}
}
