package com.ixletor.legion.writing.review.web.controller;

import static com.ixletor.legion.writing.book.web.controller.ReadingFixture.json;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.web.controller.ReadingFixture;

import javax.servlet.http.Cookie;

import org.junit.Test;

/** U19: a tip needs sign-in and enough coins; the tip rank of an untipped book. */
public class AjaxMobileRewardControllerTest extends WebContextTest {

	@Test
	public void tipNeedsSignInAndCoins() throws Exception {
		ReadingFixture f = new ReadingFixture(context, mvc);
		Book book = f.openBook();
		Cookie[] reader = f.signIn();
		String url = "/m/ajax/reward/" + book.getId();
		assertEquals("/accounts/login?backUrl=/book/" + book.getId(), json(mvc.perform(post(url))).getString("url"));
		assertEquals("/accounts/pay?backUrl=/book/" + book.getId(),
				json(mvc.perform(post(url).cookie(reader).param("type", "2").param("quota", "1"))).getString("url"));
		mvc.perform(get("/m/reward/" + book.getId() + "/ranks").cookie(reader))
				.andExpect(view().name("/mobile/writing/reward/reward_list"))
				.andExpect(model().attribute("rewardUserCount", 0))
				.andExpect(model().attribute("topTips", "作者已经很努力了 赏个小钱鼓励一下吧"));
		mvc.perform(get("/m/reward/0/ranks")).andExpect(view().name("/error/404"));
	}
}
