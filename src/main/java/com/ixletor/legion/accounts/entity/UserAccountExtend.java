package com.ixletor.legion.accounts.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 用户提现账户信息, one row per user.
 */
@Entity
@Table(name = "wings_accounts_user_account_extend")
public class UserAccountExtend implements Serializable {

	private static final long serialVersionUID = 3557011864187413522L;

	@Id
	@Column(name = "user_id")
	private int userId;

	private String mobile;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
