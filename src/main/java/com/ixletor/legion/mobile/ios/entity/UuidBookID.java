package com.ixletor.legion.mobile.ios.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * 设备（uuid）购买书籍的主键
 */
@Embeddable
public class UuidBookID implements Serializable {

	private static final long serialVersionUID = 7320600648399302022L;

	@Column(name = "uuid")
	private String uuid;

	@Column(name = "book_id")
	private int bookId;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	@Override
	public int hashCode() {
		return 31 * (uuid == null ? 0 : uuid.hashCode()) + bookId;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof UuidBookID))
			return false;
		UuidBookID other = (UuidBookID) obj;
		return bookId == other.bookId && (uuid == null ? other.uuid == null : uuid.equals(other.uuid));
	}
}
