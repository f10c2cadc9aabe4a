package com.ixletor.legion.support.recommend.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 推荐引擎元数据配置，按类型 + 配置名区分
 */
@Entity
@Table(name = "ali_rec_meta_config")
public class AliRecMetaConfig implements Serializable {
	private static final long serialVersionUID = 2445980704405179153L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id")
	private int id;
	@Column(name = "type")
	private byte type;
	@Column(name = "config_name")
	private String config_name;
	@Column(name = "config_value", length = 4000)
	private String config_value;
	@Column(name = "description", length = 1000)
	private String description;

	public AliRecMetaConfig() {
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

	public String getConfig_name() {
		return config_name;
	}

	public void setConfig_name(String config_name) {
		this.config_name = config_name;
	}

	public String getConfig_value() {
		return config_value;
	}

	public void setConfig_value(String config_value) {
		this.config_value = config_value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
