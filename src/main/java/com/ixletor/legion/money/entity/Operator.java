package com.ixletor.legion.money.entity;

import java.io.Serializable;
import java.util.Date;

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
 * 支付渠道
 */
@Entity
@Table(name = "wings_accounts_operator")
public class Operator implements Serializable {
	private static final long serialVersionUID = 2927914598173173427L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id")
	private int id;
	@Column(name = "cooperator_id")
	private int cooperatorId;
	@Column(name = "title")
	private String title;
	@Column(name = "bank")
	private String bank;
	@Column(name = "bank_name")
	private String bankName;
	@Column(name = "logo_url", length = 1000)
	private String logoUrl;
	@Column(name = "ratio")
	private int ratio;
	@Column(name = "type")
	private byte type;
	@Column(name = "site_type")
	private byte siteType;
	@Column(name = "status")
	private byte status;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;
	@Transient
	private Cooperator cooperator;

	public Operator() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCooperatorId() {
		return cooperatorId;
	}

	public void setCooperatorId(int cooperatorId) {
		this.cooperatorId = cooperatorId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public int getRatio() {
		return ratio;
	}

	public void setRatio(int ratio) {
		this.ratio = ratio;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public byte getSiteType() {
		return siteType;
	}

	public void setSiteType(byte siteType) {
		this.siteType = siteType;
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

	public Cooperator getCooperator() {
		return cooperator;
	}

	public void setCooperator(Cooperator cooperator) {
		this.cooperator = cooperator;
	}
}
