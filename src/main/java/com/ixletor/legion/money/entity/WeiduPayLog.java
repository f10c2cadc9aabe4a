package com.ixletor.legion.money.entity;

import com.ixletor.legion.weixin.entity.WeixinSpreadPartner;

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
 * 微读推广合作方的收入和结算记录
 */
@Entity
@Table(name = "wings_weidu_pay_log")
public class WeiduPayLog implements Serializable {
	private static final long serialVersionUID = 4499383331815652725L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id")
	private int id;
	@Column(name = "object_id")
	private int objectId;
	@Column(name = "type")
	private byte type;
	@Column(name = "money")
	private double money;
	@Column(name = "pay_status")
	private byte payStatus;
	@Column(name = "remark", length = 1000)
	private String remark;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "deal_time")
	private Date dealTime;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "pay_time")
	private Date payTime;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;
	@Transient
	private WeixinSpreadPartner partner;
	@Transient
	private double totalMoney;

	public WeiduPayLog() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getObjectId() {
		return objectId;
	}

	public void setObjectId(int objectId) {
		this.objectId = objectId;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public byte getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(byte payStatus) {
		this.payStatus = payStatus;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Date getDealTime() {
		return dealTime;
	}

	public void setDealTime(Date dealTime) {
		this.dealTime = dealTime;
	}

	public Date getPayTime() {
		return payTime;
	}

	public void setPayTime(Date payTime) {
		this.payTime = payTime;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public WeixinSpreadPartner getPartner() {
		return partner;
	}

	public void setPartner(WeixinSpreadPartner partner) {
		this.partner = partner;
	}

	public double getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(double totalMoney) {
		this.totalMoney = totalMoney;
	}
}
