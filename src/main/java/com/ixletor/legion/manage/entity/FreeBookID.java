package com.ixletor.legion.manage.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * 限免书籍主键：书籍id + 限免类型
 */
@Embeddable
public class FreeBookID implements Serializable {
	private static final long serialVersionUID = 371157168121426275L;

	@Column(name = "book_id")
	private int bookId;
	@Column(name = "type")
	private int type;

	public FreeBookID() {
	}

	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof FreeBookID)) {
			return false;
		}
		FreeBookID o = (FreeBookID) other;
		return bookId == o.bookId
				&& type == o.type;
	}

	@Override
	public int hashCode() {
		int result = 17;
		result = 31 * result + bookId;
		result = 31 * result + type;
		return result;
	}
}
