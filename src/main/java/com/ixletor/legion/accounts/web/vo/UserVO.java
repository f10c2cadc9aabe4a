package com.ixletor.legion.accounts.web.vo;

import java.io.Serializable;

/**
 * 用户展示信息, the view of a user that pages and the API return.
 */
public class UserVO implements Serializable {

	private static final long serialVersionUID = -4185294303787016217L;

	private int id;

	private String name;

	/**
	 * Where the client goes next, e.g. the password page after a login with a weak password.
	 */
	private String backUrl;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBackUrl() {
		return backUrl;
	}

	public void setBackUrl(String backUrl) {
		this.backUrl = backUrl;
	}
}
