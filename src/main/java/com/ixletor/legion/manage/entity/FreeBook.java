package com.ixletor.legion.manage.entity;

import com.ixletor.legion.writing.book.entity.Book;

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
 * 限时免费书籍
 */
@Entity
@Table(name = "wings_manage_free_book")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class FreeBook implements Serializable {
	private static final long serialVersionUID = 1723161439447070824L;

	@EmbeddedId
	private FreeBookID id;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "begin_time")
	private Date beginTime;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "end_time")
	private Date endTime;
	@Transient
	private Book book;

	public FreeBook() {
	}

	public FreeBookID getId() {
		return id;
	}

	public void setId(FreeBookID id) {
		this.id = id;
	}

	public Date getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(Date beginTime) {
		this.beginTime = beginTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public Book getBook() {
		return book;
	}

	public void setBook(Book book) {
		this.book = book;
	}
}
