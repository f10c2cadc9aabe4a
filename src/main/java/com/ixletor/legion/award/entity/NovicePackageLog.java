package com.ixletor.legion.award.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 新人礼包每日领取日志
 */
@Entity
@Table(name = "legion_novice_package_log")
public class NovicePackageLog implements Serializable {

	private static final long serialVersionUID = 3029145055257663789L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;

	@Column(name = "user_id")
	private int userId;

	@Column(name = "novice_id")
	private int noviceId;

	@Column(name = "day")
	private int day;

	@Lob
	@Column(name = "award_detail")
	private String awarDetail;

	@Column(name = "status")
	private byte status;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getNoviceId() {
		return noviceId;
	}

	public void setNoviceId(int noviceId) {
		this.noviceId = noviceId;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public String getAwarDetail() {
		return awarDetail;
	}

	public void setAwarDetail(String awarDetail) {
		this.awarDetail = awarDetail;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
