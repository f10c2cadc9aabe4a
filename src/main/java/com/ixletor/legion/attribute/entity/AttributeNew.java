package com.ixletor.legion.attribute.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 对象属性 with a readable key and a parent id; status 0 is live, -1 deleted.
 */
@Entity
@Table(name = "wings_extend_attribute_new")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class AttributeNew implements Serializable {

	private static final long serialVersionUID = -2420932011563766861L;

	private AttributeId id = new AttributeId();
	private int parentId;
	private int intValue;
	private String strValue;
	private byte status;

	@EmbeddedId
	public AttributeId getId() {
		return id;
	}

	public void setId(AttributeId id) {
		this.id = id;
	}

	@Column(name = "parent_id")
	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	@Column(name = "int_value")
	public int getIntValue() {
		return intValue;
	}

	public void setIntValue(int intValue) {
		this.intValue = intValue;
	}

	@Column(name = "str_value", length = 2000)
	public String getStrValue() {
		return strValue;
	}

	public void setStrValue(String strValue) {
		this.strValue = strValue;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}
}
