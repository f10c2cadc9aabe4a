package com.ixletor.legion.weixin.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

/**
 * 自动回复规则
 */
@Entity
@Table(name = "wings_weixin_automatic_rules")
public class WeixinRule implements Serializable {

	private static final long serialVersionUID = 6612855984282669235L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;

	@Column(name = "rule_name")
	private String ruleName;

	@Column(name = "type")
	private byte type;//公众号

	@Column(name = "status")
	private byte status;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;

	@Transient
	private String keys;

	@Transient
	private List<WeixinReply> replys;

	public WeixinRule() {
	}

	public WeixinRule(String ruleName, byte type, Date createTime, byte status) {
		this.ruleName = ruleName;
		this.type = type;
		this.createTime = createTime;
		this.status = status;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getRuleName() {
		return ruleName;
	}

	public void setRuleName(String ruleName) {
		this.ruleName = ruleName;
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

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getKeys() {
		return keys;
	}

	public void setKeys(String keys) {
		this.keys = keys;
	}

	public List<WeixinReply> getReplys() {
		return replys;
	}

	public void setReplys(List<WeixinReply> replys) {
		this.replys = replys;
	}
}
