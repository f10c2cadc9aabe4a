package com.ixletor.legion.accounts.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

/**
 * 用户操作限制: one row per user and controlled operation type. status 0 is in force, -1 lifted;
 * total counts how often it was put in force.
 */
@Entity
@Table(name = "wings_accounts_user_operational_constraint")
public class UserOperationalConstraint implements Serializable {

	private static final long serialVersionUID = -4717950160367010427L;

	/**
	 * Created eagerly, so the key parts can be set on a new instance.
	 */
	private UserOperatioinalID id = new UserOperatioinalID();
	private byte status;
	private int total;
	private Date updateTime;
	private String nicName;

	@EmbeddedId
	public UserOperatioinalID getId() {
		return id;
	}

	public void setId(UserOperatioinalID id) {
		this.id = id;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "update_time")
	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * Not persisted; the user's nickname, filled for the list page.
	 */
	@Transient
	public String getNicName() {
		return nicName;
	}

	public void setNicName(String nicName) {
		this.nicName = nicName;
	}
}
