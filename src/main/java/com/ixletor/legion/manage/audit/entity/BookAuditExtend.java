package com.ixletor.legion.manage.audit.entity;

import com.ixletor.legion.writing.book.entity.Book;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

/**
 * 单本书的审核模式和敏感词统计
 */
@Entity
@Table(name = "wings_book_audit_extend")
public class BookAuditExtend implements Serializable {
	private static final long serialVersionUID = 859242528470968606L;

	@EmbeddedId
	private BookAuditExtendId bookAuditExtendId;
	@Column(name = "audit_mode")
	private byte auditMode;
	@Column(name = "crab_one_count")
	private Long crabOneCount;
	@Column(name = "crab_two_count")
	private Long crabTwoCount;
	@Column(name = "crab_three_count")
	private Long crabThreeCount;
	@Column(name = "user_id")
	private int userId;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "update_time")
	private Date updateTime;
	@Transient
	private Book book;

	public BookAuditExtend() {
	}

	/**
	 * Used by the HQL constructor expression that sums the three crab counts of a book.
	 */
	public BookAuditExtend(Long crabOneCount, Long crabTwoCount, Long crabThreeCount) {
		this.crabOneCount = crabOneCount;
		this.crabTwoCount = crabTwoCount;
		this.crabThreeCount = crabThreeCount;
	}

	public BookAuditExtendId getBookAuditExtendId() {
		return bookAuditExtendId;
	}

	public void setBookAuditExtendId(BookAuditExtendId bookAuditExtendId) {
		this.bookAuditExtendId = bookAuditExtendId;
	}

	public byte getAuditMode() {
		return auditMode;
	}

	public void setAuditMode(byte auditMode) {
		this.auditMode = auditMode;
	}

	public Long getCrabOneCount() {
		return crabOneCount;
	}

	public void setCrabOneCount(Long crabOneCount) {
		this.crabOneCount = crabOneCount;
	}

	public Long getCrabTwoCount() {
		return crabTwoCount;
	}

	public void setCrabTwoCount(Long crabTwoCount) {
		this.crabTwoCount = crabTwoCount;
	}

	public Long getCrabThreeCount() {
		return crabThreeCount;
	}

	public void setCrabThreeCount(Long crabThreeCount) {
		this.crabThreeCount = crabThreeCount;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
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

	public Book getBook() {
		return book;
	}

	public void setBook(Book book) {
		this.book = book;
	}
}
