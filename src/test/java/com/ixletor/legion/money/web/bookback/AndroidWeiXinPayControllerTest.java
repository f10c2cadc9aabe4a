package com.ixletor.legion.money.web.bookback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import net.sf.json.JSONObject;

import org.junit.Test;

import com.ixletor.framework.utils.PropertiesUtil;
import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.bookpack.entity.UserBookpack;
import com.ixletor.legion.bookpack.service.UserBookpackService;
import com.ixletor.legion.money.service.ITopUpService;
import com.ixletor.legion.money.MoneyFixture;

/** The app orders a book pack by WeChat pay (WeiFuTong); the pack starts when the paid notify comes. */
public class AndroidWeiXinPayControllerTest extends WebContextTest {

	private static final String PAY = "/m/bookpack/accounts/weifutong/pay";

	@Test
	public void packStartsOnlyWhenPaid() throws Exception {
		mvc = MoneyFixture.mvc(context);
		MoneyFixture fx = new MoneyFixture(context, mvc);
		User reader = fx.user(0);
		String sd = fx.appToken(reader);
		int sid = fx.pack(15).getId();

		JSONObject r = MoneyFixture.json(mvc.perform(post(PAY).param("sd", sd).param("amount", "15").param("sid", "" + sid).param("months", "1")));
		assertEquals(1, r.getInt("result"));
		assertNotNull(r.getJSONObject("data").getString("tokenId"));
		long order = fx.lastPackOrder(reader.getId());
		UserBookpackService packs = context.getBean(UserBookpackService.class);
		assertNull(packs.getValidBookpackOfUser(sid, reader.getId()));

		JSONObject notify = MoneyFixture.standInPaid(order, "&key=" + PropertiesUtil.getStringByKey("weifutong.key", "configure.properties"))
				.getJSONArray("notifies").getJSONObject(0);
		assertEquals("/m/bookpack/accounts/weifutong/notify", notify.getString("notify_url").replaceFirst("^https?://[^/]+", ""));
		mvc.perform(post("/m/bookpack/accounts/weifutong/notify").contentType("text/xml").content(notify.getString("body")))
				.andExpect(content().string("success"));
		UserBookpack bought = packs.getValidBookpackOfUser(sid, reader.getId());
		assertEquals(order, bought.getOrderId());
		assertEquals(MoneyFixture.packEnd(bought), bought.getInvalidTime().getTime());
		assertEquals(15, context.getBean(ITopUpService.class).getTopUp(order).getRealMoney(), 0.001);
	}

	/** A notify that the merchant key did not sign leaves the pack unbought and the order unpaid. */
	@Test
	public void notifyWithWrongSignLeavesPackUnpaid() throws Exception {
		mvc = MoneyFixture.mvc(context);
		MoneyFixture fx = new MoneyFixture(context, mvc);
		User reader = fx.user(0);
		int sid = fx.pack(15).getId();
		mvc.perform(post(PAY).param("sd", fx.appToken(reader)).param("amount", "15").param("sid", "" + sid).param("months", "1"));
		long order = fx.lastPackOrder(reader.getId());
		JSONObject notify = MoneyFixture.standInPaid(order, "&key=not-the-merchant-key").getJSONArray("notifies").getJSONObject(0);
		mvc.perform(post("/m/bookpack/accounts/weifutong/notify").contentType("text/xml").content(notify.getString("body")))
				.andExpect(content().string("fail"));
		assertNull(context.getBean(UserBookpackService.class).getValidBookpackOfUser(sid, reader.getId()));
		assertEquals(0, context.getBean(ITopUpService.class).getTopUp(order).getRealMoney(), 0.001);
	}

	@Test
	public void orderRules() throws Exception {
		mvc = MoneyFixture.mvc(context);
		MoneyFixture fx = new MoneyFixture(context, mvc);
		User reader = fx.user(0);
		int sid = fx.pack(15).getId();
		assertEquals("请登录", MoneyFixture.json(mvc.perform(post(PAY).param("amount", "15").param("sid", "" + sid).param("months", "1")))
				.getString("error_msg"));
		assertEquals("价格不匹配", MoneyFixture.json(mvc.perform(post(PAY).param("sd", fx.appToken(reader)).param("amount", "1")
				.param("sid", "" + sid).param("months", "1"))).getString("error_msg"));
		assertEquals("书包不存在或无效", MoneyFixture.json(mvc.perform(post(PAY).param("sd", fx.appToken(reader)).param("amount", "15")
				.param("sid", "0").param("months", "1"))).getString("error_msg"));
		mvc.perform(post("/m/bookpack/accounts/weifutong/notify").contentType("text/xml").content("<xml><status>1</status></xml>"))
				.andExpect(content().string("fail"));
	}
}
