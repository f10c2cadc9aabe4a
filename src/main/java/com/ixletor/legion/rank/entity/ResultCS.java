package com.ixletor.legion.rank.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 订阅排行统计
 */
@Entity
@Table(name = "wings_rank_cs")
public class ResultCS implements Serializable {
	private static final long serialVersionUID = 157941454972714060L;

	@Id
	@Column(name = "book_id")
	private int bookId;
	@Column(name = "_day")
	private int day;
	@Column(name = "_week")
	private int week;
	@Column(name = "_month")
	private int month;
	@Column(name = "_total")
	private int total;

	public ResultCS() {
	}

	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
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
