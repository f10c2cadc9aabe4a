package com.ixletor.legion.accounts.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 用户作品更新提醒授权; status 0 is on, -1 is off.
 */
@Entity
@Table(name = "wings_accounts_user_notifi_auth")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class UserNotifiAuth implements Serializable {

	private static final long serialVersionUID = 6811902237413504630L;

	private UserNotifiAuthId id = new UserNotifiAuthId();
	private int status;
	private Date createTime;

	@EmbeddedId
	public UserNotifiAuthId getId() {
		return id;
	}

	public void setId(UserNotifiAuthId id) {
		this.id = id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
