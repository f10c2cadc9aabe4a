package com.ixletor.legion.money.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 作者入账记录（稿酬分成、捧场收益、各类奖金）：主键为作者id + 入账对象，与 UPayment 相同；
 * NewMoneyService 与 EnumPayViewType 按类型汇总 status 为 0 的记录
 */
@Entity
@Table(name = "wings_money_apayment")
public class APayment implements Serializable {
	private static final long serialVersionUID = 2675301946437580922L;

	@EmbeddedId
	private UPaymentID id = new UPaymentID();
	@Column(name = "money")
	private double money;
	@Column(name = "type")
	private int type;
	@Column(name = "status")
	private byte status;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;

	public UPaymentID getId() {
		return id;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
