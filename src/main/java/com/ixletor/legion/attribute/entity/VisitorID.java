package com.ixletor.legion.attribute.entity;

import java.io.Serializable;

import javax.persistence.Column;

/**
 * Embedded key of Visitor: the user and the visited object, packed as by
 * WingsStrUtil.getObjectIt (object id * 10000 + object type).
 */
public class VisitorID implements Serializable {

	private static final long serialVersionUID = 3303213938417722040L;

	private int userId;
	private long objectIt;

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
	public boolean equals(Object obj) {
		if (obj instanceof VisitorID) {
			VisitorID pk = (VisitorID) obj;
			return userId == pk.getUserId() && objectIt == pk.getObjectIt();
		}
		return false;
	}

	@Override
	public int hashCode() {
		return 31 * userId + (int) (objectIt ^ (objectIt >>> 32));
	}
}
