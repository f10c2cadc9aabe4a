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
 * cp结算批次：合作方、结算方式、分成比例和起止日期
 */
@Entity
@Table(name = "open_balance_batch")
public class BalanceBatch implements Serializable {
	private static final long serialVersionUID = 3458393734397914356L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id")
	private Integer id;
	@Column(name = "name")
	private String name;
	@Column(name = "cp_id")
	private Integer cpId;
	@Column(name = "cp_name")
	private String cpName;
	@Column(name = "cp_pattern")
	private Byte cpPattern;
	@Column(name = "share_radio")
	private Double shareRadio;
	@Column(name = "amount")
	private Double amount;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "cp_start_date")
	private Date cpStartDate;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "cp_end_date")
	private Date cpEndDate;
	@Column(name = "status")
	private Byte status;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "update_time")
	private Date updateTime;

	public BalanceBatch() {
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

	public Integer getCpId() {
		return cpId;
	}

	public void setCpId(Integer cpId) {
		this.cpId = cpId;
	}

	public String getCpName() {
		return cpName;
	}

	public void setCpName(String cpName) {
		this.cpName = cpName;
	}

	public Byte getCpPattern() {
		return cpPattern;
	}

	public void setCpPattern(Byte cpPattern) {
		this.cpPattern = cpPattern;
	}

	public Double getShareRadio() {
		return shareRadio;
	}

	public void setShareRadio(Double shareRadio) {
		this.shareRadio = shareRadio;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public Date getCpStartDate() {
		return cpStartDate;
	}

	public void setCpStartDate(Date cpStartDate) {
		this.cpStartDate = cpStartDate;
	}

	public Date getCpEndDate() {
		return cpEndDate;
	}

	public void setCpEndDate(Date cpEndDate) {
		this.cpEndDate = cpEndDate;
	}

	public Byte getStatus() {
		return status;
	}

	public void setStatus(Byte status) {
		this.status = status;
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
