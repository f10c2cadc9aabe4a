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
 * 待统计的消费记录
 */
@Entity
@Table(name = "wings_money_consume_temp")
public class ConsumeTemp implements Serializable {
	private static final long serialVersionUID = 3507229788702959300L;

	private ConsumeID id = new ConsumeID();
	private int price;
	private byte status;
	private Date createTime;

	public ConsumeTemp() {
	}

	@EmbeddedId
	public ConsumeID getId() {
		return id;
	}

	public void setId(ConsumeID id) {
		this.id = id;
	}

	@Column(name = "price")
	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	@Column(name = "status")
	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
