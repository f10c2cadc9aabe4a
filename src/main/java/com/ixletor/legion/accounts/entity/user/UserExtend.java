package com.ixletor.legion.accounts.entity.user;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 用户扩展分析信息, one row per user.
 */
@Entity
@Table(name = "wings_extend_user")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class UserExtend implements Serializable {

	private static final long serialVersionUID = -2152542981709958530L;

	@Id
	@Column(name = "user_id")
	private int userId;

	/**
	 * See EnumUserGender.
	 */
	private int gender;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}
}
