package com.ixletor.legion.integral.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 用户每日章节阅读时长（秒，有上限）
 */
@Entity
@Table(name = "legion_user_read_time_log")
public class UserReadTimeLog implements Serializable {

	private static final long serialVersionUID = 172485696047899850L;

	@EmbeddedId
	private UserReadTimeId id;

	@Column(name = "book_id")
	private int bookId;

	@Column(name = "read_time")
	private double readTime;

	@Column(name = "sign")
	private String sign;//最近一次上报的标识

	@Column(name = "site")
	private int site;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;

	public UserReadTimeId getId() {
		return id;
	}

	public void setId(UserReadTimeId id) {
		this.id = id;
	}

	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public double getReadTime() {
		return readTime;
	}

	public void setReadTime(double readTime) {
		this.readTime = readTime;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public int getSite() {
		return site;
	}

	public void setSite(int site) {
		this.site = site;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
