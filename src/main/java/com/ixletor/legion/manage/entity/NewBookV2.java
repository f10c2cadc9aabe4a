package com.ixletor.legion.manage.entity;

import com.ixletor.legion.writing.book.entity.Book;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

/**
 * 新书选书：编辑认领、公共池等状态，主键为书籍id
 */
@Entity
@Table(name = "wings_manage_new_book_v2")
public class NewBookV2 implements Serializable {
	private static final long serialVersionUID = 4288911883358898099L;

	@Id
	@Column(name = "id")
	private int id;
	@Column(name = "user_id")
	private int userId;
	@Column(name = "_group")
	private byte group;
	@Column(name = "status")
	private byte status;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "common_time")
	private Date commonTime;
	@Transient
	private Book book;

	public NewBookV2() {
	}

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

	public byte getGroup() {
		return group;
	}

	public void setGroup(byte group) {
		this.group = group;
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

	public Date getCommonTime() {
		return commonTime;
	}

	public void setCommonTime(Date commonTime) {
		this.commonTime = commonTime;
	}

	public Book getBook() {
		return book;
	}

	public void setBook(Book book) {
		this.book = book;
	}
}
