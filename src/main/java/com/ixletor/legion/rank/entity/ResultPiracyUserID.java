package com.ixletor.legion.rank.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 疑似盗版用户统计主键：用户id + 统计时间
 */
@Embeddable
public class ResultPiracyUserID implements Serializable {
	private static final long serialVersionUID = 314053748880266064L;

	@Column(name = "user_id")
	private int userId;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;

	public ResultPiracyUserID() {
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof ResultPiracyUserID)) {
			return false;
		}
		ResultPiracyUserID o = (ResultPiracyUserID) other;
		return userId == o.userId
				&& (createTime == null ? o.createTime == null : createTime.equals(o.createTime));
	}

	@Override
	public int hashCode() {
		int result = 17;
		result = 31 * result + userId;
		result = 31 * result + (createTime == null ? 0 : createTime.hashCode());
		return result;
	}
}
