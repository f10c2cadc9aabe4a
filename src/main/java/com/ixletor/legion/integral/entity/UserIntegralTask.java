/*
 * JPA entity for legion_user_integral_task, one row per configured integral task or reward, with
 * taskMold 1 for a task and 2 for a reward. Rows are kept in Hibernate's second-level cache with
 * READ_WRITE concurrency. Integral type and task type are stored as int codes, and getType and
 * getTk turn them into enums on every call. turnType selects how the integral is granted, per the
 * codes listed on its field.
 */
package com.ixletor.legion.integral.entity;

import com.ixletor.legion.enums.integral.EnumIntegralTaskType;
import com.ixletor.legion.enums.integral.EnumIntegralType;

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
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * @Description: 用户任务积分表（包括了积分值和积分奖励和任务）
 */
@Entity
@Cache(usage=CacheConcurrencyStrategy.READ_WRITE)
@Table(name="legion_user_integral_task")
public class UserIntegralTask implements Serializable{
	
	/** id */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;
	
	/** 创建时间 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="create_time")
	private Date createTime;
	
	/** 图标路径  */
	@Column(name="img_url")
	private String imgUrl;
	
	/** 标题 */
	private String title;
	
	/** 积分数目 */
	@Column(name="integral_count")
	private int integralCount;
	
	/** 积分类型 */
	@Column(name="integral_type")
	private int integralType;
	
	/** 任务类型 */
	@Column(name="task_type")
	private int taskType;
	
	/** 1任务  2奖励 */
	@Column(name="task_mold")
	private int taskMold;
	
	/** 状态 */
	private byte status;
	
	/** 客户端 */
	private byte site;
	
	/** 是否拥有次数限制 (1;0)*/
	@Column(name="is_only")
	private boolean onlyFirst;
	
	/** 拥有赞同的积分 */
	@Column(name="agree_integral")
	private int agreeIntegral;
	
	/** 剩余俸禄 */
	@Column(name="rest_reward")
	private String restReward;
	
	/** 0 固定加积分 1 评论奖励 2阅读时长 3原创 4 微信支付额度 */
	@Column(name="turn_type")
	private int turnType;
	
	/** 排序 */
	@Column(name="sequence")
	private int sequence;
	
	@Transient
	private EnumIntegralType type;
	@Transient
	private EnumIntegralTaskType tk;
	
	/**
	 * With IDENTITY generation the database assigns the id on insert, so it stays 0 on a new
	 * object until it is persisted.
	 */
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	public int getIntegralCount() {
		return integralCount;
	}
	public void setIntegralCount(int integralCount) {
		this.integralCount = integralCount;
	}
	public int getIntegralType() {
		return integralType;
	}
	public void setIntegralType(int integralType) {
		this.integralType = integralType;
	}
	/**
	 * 任务类型
	 * @return
	 */
	public int getTaskType() {
		return taskType;
	}
	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}
	public byte getStatus() {
		return status;
	}
	public void setStatus(byte status) {
		this.status = status;
	}
	/**
	 * The lookup runs on every call, so a later setIntegralType is reflected at once. The result
	 * is whatever EnumIntegralType.getEnum returns for the code.
	 */
	public EnumIntegralType getType(){
		return EnumIntegralType.getEnum(this.integralType);
	}
	
	/**
	 * Converts taskType the same way, through EnumIntegralTaskType.getEnum.
	 */
	public EnumIntegralTaskType getTk(){
		return EnumIntegralTaskType.getEnum(this.taskType);
	}
	/**
	 * 1 marks a task and 2 a reward.
	 */
	public int getTaskMold() {
		return taskMold;
	}
	public void setTaskMold(int taskMold) {
		this.taskMold = taskMold;
	}
	public byte getSite() {
		return site;
	}
	public void setSite(byte site) {
		this.site = site;
	}
	
	public int getSequence() {
		return sequence;
	}
	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
	public int getAgreeIntegral() {
		return agreeIntegral;
	}
	public void setAgreeIntegral(int agreeIntegral) {
		this.agreeIntegral = agreeIntegral;
	}
	public String getRestReward() {
		return restReward;
	}
	public void setRestReward(String restReward) {
		this.restReward = restReward;
	}
	/**
	 * Backed by the is_only column, stored as 1 or 0 per the field's note.
	 */
	public boolean isOnlyFirst() {
		return onlyFirst;
	}
	public void setOnlyFirst(boolean onlyFirst) {
		this.onlyFirst = onlyFirst;
	}
	/**
	 * 0 fixed integral, 1 comment reward, 2 read time, 3 original, 4 WeChat payment amount.
	 */
	public int getTurnType() {
		return turnType;
	}
	public void setTurnType(int turnType) {
		this.turnType = turnType;
	}
}
