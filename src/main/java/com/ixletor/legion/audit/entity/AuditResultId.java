package com.ixletor.legion.audit.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * 审核结果主键：对象id + 对象类型
 */
@Embeddable
public class AuditResultId implements Serializable {
	private static final long serialVersionUID = 1741376690285893873L;

	@Column(name = "id")
	private int id;
	@Column(name = "_type")
	private byte type;

	public AuditResultId() {
	}

	public AuditResultId(int id, byte type) {
		this.id = id;
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof AuditResultId)) {
			return false;
		}
		AuditResultId o = (AuditResultId) other;
		return id == o.id
				&& type == o.type;
	}

	@Override
	public int hashCode() {
		int result = 17;
		result = 31 * result + id;
		result = 31 * result + type;
		return result;
	}
}
