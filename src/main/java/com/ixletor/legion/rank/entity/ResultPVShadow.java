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
 * 点击排行的影子表，按天累加；原生SQL只写 _day、_total、book_id，其余列有默认值
 */
@Entity
@Table(name = "wings_rank_pv_shadow")
public class ResultPVShadow implements Serializable {
	private static final long serialVersionUID = 974661756256464753L;

	@Id
	@Column(name = "book_id")
	private int bookId;
	@Column(name = "_day")
	private int day;
	@Column(name = "day_last", columnDefinition = "int default 0")
	private int dayLast;
	@Column(name = "_week", columnDefinition = "int default 0")
	private int week;
	@Column(name = "_month", columnDefinition = "int default 0")
	private int month;
	@Column(name = "nature_week", columnDefinition = "int default 0")
	private int natureWeek;
	@Column(name = "nature_month", columnDefinition = "int default 0")
	private int natureMonth;
	@Column(name = "_total")
	private int total;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "update_time")
	private Date updateTime;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "execute_time")
	private Date executeTime;

	public ResultPVShadow() {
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

	public int getDayLast() {
		return dayLast;
	}

	public void setDayLast(int dayLast) {
		this.dayLast = dayLast;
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

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public Date getExecuteTime() {
		return executeTime;
	}

	public void setExecuteTime(Date executeTime) {
		this.executeTime = executeTime;
	}
}
