package com.ixletor.legion.bookpack.entity;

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

/**
 * 赠送的包月月数
 */
@Entity
@Table(name = "legion_pack_user_donate")
public class UserBookpackDonate implements Serializable {

	private static final long serialVersionUID = 4180938164763067106L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;

	@Column(name = "pack_id")
	private int packId;//用户书包id

	@Column(name = "donate_months")
	private int donateMonths;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPackId() {
		return packId;
	}

	public void setPackId(int packId) {
		this.packId = packId;
	}

	public int getDonateMonths() {
		return donateMonths;
	}

	public void setDonateMonths(int donateMonths) {
		this.donateMonths = donateMonths;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
