package com.ixletor.legion.rank.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 点击排行统计的只读视图
 */
@Entity
@Table(name = "wings_view_rank_pv")
public class ViewResultPV implements Serializable {
	private static final long serialVersionUID = 3659629320657164843L;

	@Id
	@Column(name = "book_id")
	private int bookId;
	@Column(name = "_total")
	private int total;

	public ViewResultPV() {
	}

	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
