package com.ixletor.legion.weidulm.entity;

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
 * 新媒体用户的收款账户（银行卡/微信）及身份信息
 */
@Entity
@Table(name = "legion_weidulm_user_account")
public class WeiDuUserAccount implements Serializable {

	private static final long serialVersionUID = -7019423357432391829L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;

	@Column(name = "we_id")
	private int weId;//新媒体用户id

	@Column(name = "type")
	private int type;//账户类型，见 EnumWithRawType

	@Column(name = "name")
	private String name;//户名/真实姓名

	@Column(name = "account")
	private String account;//账号

	@Column(name = "mobile")
	private String mobile;

	@Column(name = "wchart")
	private String wchart;//微信号

	@Column(name = "id_card")
	private String idCard;//身份证号

	@Column(name = "id_card_icon1")
	private int idCardIcon1;//身份证正面，1 已上传

	@Column(name = "id_card_icon2")
	private int idCardIcon2;//身份证反面，2 已上传

	/**
	 * 0 待审核，1 审核未通过，2 审核通过，-1 已删除
	 */
	@Column(name = "status")
	private int status;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "update_time")
	private Date updateTime;

	@Transient
	private int accountType;//所属用户的类型

	@Transient
	private int failureTimes;//微信提现失败次数

	@Transient
	private int topupCount;//提现次数

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getWeId() {
		return weId;
	}

	public void setWeId(int weId) {
		this.weId = weId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getWchart() {
		return wchart;
	}

	public void setWchart(String wchart) {
		this.wchart = wchart;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public int getIdCardIcon1() {
		return idCardIcon1;
	}

	public void setIdCardIcon1(int idCardIcon1) {
		this.idCardIcon1 = idCardIcon1;
	}

	public int getIdCardIcon2() {
		return idCardIcon2;
	}

	public void setIdCardIcon2(int idCardIcon2) {
		this.idCardIcon2 = idCardIcon2;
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

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public int getAccountType() {
		return accountType;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public int getFailureTimes() {
		return failureTimes;
	}

	public void setFailureTimes(int failureTimes) {
		this.failureTimes = failureTimes;
	}

	public int getTopupCount() {
		return topupCount;
	}

	public void setTopupCount(int topupCount) {
		this.topupCount = topupCount;
	}
}
