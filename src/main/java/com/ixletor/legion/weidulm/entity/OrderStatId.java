package com.ixletor.legion.weidulm.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import org.hibernate.annotations.Type;

/**
 * 渠道订单日统计主键：订单 + 日期
 */
@Embeddable
public class OrderStatId implements Serializable {

	private static final long serialVersionUID = 8137264410813346711L;

	@Column(name = "order_id")
	private int orderId;

	@Type(type = "com.ixletor.legion.weidulm.entity.DayType")
	@Column(name = "date")
	private Date date;

	public OrderStatId() {
	}

	public OrderStatId(int orderId, Date date) {
		this.orderId = orderId;
		this.date = date;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + orderId;
		result = prime * result + ((date == null) ? 0 : date.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		OrderStatId other = (OrderStatId) obj;
		if (orderId != other.orderId)
			return false;
		if (date == null)
			return other.date == null;
		return date.equals(other.date);
	}
}
