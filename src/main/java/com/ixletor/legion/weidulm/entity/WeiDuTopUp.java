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
 * 经过渠道或推广订单的充值记录
 */
@Entity
@Table(name = "legion_weidulm_topup")
public class WeiDuTopUp implements Serializable {

	private static final long serialVersionUID = -4525030466717547032L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;

	@Column(name = "topup_id")
	private long topUpId;//充值记录id

	@Column(name = "user_id")
	private int userId;//充值用户

	@Column(name = "weidu_user_id")
	private int weiduUserId;//新媒体用户，推广订单为0

	@Column(name = "channel_id")
	private int channelId;//渠道，推广订单为0

	@Column(name = "channel_order_id")
	private int channelOrderId;//渠道订单或推广订单id

	/**
	 * 0 渠道订单，1 推广订单
	 */
	@Column(name = "order_type")
	private byte orderType;

	@Column(name = "fallInto")
	private int fallInto;//分成比例（百分数）

	@Column(name = "part_money")
	private double partMoney;//分成金额

	@Column(name = "tax")
	private double tax;

	/**
	 * 0 有效记录，-1 不计入统计
	 */
	@Column(name = "status")
	private int status;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_dateTime")
	private Date createTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getTopUpId() {
		return topUpId;
	}

	public void setTopUpId(long topUpId) {
		this.topUpId = topUpId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getWeiduUserId() {
		return weiduUserId;
	}

	public void setWeiduUserId(int weiduUserId) {
		this.weiduUserId = weiduUserId;
	}

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public int getChannelOrderId() {
		return channelOrderId;
	}

	public void setChannelOrderId(int channelOrderId) {
		this.channelOrderId = channelOrderId;
	}

	public byte getOrderType() {
		return orderType;
	}

	public void setOrderType(byte orderType) {
		this.orderType = orderType;
	}

	public int getFallInto() {
		return fallInto;
	}

	public void setFallInto(int fallInto) {
		this.fallInto = fallInto;
	}

	public double getPartMoney() {
		return partMoney;
	}

	public void setPartMoney(double partMoney) {
		this.partMoney = partMoney;
	}

	public double getTax() {
		return tax;
	}

	public void setTax(double tax) {
		this.tax = tax;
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
