package com.ixletor.legion.accounts.entity.manage;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 用户禁言, one row per user: in force while status is 0 and endDate lies ahead.
 */
@Entity
@Table(name = "wings_accounts_user_shutup")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class UserShutup implements Serializable {

	private static final long serialVersionUID = -8725694152209771101L;

	@Id
	@Column(name = "user_id")
	private int userId;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "end_date")
	private Date endDate;
	private byte status;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}
}
