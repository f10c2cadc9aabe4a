package com.ixletor.framework.utils.daguan.recommend.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 接口返回的错误：可以是一段文字，也可以是带 code、message 的对象
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@com.fasterxml.jackson.annotation.JsonIgnoreProperties(ignoreUnknown = true)
public class Error {

	private String code;
	private String message;

	public Error() {
	}

	public Error(String message) {
		this.message = message;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return code == null ? String.valueOf(message) : code + ": " + message;
	}
}
