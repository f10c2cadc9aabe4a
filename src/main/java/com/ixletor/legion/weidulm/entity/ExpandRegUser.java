package com.ixletor.legion.weidulm.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 经渠道/推广订单新增的用户，每个用户一条
 */
@Entity
@Table(name = "legion_weidulm_expand_reg_user")
public class ExpandRegUser implements Serializable {

	private static final long serialVersionUID = -5617102381914873702L;

	@Id
	@Column(name = "user_id")
	private int userId;

	@Column(name = "order_id")
	private int orderId;

	@Column(name = "order_type")
	private byte orderType;//0 渠道订单 1 推广订单

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public byte getOrderType() {
		return orderType;
	}

	public void setOrderType(byte orderType) {
		this.orderType = orderType;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
