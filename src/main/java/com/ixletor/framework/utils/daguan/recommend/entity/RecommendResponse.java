/*
 * Carries one recommendation reply: a status string, a request id, the recommended records in
 * recdata and an errors object.
 */
package com.ixletor.framework.utils.daguan.recommend.entity;

import java.util.List;

public class RecommendResponse {

	/**
	 * The query service treats any status other than OK as no result, while only FAIL makes its
	 * raw-JSON methods throw.
	 */
	public static final String OK = "OK";
	public static final String FAIL = "FAIL";
	public static final String WARN = "WARN";

	private String status;

	private String request_id;

	private List<Record> recdata;

	private Error errors;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRequest_id() {
		return request_id;
	}

	public void setRequest_id(String request_id) {
		this.request_id = request_id;
	}

	public List<Record> getRecdata() {
		return recdata;
	}

	public void setRecdata(List<Record> recdata) {
		this.recdata = recdata;
	}

	public Error getErrors() {
		return errors;
	}

	public void setErrors(Error errors) {
		this.errors = errors;
	}

}
