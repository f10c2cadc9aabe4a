package com.ixletor.legion.redeemcode.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 兑换码活动：兑换站点、使用站点、有效期、数量限制和奖励内容（JSON）
 */
@Entity
@Table(name = "legion_redeem_code")
public class RedeemCode implements Serializable {
	private static final long serialVersionUID = 694750682724668019L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id")
	private Integer id;
	@Column(name = "name")
	private String name;
	@Column(name = "code")
	private String code;
	@Column(name = "_type")
	private Integer type;
	@Column(name = "exchange_site")
	private Integer exchangeSite;
	@Column(name = "using_site")
	private Integer usingSite;
	@Column(name = "publish_status")
	private Integer publishStatus;
	@Column(name = "delete_status")
	private Integer deleteStatus;
	@Column(name = "max_count")
	private Integer maxCount;
	@Column(name = "single_count")
	private Integer singleCount;
	@Lob
	@Column(name = "award")
	private String award;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "begin_time")
	private Date beginTime;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "end_time")
	private Date endTime;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "stop_time")
	private Date stopTime;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "update_time")
	private Date updateTime;

	public RedeemCode() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getExchangeSite() {
		return exchangeSite;
	}

	public void setExchangeSite(Integer exchangeSite) {
		this.exchangeSite = exchangeSite;
	}

	public Integer getUsingSite() {
		return usingSite;
	}

	public void setUsingSite(Integer usingSite) {
		this.usingSite = usingSite;
	}

	public Integer getPublishStatus() {
		return publishStatus;
	}

	public void setPublishStatus(Integer publishStatus) {
		this.publishStatus = publishStatus;
	}

	public Integer getDeleteStatus() {
		return deleteStatus;
	}

	public void setDeleteStatus(Integer deleteStatus) {
		this.deleteStatus = deleteStatus;
	}

	public Integer getMaxCount() {
		return maxCount;
	}

	public void setMaxCount(Integer maxCount) {
		this.maxCount = maxCount;
	}

	public Integer getSingleCount() {
		return singleCount;
	}

	public void setSingleCount(Integer singleCount) {
		this.singleCount = singleCount;
	}

	public String getAward() {
		return award;
	}

	public void setAward(String award) {
		this.award = award;
	}

	public Date getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(Date beginTime) {
		this.beginTime = beginTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public Date getStopTime() {
		return stopTime;
	}

	public void setStopTime(Date stopTime) {
		this.stopTime = stopTime;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
}
