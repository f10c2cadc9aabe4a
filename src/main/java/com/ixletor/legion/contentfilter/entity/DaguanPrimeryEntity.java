package com.ixletor.legion.contentfilter.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * 送审文本的主键：文本所属对象的id + 类型
 */
@Embeddable
public class DaguanPrimeryEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Column(name = "object_id")
	private String id;

	@Column(name = "object_type")
	private String type;

	public DaguanPrimeryEntity() {
	}

	public DaguanPrimeryEntity(String id, String type) {
		this.id = id;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof DaguanPrimeryEntity)) {
			return false;
		}
		DaguanPrimeryEntity o = (DaguanPrimeryEntity) other;
		return (id == null ? o.id == null : id.equals(o.id)) && (type == null ? o.type == null : type.equals(o.type));
	}

	@Override
	public int hashCode() {
		return 31 * (id == null ? 0 : id.hashCode()) + (type == null ? 0 : type.hashCode());
	}

	@Override
	public String toString() {
		return id + "-" + type;
	}
}
