/*
 * Maps one row of the wings_weixin_user_subscribe_log table through plain getters and setters.
 * Each row records a subscribe status for a user info id and a spread id at a timestamp.
 * Hibernate's second-level cache holds these entities under a read-write strategy.
 */
package com.ixletor.legion.weixin.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(name = "wings_weixin_user_subscribe_log")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class WeiXinUserSubscribeLog implements Serializable {

	private static final long serialVersionUID = 4624973281157174438L;

	/**
	 * Stays 0 on new instances because the database fills it from an identity column on insert, so
	 * callers set it only to point at an existing row.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;
	
	/**
	 * Held as text here, while WeixinSpreadPlan maps its spread_id column as an int.
	 */
	@Column(name="spread_id")
	private String spreadId;
	
	@Column(name="user_inf_id")
	private int userInfId;
	
	/**
	 * The TIMESTAMP mapping keeps both the date and the time of day.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="create_time")
	private Date createTime;
	
	@Column(name="subscribe_status")
	private int subscribeStatus;
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSpreadId() {
		return spreadId;
	}

	public void setSpreadId(String spreadId) {
		this.spreadId = spreadId;
	}

	public int getUserInfId() {
		return userInfId;
	}

	public void setUserInfId(int userInfId) {
		this.userInfId = userInfId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public int getSubscribeStatus() {
		return subscribeStatus;
	}

	public void setSubscribeStatus(int subscribeStatus) {
		this.subscribeStatus = subscribeStatus;
	}
	
	
}
