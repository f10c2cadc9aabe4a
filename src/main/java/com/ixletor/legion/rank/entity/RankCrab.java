package com.ixletor.legion.rank.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 排行榜屏蔽的书籍，end_date 之前不进入排行
 */
@Entity
@Table(name = "wings_rank_crab")
public class RankCrab implements Serializable {
	private static final long serialVersionUID = 1709442745071273385L;

	@Id
	@Column(name = "book_id")
	private int bookId;
	@Temporal(TemporalType.DATE)
	@Column(name = "end_date")
	private Date endDate;

	public RankCrab() {
	}

	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
}
