package com.ixletor.legion.mobile.web.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.spread.SpreadFixture;
import com.ixletor.legion.weixin.entity.WeiXinSpreadAccounts;
import com.ixletor.legion.writing.book.entity.Chapter;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** U69: a spreader picks one of the partner's WeChat accounts for a book and gets the plan's spread link. */
public class MobileWeiduControllerTest extends WebContextTest {

	private static final String WECHAT = "Mozilla/5.0 MicroMessenger/6.0";

	@Test
	public void setPlanForBook() throws Exception {
		SpreadFixture f = new SpreadFixture(context);
		Chapter[] c = f.newBook(f.newUser().getId());
		int partnerId = (int) (System.nanoTime() % 1000000) + 1000;
		WeiXinSpreadAccounts account = new WeiXinSpreadAccounts();
		account.setName(SpreadFixture.unique("wx"));
		account.setPartnerId("" + partnerId);
		account.setStatus(1);
		account.setCreateTime(new Date());
		f.dao.save(account);

		mvc.perform(get("/mobile/weidu/spread/book/getBook").header("User-Agent", WECHAT).param("bookId", "" + c[0].getBookId())
				.param("chapterId", "" + c[0].getId()).param("partnerId", "" + partnerId))
				.andExpect(view().name("/mobile/weixin/weidu/weidu_qudao"))
				.andExpect(model().attribute("bookName", c[0].getBook().getName()));

		@SuppressWarnings("unchecked")
		List<Map<String, Object>> plans = (List<Map<String, Object>>) mvc.perform(get("/mobile/weidu/spread/plan/setPlan")
				.header("User-Agent", WECHAT).param("bookId", "" + c[0].getBookId()).param("chapterId", "" + c[0].getId())
				.param("partnerId", "" + partnerId).param("ids", "" + account.getId()))
				.andExpect(view().name("/mobile/weixin/weidu/tuiguang_site")).andReturn().getModelAndView().getModel().get("retList");
		assertEquals(1, plans.size());
		assertEquals(account.getName(), plans.get(0).get("accountName"));
		String url = (String) plans.get(0).get("spreadUrl");
		assertTrue(url, url.contains("/weixin_ixletor?spread=" + account.getId() + "&backUrl=book/" + c[0].getBookId() + "/" + c[0].getId()));
	}

	@Test
	public void onlyInWechatWithPartner() throws Exception {
		mvc.perform(get("/mobile/weidu/spread/book/getBook").param("partnerId", "3")).andExpect(view().name("/mobile/weixin/weidu/shouquan"));
		mvc.perform(get("/mobile/weidu/spread/book/getBook").header("User-Agent", WECHAT)).andExpect(view().name("/mobile/weixin/weidu/shouquan"));
		mvc.perform(get("/mobile/weidu/spread/plan/setPlan").header("User-Agent", WECHAT).param("ids", "1"))
				.andExpect(view().name("/mobile/weixin/weidu/shouquan"));
		mvc.perform(get("/mobile/weidu/analytics/lastDay/partAcc")).andExpect(view().name("/error/404"));
	}
}
