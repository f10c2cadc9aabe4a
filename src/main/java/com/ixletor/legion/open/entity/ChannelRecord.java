package com.ixletor.legion.open.entity;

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
 * 推广渠道的每日数据记录
 */
@Entity
@Table(name = "open_balance_channel_record")
public class ChannelRecord implements Serializable {
	private static final long serialVersionUID = 839954330807627508L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id")
	private Integer id;
	@Column(name = "partner_id")
	private Integer partnerId;
	@Column(name = "channel_id")
	private Integer channelId;
	@Column(name = "channel_name")
	private String channelName;
	@Column(name = "channel_type")
	private String channelType;
	@Column(name = "income")
	private Double income;
	@Column(name = "register_persons")
	private Integer registerPersons;
	@Column(name = "topup_persons")
	private Integer topupPersons;
	@Column(name = "topup_times")
	private Integer topupTimes;
	@Column(name = "uv")
	private Integer uv;
	@Column(name = "pv")
	private Integer pv;
	@Column(name = "is_generated_bill")
	private Byte isGeneratedBill;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "record_date")
	private Date recordDate;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "update_time")
	private Date updateTime;

	public ChannelRecord() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getPartnerId() {
		return partnerId;
	}

	public void setPartnerId(Integer partnerId) {
		this.partnerId = partnerId;
	}

	public Integer getChannelId() {
		return channelId;
	}

	public void setChannelId(Integer channelId) {
		this.channelId = channelId;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getChannelType() {
		return channelType;
	}

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	public Double getIncome() {
		return income;
	}

	public void setIncome(Double income) {
		this.income = income;
	}

	public Integer getRegisterPersons() {
		return registerPersons;
	}

	public void setRegisterPersons(Integer registerPersons) {
		this.registerPersons = registerPersons;
	}

	public Integer getTopupPersons() {
		return topupPersons;
	}

	public void setTopupPersons(Integer topupPersons) {
		this.topupPersons = topupPersons;
	}

	public Integer getTopupTimes() {
		return topupTimes;
	}

	public void setTopupTimes(Integer topupTimes) {
		this.topupTimes = topupTimes;
	}

	public Integer getUv() {
		return uv;
	}

	public void setUv(Integer uv) {
		this.uv = uv;
	}

	public Integer getPv() {
		return pv;
	}

	public void setPv(Integer pv) {
		this.pv = pv;
	}

	public Byte getIsGeneratedBill() {
		return isGeneratedBill;
	}

	public void setIsGeneratedBill(Byte isGeneratedBill) {
		this.isGeneratedBill = isGeneratedBill;
	}

	public Date getRecordDate() {
		return recordDate;
	}

	public void setRecordDate(Date recordDate) {
		this.recordDate = recordDate;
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
