package com.ixletor.legion.weixin.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * 推广书包领取记录主键：用户 + 推广计划
 */
@Embeddable
public class WeixinBookPackId implements Serializable {

	private static final long serialVersionUID = 8758750771933929654L;

	@Column(name = "user_id")
	private int userId;

	@Column(name = "plan_id")
	private int planId;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getPlanId() {
		return planId;
	}

	public void setPlanId(int planId) {
		this.planId = planId;
	}

	@Override
	public int hashCode() {
		return 31 * userId + planId;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof WeixinBookPackId))
			return false;
		WeixinBookPackId other = (WeixinBookPackId) obj;
		return userId == other.userId && planId == other.planId;
	}
}
