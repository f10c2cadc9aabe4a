package com.ixletor.legion.integral.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 用户积分（每个用户一条）
 */
@Entity
@Table(name = "legion_user_integral")
public class UserIntegral implements Serializable {

	private static final long serialVersionUID = 4755389006328770858L;

	@Id
	@Column(name = "user_id")
	private int userId;

	@Column(name = "total_integral")
	private int totalIntegral;//积分总数

	@Lob
	@Column(name = "integral_detail")
	private String integralDetail;//已完成的永久任务（UserIntegralVo 的json）

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getTotalIntegral() {
		return totalIntegral;
	}

	public void setTotalIntegral(int totalIntegral) {
		this.totalIntegral = totalIntegral;
	}

	public String getIntegralDetail() {
		return integralDetail;
	}

	public void setIntegralDetail(String integralDetail) {
		this.integralDetail = integralDetail;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
