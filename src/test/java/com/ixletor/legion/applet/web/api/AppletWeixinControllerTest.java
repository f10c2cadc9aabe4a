package com.ixletor.legion.applet.web.api;

import static com.ixletor.legion.festival.ReaderLogin.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.applet.AppletLogin;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.applet.biz.bonus.entity.AppletBonusChargeLog;
import com.ixletor.legion.applet.biz.bonus.entity.AppletTemplatesMessageLog;
import com.ixletor.legion.applet.biz.bonus.entity.AppletUserBonus;
import com.ixletor.legion.applet.biz.bonus.service.AppletBonusService;
import com.ixletor.legion.applet.biz.bonus.support.AppletConf;
import com.ixletor.legion.applet.biz.bonus.service.AppletEntityService;
import com.ixletor.legion.applet.weixin.sign.Crypto;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.money.entity.TopUp;
import com.ixletor.legion.money.service.ITopUpService;
import com.ixletor.legion.weixin.entity.WeiXinUserInf;

import java.math.BigDecimal;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.annotation.Resource;

import net.sf.json.JSONObject;

import org.junit.Test;
import org.springframework.test.web.servlet.RequestBuilder;
import org.springframework.web.util.NestedServletException;

/** Mini-program login, pay query and form id collection. */
public class AppletWeixinControllerTest extends WebContextTest {

	@Resource
	private IUserService userService;
	@Resource
	private AppletEntityService appletEntityService;
	@Resource
	private AppletBonusService appletBonusService;
	@Resource
	private ITopUpService topUpService;

	private JSONObject call(RequestBuilder request) throws Exception {
		return JSONObject.fromObject(mvc.perform(request).andReturn().getResponse().getContentAsString());
	}

	@Test
	public void userLogsInAndSavesFormId() throws Exception {
		AppletLogin u = AppletLogin.newUser(mvc);
		assertNotNull(userService.getUser(u.userId));
		// the user is bound to the WeChat user that the code and the signed raw data named
		WeiXinUserInf wx = appletEntityService.getWeiXinUser(u.userId, EnumWeixinPublicType.APPLET_BONUS);
		assertEquals(u.openId, wx.getOpenId());
		assertEquals("n" + u.openId, wx.getNickName());
		JSONObject saved = call(post("/weixin/api/bonus/save/formid").header("userToken", u.token).param("formId", "form-" + u.openId));
		assertTrue(saved.getBoolean("success"));
		List<AppletTemplatesMessageLog> logs = appletEntityService.listTemplatesMessageLogOfUser(
				EnumWeixinPublicType.APPLET_BONUS.getValue(), u.userId, 1, 10);
		assertEquals(1, logs.size());
		assertEquals(u.openId, logs.get(0).getOpenId());
		assertEquals("表单ID为空", call(post("/weixin/api/bonus/save/formid").header("userToken", u.token)).getString("message"));
		// a logged-in user asks again: the token comes back
		JSONObject again = call(post("/weixin/api/bonus/login").header("userToken", u.token));
		assertEquals(u.token, again.getJSONObject("data").getString("userToken"));
		assertEquals("支付失败", call(post("/weixin/api/bonus/payment/query").header("userToken", u.token)
				.param("tradeNo", "987654321")).getString("message"));
	}

	/** A packet paid by WeChat (the wallet is empty): only the notify of a trade that WeChat paid completes it. */
	@Test
	public void paidNotifyCompletesOrderUnconfirmedDoesNot() throws Exception {
		AppletLogin u = AppletLogin.newUser(mvc);
		JSONObject sent = call(post("/applet/bonus/send").header("userToken", u.token).param("themeId", "1")
				.param("themeWishes", "w").param("questionCount", "3").param("answerCount", "0").param("bonusType", "1")
				.param("questions", "[]").param("bonusAmount", "1.50").param("bonusCount", "1"));
		assertEquals("待支付", sent.getString("message"));
		int bonusId = sent.getJSONObject("data").getInt("bonusId");
		String tradeNo = sent.getJSONObject("data").getString("tradeNo");
		// 1.50 plus the 2% fee
		assertEquals(153, sent.getJSONObject("data").getInt("amountCent"));
		AppletBonusChargeLog log = appletEntityService.getLog(bonusId, Long.parseLong(tradeNo));
		assertEquals(-1, log.getStatus());
		assertEquals(0, new BigDecimal("1.53").compareTo(log.getChargeAmount()));
		assertEquals(0, topUpService.getTopUp(Long.parseLong(tradeNo)).getRealMoney(), 0.001);

		// not paid yet: the query says so, and a notify that WeChat did not confirm changes nothing
		RequestBuilder query = post("/weixin/api/bonus/payment/query").header("userToken", u.token).param("tradeNo", tradeNo);
		assertEquals("支付失败", call(query).getString("message"));
		String unconfirmed = "<xml><return_code>SUCCESS</return_code><result_code>FAIL</result_code><out_trade_no>" + tradeNo
				+ "</out_trade_no><total_fee>153</total_fee></xml>";
		String path = "/weixin/api/notify/log/" + log.getId();
		assertEquals("FAIL", mvc.perform(post(path).contentType("text/xml").content(unconfirmed)).andReturn().getResponse()
				.getContentAsString());
		assertEquals(AppletConf.EnumBonusStatus.PREPARE.getValue(), appletEntityService.getAppletUserBonus(bonusId).getBonusStatus());
		assertTrue(appletBonusService.isWalletLock(u.userId));

		// WeChat pays it and notifies
		assertEquals("SUCCESS", AppletLogin.paidNotify(mvc, tradeNo));
		assertTrue(call(query).getBoolean("success"));
		assertEquals(1.53, topUpService.getTopUp(Long.parseLong(tradeNo)).getRealMoney(), 0.001);
		// the charge log is done (no pending log of the trade is left)
		assertEquals(null, appletEntityService.getLog(bonusId, Long.parseLong(tradeNo)));
		List<AppletBonusChargeLog> done = appletEntityService.listChargeLog(u.userId, (byte) 1, 1, 10);
		assertEquals(1, done.size());
		assertEquals(Long.parseLong(tradeNo), done.get(0).getOrderId());
		AppletUserBonus bonus = appletEntityService.getAppletUserBonus(bonusId);
		assertEquals(AppletConf.EnumBonusStatus.BURNING.getValue(), bonus.getBonusStatus());
		assertNotNull(bonus.getBonusIdDetail());
		assertFalse(appletBonusService.isWalletLock(u.userId));
	}

	/** A notify that the merchant key did not sign, or that pays less than the packet's order, leaves it unpaid. */
	@Test
	public void unsignedOrShortNotifyLeavesPacketUnpaid() throws Exception {
		JSONObject data = sendPacket(AppletLogin.newUser(mvc));
		int bonusId = data.getInt("bonusId");
		String tradeNo = data.getString("tradeNo");
		String path = "/weixin/api/notify/log/" + appletEntityService.getLog(bonusId, Long.parseLong(tradeNo)).getId();
		assertEquals("FAIL", notify(path, tradeNo, "153", "not-the-merchant-key"));
		assertEquals("FAIL", notify(path, tradeNo, "1", EnumWeixinPublicType.APPLET_BONUS.getMchKey()));
		assertEquals(AppletConf.EnumBonusStatus.PREPARE.getValue(), appletEntityService.getAppletUserBonus(bonusId).getBonusStatus());
		assertEquals(0, topUpService.getTopUp(Long.parseLong(tradeNo)).getRealMoney(), 0.001);
	}

	/** WeChat notifies a paid packet again (it repeats its notifies): the packet is not dished out a second time. */
	@Test
	public void repeatedNotifyDoesNotDishOutPacketAgain() throws Exception {
		JSONObject data = sendPacket(AppletLogin.newUser(mvc));
		assertEquals("SUCCESS", AppletLogin.paidNotify(mvc, data.getString("tradeNo")));
		String parts = appletEntityService.getAppletUserBonus(data.getInt("bonusId")).getBonusIdDetail();
		AppletLogin.paidNotify(mvc, data.getString("tradeNo"));
		assertEquals(parts, appletEntityService.getAppletUserBonus(data.getInt("bonusId")).getBonusIdDetail());
	}

	/** The data of a packet of 1.50 (1.53 with the fee) that the user sends with an empty wallet, still to be paid. */
	private JSONObject sendPacket(AppletLogin u) throws Exception {
		return call(post("/applet/bonus/send").header("userToken", u.token).param("themeId", "1").param("themeWishes", "w")
				.param("questionCount", "3").param("answerCount", "0").param("bonusType", "1").param("questions", "[]")
				.param("bonusAmount", "1.50").param("bonusCount", "1")).getJSONObject("data");
	}

	/** Posts a WeChat pay notify of a paid trade, signed with the given key; answers what the program replied. */
	private String notify(String path, String tradeNo, String totalFee, String key) throws Exception {
		EnumWeixinPublicType type = EnumWeixinPublicType.APPLET_BONUS;
		Map<String, Object> n = new TreeMap<>();
		n.put("appid", type.getAppId());
		n.put("mch_id", type.getMchId());
		n.put("out_trade_no", tradeNo);
		n.put("result_code", "SUCCESS");
		n.put("return_code", "SUCCESS");
		n.put("total_fee", totalFee);
		n.put("transaction_id", "4200" + tradeNo);
		n.put("sign", Crypto.getWeixinSign(n, "sign", key));
		StringBuilder xml = new StringBuilder("<xml>");
		for (Map.Entry<String, Object> e : n.entrySet()) {
			xml.append('<').append(e.getKey()).append('>').append(e.getValue()).append("</").append(e.getKey()).append('>');
		}
		return mvc.perform(post(path).contentType("text/xml").content(xml.append("</xml>").toString())).andReturn()
				.getResponse().getContentAsString();
	}

	/** A top-up: the pay parameters of a new top-up order, which WeChat's paid notify settles. */
	@Test
	public void topUpAnswersPayParametersAndSettles() throws Exception {
		AppletLogin u = AppletLogin.newUser(mvc);
		JSONObject pay = call(post("/weixin/api/bonus/payment").header("userToken", u.token).param("amount", "6"));
		assertTrue(pay.getBoolean("success"));
		JSONObject data = pay.getJSONObject("data");
		String tradeNo = data.getString("tradeNo");
		TopUp order = topUpService.getTopUp(Long.parseLong(tradeNo));
		assertEquals(u.userId, order.getUserId());
		assertEquals(0, order.getRealMoney(), 0.001);
		assertEquals(AppletLogin.APPID, data.getString("appId"));
		net.sf.json.JSONArray asked = AppletLogin.standinRequests("/pay/unifiedorder");
		String body = asked.getJSONObject(asked.size() - 1).getString("body");
		assertTrue(body, body.contains(tradeNo) && body.contains(u.openId) && body.contains("<total_fee><![CDATA[600]]>"));
		assertTrue(data.getString("package").matches("prepay_id=wx\\w+"));

		RequestBuilder query = post("/weixin/api/bonus/payment/query").header("userToken", u.token).param("tradeNo", tradeNo);
		assertEquals("支付失败", call(query).getString("message"));
		assertEquals("SUCCESS", AppletLogin.paidNotify(mvc, tradeNo));
		assertTrue(call(query).getBoolean("success"));
		assertEquals(6, topUpService.getTopUp(Long.parseLong(tradeNo)).getRealMoney(), 0.001);
	}

	/** A top-up through the beta mini-program, which has no merchant: WeChat refuses the order, and no pay parameters come back as placed. */
	@Test
	public void refusedOrderGivesNoPayParameters() throws Exception {
		AppletLogin u = AppletLogin.newUser(mvc);
		try {
			fail("pay parameters of a refused order: " + call(post("/weixin/api/beta/payment").header("userToken", u.token).param("amount", "6")));
		} catch (NestedServletException e) {
			assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof IllegalStateException);
		}
	}

	/** A top-up's notify that the merchant key did not sign leaves the order unpaid. */
	@Test
	public void unsignedNotifyLeavesTopUpUnpaid() throws Exception {
		AppletLogin u = AppletLogin.newUser(mvc);
		String tradeNo = call(post("/weixin/api/bonus/payment").header("userToken", u.token).param("amount", "6"))
				.getJSONObject("data").getString("tradeNo");
		assertEquals("FAIL", notify("/weixin/api/notify/bonus", tradeNo, "600", "not-the-merchant-key"));
		assertEquals(0, topUpService.getTopUp(Long.parseLong(tradeNo)).getRealMoney(), 0.001);
	}

	/** The template message goes out with the form id saved for its user (the handler's fixed user 5039). */
	@Test
	public void templateMessageCarriesSavedFormId() throws Exception {
		int type = EnumWeixinPublicType.APPLET_BONUS.getValue();
		for (AppletTemplatesMessageLog old : appletEntityService.listTemplatesMessageLogOfUser(type, 5039, 1, 1000)) {
			old.setStatus((byte) -1);
			appletEntityService.updateTemplatesMessageLog(old);
		}
		UserVOOld target = new UserVOOld();
		target.setId(5039);
		String openId = "op5039-" + System.nanoTime();
		target.setOpenId(openId);
		String formId = "form-" + System.nanoTime();
		appletBonusService.addUserTemplatesMessage(target, type, formId);

		AppletLogin u = AppletLogin.newUser(mvc);
		assertTrue(call(post("/weixin/api/bonus/send/message").header("userToken", u.token)).getBoolean("success"));
		JSONObject got = null;
		for (Object o : AppletLogin.standinRequests("/cgi-bin/message/wxopen/template/send")) {
			JSONObject body = JSONObject.fromObject(((JSONObject) o).getString("body"));
			if (formId.equals(body.optString("form_id"))) {
				got = body;
			}
		}
		assertNotNull(got);
		assertEquals(openId, got.getString("touser"));
		assertEquals("红包退还", got.getJSONObject("data").getJSONObject("keyword2").getString("value"));
		// the form id is used up
		assertTrue(appletEntityService.listTemplatesMessageLogOfUser(type, 5039, 1, 10).isEmpty());
	}

	@Test
	public void badAppletTokenOrSignatureIsRefused() throws Exception {
		assertFalse(AppletLogin.login(mvc, "tampered").getBoolean("success"));
		assertEquals("无效的applet参数", call(post("/weixin/api/nosuch/login")).getString("message"));
		assertEquals("用户未登录", call(post("/weixin/api/bonus/save/formid").param("formId", "f")).getString("message"));
		assertEquals("用户未登录", call(post("/weixin/api/bonus/payment").header("userToken", "nosuch")).getString("message"));
		assertEquals("用户未登录", call(post("/weixin/api/bonus/payment/query").param("tradeNo", "1")).getString("message"));
		assertEquals("FAIL", mvc.perform(post("/weixin/api/notify/bonus")).andReturn().getResponse().getContentAsString());
	}
}
