package com.ixletor.legion.weixin.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 推广书包领取记录
 */
@Entity
@Table(name = "wings_weixin_book_pack_log")
public class WeixinBookPackLog implements Serializable {

	private static final long serialVersionUID = 4607873736103625836L;

	@EmbeddedId
	private WeixinBookPackId id;

	@Column(name = "spread_id")
	private int spreadId;

	@Column(name = "book_id")
	private int bookId;

	@Column(name = "user_plan_id")
	private int user_plan_id;

	@Column(name = "status")
	private byte status;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;

	public WeixinBookPackId getId() {
		return id;
	}

	public void setId(WeixinBookPackId id) {
		this.id = id;
	}

	public int getSpreadId() {
		return spreadId;
	}

	public void setSpreadId(int spreadId) {
		this.spreadId = spreadId;
	}

	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public int getUser_plan_id() {
		return user_plan_id;
	}

	public void setUser_plan_id(int user_plan_id) {
		this.user_plan_id = user_plan_id;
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
