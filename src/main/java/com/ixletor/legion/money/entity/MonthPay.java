package com.ixletor.legion.money.entity;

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
 * 作品月度稿酬和奖励
 */
@Entity
@Table(name = "wings_money_month_pay")
public class MonthPay implements Serializable {
	private static final long serialVersionUID = 2698376000531814154L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id")
	private int id;
	@Column(name = "book_id")
	private int bookId;
	@Column(name = "type")
	private int type;
	@Column(name = "grade")
	private byte grade;
	@Column(name = "month_money")
	private double monthMoney;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "pay_month")
	private Date payMonth;
	@Column(name = "pay_log_id")
	private int payLogId;
	@Column(name = "status")
	private byte status;
	@Column(name = "remark", length = 1000)
	private String remark;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;

	public MonthPay() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public byte getGrade() {
		return grade;
	}

	public void setGrade(byte grade) {
		this.grade = grade;
	}

	public double getMonthMoney() {
		return monthMoney;
	}

	public void setMonthMoney(double monthMoney) {
		this.monthMoney = monthMoney;
	}

	public Date getPayMonth() {
		return payMonth;
	}

	public void setPayMonth(Date payMonth) {
		this.payMonth = payMonth;
	}

	public int getPayLogId() {
		return payLogId;
	}

	public void setPayLogId(int payLogId) {
		this.payLogId = payLogId;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
