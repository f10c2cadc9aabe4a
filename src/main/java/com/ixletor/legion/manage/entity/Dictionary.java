package com.ixletor.legion.manage.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 数据字典：同一个key下的取值、描述和别名
 */
@Entity
@Table(name = "legion_system_configure")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class Dictionary implements Serializable {
	private static final long serialVersionUID = 3130850875945255504L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id")
	private int id;
	@Column(name = "dic_key")
	private String key;
	@Column(name = "param_value")
	private int val;
	@Column(name = "param_desc")
	private String des;
	@Column(name = "alias")
	private String alias;
	@Column(name = "status")
	private byte status;
	@Column(name = "seq")
	private int seq;
	@Transient
	private String keyName;

	public Dictionary() {
	}

	public Dictionary(String key, int val, String des, String alias, byte status, int seq) {
		this.key = key;
		this.val = val;
		this.des = des;
		this.alias = alias;
		this.status = status;
		this.seq = seq;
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

	public int getVal() {
		return val;
	}

	public void setVal(int val) {
		this.val = val;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public String getKeyName() {
		return keyName;
	}

	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}
}
