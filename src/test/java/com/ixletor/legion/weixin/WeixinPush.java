package com.ixletor.legion.weixin;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.security.MessageDigest;
import java.util.Arrays;

import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** A push from WeChat to an account's URL: the XML body with the signature made from the account's token. */
public final class WeixinPush {

	private WeixinPush() {
	}

	public static MockHttpServletRequestBuilder push(String url, String token, String xml) throws Exception {
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		String nonce = String.valueOf(System.nanoTime());
		return post(url).param("signature", sign(token, timestamp, nonce)).param("timestamp", timestamp)
				.param("nonce", nonce).contentType("text/xml").content(xml.getBytes("UTF-8"));
	}

	public static String text(String from, String to, String content) {
		return "<xml><ToUserName><![CDATA[" + to + "]]></ToUserName><FromUserName><![CDATA[" + from
				+ "]]></FromUserName><CreateTime>" + System.currentTimeMillis() / 1000
				+ "</CreateTime><MsgType><![CDATA[text]]></MsgType><Content><![CDATA[" + content
				+ "]]></Content><MsgId>" + System.nanoTime() + "</MsgId></xml>";
	}

	public static String event(String from, String to, String event) {
		return "<xml><ToUserName><![CDATA[" + to + "]]></ToUserName><FromUserName><![CDATA[" + from
				+ "]]></FromUserName><CreateTime>" + System.currentTimeMillis() / 1000
				+ "</CreateTime><MsgType><![CDATA[event]]></MsgType><Event><![CDATA[" + event + "]]></Event></xml>";
	}

	/** A push of any kind: MsgType and the other fields given as name, value pairs. */
	public static String message(String from, String to, String msgType, String... fields) {
		StringBuilder sb = new StringBuilder("<xml><ToUserName><![CDATA[" + to + "]]></ToUserName><FromUserName><![CDATA["
				+ from + "]]></FromUserName><CreateTime>" + System.currentTimeMillis() / 1000
				+ "</CreateTime><MsgType><![CDATA[" + msgType + "]]></MsgType>");
		for (int i = 0; i < fields.length; i += 2) {
			sb.append("<" + fields[i] + "><![CDATA[" + fields[i + 1] + "]]></" + fields[i] + ">");
		}
		return sb.append("</xml>").toString();
	}

	static String sign(String token, String timestamp, String nonce) throws Exception {
		String[] parts = { token, timestamp, nonce };
		Arrays.sort(parts);
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest((parts[0] + parts[1] + parts[2]).getBytes("UTF-8"))) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
