package com.ixletor.legion.manage.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 系统配置，按类型和key存放
 */
@Entity
@Table(name = "wings_manage_config")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class Config implements Serializable {
	private static final long serialVersionUID = 2392215808837165057L;

	@EmbeddedId
	private ConfigID id;
	@Column(name = "value", length = 4000)
	private String value;
	@Column(name = "status")
	private byte status;

	public Config() {
	}

	public ConfigID getId() {
		return id;
	}

	public void setId(ConfigID id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}
}
