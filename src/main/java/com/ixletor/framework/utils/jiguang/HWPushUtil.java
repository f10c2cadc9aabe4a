package com.ixletor.framework.utils.jiguang;

import com.ixletor.framework.utils.JSONUtils;
import com.ixletor.framework.utils.PropertiesUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 华为推送(OAuth取access_token后调 /v1/{appId}/messages:send)。应用id和密钥取自configure.properties的
 * hwpush.app.id、hwpush.app.secret；token过期前复用；失败只记日志
 */
public class HWPushUtil {
	protected final static Logger LOG = LoggerFactory.getLogger(HWPushUtil.class);

	private static final String FILE = "configure.properties";
	private static final String TOKEN_URL = "https://oauth-login.cloud.huawei.com/oauth2/v3/token";
	private static final String PUSH_URL = "https://push-api.cloud.huawei.com/v1/%s/messages:send";

	private static String accessToken;
	private static long tokenExpiredTime;

	/**
	 * 发给jiguangVo的registration_ids(华为token)；透传时发data消息，否则发通知栏消息
	 */
	public static void sendPush(JiguangVo jiguangVo) {
		if (jiguangVo == null || jiguangVo.getRegistration_ids() == null || jiguangVo.getRegistration_ids().isEmpty()) {
			return;
		}
		String appId = PropertiesUtil.getStringByKey("hwpush.app.id", FILE);
		String token = getAccessToken(appId);
		if (token == null) {
			return;
		}
		Map<String, Object> message = new HashMap<String, Object>();
		message.put("token", new ArrayList<String>(jiguangVo.getRegistration_ids()));
		Map<String, String> extras = jiguangVo.getMap() == null ? new HashMap<String, String>() : jiguangVo.getMap();
		if (Boolean.TRUE.equals(jiguangVo.getPassThrough())) {
			message.put("data", JSONUtils.object2Json(extras));
		} else {
			Map<String, Object> notification = new HashMap<String, Object>();
			notification.put("title", jiguangVo.getTitle() == null ? "" : jiguangVo.getTitle());
			notification.put("body", jiguangVo.getContent() == null ? "" : jiguangVo.getContent());
			Map<String, Object> clickAction = new HashMap<String, Object>();
			clickAction.put("type", 3);
			notification.put("click_action", clickAction);
			Map<String, Object> android = new HashMap<String, Object>();
			android.put("notification", notification);
			message.put("android", android);
			message.put("data", JSONUtils.object2Json(extras));
		}
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("validate_only", false);
		body.put("message", message);
		CloseableHttpClient client = HttpClients.createDefault();
		try {
			HttpPost post = new HttpPost(String.format(PUSH_URL, appId));
			post.setHeader("Authorization", "Bearer " + token);
			post.setEntity(new StringEntity(JSONUtils.object2Json(body), ContentType.APPLICATION_JSON));
			CloseableHttpResponse response = client.execute(post);
			try {
				LOG.info("huawei push result: {}", EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8));
			} finally {
				response.close();
			}
		} catch (Exception e) {
			LOG.error("huawei push failed", e);
		} finally {
			close(client);
		}
	}

	private static synchronized String getAccessToken(String appId) {
		if (accessToken != null && System.currentTimeMillis() < tokenExpiredTime) {
			return accessToken;
		}
		CloseableHttpClient client = HttpClients.createDefault();
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("grant_type", "client_credentials"));
			params.add(new BasicNameValuePair("client_id", appId));
			params.add(new BasicNameValuePair("client_secret", PropertiesUtil.getStringByKey("hwpush.app.secret", FILE)));
			HttpPost post = new HttpPost(TOKEN_URL);
			post.setEntity(new UrlEncodedFormEntity(params, StandardCharsets.UTF_8));
			CloseableHttpResponse response = client.execute(post);
			try {
				String text = EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
				Map<?, ?> result = JSONUtils.json2Object(text, Map.class);
				if (result == null || result.get("access_token") == null) {
					LOG.error("huawei push token failed: {}", text);
					return null;
				}
				accessToken = String.valueOf(result.get("access_token"));
				long expiresIn = result.get("expires_in") instanceof Number ? ((Number) result.get("expires_in")).longValue() : 3600;
				// 提前5分钟刷新
				tokenExpiredTime = System.currentTimeMillis() + (expiresIn - 300) * 1000;
				return accessToken;
			} finally {
				response.close();
			}
		} catch (Exception e) {
			LOG.error("huawei push token failed", e);
			return null;
		} finally {
			close(client);
		}
	}

	private static void close(CloseableHttpClient client) {
		try {
			client.close();
		} catch (Exception e) {
			LOG.error("", e);
		}
	}
}
