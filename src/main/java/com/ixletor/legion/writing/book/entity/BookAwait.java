package com.ixletor.legion.writing.book.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 催更: a user asks for the next chapter of a book, once a day. status 0 counts.
 */
@Entity
@Table(name = "wings_writing_book_await")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class BookAwait implements Serializable {

	private static final long serialVersionUID = -2546392276071151893L;

	private BookAwaitID id = new BookAwaitID();

	private byte status;

	private Date createTime;

	@EmbeddedId
	public BookAwaitID getId() {
		return id;
	}

	public void setId(BookAwaitID id) {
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
}
