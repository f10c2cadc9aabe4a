package com.ixletor.legion.applet.web.vo;

import java.util.HashMap;
import java.util.Map;

/**
 * 小程序接口的返回结果
 */
public class AppletResult {

	private boolean success;

	/**
	 * 业务代码，如支付结果：1 余额支付成功，2 需微信支付
	 */
	private byte code;

	private String message;

	private Map<String, Object> data = new HashMap<String, Object>();

	public AppletResult success() {
		this.success = true;
		return this;
	}

	public AppletResult put(String key, Object value) {
		data.put(key, value);
		return this;
	}

	public AppletResult putAll(Map<String, Object> map) {
		data.putAll(map);
		return this;
	}

	public boolean isSuccess() {
		return success;
	}

	public byte getCode() {
		return code;
	}

	public void setCode(byte code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Map<String, Object> getData() {
		return data;
	}
}
