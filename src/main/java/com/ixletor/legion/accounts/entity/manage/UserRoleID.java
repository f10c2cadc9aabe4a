package com.ixletor.legion.accounts.entity.manage;

import java.io.Serializable;

import javax.persistence.Column;

/**
 * Embedded key of UserRole: one role per user and project.
 */
public class UserRoleID implements Serializable {

	private static final long serialVersionUID = -6205398744364546316L;

	private int userId;
	private int projectId;

	@Column(name = "user_id")
	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	@Column(name = "project_id")
	public int getProjectId() {
		return projectId;
	}

	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof UserRoleID) {
			UserRoleID pk = (UserRoleID) obj;
			return userId == pk.getUserId() && projectId == pk.getProjectId();
		}
		return false;
	}

	@Override
	public int hashCode() {
		return 31 * userId + projectId;
	}
}
