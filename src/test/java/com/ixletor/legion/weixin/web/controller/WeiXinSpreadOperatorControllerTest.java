package com.ixletor.legion.weixin.web.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.spread.SpreadFixture;
import com.ixletor.legion.weixin.entity.WeiXinSpreadAccounts;
import com.ixletor.legion.weixin.entity.WeiXinSpreadAccountsCategory;
import com.ixletor.legion.weixin.entity.WeiXinSpreadOperator;
import com.ixletor.legion.weixin.service.IWeiXinSpreadOperatorService;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;

import org.junit.Test;
import org.springframework.test.web.servlet.MockMvc;

/** Staff make a top-up scheme with a pay way and amount; staff add spread accounts and account categories. */
public class WeiXinSpreadOperatorControllerTest extends WebContextTest {

	@Test
	public void schemeWithPayWay() throws Exception {
		MockMvc mvc = SpreadFixture.mvc(context);
		SpreadFixture f = new SpreadFixture(context);
		Cookie[] staff = f.login(mvc, f.newStaff(context));
		int operatorId = f.operator(context).getId();

		String next = mvc.perform(post("/manage/weixin/operator/add").cookie(staff).param("schemeName", SpreadFixture.unique("scheme")))
				.andReturn().getResponse().getRedirectedUrl();
		assertTrue(next, next.matches("/manage/weixin/operator/addOperator\\?schemeId=\\d+&operatorId=2"));
		String schemeId = next.replaceAll(".*schemeId=(\\d+).*", "$1");
		mvc.perform(get(next).cookie(staff)).andExpect(view().name("/manage/weixin/operator/operator_add"));
		mvc.perform(post("/manage/weixin/operator/addOperator").cookie(staff).param("schemeId", schemeId)
				.param("operatorId", "" + operatorId).param("money", "30"))
				.andExpect(redirectedUrl("/manage/weixin/operator/list?schemeId=" + schemeId + "&operatorId=" + operatorId));
		@SuppressWarnings("unchecked")
		List<WeiXinSpreadOperator> ways = (List<WeiXinSpreadOperator>) mvc.perform(get("/manage/weixin/operator/list").cookie(staff).param("schemeId", schemeId))
				.andExpect(view().name("/manage/weixin/operator/scheme_list")).andReturn().getModelAndView().getModel().get("operatorList");
		ways.removeIf(w -> w.getOperatorId() != operatorId); // scheme 8 also has the /sp pay way of SpreadPayControllerTest
		assertEquals(1, ways.size());
		assertEquals(30, ways.get(0).getMoney(), 0.001);
	}

	/** The pay pages read a scheme's pay ways from the cache: a way added later is there too. */
	@Test
	@SuppressWarnings("unchecked")
	public void addedPayWayReachesCachedWays() throws Exception {
		MockMvc mvc = SpreadFixture.mvc(context);
		SpreadFixture f = new SpreadFixture(context);
		Cookie[] staff = f.login(mvc, f.newStaff(context));
		int operatorId = f.operator(context).getId();
		String schemeId = mvc.perform(post("/manage/weixin/operator/add").cookie(staff).param("schemeName", SpreadFixture.unique("scheme")))
				.andReturn().getResponse().getRedirectedUrl().replaceAll(".*schemeId=(\\d+).*", "$1");
		Map<Object, Object> ways = null;
		for (String money : new String[] { "30", "50" }) {
			mvc.perform(post("/manage/weixin/operator/addOperator").cookie(staff).param("schemeId", schemeId)
					.param("operatorId", "" + operatorId).param("money", money));
			ways = context.getBean(IWeiXinSpreadOperatorService.class).getSpreadOperatorsBySchemeIdFromCache(Integer.parseInt(schemeId));
		}
		assertEquals(2, ((List<WeiXinSpreadOperator>) ways.values().iterator().next()).size());
	}

	/** Removing a scheme's only pay way leaves no way in the scheme's cached ways. */
	@Test
	public void removedLastPayWayLeavesCachedWays() throws Exception {
		MockMvc mvc = SpreadFixture.mvc(context);
		SpreadFixture f = new SpreadFixture(context);
		Cookie[] staff = f.login(mvc, f.newStaff(context));
		String schemeId = mvc.perform(post("/manage/weixin/operator/add").cookie(staff).param("schemeName", SpreadFixture.unique("scheme")))
				.andReturn().getResponse().getRedirectedUrl().replaceAll(".*schemeId=(\\d+).*", "$1");
		mvc.perform(post("/manage/weixin/operator/addOperator").cookie(staff).param("schemeId", schemeId)
				.param("operatorId", "" + f.operator(context).getId()).param("money", "30"));
		IWeiXinSpreadOperatorService service = context.getBean(IWeiXinSpreadOperatorService.class);
		int wayId = service.getWeiXinSpreadOperatorsBySchemeId(Integer.parseInt(schemeId)).get(0).getId();

		mvc.perform(get("/manage/weixin/operator/deleScheme").cookie(staff).param("id", "" + wayId).param("schemeId", schemeId));
		assertTrue(service.getSpreadOperatorsBySchemeIdFromCache(Integer.parseInt(schemeId)).isEmpty());
	}

	/** The pay pages read a spread account's scheme link from the cache: a link removed is gone from it too. */
	@Test
	public void removedAccountLinkLeavesCache() throws Exception {
		MockMvc mvc = SpreadFixture.mvc(context);
		SpreadFixture f = new SpreadFixture(context);
		Cookie[] staff = f.login(mvc, f.newStaff(context));
		String schemeId = mvc.perform(post("/manage/weixin/operator/add").cookie(staff).param("schemeName", SpreadFixture.unique("scheme")))
				.andReturn().getResponse().getRedirectedUrl().replaceAll(".*schemeId=(\\d+).*", "$1");
		WeiXinSpreadAccounts account = new WeiXinSpreadAccounts();
		account.setName(SpreadFixture.unique("wx"));
		account.setStatus(1);
		account.setCreateTime(new Date());
		f.dao.save(account);
		IWeiXinSpreadOperatorService service = context.getBean(IWeiXinSpreadOperatorService.class);

		mvc.perform(post("/manage/weixin/operator/addAccounts").cookie(staff).param("schemeId", schemeId).param("spreadId", "" + account.getId()));
		assertEquals(Integer.parseInt(schemeId), service.getRechargeAssociateFromCache(account.getId()).getSchemeId());
		// nothing checked: the scheme's link to the account is removed
		mvc.perform(post("/manage/weixin/operator/editAccounts").cookie(staff).param("schemeId", schemeId));
		assertNull(service.getRechargeAssociateFromCache(account.getId()));
	}

	@Test
	public void spreadAccountsAndCategories() throws Exception {
		MockMvc mvc = SpreadFixture.mvc(context);
		SpreadFixture f = new SpreadFixture(context);
		Cookie[] staff = f.login(mvc, f.newStaff(context));
		mvc.perform(post("/manage/weixin/spread/addAccounts").cookie(staff).param("accountsName", SpreadFixture.unique("acc")))
				.andExpect(redirectedUrl("/manage/weixin/spread/accountsList"));
		mvc.perform(post("/manage/weixin/spread/addAccounts").cookie(staff)).andExpect(view().name("/manage/weixin/spread/accounts_add"));
		mvc.perform(get("/manage/weixin/spread/accountsList").cookie(staff).param("status", "0"))
				.andExpect(view().name("/manage/weixin/spread/accounts_list"));
		String category = SpreadFixture.unique("cat");
		mvc.perform(post("/manage/weixin/spread/addCategory").cookie(staff).param("categoryName", category))
				.andExpect(redirectedUrl("/manage/weixin/spread/categoryList"));
		@SuppressWarnings("unchecked")
		List<WeiXinSpreadAccountsCategory> categories = (List<WeiXinSpreadAccountsCategory>) mvc.perform(get("/manage/weixin/spread/categoryList").cookie(staff))
				.andReturn().getModelAndView().getModel().get("categoryList");
		boolean found = false;
		for (WeiXinSpreadAccountsCategory c : categories) {
			found |= category.equals(c.getName());
		}
		assertTrue(found);
	}
}
