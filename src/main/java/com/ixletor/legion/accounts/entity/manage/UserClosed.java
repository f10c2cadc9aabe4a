/*
 * Records one account suspension (封号) in wings_accounts_user_closed: which user was closed, when
 * and by whom, and when and by whom it was reopened. Hibernate caches rows read-write. The reason
 * is stored as a raw int and is turned into EnumUserClosedReason only on demand by getEnumReason.
 * Status stays a plain byte with no mapping in this class.
 */
package com.ixletor.legion.accounts.entity.manage;

import com.ixletor.legion.enums.accounts.EnumUserClosedReason;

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
 * 用户封号
 */
@Entity
@Table(name = "wings_accounts_user_closed")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class UserClosed implements Serializable {

	private static final long serialVersionUID = 958799321872628601L;
	@Id
    private int id;
	
	@Column(name = "user_id")
    private int userId;
	
	/**
	 * TIMESTAMP keeps the time of day as well as the date, so several closings on the same day can
	 * still be ordered.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "close_time")
	private Date closeTime;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "open_time")
	private Date openTime;
	
	@Column(name = "status")
	private byte status;
	
	
	@Column(name = "reason")
	private int reason;
	
	/**
	 * closeUser, openUser, status and reason are primitives, so an unset value reads as 0, never
	 * null.
	 */
	@Column(name = "close_user")
	private int closeUser;
	
	@Column(name = "open_user")
	private int openUser;
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
		

	public Date getCloseTime() {
		return closeTime;
	}


	public void setCloseTime(Date closeTime) {
		this.closeTime = closeTime;
	}


	public Date getOpenTime() {
		return openTime;
	}


	public void setOpenTime(Date openTime) {
		this.openTime = openTime;
	}


	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public int getReason() {
		return reason;
	}

	public void setReason(int reason) {
		this.reason = reason;
	}

	public int getCloseUser() {
		return closeUser;
	}

	public void setCloseUser(int closeUser) {
		this.closeUser = closeUser;
	}

	public int getOpenUser() {
		return openUser;
	}

	public void setOpenUser(int openUser) {
		this.openUser = openUser;
	}

	/**
	 * The enum is looked up again from the stored int on each call. What an unknown code yields
	 * depends on EnumUserClosedReason.getEnum.
	 */
	public EnumUserClosedReason getEnumReason() {
		return EnumUserClosedReason.getEnum(reason);
	}

	@Override
	public String toString() {
		// Prints the raw reason code, not the resolved enum.
		return "UserClosed [id=" + id + ", userId=" + userId + ", closeTime=" + closeTime + ", openTime=" + openTime
				+ ", status=" + status + ", reason=" + reason + ", closeUser=" + closeUser + ", openUser=" + openUser
				+ "]";
	}
	
}
