package com.ixletor.legion.weixin.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * 公众号推广价值记录主键
 */
@Embeddable
public class WorthId implements Serializable {

	private static final long serialVersionUID = 1957608164175384605L;

	@Column(name = "user_id")
	private int userId;

	@Column(name = "book_id")
	private int bookId;

	@Column(name = "wx_id")
	private int wxId;//公众号

	@Column(name = "position")
	private byte position;//推广位置

	@Column(name = "batch")
	private String batch;//批次

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public int getWxId() {
		return wxId;
	}

	public void setWxId(int wxId) {
		this.wxId = wxId;
	}

	public byte getPosition() {
		return position;
	}

	public void setPosition(byte position) {
		this.position = position;
	}

	public String getBatch() {
		return batch;
	}

	public void setBatch(String batch) {
		this.batch = batch;
	}

	@Override
	public int hashCode() {
		int result = userId;
		result = 31 * result + bookId;
		result = 31 * result + wxId;
		result = 31 * result + position;
		result = 31 * result + (batch == null ? 0 : batch.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof WorthId))
			return false;
		WorthId other = (WorthId) obj;
		return userId == other.userId && bookId == other.bookId && wxId == other.wxId && position == other.position
				&& (batch == null ? other.batch == null : batch.equals(other.batch));
	}
}
