package com.ixletor.legion.accounts.entity.manage;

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
 * 用户项目角色; status 0 grants the role, -1 removes it.
 */
@Entity
@Table(name = "wings_accounts_user_role")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class UserRole implements Serializable {

	private static final long serialVersionUID = 1964021402117125367L;

	private UserRoleID id = new UserRoleID();
	private int roleType;
	private byte status;
	private Date createTime;

	@EmbeddedId
	public UserRoleID getId() {
		return id;
	}

	public void setId(UserRoleID id) {
		this.id = id;
	}

	@Column(name = "role_type")
	public int getRoleType() {
		return roleType;
	}

	public void setRoleType(int roleType) {
		this.roleType = roleType;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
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
