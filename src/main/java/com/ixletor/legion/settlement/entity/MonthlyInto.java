/*
 * JPA entity mapped to the table legion_monthly_into. Each row ties a book, its type, a user, a
 * payment business id and a cpid to a settlement date and an income-share amount. The class holds
 * only getters and setters plus a toString that prints every field. Hibernate keeps it in the
 * second-level cache with READ_WRITE concurrency.
 */
package com.ixletor.legion.settlement.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 包月书籍收入分成
 */
@Entity
@Table(name = "legion_monthly_into")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class MonthlyInto implements Serializable {

	/**
	 * Serialized forms stay compatible across builds only while this value is left unchanged.
	 */
	private static final long serialVersionUID = 2626349103609940785L;

	/**
	 * The database assigns the id on insert, so it is null until the entity is persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	// 书籍类型
	@Column(name = "book_type")
	private Integer bookType;

	// 支付业务类型id
	@Column(name = "sid")
	private Integer sid;
	// 书籍id
	@Column(name = "book_id")
	private Integer bookId;
	//用户id
	@Column(name = "uid")
	private Integer uid;
	// 票种cpid
	@Column(name = "cpid")
	private Integer cpid;
	// 分成时间
	@Column(name = "settlement_date")
	private Date settlementDate;
	// 用户书籍分成金额
	@Column(name = "userBookIncome")
	private Double userBookIncome;
	/**
	 * No code in this class sets this value; whoever saves the row must fill it.
	 */
	@Column(name = "create_time")
	private Date createTime;
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Integer getBookType() {
		return bookType;
	}
	public void setBookType(Integer bookType) {
		this.bookType = bookType;
	}
	public Integer getSid() {
		return sid;
	}
	public void setSid(Integer sid) {
		this.sid = sid;
	}
	public Integer getBookId() {
		return bookId;
	}
	public void setBookId(Integer bookId) {
		this.bookId = bookId;
	}
	public Integer getUid() {
		return uid;
	}
	public void setUid(Integer uid) {
		this.uid = uid;
	}
	public Integer getCpid() {
		return cpid;
	}
	public void setCpid(Integer cpid) {
		this.cpid = cpid;
	}
	public Date getSettlementDate() {
		return settlementDate;
	}
	public void setSettlementDate(Date settlementDate) {
		this.settlementDate = settlementDate;
	}
	public Double getUserBookIncome() {
		return userBookIncome;
	}
	public void setUserBookIncome(Double userBookIncome) {
		this.userBookIncome = userBookIncome;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	/**
	 * Prints every field, including the income amount, so logging an instance writes those values
	 * out.
	 */
	@Override
	public String toString() {
		return "MonthlyInto [id=" + id + ", bookType=" + bookType + ", sid="
				+ sid + ", bookId=" + bookId + ", uid=" + uid + ", cpid="
				+ cpid + ", settlementDate=" + settlementDate
				+ ", userBookIncome=" + userBookIncome + ", createTime="
				+ createTime + "]";
	}

}
