package com.ixletor.framework.utils.jiguang;

import com.ixletor.framework.utils.PropertiesUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 小米推送(服务端REST接口 /v3/message/regid、/v3/message/all)。应用密钥和包名取自configure.properties的
 * xmpush.app.secret、xmpush.package.name；失败只记日志
 */
public class XMPushUtil {
	protected final static Logger LOG = LoggerFactory.getLogger(XMPushUtil.class);

	private static final String FILE = "configure.properties";
	private static final String HOST = "https://api.xmpush.xiaomi.com";

	/**
	 * isAll为true时广播给全部设备，否则发给jiguangVo的registration_ids；透传与否取自jiguangVo.getPassThrough()
	 */
	public static void sendMessage(JiguangVo jiguangVo, boolean isAll) {
		if (jiguangVo == null) {
			return;
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String url;
		if (isAll) {
			url = HOST + "/v3/message/all";
		} else {
			if (jiguangVo.getRegistration_ids() == null || jiguangVo.getRegistration_ids().isEmpty()) {
				return;
			}
			url = HOST + "/v3/message/regid";
			params.add(new BasicNameValuePair("registration_id", join(jiguangVo.getRegistration_ids())));
		}
		String content = jiguangVo.getContent() == null ? "" : jiguangVo.getContent();
		String title = jiguangVo.getTitle() == null ? "" : jiguangVo.getTitle();
		boolean passThrough = Boolean.TRUE.equals(jiguangVo.getPassThrough());
		params.add(new BasicNameValuePair("restricted_package_name", PropertiesUtil.getStringByKey("xmpush.package.name", FILE)));
		params.add(new BasicNameValuePair("pass_through", passThrough ? "1" : "0"));
		params.add(new BasicNameValuePair("title", title));
		params.add(new BasicNameValuePair("description", content));
		params.add(new BasicNameValuePair("payload", content));
		params.add(new BasicNameValuePair("notify_type", "-1"));
		if (jiguangVo.getMap() != null) {
			for (Map.Entry<String, String> e : jiguangVo.getMap().entrySet()) {
				params.add(new BasicNameValuePair("extra." + e.getKey(), e.getValue()));
			}
		}
		if (jiguangVo.getSendTime() != null && !Boolean.TRUE.equals(jiguangVo.getPushNow())
				&& jiguangVo.getSendTime().getTime() > System.currentTimeMillis()) {
			params.add(new BasicNameValuePair("time_to_send", String.valueOf(jiguangVo.getSendTime().getTime())));
		}
		post(url, params);
	}

	private static void post(String url, List<NameValuePair> params) {
		CloseableHttpClient client = HttpClients.createDefault();
		try {
			HttpPost post = new HttpPost(url);
			post.setHeader("Authorization", "key=" + PropertiesUtil.getStringByKey("xmpush.app.secret", FILE));
			post.setEntity(new UrlEncodedFormEntity(params, StandardCharsets.UTF_8));
			CloseableHttpResponse response = client.execute(post);
			try {
				LOG.info("xiaomi push result: {}", EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8));
			} finally {
				response.close();
			}
		} catch (Exception e) {
			LOG.error("xiaomi push failed", e);
		} finally {
			try {
				client.close();
			} catch (Exception e) {
				LOG.error("", e);
			}
		}
	}

	private static String join(Iterable<String> ids) {
		StringBuilder sb = new StringBuilder();
		for (String id : ids) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(id);
		}
		return sb.toString();
	}
}
