package com.ixletor.legion.money.entity;

import com.ixletor.legion.enums.money.EnumQueneType;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

/**
 * 用户入账记录：主键为用户id + 入账对象
 */
@Entity
@Table(name = "wings_money_upayment")
public class UPayment implements Serializable {
	private static final long serialVersionUID = 1801431300247651664L;

	private UPaymentID id = new UPaymentID();
	private double money;
	private int type;
	private byte status;
	private int takerId;
	private Date createTime;
	private Date finishTime;

	public UPayment() {
	}

	@Transient
	public EnumQueneType getEnumQueneType() {
		return EnumQueneType.getEnum(type);
	}

	@EmbeddedId
	public UPaymentID getId() {
		return id;
	}

	public void setId(UPaymentID id) {
		this.id = id;
	}

	@Column(name = "money")
	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	@Column(name = "type")
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Column(name = "status")
	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	@Column(name = "taker_id")
	public int getTakerId() {
		return takerId;
	}

	public void setTakerId(int takerId) {
		this.takerId = takerId;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "finish_time")
	public Date getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(Date finishTime) {
		this.finishTime = finishTime;
	}
}
