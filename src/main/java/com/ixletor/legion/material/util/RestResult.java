package com.ixletor.legion.material.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 素材后台接口的返回结果：code、msg 及 data 中放入的数据
 */
public class RestResult {

	public enum resultCode {
		SUCCESS(200, "成功"),
		PARAM_ERROR(400, "参数错误"),
		EMPTY(404, "数据不存在");

		private int code;
		private String msg;

		resultCode(int code, String msg) {
			this.code = code;
			this.msg = msg;
		}

		public int getCode() {
			return code;
		}

		public String getMsg() {
			return msg;
		}
	}

	private int code;

	private String msg;

	private Map<String, Object> data = new HashMap<String, Object>();

	public RestResult(resultCode resultCode) {
		this.code = resultCode.getCode();
		this.msg = resultCode.getMsg();
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public Map<String, Object> getData() {
		return data;
	}
}
