package com.ixletor.legion.applet;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.ixletor.legion.applet.biz.bonus.entity.AppletUserBonus;
import com.ixletor.legion.applet.biz.bonus.service.AppletEntityService;
import com.ixletor.legion.applet.biz.bonus.support.AppletConf;
import com.ixletor.legion.applet.weixin.sign.Crypto;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import net.sf.json.JSONObject;

import org.springframework.test.web.servlet.MockMvc;

/** Test aid: a mini-program user of the "bonus" applet, logged in through /weixin/api/bonus/login. */
public final class AppletLogin {

	public static final String APPID = "YOUR_APPLET_BONUS_APP_ID";

	public final int userId;
	public final String token;
	public final String openId;

	private AppletLogin(int userId, String token, String openId) {
		this.userId = userId;
		this.token = token;
		this.openId = openId;
	}

	/** POST to the outside-hosts stand-in's test control (http://127.0.0.1/__standin/...). */
	public static JSONObject standin(String pathAndQuery) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/__standin/" + pathAndQuery).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.getOutputStream().close();
		InputStream in = c.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return JSONObject.fromObject(out.toString("UTF-8"));
	}

	/** The requests that the stand-in received on this path, newest last. */
	public static net.sf.json.JSONArray standinRequests(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/__standin/requests?limit=200&path=" + path)
				.openConnection();
		InputStream in = c.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return net.sf.json.JSONArray.fromObject(out.toString("UTF-8"));
	}

	/**
	 * WeChat pay's notify for a trade: the stand-in marks the trade paid and hands the notify that WeChat would post,
	 * signed with the merchant key of the applet (as WeChat holds it); it is posted to the path of the notify URL that
	 * the program gave with the order. Answers what the program replied.
	 */
	public static String paidNotify(MockMvc mvc, String tradeNo) throws Exception {
		EnumWeixinPublicType type = EnumWeixinPublicType.APPLET_BONUS;
		JSONObject notify = standin("paid?order=" + tradeNo + "&id=" + type.getMchId() + "&key=" + type.getMchKey())
				.getJSONArray("notifies").getJSONObject(0);
		String path = new URL(notify.getString("notify_url")).getPath();
		return mvc.perform(post(path).contentType("text/xml").content(notify.getString("body")))
				.andReturn().getResponse().getContentAsString();
	}

	/** The login call's answer for a fresh WeChat user. */
	public static JSONObject login(MockMvc mvc, String signatureOf) throws Exception {
		String openId = "op" + System.nanoTime();
		JSONObject code = standin("weixin/jscode?appid=" + APPID + "&openid=" + openId + "&unionid=un" + openId);
		String rawData = "{\"nickName\":\"n" + openId + "\",\"gender\":1,\"language\":\"zh_CN\",\"city\":\"c\","
				+ "\"province\":\"p\",\"country\":\"CN\",\"avatarUrl\":\"\"}";
		String signature = Crypto.SHA1((signatureOf == null ? rawData : signatureOf) + code.getString("session_key"));
		String body = mvc.perform(post("/weixin/api/bonus/login").param("code", code.getString("code"))
				.param("rawData", rawData).param("signature", signature.toLowerCase()))
				.andReturn().getResponse().getContentAsString();
		JSONObject result = JSONObject.fromObject(body);
		result.put("openId", openId);
		return result;
	}

	/**
	 * A packet of 1.00 in two parts that this user sent and paid more than 24 hours ago, of which the given amount was
	 * grabbed (in one part): the expiry work returns the rest.
	 */
	public static int expiredPacket(MockMvc mvc, AppletEntityService appletEntityService, AppletLogin u, String grabbed)
			throws Exception {
		int bonusId = JSONObject.fromObject(mvc.perform(post("/applet/bonus/send").servletPath("/applet/bonus/send")
				.header("userToken", u.token).param("themeId", "1").param("themeWishes", "w").param("questionCount", "3")
				.param("answerCount", "0").param("bonusType", "2").param("questions", "[]").param("bonusAmount", "1.00")
				.param("bonusCount", "2")).andReturn().getResponse().getContentAsString()).getJSONObject("data").getInt("bonusId");
		AppletUserBonus bonus = appletEntityService.getAppletUserBonus(bonusId);
		bonus.setBonusStatus(AppletConf.EnumBonusStatus.BURNING.getValue());
		bonus.setStatus((byte) 0);
		bonus.setBonusTime(new Date(System.currentTimeMillis() - 25 * 3600 * 1000L));
		bonus.setBonusGiveAmount(new BigDecimal(grabbed));
		bonus.setBonusGiveCount(1);
		appletEntityService.updateAppletUserBonus(bonus);
		return bonusId;
	}

	public static AppletLogin newUser(MockMvc mvc) throws Exception {
		JSONObject result = login(mvc, null);
		JSONObject token = JSONObject.fromObject(result.getJSONObject("data").getString("userToken"));
		return new AppletLogin(token.getInt("uid"), token.getString("session"), result.getString("openId"));
	}
}
