package com.ixletor.legion.activity.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * 团队成员主键：作者（团队）+ 用户
 */
@Embeddable
public class TeamMemberId implements Serializable {

	private static final long serialVersionUID = 6836298770687992732L;

	@Column(name = "author_id")
	private int authorId;

	@Column(name = "user_id")
	private int userId;

	public TeamMemberId() {
	}

	public TeamMemberId(int authorId, int userId) {
		this.authorId = authorId;
		this.userId = userId;
	}

	public int getAuthorId() {
		return authorId;
	}

	public void setAuthorId(int authorId) {
		this.authorId = authorId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	@Override
	public int hashCode() {
		return 31 * authorId + userId;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof TeamMemberId))
			return false;
		TeamMemberId other = (TeamMemberId) obj;
		return authorId == other.authorId && userId == other.userId;
	}
}
