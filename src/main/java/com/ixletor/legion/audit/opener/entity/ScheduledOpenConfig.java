/*
 * JPA entity for table wings_manage_scheduled_open that holds one book's scheduled-opening
 * settings: initial, per-run and remaining counts, hour interval, start hour and daily maximum. It
 * also holds run state: last chapter id, previous and next open times, and run status. The entity
 * is cached in Hibernate's second-level cache with the READ_WRITE strategy, so updates made
 * through Hibernate keep cached copies consistent, while changes made to the table directly bypass
 * the cache. The class contains accessors only and no scheduling logic.
 */
package com.ixletor.legion.audit.opener.entity;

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
 * 定时开书配置实体
 */
@Entity
@Table(name = "wings_manage_scheduled_open")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class ScheduledOpenConfig implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized copies, such as cache entries, readable after the
	 * class is recompiled; changing it makes older serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -8858206237825854941L;

	/**
	 * The database assigns the id on insert, so a new instance keeps id 0 until it is persisted.
	 * With IDENTITY, Hibernate must run the insert at persist time to learn the key.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;

	/**
	 * Like every number column here, book_id maps to a primitive int, so a NULL value cannot be
	 * loaded, and a new object starts at 0.
	 */
	@Column(name = "book_id")
	private int bookId;

	@Column(name = "cp_id")
	private int cpId;

	@Column(name = "cp_book_id")
	private int cpBookId;

	@Column(name = "num_init_open")
	private int numInitOpen;

	@Column(name = "num_per_open")
	private int numPerOpen;

	@Column(name = "num_to_be_opened")
	private int numToBeOpened;

	@Column(name = "hour_interval")
	private int hourInterval;

	@Column(name = "start_hour")
	private int startHour;

	@Column(name = "max_time_per_day")
	private int maxTimePerDay;

	@Column(name = "last_chapter_id")
	private int lastChapterId;

	/**
	 * The Date fields are the only nullable properties in this entity; they stay null until set.
	 */
	@Column(name = "pre_open_time")
	private Date preOpenTime;

	@Column(name = "next_open_time")
	private Date nextOpenTime;

	@Column(name = "run_status")
	private int runStatus;

	@Column(name = "create_time")
	private Date createTime;

	@Column(name = "update_time")
	private Date updateTime;

	/**
	 * Prints every mapped field, including both open times.
	 */
	@Override
	public String toString() {
		return "ScheduledOpenConfig [id=" + id + ", bookId=" + bookId + ", cpId=" + cpId + ", cpBookId=" + cpBookId
				+ ", numInitOpen=" + numInitOpen + ", numPerOpen=" + numPerOpen + ", numToBeOpened=" + numToBeOpened
				+ ", hourInterval=" + hourInterval + ", startHour=" + startHour + ", maxTimePerDay=" + maxTimePerDay
				+ ", lastChapterId=" + lastChapterId + ", preOpenTime=" + preOpenTime + ", nextOpenTime=" + nextOpenTime
				+ ", runStatus=" + runStatus + ", createTime=" + createTime + ", updateTime=" + updateTime + "]";
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public int getCpId() {
		return cpId;
	}

	public void setCpId(int cpId) {
		this.cpId = cpId;
	}

	public int getCpBookId() {
		return cpBookId;
	}

	public void setCpBookId(int cpBookId) {
		this.cpBookId = cpBookId;
	}

	public int getNumInitOpen() {
		return numInitOpen;
	}

	public void setNumInitOpen(int numInitOpen) {
		this.numInitOpen = numInitOpen;
	}

	public int getNumPerOpen() {
		return numPerOpen;
	}

	public void setNumPerOpen(int numPerOpen) {
		this.numPerOpen = numPerOpen;
	}

	public int getNumToBeOpened() {
		return numToBeOpened;
	}

	public void setNumToBeOpened(int numToBeOpened) {
		this.numToBeOpened = numToBeOpened;
	}

	public int getHourInterval() {
		return hourInterval;
	}

	public void setHourInterval(int hourInterval) {
		this.hourInterval = hourInterval;
	}

	public int getStartHour() {
		return startHour;
	}

	public void setStartHour(int startHour) {
		this.startHour = startHour;
	}

	public int getMaxTimePerDay() {
		return maxTimePerDay;
	}

	public void setMaxTimePerDay(int maxTimePerDay) {
		this.maxTimePerDay = maxTimePerDay;
	}

	public int getLastChapterId() {
		return lastChapterId;
	}

	public void setLastChapterId(int lastChapterId) {
		this.lastChapterId = lastChapterId;
	}

	public Date getPreOpenTime() {
		return preOpenTime;
	}

	public void setPreOpenTime(Date preOpenTime) {
		this.preOpenTime = preOpenTime;
	}

	public Date getNextOpenTime() {
		return nextOpenTime;
	}

	public void setNextOpenTime(Date nextOpenTime) {
		this.nextOpenTime = nextOpenTime;
	}

	public int getRunStatus() {
		return runStatus;
	}

	public void setRunStatus(int runStatus) {
		this.runStatus = runStatus;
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
}
