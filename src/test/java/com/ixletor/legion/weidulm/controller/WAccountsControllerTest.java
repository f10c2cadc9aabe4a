package com.ixletor.legion.weidulm.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.spread.SpreadFixture;
import com.ixletor.legion.weidulm.entity.WeiDuUserAccount;
import com.ixletor.legion.weidulm.entity.WeiDuWithdraw;
import com.ixletor.legion.weidulm.entity.WeiDulmUser;
import com.ixletor.legion.weidulm.service.WeiDuUserService;

import javax.servlet.http.Cookie;

import org.junit.Test;
import org.springframework.test.web.servlet.MockMvc;

/** A partner registers, signs in, fills in the profile and a payee account, and asks for a withdrawal. */
public class WAccountsControllerTest extends WebContextTest {

	@Test
	public void partnerProfilePayeeAndWithdrawal() throws Exception {
		MockMvc mvc = SpreadFixture.mvc(context);
		WeidulmFixture f = new WeidulmFixture(context, mvc);
		assertNotNull(f.partner);
		WeiDuUserService users = context.getBean(WeiDuUserService.class);

		mvc.perform(post("/weidulm/accounts/change/identity").cookie(f.login).param("type", "2")).andExpect(content().string("success"));
		mvc.perform(post("/weidulm/accounts/usermsg").cookie(f.login).param("name", "Partner A").param("sex", "1")
				.param("company", "Co").param("account", "6222000011112222").param("type", "1"))
				.andExpect(view().name("/weidulm/accounts/channelmsg"));
		WeiDulmUser saved = users.getById(f.partner.getId());
		assertEquals("Partner A", saved.getName());
		assertEquals(2, saved.getType());
		// the sign-in cookie carries the identity of its time, so the partner signs in again
		Cookie[] login = mvc.perform(post("/weidulm/accounts/login").param("mobile", saved.getMobile()).param("password", WeidulmFixture.PASSWORD))
				.andReturn().getResponse().getCookies();
		mvc.perform(get("/weidulm/payreceive").cookie(login)).andExpect(view().name("/weidulm/payreceive"));

		mvc.perform(post("/weidulm/accounts/addWeiDuUserAccount").cookie(f.login).param("account", "6222000033334444").param("type", "1"))
				.andExpect(redirectedUrl("/weidulm/payreceive"));
		@SuppressWarnings("unchecked")
		ResultFilter<WeiDuUserAccount> accounts = (ResultFilter<WeiDuUserAccount>) mvc.perform(get("/weidulm/payout").cookie(f.login))
				.andReturn().getModelAndView().getModel().get("userAccount");
		assertNotNull(accounts);

		saved.setMoney(100);
		users.update(saved);
		int accountId = new SpreadFixture(context).dao.findBy("select a.id from WeiDuUserAccount a where a.weId=? order by a.id", saved.getId()).size();
		Integer first = (Integer) new SpreadFixture(context).dao.findBy("select a.id from WeiDuUserAccount a where a.weId=? order by a.id", saved.getId()).get(0);
		assertEquals(2, accountId);
		mvc.perform(post("/weidulm/accounts/withdraw").cookie(f.login).param("money", "30").param("userAccount", "" + first))
				.andExpect(redirectedUrl("/weidulm/payout"));
		assertEquals(30, users.getById(saved.getId()).getWithdrawCentroMoney(), 0.001);
		// more than is left, or nothing, is refused
		mvc.perform(post("/weidulm/accounts/withdraw").cookie(f.login).param("money", "80").param("userAccount", "" + first));
		mvc.perform(post("/weidulm/accounts/withdraw").cookie(f.login).param("money", "0").param("userAccount", "" + first));
		assertEquals(30, users.getById(saved.getId()).getWithdrawCentroMoney(), 0.001);
		@SuppressWarnings("unchecked")
		ResultFilter<WeiDuWithdraw> withdraws = (ResultFilter<WeiDuWithdraw>) mvc.perform(get("/weidulm/payout").cookie(f.login))
				.andReturn().getModelAndView().getModel().get("weiDuWithdrawResultFilter");
		assertEquals(1, withdraws.getItems().size());
	}

	@Test
	public void signInRules() throws Exception {
		MockMvc mvc = SpreadFixture.mvc(context);
		WeidulmFixture f = new WeidulmFixture(context, mvc);
		mvc.perform(post("/weidulm/accounts/login").param("mobile", f.partner.getMobile()).param("password", "wrong1"))
				.andExpect(view().name("/weidulm/accounts/login")).andExpect(model().attributeExists("error"));
		mvc.perform(post("/weidulm/accounts/login").param("mobile", f.partner.getMobile()).param("password", WeidulmFixture.PASSWORD))
				.andExpect(redirectedUrl("/weidulm/index"));
		mvc.perform(post("/weidulm/accounts/registerWithoutCode").param("mobile", f.partner.getMobile()).param("password", "secret1"))
				.andExpect(content().string(org.hamcrest.CoreMatchers.not("注册成功！！！")));
		mvc.perform(post("/weidulm/accounts/register").param("mobile", "13000000000").param("password", "secret1").param("identity", "3"))
				.andExpect(view().name("/weidulm/accounts/register"));
		// without the partner cookie the union pages send to the login page
		mvc.perform(get("/weidulm/index")).andExpect(redirectedUrl("/weidulm/accounts/login"));
		mvc.perform(get("/weidulm/accounts/logOut").cookie(f.login)).andExpect(view().name("/weidulm/accounts/login"));
	}
}
