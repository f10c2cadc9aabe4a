package com.ixletor.legion.weixin.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 自动回复的关键词
 */
@Entity
@Table(name = "wings_weixin_automatic_keys")
public class WeixinKey implements Serializable {

	private static final long serialVersionUID = 7061471313059753883L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;

	@Column(name = "key_word")
	private String key;

	@Column(name = "type")
	private byte type;//公众号

	@Column(name = "status")
	private byte status;

	@Transient
	private String isChecked;

	public WeixinKey() {
	}

	public WeixinKey(String key, byte type, byte status) {
		this.key = key;
		this.type = type;
		this.status = status;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public String getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(String isChecked) {
		this.isChecked = isChecked;
	}
}
