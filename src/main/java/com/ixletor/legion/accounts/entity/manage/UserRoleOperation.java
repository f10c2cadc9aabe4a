package com.ixletor.legion.accounts.entity.manage;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 角色操作记录: what a user with a project role did to which object.
 */
@Entity
@Table(name = "wings_accounts_user_role_operation")
public class UserRoleOperation implements Serializable {

	private static final long serialVersionUID = 5049233391457470163L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;
	@Column(name = "user_id")
	private int userId;
	@Column(name = "project_id")
	private int projectId;
	@Column(name = "operation_type")
	private int operationType;
	/**
	 * Object id and type packed as by WingsStrUtil.getObjectIt.
	 */
	@Column(name = "object_it")
	private long objectIt;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;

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

	public int getProjectId() {
		return projectId;
	}

	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}

	public int getOperationType() {
		return operationType;
	}

	public void setOperationType(int operationType) {
		this.operationType = operationType;
	}

	public long getObjectIt() {
		return objectIt;
	}

	public void setObjectIt(long objectIt) {
		this.objectIt = objectIt;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
