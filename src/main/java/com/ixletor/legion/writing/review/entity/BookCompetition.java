package com.ixletor.legion.writing.review.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 参赛作品 of the earlier competitions, one row per book.
 */
@Entity
@Table(name = "wings_review_book_competition")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class BookCompetition implements Serializable {

	private static final long serialVersionUID = 523283692399009521L;

	@Id
	@Column(name = "book_id")
	private int bookId;

	private String domain;

	private boolean competition;

	private byte status;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;

	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public boolean isCompetition() {
		return competition;
	}

	public void setCompetition(boolean competition) {
		this.competition = competition;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
