package com.ixletor.legion.attribute.entity;

import java.io.Serializable;

import javax.persistence.Column;

/**
 * Embedded key of AttributeNew: object id, object type and attribute type.
 */
public class AttributeId implements Serializable {

	private static final long serialVersionUID = 2935651400591331470L;

	private int objectId;
	private int objectType;
	private int attributeType;

	@Column(name = "object_id")
	public int getObjectId() {
		return objectId;
	}

	public void setObjectId(int objectId) {
		this.objectId = objectId;
	}

	@Column(name = "object_type")
	public int getObjectType() {
		return objectType;
	}

	public void setObjectType(int objectType) {
		this.objectType = objectType;
	}

	@Column(name = "attribute_type")
	public int getAttributeType() {
		return attributeType;
	}

	public void setAttributeType(int attributeType) {
		this.attributeType = attributeType;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof AttributeId) {
			AttributeId pk = (AttributeId) obj;
			return objectId == pk.getObjectId() && objectType == pk.getObjectType() && attributeType == pk.getAttributeType();
		}
		return false;
	}

	@Override
	public int hashCode() {
		return (31 * objectId + objectType) * 31 + attributeType;
	}
}
