package com.ixletor.legion.applet.biz.bonus.web.api;

import static com.ixletor.legion.festival.ReaderLogin.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.applet.AppletLogin;
import com.ixletor.legion.applet.biz.bonus.entity.AppletUserBonus;
import com.ixletor.legion.applet.biz.bonus.service.AppletEntityService;

import java.math.BigDecimal;

import javax.annotation.Resource;

import net.sf.json.JSONObject;

import org.junit.Test;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** U54, U55: a mini-program user sends a Q&A red packet (paid by WeChat when the wallet is empty) and sees the wallet. */
public class AppletBonusControllerTest extends WebContextTest {

	@Resource
	private AppletEntityService appletEntityService;

	private JSONObject call(MockHttpServletRequestBuilder request) throws Exception {
		return JSONObject.fromObject(mvc.perform(request).andReturn().getResponse().getContentAsString());
	}

	private MockHttpServletRequestBuilder send(AppletLogin u, String themeId, String amount, String count) {
		return post("/applet/bonus/send").header("userToken", u.token).param("themeId", themeId).param("themeWishes", "w")
				.param("questionCount", "3").param("answerCount", "0").param("bonusType", "1").param("questions", "[]")
				.param("bonusAmount", amount).param("bonusCount", count);
	}

	@Test
	public void emptyWalletSendAwaitsPayment() throws Exception {
		AppletLogin u = AppletLogin.newUser(mvc);
		JSONObject wallet = call(post("/applet/bonus/user/balance").header("userToken", u.token));
		assertTrue(wallet.getBoolean("success"));
		assertEquals(0, new BigDecimal(wallet.getJSONObject("data").getJSONObject("userWallet").getString("balance")).signum());

		JSONObject sent = call(send(u, "1", "1.00", "2"));
		assertEquals("待支付", sent.getString("message"));
		AppletUserBonus bonus = appletEntityService.getAppletUserBonus(sent.getJSONObject("data").getInt("bonusId"));
		assertEquals(u.userId, bonus.getOnwerId());
		assertEquals(0, new BigDecimal("1.00").compareTo(bonus.getBonusAmount()));
		assertEquals(2, bonus.getBonusCount());
		// the wallet stays locked until the payment is done
		assertEquals("订单未完成，稍后重试", call(send(u, "1", "1.00", "2")).getString("message"));
	}

	@Test
	public void badSendsAndWithdrawsAreRefused() throws Exception {
		AppletLogin u = AppletLogin.newUser(mvc);
		assertEquals("红包主题参数错误", call(send(u, "0", "1.00", "2")).getString("message"));
		assertEquals("红包金额或数量错误", call(send(u, "1", "0.01", "2")).getString("message"));
		assertEquals("答案不能为空", call(post("/applet/bonus/open/seckill").header("userToken", u.token)
				.param("bonusId", "1").param("answer", " ")).getString("message"));
		assertEquals("提现金额无效", call(post("/applet/bonus/user/withdraw").header("userToken", u.token)
				.param("amount", "0")).getString("message"));
		assertEquals("提现Token已失效", call(post("/applet/bonus/user/withdraw").header("userToken", u.token)
				.param("amount", "1").param("walletToken", "nosuch")).getString("message"));
		assertEquals("用户未登录", call(post("/applet/bonus/user/bonus")).getString("message"));
	}
}
