package com.ixletor.legion.open.web;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.open.entity.CompanyInfo;
import com.ixletor.legion.open.entity.OpenUser;
import com.ixletor.legion.spread.SpreadFixture;

import javax.servlet.http.Cookie;

import org.junit.Test;
import org.springframework.test.web.servlet.MockMvc;

/** Staff add a CP partner with its contact, then an account for it, and change the account's state. */
public class CPControllerTest extends WebContextTest {

	@SuppressWarnings("unchecked")
	private static <T> ResultFilter<T> data(MockMvc mvc, String url, Cookie[] staff, String name) throws Exception {
		return (ResultFilter<T>) mvc.perform(get(url).cookie(staff).param("name", name)).andReturn().getModelAndView().getModel().get("data");
	}

	@Test
	public void partnerAndAccount() throws Exception {
		MockMvc mvc = SpreadFixture.mvc(context);
		SpreadFixture f = new SpreadFixture(context);
		Cookie[] staff = f.login(mvc, f.newStaff(context));
		String name = SpreadFixture.unique("cp");

		mvc.perform(get("/manage/open/cp/add").cookie(staff)).andExpect(view().name("/manage/open/cp/edit"));
		mvc.perform(post("/manage/open/cp/add").cookie(staff).param("name", name).param("taxRate", "0.06")
				.param("contactInfo.name", "Ann").param("contactInfo.phone", "13000000000"))
				.andExpect(redirectedUrl("/manage/open/cp/list"));
		ResultFilter<CompanyInfo> cps = data(mvc, "/manage/open/cp/list", staff, name);
		assertEquals(1, cps.getItems().size());
		CompanyInfo cp = cps.getItems().get(0);
		assertEquals(3, cp.getBillGenerateCycle().intValue());
		assertEquals("Ann", cp.getContactInfo().getName());
		mvc.perform(get("/manage/open/cp/update").cookie(staff).param("id", "" + cp.getId())).andExpect(view().name("/manage/open/cp/edit"));

		String account = SpreadFixture.unique("acc");
		mvc.perform(get("/manage/open/user/add").cookie(staff).param("type", "1").param("infoId", "" + cp.getId()))
				.andExpect(view().name("/manage/open/user/edit"));
		mvc.perform(get("/manage/open/user/isExist").cookie(staff).param("account", account).param("action", "add")).andExpect(content().string("false"));
		mvc.perform(post("/manage/open/user/add").cookie(staff).param("account", account).param("password", "pw1").param("name", account)
				.param("type", "1").param("infoId", "" + cp.getId())).andExpect(redirectedUrl("/manage/open/user/list"));
		mvc.perform(get("/manage/open/user/isExist").cookie(staff).param("account", account).param("action", "add")).andExpect(content().string("true"));
		ResultFilter<OpenUser> users = data(mvc, "/manage/open/user/list", staff, account);
		assertEquals(1, users.getItems().size());
		OpenUser user = users.getItems().get(0);
		assertEquals(1, user.getStatus().intValue());
		mvc.perform(get("/manage/open/user/changestatus").cookie(staff).param("status", "0").param("id", "" + user.getId()));
		assertEquals(0, f.dao.get(OpenUser.class, user.getId()).getStatus().intValue());

		mvc.perform(get("/manage/open/cp/delete").cookie(staff).param("id", "" + cp.getId())).andExpect(redirectedUrl("/manage/open/cp/list"));
		assertEquals(0, f.dao.get(CompanyInfo.class, cp.getId()).getDelFlag().intValue());
	}
}
