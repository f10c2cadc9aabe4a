package com.ixletor.legion.weixin.entity;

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

/**
 * 推广合作方
 */
@Entity
@Table(name = "wings_weixin_spread_partner")
public class WeixinSpreadPartner implements Serializable {

	private static final long serialVersionUID = 8716001010451365717L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;

	@Column(name = "user_id")
	private int userId;//对应的微读用户

	@Column(name = "name")
	private String name;

	@Column(name = "id_type")
	private int idType;//证件类型，见 EnumIdType

	@Column(name = "id_no")
	private String idNo;

	@Column(name = "account")
	private String account;

	@Column(name = "email")
	private String email;

	@Column(name = "qq")
	private String qq;

	@Column(name = "mobile")
	private String mobile;

	@Column(name = "bank")
	private String bank;

	@Column(name = "bank_no")
	private String bankNo;

	@Column(name = "rato")
	private int rato;//结算比例

	@Column(name = "fcratio")
	private int fcratio;//充值分成比例（百分数）

	@Column(name = "loop_type")
	private int loopType;//结算周期

	@Column(name = "status")
	private int status;//0 正常，-1 删除

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIdType() {
		return idType;
	}

	public void setIdType(int idType) {
		this.idType = idType;
	}

	public String getIdNo() {
		return idNo;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public String getBankNo() {
		return bankNo;
	}

	public void setBankNo(String bankNo) {
		this.bankNo = bankNo;
	}

	public int getRato() {
		return rato;
	}

	public void setRato(int rato) {
		this.rato = rato;
	}

	public int getFcratio() {
		return fcratio;
	}

	public void setFcratio(int fcratio) {
		this.fcratio = fcratio;
	}

	public int getLoopType() {
		return loopType;
	}

	public void setLoopType(int loopType) {
		this.loopType = loopType;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
