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
import javax.persistence.Transient;

/**
 * 合作方（cp）公司信息
 */
@Entity
@Table(name = "open_balance_company_info")
public class CompanyInfo implements Serializable {
	private static final long serialVersionUID = 2125491982272650603L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id")
	private Integer id;
	@Column(name = "name")
	private String name;
	@Column(name = "tax_rate")
	private Double taxRate;
	@Column(name = "bill_generate_cycle")
	private Byte billGenerateCycle;
	@Column(name = "del_flag")
	private Integer delFlag;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "last_time_gen_bill")
	private Date lastTimeGenBill;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "update_time")
	private Date updateTime;
	@Transient
	private ContactInfo contactInfo;

	public CompanyInfo() {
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

	public Double getTaxRate() {
		return taxRate;
	}

	public void setTaxRate(Double taxRate) {
		this.taxRate = taxRate;
	}

	public Byte getBillGenerateCycle() {
		return billGenerateCycle;
	}

	public void setBillGenerateCycle(Byte billGenerateCycle) {
		this.billGenerateCycle = billGenerateCycle;
	}

	public Integer getDelFlag() {
		return delFlag;
	}

	public void setDelFlag(Integer delFlag) {
		this.delFlag = delFlag;
	}

	public Date getLastTimeGenBill() {
		return lastTimeGenBill;
	}

	public void setLastTimeGenBill(Date lastTimeGenBill) {
		this.lastTimeGenBill = lastTimeGenBill;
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

	public ContactInfo getContactInfo() {
		return contactInfo;
	}

	public void setContactInfo(ContactInfo contactInfo) {
		this.contactInfo = contactInfo;
	}
}
