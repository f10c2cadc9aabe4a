package com.ixletor.legion.rank.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 书籍推荐票排行统计
 */
@Entity
@Table(name = "wings_rank_book_good")
public class RankBookGood implements Serializable {
	private static final long serialVersionUID = 2412823005736781335L;

	@Id
	@Column(name = "book_id")
	private int bookId;
	@Column(name = "_month")
	private int month;
	@Column(name = "_total")
	private int total;

	public RankBookGood() {
	}

	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
