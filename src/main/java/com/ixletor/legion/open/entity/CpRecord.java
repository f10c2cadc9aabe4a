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
 * cp每本书每天的收入汇总
 */
@Entity
@Table(name = "open_balance_cp_record")
public class CpRecord implements Serializable {
	private static final long serialVersionUID = 1431482150595920275L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id")
	private Integer id;
	@Column(name = "book_id")
	private Integer bookId;
	@Column(name = "book_name")
	private String bookName;
	@Column(name = "cp_id")
	private Integer cpId;
	@Column(name = "batch_id")
	private Integer batchId;
	@Column(name = "total_income")
	private Integer totalIncome;
	@Column(name = "income")
	private Double income;
	@Column(name = "chanel_fee")
	private Double chanelFee;
	@Column(name = "is_generated_bill")
	private Byte isGeneratedBill;
	@Temporal(TemporalType.DATE)
	@Column(name = "recorde_date")
	private Date recordeDate;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "update_time")
	private Date updateTime;

	public CpRecord() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getBookId() {
		return bookId;
	}

	public void setBookId(Integer bookId) {
		this.bookId = bookId;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public Integer getCpId() {
		return cpId;
	}

	public void setCpId(Integer cpId) {
		this.cpId = cpId;
	}

	public Integer getBatchId() {
		return batchId;
	}

	public void setBatchId(Integer batchId) {
		this.batchId = batchId;
	}

	public Integer getTotalIncome() {
		return totalIncome;
	}

	public void setTotalIncome(Integer totalIncome) {
		this.totalIncome = totalIncome;
	}

	public Double getIncome() {
		return income;
	}

	public void setIncome(Double income) {
		this.income = income;
	}

	public Double getChanelFee() {
		return chanelFee;
	}

	public void setChanelFee(Double chanelFee) {
		this.chanelFee = chanelFee;
	}

	public Byte getIsGeneratedBill() {
		return isGeneratedBill;
	}

	public void setIsGeneratedBill(Byte isGeneratedBill) {
		this.isGeneratedBill = isGeneratedBill;
	}

	public Date getRecordeDate() {
		return recordeDate;
	}

	public void setRecordeDate(Date recordeDate) {
		this.recordeDate = recordeDate;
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
