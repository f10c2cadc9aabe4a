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
 * 消费任务：消费后待领取的任务记录
 */
@Entity
@Table(name = "wings_money_consume_task")
public class ConsumeTask implements Serializable {
	private static final long serialVersionUID = 1065402288984011643L;

	private ConsumeID id = new ConsumeID();
	private int value;
	private byte status;
	private Date createTime;

	public ConsumeTask() {
	}

	@EmbeddedId
	public ConsumeID getId() {
		return id;
	}

	public void setId(ConsumeID id) {
		this.id = id;
	}

	@Column(name = "_value")
	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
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
