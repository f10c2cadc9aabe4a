package com.ixletor.legion.rank.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 点击排行统计
 */
@Entity
@Table(name = "wings_rank_pv")
public class ResultPV implements Serializable {
	private static final long serialVersionUID = 848690039250911681L;

	@Id
	@Column(name = "book_id")
	private int bookId;
	@Column(name = "_day")
	private int day;
	@Column(name = "_week")
	private int week;
	@Column(name = "_month")
	private int month;
	@Column(name = "nature_week")
	private int natureWeek;
	@Column(name = "nature_month")
	private int natureMonth;
	@Column(name = "_total")
	private int total;

	public ResultPV() {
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

	public int getNatureWeek() {
		return natureWeek;
	}

	public void setNatureWeek(int natureWeek) {
		this.natureWeek = natureWeek;
	}

	public int getNatureMonth() {
		return natureMonth;
	}

	public void setNatureMonth(int natureMonth) {
		this.natureMonth = natureMonth;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
