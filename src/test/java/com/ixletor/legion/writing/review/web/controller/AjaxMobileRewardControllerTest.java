package com.ixletor.legion.writing.review.web.controller;

import static com.ixletor.legion.writing.book.web.controller.ReadingFixture.json;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.money.MoneyFixture;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.web.controller.ReadingFixture;
import com.ixletor.legion.writing.review.web.vo.RewardVO;

import java.util.List;

import javax.servlet.http.Cookie;

import net.sf.json.JSONObject;

import org.junit.Test;

/** A tip needs sign-in and enough coins; a paid tip takes the coins and ranks the reader; the tip rank of an untipped book. */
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

	@Test
	public void tipTakesCoinsAndRanksTheReader() throws Exception {
		ReadingFixture f = new ReadingFixture(context, mvc);
		MoneyFixture money = new MoneyFixture(context, mvc);
		Book book = f.openBook();
		int chapterId = f.firstChapter(book).getId();
		Cookie[] reader = f.signIn();
		int userId = f.userId(reader);
		money.topUp(userId, 10); // 1000 coins
		// 300 tips of one coin on the book, then 10 flowers of ten coins on a chapter on WeChat
		JSONObject tip = json(mvc.perform(post("/m/ajax/reward/" + book.getId()).cookie(reader).param("type", "1").param("quota", "300")));
		assertEquals("SUCCESS", tip.getString("status"));
		assertEquals(7.0, money.balance(userId), 0.001);
		tip = json(mvc.perform(post("/wx/ajax/reward/" + book.getId() + "/" + chapterId).cookie(reader).param("type", "2").param("quota", "10")));
		assertEquals("SUCCESS", tip.getString("status"));
		assertEquals(chapterId, tip.getJSONObject("data").getJSONObject("reward").getInt("chapterId"));
		assertEquals(6.0, money.balance(userId), 0.001);
		// seven cakes (700 coins) are more than the 600 left: the pay page, nothing taken
		assertEquals("/wx/accounts/pay?backUrl=/wx/book/" + book.getId() + "/" + chapterId, json(mvc.perform(
				post("/wx/ajax/reward/" + book.getId() + "/" + chapterId).cookie(reader).param("type", "3").param("quota", "7"))).getString("url"));
		assertEquals(6.0, money.balance(userId), 0.001);
		// the book page's latest tips
		JSONObject rewards = json(mvc.perform(get("/m/ajax/book/" + book.getId() + "/reward"))).getJSONObject("data").getJSONObject("rewards");
		assertEquals(2, rewards.getInt("totalCount"));
		assertEquals(userId, rewards.getJSONArray("items").getJSONObject(0).getInt("userId"));

		for (String ranks : new String[] { "/m/reward/" + book.getId() + "/ranks", "/wx/reward/" + book.getId() + "/ranks" }) {
			List<?> list = (List<?>) mvc.perform(get(ranks).cookie(reader)).andExpect(model().attribute("rewardUserCount", 1))
					.andExpect(model().attribute("topTips", "我排第<span>1</span>名")).andReturn().getModelAndView().getModel().get("rewardRanks");
			assertEquals(1, list.size());
			assertEquals(userId, ((RewardVO) list.get(0)).getUserId());
			assertEquals(400, ((RewardVO) list.get(0)).getQuota());
		}
	}
}
