package com.ixletor.legion.depend.thirdpart.tenpay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * 财付通请求：收集参数，按财付通的MD5规则签名，生成带签名的请求地址
 */
public class RequestHandler {

	/** 网关地址 */
	private String gateUrl;

	/** 密钥 */
	private String key;

	private Map<String, String> parameters;

	protected HttpServletRequest request;

	protected HttpServletResponse response;

	public RequestHandler(HttpServletRequest request, HttpServletResponse response) {
		this.request = request;
		this.response = response;
		this.gateUrl = "https://gw.tenpay.com/gateway/pay.htm";
		this.key = "";
		this.parameters = new HashMap<String, String>();
	}

	/**
	 * 初始化：清空参数
	 */
	public void init() {
		this.parameters.clear();
	}

	public String getGateUrl() {
		return gateUrl;
	}

	public void setGateUrl(String gateUrl) {
		this.gateUrl = gateUrl;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getParameter(String parameter) {
		String s = this.parameters.get(parameter);
		return (null == s) ? "" : s;
	}

	public void setParameter(String parameter, String parameterValue) {
		this.parameters.put(parameter, parameterValue == null ? "" : parameterValue.trim());
	}

	/**
	 * 带签名的完整请求地址(网关?参数)
	 */
	public String getRequestURL() throws UnsupportedEncodingException {
		createSign();
		String enc = charset();
		StringBuilder sb = new StringBuilder();
		List<String> keys = new ArrayList<String>(this.parameters.keySet());
		Collections.sort(keys);
		for (String k : keys) {
			String v = this.parameters.get(k);
			if (v == null || v.equals("")) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(k).append('=').append(URLEncoder.encode(v, enc));
		}
		return this.getGateUrl() + "?" + sb.toString();
	}

	/**
	 * 签名：参数按名排序，去掉空值与sign，拼成 k=v&...&key=密钥，MD5后转小写
	 */
	protected void createSign() throws UnsupportedEncodingException {
		this.parameters.remove("sign");
		StringBuilder sb = new StringBuilder();
		List<String> keys = new ArrayList<String>(this.parameters.keySet());
		Collections.sort(keys);
		for (String k : keys) {
			String v = this.parameters.get(k);
			if (v != null && !v.equals("")) {
				sb.append(k).append('=').append(v).append('&');
			}
		}
		sb.append("key=").append(this.getKey());
		String sign = DigestUtils.md5Hex(sb.toString().getBytes(charset())).toLowerCase();
		this.setParameter("sign", sign);
	}

	private String charset() {
		String enc = this.parameters.get("input_charset");
		return (enc == null || enc.equals("")) ? "UTF-8" : enc;
	}
}
