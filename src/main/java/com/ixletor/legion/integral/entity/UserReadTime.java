/*
 * JPA entity for legion_user_read_time, one row per user keyed directly by user_id, holding an
 * accumulated read time as a double plus a generic int and a generic string column. Rows use
 * Hibernate's second-level cache with READ_WRITE concurrency.
 */
package com.ixletor.legion.integral.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * @Description: 用户阅读时长详情表
 */
@Entity
@Cache(usage=CacheConcurrencyStrategy.READ_WRITE)
@Table(name="legion_user_read_time")
public class UserReadTime implements Serializable{

	@Id
	@Column(name="user_id")
	private int userId;
	
	/**
	 * Stored as a double, so fractional read time is kept.
	 */
	@Column(name="read_time")
	private double readTime;
	
	@Column(name="int_val")
	private int intValue;
	
	@Column(name="str_val")
	private String stringValue;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public double getReadTime() {
		return readTime;
	}

	public void setReadTime(double readTime) {
		this.readTime = readTime;
	}

	public int getIntValue() {
		return intValue;
	}

	public void setIntValue(int intValue) {
		this.intValue = intValue;
	}

	public String getStringValue() {
		return stringValue;
	}

	public void setStringValue(String stringValue) {
		this.stringValue = stringValue;
	}
}
