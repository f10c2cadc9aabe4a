package com.ixletor.legion.weixin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.legion.applet.weixin.union.WeixinAppletKit;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import mp.weixin.WXpublic.WeiXinPublic;

import org.apache.commons.io.IOUtils;

/** Test side of the outside-hosts stand-in: its control endpoints under /__standin/. */
public final class StandInClient {

	private StandInClient() {
	}

	/** A WeChat sign-in code for the account appId, as the OAuth redirect would bring it. */
	public static JSONObject weixinCode(String appId) throws Exception {
		return JSON.parseObject(call("POST", "oauth/code?provider=weixin&appid=" + URLEncoder.encode(appId, "UTF-8")));
	}

	/** A sign-in code of provider (weixin, qq or weibo) for appId, for the person openId (a new one when null). */
	public static JSONObject oauthCode(String provider, String appId, String openId) throws Exception {
		return JSON.parseObject(call("POST", "oauth/code?provider=" + provider + "&appid=" + URLEncoder.encode(appId, "UTF-8")
				+ (openId == null ? "" : "&openid=" + URLEncoder.encode(openId, "UTF-8"))));
	}

	/** A follower of the account appId, known to WeChat's user API. */
	public static JSONObject weixinUser(String appId, String openId) throws Exception {
		return JSON.parseObject(call("POST", "weixin/user?appid=" + URLEncoder.encode(appId, "UTF-8") + "&openid="
				+ URLEncoder.encode(openId, "UTF-8")));
	}

	/** A follower of the account appId who is the person unionId of the open platform. */
	public static JSONObject weixinUser(String appId, String openId, String unionId) throws Exception {
		return JSON.parseObject(call("POST", "weixin/user?appid=" + URLEncoder.encode(appId, "UTF-8") + "&openid="
				+ URLEncoder.encode(openId, "UTF-8") + "&unionid=" + URLEncoder.encode(unionId, "UTF-8")));
	}

	/**
	 * Puts in the past (time in epoch seconds) what the account appId was sent: a follower's subscription (what =
	 * "openid") or the messages sent to WeChat whose body holds a text (what = "text"; answers their msg_ids under "sent").
	 */
	public static JSONObject weixinDate(String appId, String what, String value, long time) throws Exception {
		return JSON.parseObject(call("POST", "weixin/date?appid=" + URLEncoder.encode(appId, "UTF-8") + "&" + what + "="
				+ URLEncoder.encode(value, "UTF-8") + "&time=" + time));
	}

	/**
	 * The account's access token, fetched from WeChat's token API and put where the accounts read it (memcached,
	 * under the app id), as the one node that refreshes the tokens does.
	 */
	public static String cacheAccessToken(ISpyMemcachedService cache, EnumWeixinPublicType account) throws Exception {
		String token = WeixinAppletKit.getAccessToken(account.getAppId(), account.getAppSecret()).getAccessToken();
		cache.set(account.getAppId(), 7200, new WeiXinPublic.AccessToken(token, 7200));
		return token;
	}

	/** The requests the stand-in got on host and path. */
	public static String requests(String host, String path) throws Exception {
		return call("GET", "requests?host=" + host + "&path=" + URLEncoder.encode(path, "UTF-8"));
	}

	private static String call(String method, String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/__standin/" + path).openConnection();
		c.setRequestMethod(method);
		try (InputStream in = c.getInputStream()) {
			return IOUtils.toString(in, StandardCharsets.UTF_8);
		}
	}
}
