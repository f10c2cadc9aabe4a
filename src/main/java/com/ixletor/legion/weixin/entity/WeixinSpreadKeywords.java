package com.ixletor.legion.weixin.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

/**
 * 推广计划使用的数字关键词（id 即关键词）
 */
@Entity
@Table(name = "wings_weixin_spread_keywords")
public class WeixinSpreadKeywords implements Serializable {

	private static final long serialVersionUID = 5210245188812076518L;

	@Id
	private int id;

	@Column(name = "plan_id")
	private int planId;//使用中的推广计划，0 空闲

	@Column(name = "status")
	private byte status;//0 使用中，-1 空闲

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "use_time")
	private Date useTime;

	@Transient
	private WeixinSpreadPlan spreadPlan;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPlanId() {
		return planId;
	}

	public void setPlanId(int planId) {
		this.planId = planId;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public Date getUseTime() {
		return useTime;
	}

	public void setUseTime(Date useTime) {
		this.useTime = useTime;
	}

	public WeixinSpreadPlan getSpreadPlan() {
		return spreadPlan;
	}

	public void setSpreadPlan(WeixinSpreadPlan spreadPlan) {
		this.spreadPlan = spreadPlan;
	}
}
