package com.ixletor.legion.writing.book.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 自动订阅: buy new chapters of the book for the user as they open. status 0 is on, -1 off.
 */
@Entity
@Table(name = "wings_writing_auto_subscribe")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class AutoSubscribe implements Serializable {

	private static final long serialVersionUID = 8920736627762963524L;

	private AutoSubscribeID id = new AutoSubscribeID();

	private byte status;

	private Date createTime;

	/**
	 * Not persisted; filled for display.
	 */
	private Book book;

	@EmbeddedId
	public AutoSubscribeID getId() {
		return id;
	}

	public void setId(AutoSubscribeID id) {
		this.id = id;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	@Transient
	public Book getBook() {
		return book;
	}

	public void setBook(Book book) {
		this.book = book;
	}
}
