package com.ixletor.legion.mobile.android.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 推送注册: the push registration id of a user's app and the push channel (manufacturer) it
 * belongs to. status 0 is live.
 */
@Entity
@Table(name = "legion_app_user_registration")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class UserRegistration implements Serializable {

	private static final long serialVersionUID = 5677861974490260360L;

	@Id
	@Column(name = "user_id")
	private int userId;

	@Column(name = "reg_id")
	private String regId;

	/**
	 * 1 JPush; other values name the phone maker's push service.
	 */
	private int manufacturer;

	private byte status;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getRegId() {
		return regId;
	}

	public void setRegId(String regId) {
		this.regId = regId;
	}

	public int getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(int manufacturer) {
		this.manufacturer = manufacturer;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}
}
