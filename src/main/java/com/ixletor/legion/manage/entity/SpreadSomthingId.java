package com.ixletor.legion.manage.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * 话题推广主键：对象id、对象类型、推广行为
 */
@Embeddable
public class SpreadSomthingId implements Serializable {
	private static final long serialVersionUID = 4475264138386667872L;

	private int objectId;
	private int type;
	private int doSomthing;

	public SpreadSomthingId() {
	}

	@Column(name = "object_id")
	public int getObjectId() {
		return objectId;
	}

	public void setObjectId(int objectId) {
		this.objectId = objectId;
	}

	@Column(name = "type")
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Column(name = "do_somthing")
	public int getDoSomthing() {
		return doSomthing;
	}

	public void setDoSomthing(int doSomthing) {
		this.doSomthing = doSomthing;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof SpreadSomthingId)) {
			return false;
		}
		SpreadSomthingId o = (SpreadSomthingId) other;
		return objectId == o.objectId
				&& type == o.type
				&& doSomthing == o.doSomthing;
	}

	@Override
	public int hashCode() {
		int result = 17;
		result = 31 * result + objectId;
		result = 31 * result + type;
		result = 31 * result + doSomthing;
		return result;
	}
}
