package com.ixletor.legion.writing.book.entity;

import java.io.Serializable;

import javax.persistence.Column;

/**
 * Embedded key of BookAwait: one await per user, book and day (createDay as yyyyMMdd).
 */
public class BookAwaitID implements Serializable {

	private static final long serialVersionUID = 2489311080534332138L;

	private int userId;
	private int bookId;
	private String createDay;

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

	@Column(name = "create_day")
	public String getCreateDay() {
		return createDay;
	}

	public void setCreateDay(String createDay) {
		this.createDay = createDay;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof BookAwaitID) {
			BookAwaitID pk = (BookAwaitID) obj;
			return userId == pk.getUserId() && bookId == pk.getBookId() && (createDay == null ? pk.getCreateDay() == null : createDay.equals(pk.getCreateDay()));
		}
		return false;
	}

	@Override
	public int hashCode() {
		int h = 17;
		h = 31 * h + userId;
		h = 31 * h + bookId;
		h = 31 * h + (createDay == null ? 0 : createDay.hashCode());
		return h;
	}
}
