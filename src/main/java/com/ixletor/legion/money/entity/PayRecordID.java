package com.ixletor.legion.money.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * 付款记录主键：用户id + 付款对象
 */
@Embeddable
public class PayRecordID implements Serializable {
	private static final long serialVersionUID = 474387115746847636L;

	private int userId;
	private long objectIt;

	public PayRecordID() {
	}

	@Column(name = "user_id")
	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	@Column(name = "object_it")
	public long getObjectIt() {
		return objectIt;
	}

	public void setObjectIt(long objectIt) {
		this.objectIt = objectIt;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof PayRecordID)) {
			return false;
		}
		PayRecordID o = (PayRecordID) other;
		return userId == o.userId
				&& objectIt == o.objectIt;
	}

	@Override
	public int hashCode() {
		int result = 17;
		result = 31 * result + userId;
		result = 31 * result + (int) (objectIt ^ (objectIt >>> 32));
		return result;
	}
}
