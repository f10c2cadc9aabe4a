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
 * 推广渠道按周统计的绑定用户充值
 */
@Entity
@Table(name = "wings_weixin_spread_user_topups")
public class WeixinSpreadUserTopups implements Serializable {

	private static final long serialVersionUID = 8129139659773194002L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;

	@Column(name = "category_id")
	private int categoryId;

	@Column(name = "account_id")
	private int accountId;

	@Temporal(TemporalType.DATE)
	@Column(name = "week_time")
	private Date weekTime;//统计周

	@Column(name = "value")
	private int value;//充值次数

	@Column(name = "user_total")
	private int userTotal;//用户总数

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public int getAccountId() {
		return accountId;
	}

	public void setAccountId(int accountId) {
		this.accountId = accountId;
	}

	public Date getWeekTime() {
		return weekTime;
	}

	public void setWeekTime(Date weekTime) {
		this.weekTime = weekTime;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public int getUserTotal() {
		return userTotal;
	}

	public void setUserTotal(int userTotal) {
		this.userTotal = userTotal;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
