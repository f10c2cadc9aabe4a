package com.ixletor.legion.integral.entity;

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

/**
 * 用户积分日志
 */
@Entity
@Table(name = "legion_user_integral_log")
public class UserIntegralLog implements Serializable {

	private static final long serialVersionUID = 5508461991108334411L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;

	@Column(name = "user_id")
	private int userId;

	@Column(name = "count")
	private int count;//积分数量

	@Column(name = "integral_id")
	private int integralId;//完成的任务id（UserIntegralTask）

	@Column(name = "integral_type")
	private int integralType;//任务类型，见 EnumIntegralType

	@Column(name = "task_type")
	private int taskType;//见 EnumIntegralTaskType

	@Column(name = "site")
	private int site;

	@Column(name = "detail")
	private String detail;

	@Column(name = "rest_reward")
	private String restReward;//奖励详情（AwardVo 列表的json）

	@Column(name = "status")
	private int status;//见 EnumIntegralStatus

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "active_time")
	private Date activeTime;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "expire_time")
	private Date expireTime;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getIntegralId() {
		return integralId;
	}

	public void setIntegralId(int integralId) {
		this.integralId = integralId;
	}

	public int getIntegralType() {
		return integralType;
	}

	public void setIntegralType(int integralType) {
		this.integralType = integralType;
	}

	public int getTaskType() {
		return taskType;
	}

	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}

	public int getSite() {
		return site;
	}

	public void setSite(int site) {
		this.site = site;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getRestReward() {
		return restReward;
	}

	public void setRestReward(String restReward) {
		this.restReward = restReward;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Date getActiveTime() {
		return activeTime;
	}

	public void setActiveTime(Date activeTime) {
		this.activeTime = activeTime;
	}

	public Date getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(Date expireTime) {
		this.expireTime = expireTime;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
