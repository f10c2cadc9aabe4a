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

/**
 * 新媒体联盟（渠道推广平台）用户
 */
@Entity
@Table(name = "legion_weidulm_user")
public class WeiDulmUser implements Serializable {

	private static final long serialVersionUID = 4038816315546389474L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;

	@Column(name = "mobile")
	private String mobile;//登录手机号

	@Column(name = "password")
	private String password;

	@Column(name = "name")
	private String name;

	@Column(name = "sex")
	private int sex;

	@Column(name = "company")
	private String company;

	/**
	 * 1 个人，2 公司，0 未设置
	 */
	@Column(name = "type")
	private int type;

	/**
	 * 0 正常，其他为封禁
	 */
	@Column(name = "status")
	private int status;

	/**
	 * 账户性质：1 的账户经过App的充值也计入统计；0 的账户阅读页隐藏关注引导
	 */
	@Column(name = "account_nature")
	private int accountNature;

	@Column(name = "fallInto")
	private int fallInto;//分成比例（百分数）

	@Column(name = "money")
	private double money;//总收益（已减税）

	@Column(name = "withdraw_money")
	private double withdrawMoney;//已提现

	@Column(name = "withdraw_centro_money")
	private double withdrawCentroMoney;//提现中

	@Column(name = "top_up_sum")
	private double topUpSum;

	@Column(name = "top_up_count")
	private int topUpCount;

	@Column(name = "reg_user_count")
	private int regUserCount;

	@Column(name = "read_count")
	private int readCount;//pv

	@Column(name = "channel_count")
	private int channelCount;

	@Column(name = "user_account_count")
	private int userAccountCount;//审核通过的收款账户数

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "update_time")
	private Date updateTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getAccountNature() {
		return accountNature;
	}

	public void setAccountNature(int accountNature) {
		this.accountNature = accountNature;
	}

	public int getFallInto() {
		return fallInto;
	}

	public void setFallInto(int fallInto) {
		this.fallInto = fallInto;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public double getWithdrawMoney() {
		return withdrawMoney;
	}

	public void setWithdrawMoney(double withdrawMoney) {
		this.withdrawMoney = withdrawMoney;
	}

	public double getWithdrawCentroMoney() {
		return withdrawCentroMoney;
	}

	public void setWithdrawCentroMoney(double withdrawCentroMoney) {
		this.withdrawCentroMoney = withdrawCentroMoney;
	}

	public double getTopUpSum() {
		return topUpSum;
	}

	public void setTopUpSum(double topUpSum) {
		this.topUpSum = topUpSum;
	}

	public int getTopUpCount() {
		return topUpCount;
	}

	public void setTopUpCount(int topUpCount) {
		this.topUpCount = topUpCount;
	}

	public int getRegUserCount() {
		return regUserCount;
	}

	public void setRegUserCount(int regUserCount) {
		this.regUserCount = regUserCount;
	}

	public int getReadCount() {
		return readCount;
	}

	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}

	public int getChannelCount() {
		return channelCount;
	}

	public void setChannelCount(int channelCount) {
		this.channelCount = channelCount;
	}

	public int getUserAccountCount() {
		return userAccountCount;
	}

	public void setUserAccountCount(int userAccountCount) {
		this.userAccountCount = userAccountCount;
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

	@Override
	public String toString() {
		return "WeiDulmUser [id=" + id + ", mobile=" + mobile + ", type=" + type + ", status=" + status + "]";
	}
}
