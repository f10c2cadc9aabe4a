package com.ixletor.legion.weidulm.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 推广书籍信息（后台维护，按书籍id一条）
 */
@Entity
@Table(name = "legion_weidulm_expand_book_info")
public class ExpandBookInfo implements Serializable {

	private static final long serialVersionUID = -2986004569136213645L;

	@Id
	@Column(name = "book_id")
	private int bookId;

	@Column(name = "create_user_id")
	private int createUserId;//添加人

	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public int getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(int createUserId) {
		this.createUserId = createUserId;
	}
}
