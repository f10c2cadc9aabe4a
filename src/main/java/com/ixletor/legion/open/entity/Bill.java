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
 * 合作方结算账单
 */
@Entity
@Table(name = "open_balance_bill")
public class Bill implements Serializable {
	private static final long serialVersionUID = 1175045122472097797L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id")
	private Integer id;
	@Column(name = "bill_id")
	private Integer billId;
	@Column(name = "bill_type")
	private Byte billType;
	@Column(name = "bill_status")
	private Byte billStatus;
	@Column(name = "project")
	private Integer project;
	@Column(name = "partner_id")
	private Integer partnerId;
	@Column(name = "partner_name")
	private String partnerName;
	@Column(name = "amount")
	private Double amount;
	@Column(name = "pay_amount")
	private Double payAmount;
	@Temporal(TemporalType.DATE)
	@Column(name = "begin_date")
	private Date beginDate;
	@Temporal(TemporalType.DATE)
	@Column(name = "end_date")
	private Date endDate;
	@Column(name = "is_modify")
	private Byte isModify;
	@Column(name = "is_rebuild")
	private Byte isRebuild;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "update_time")
	private Date updateTime;

	public Bill() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getBillId() {
		return billId;
	}

	public void setBillId(Integer billId) {
		this.billId = billId;
	}

	public Byte getBillType() {
		return billType;
	}

	public void setBillType(Byte billType) {
		this.billType = billType;
	}

	public Byte getBillStatus() {
		return billStatus;
	}

	public void setBillStatus(Byte billStatus) {
		this.billStatus = billStatus;
	}

	public Integer getProject() {
		return project;
	}

	public void setProject(Integer project) {
		this.project = project;
	}

	public Integer getPartnerId() {
		return partnerId;
	}

	public void setPartnerId(Integer partnerId) {
		this.partnerId = partnerId;
	}

	public String getPartnerName() {
		return partnerName;
	}

	public void setPartnerName(String partnerName) {
		this.partnerName = partnerName;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public Double getPayAmount() {
		return payAmount;
	}

	public void setPayAmount(Double payAmount) {
		this.payAmount = payAmount;
	}

	public Date getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Byte getIsModify() {
		return isModify;
	}

	public void setIsModify(Byte isModify) {
		this.isModify = isModify;
	}

	public Byte getIsRebuild() {
		return isRebuild;
	}

	public void setIsRebuild(Byte isRebuild) {
		this.isRebuild = isRebuild;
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
