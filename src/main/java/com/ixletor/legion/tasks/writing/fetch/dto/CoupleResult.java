package com.ixletor.legion.tasks.writing.fetch.dto;

import java.io.Serializable;

/**
 * 一次合作方接口调用的记录：接口类型、请求地址和原始返回
 */
public class CoupleResult implements Serializable {
	private static final long serialVersionUID = 2696138847381314876L;

	private String apiType;
	private String requestUrl;
	private String result;

	public String getApiType() {
		return apiType;
	}

	public void setApiType(String apiType) {
		this.apiType = apiType;
	}

	public String getRequestUrl() {
		return requestUrl;
	}

	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
