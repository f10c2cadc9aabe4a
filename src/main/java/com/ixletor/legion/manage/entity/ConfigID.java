package com.ixletor.legion.manage.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * 系统配置主键：配置类型 + key
 */
@Embeddable
public class ConfigID implements Serializable {
	private static final long serialVersionUID = 3743783184096840443L;

	@Column(name = "type")
	private byte type;
	@Column(name = "config_key", length = 191)
	private String key;

	public ConfigID() {
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof ConfigID)) {
			return false;
		}
		ConfigID o = (ConfigID) other;
		return type == o.type
				&& (key == null ? o.key == null : key.equals(o.key));
	}

	@Override
	public int hashCode() {
		int result = 17;
		result = 31 * result + type;
		result = 31 * result + (key == null ? 0 : key.hashCode());
		return result;
	}
}
