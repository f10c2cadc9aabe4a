/*
 * Holds one channel account's figures for one date: registrations, top-up amount, distinct top-up
 * users, top-up count, PV and UV, along with the channel's id, name, category name and parent id.
 * It is a plain mutable bean with no validation. The int fields start at 0 and the String fields
 * start at null until their setters are called. IChannelRecordService.getDataFromUrl returns lists
 * of these, built for a parent id over a date range. toString is the only logic beyond the getters
 * and setters.
 */
package com.ixletor.legion.open.entity;

/**
 * 渠道数据类
 *
 */
public class ChannelData {
	//注册人数
	private int accountsRegisters;
	//充值金额
	private int accountsTopupMoney;
	//充值人数(去重)
	private int accountsTopupPeopleCount;
	//充值笔数
	private int accountsTopupCount;
	//PV
	private int accountPv;
	//UV
	private int accountUv;
	//渠道id
	private int accountId;
	//渠道名称
	private String accountName;
	//渠道类型名称
	private String accountCategroyName;
	//父账号id
	private int parentId;
	//日期
	private String time;

	public int getAccountsRegisters() {
		return accountsRegisters;
	}

	public void setAccountsRegisters(int accountsRegisters) {
		this.accountsRegisters = accountsRegisters;
	}

	public int getAccountsTopupMoney() {
		return accountsTopupMoney;
	}

	public void setAccountsTopupMoney(int accountsTopupMoney) {
		this.accountsTopupMoney = accountsTopupMoney;
	}

	/**
	 * This is the de-duplicated number of users who topped up. getAccountsTopupCount counts every
	 * top-up, so one user topping up three times gives 1 here and 3 there.
	 */
	public int getAccountsTopupPeopleCount() {
		return accountsTopupPeopleCount;
	}

	public void setAccountsTopupPeopleCount(int accountsTopupPeopleCount) {
		this.accountsTopupPeopleCount = accountsTopupPeopleCount;
	}

	public int getAccountsTopupCount() {
		return accountsTopupCount;
	}

	public void setAccountsTopupCount(int accountsTopupCount) {
		this.accountsTopupCount = accountsTopupCount;
	}

	public int getAccountPv() {
		return accountPv;
	}

	public void setAccountPv(int accountPv) {
		this.accountPv = accountPv;
	}

	public int getAccountUv() {
		return accountUv;
	}

	public void setAccountUv(int accountUv) {
		this.accountUv = accountUv;
	}

	public int getAccountId() {
		return accountId;
	}

	public void setAccountId(int accountId) {
		this.accountId = accountId;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getAccountCategroyName() {
		return accountCategroyName;
	}

	public void setAccountCategroyName(String accountCategroyName) {
		this.accountCategroyName = accountCategroyName;
	}

	/**
	 * This parent id has the same int type as the parentId argument that
	 * IChannelRecordService.getDataFromUrl uses to select channel data.
	 */
	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	@Override
	public String toString() {
		// Every field is written in declaration order. A name, category name or time that was
		// never set appears as the text "null", because string concatenation renders null that
		// way.
		return "ChannelData [accountsRegisters=" + accountsRegisters
				+ ", accountsTopupMoney=" + accountsTopupMoney
				+ ", accountsTopupPeopleCount=" + accountsTopupPeopleCount
				+ ", accountsTopupCount=" + accountsTopupCount
				+ ", accountPv=" + accountPv + ", accountUv=" + accountUv
				+ ", accountId=" + accountId + ", accountName=" + accountName
				+ ", accountCategroyName=" + accountCategroyName
				+ ", parentId=" + parentId + ", time=" + time + "]";
	}

}
