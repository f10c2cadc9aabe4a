package com.ixletor.legion.writing.review.entity;

import java.io.Serializable;

import javax.persistence.Column;

/**
 * Embedded key of BookLastPosition: the reader and the book.
 */
public class BookLastPositionID implements Serializable {

	private static final long serialVersionUID = 3594169194036923942L;

	private int userId;
	private int bookId;

	@Column(name = "user_id")
	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	@Column(name = "book_id")
	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof BookLastPositionID) {
			BookLastPositionID pk = (BookLastPositionID) obj;
			return userId == pk.getUserId() && bookId == pk.getBookId();
		}
		return false;
	}

	@Override
	public int hashCode() {
		int h = 17;
		h = 31 * h + userId;
		h = 31 * h + bookId;
		return h;
	}
}
