/*
 * Hibernate entity for wings_rank_words. Each row holds one book's counters for the day, week and
 * month and for the natural week and month, keyed by book id. It is Serializable, and the
 * second-level cache is declared with strategy NONE.
 */
package com.ixletor.legion.rank.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(name = "wings_rank_words")
@Cache(usage = CacheConcurrencyStrategy.NONE)
public class ResultWords implements Serializable
{
	private static final long serialVersionUID = 3793258111041377515L;

	/**
	 * Primary key, so each book has at most one row of counters.
	 */
	@Id
	@Column(name = "book_id")
	private int bookId;
	/**
	 * The underscore-prefixed column names map plain field names such as day and week onto the
	 * columns _day and _week.
	 */
	@Column(name = "_day")
	private int day;
	@Column(name = "_week")
	private int week;
	@Column(name = "_month")
	private int month;
	/**
	 * The natural week and month columns are stored apart from _week and _month.
	 */
	@Column(name = "nature_week")
	private int natureWeek;
	@Column(name = "nature_month")
	private int natureMonth;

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

	public int getNatureWeek() {
		return natureWeek;
	}

	public void setNatureWeek(int natureWeek) {
		this.natureWeek = natureWeek;
	}

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getMonth() {
		return month;
	}

	public int getNatureMonth() {
		return natureMonth;
	}

	public void setNatureMonth(int natureMonth) {
		this.natureMonth = natureMonth;
	}

}
