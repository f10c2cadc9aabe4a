package com.ixletor.legion.attribute.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 对象属性. The id packs object id, object type and attribute type as built by
 * WingsStrUtil.getAttributeId: objectId * 100000000 + objectType * 10000 + attributeType.
 */
@Entity
@Table(name = "wings_extend_attribute")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class Attribute implements Serializable {

	private static final long serialVersionUID = -7451093342317738165L;

	@Id
	private long id;
	@Column(name = "int_value")
	private int intValue;
	@Column(name = "str_value", length = 2000)
	private String strValue;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getIntValue() {
		return intValue;
	}

	public void setIntValue(int intValue) {
		this.intValue = intValue;
	}

	public String getStrValue() {
		return strValue;
	}

	public void setStrValue(String strValue) {
		this.strValue = strValue;
	}

	/**
	 * Id 12300020007 gives object 123.
	 */
	public int getObjectId() {
		return (int) (id / 100000000);
	}

	/**
	 * Id 12300020007 gives object type 2.
	 */
	public byte getObjectType() {
		return (byte) (id % 100000000 / 10000);
	}
}
