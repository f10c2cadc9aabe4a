package com.ixletor.legion.accounts.entity;

import java.io.Serializable;

import javax.persistence.Column;

/**
 * Embedded key of UserNotifiAuth: user, book and the client the alert goes to.
 */
public class UserNotifiAuthId implements Serializable {

	private static final long serialVersionUID = -3398419316446209145L;

	private int userId;
	private int bookId;
	private int clientType;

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

	@Column(name = "client_type")
	public int getClientType() {
		return clientType;
	}

	public void setClientType(int clientType) {
		this.clientType = clientType;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof UserNotifiAuthId) {
			UserNotifiAuthId pk = (UserNotifiAuthId) obj;
			return userId == pk.getUserId() && bookId == pk.getBookId() && clientType == pk.getClientType();
		}
		return false;
	}

	@Override
	public int hashCode() {
		return (31 * userId + bookId) * 31 + clientType;
	}
}
