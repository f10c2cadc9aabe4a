package com.ixletor.legion.bookpack.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * 包月书包中的书籍主键：书包 + 书籍
 */
@Embeddable
public class BookItemID implements Serializable {

	private static final long serialVersionUID = 8338318649728657477L;

	@Column(name = "sid")
	private Integer sid;//书包id

	@Column(name = "book_id")
	private Integer bookId;

	public BookItemID() {
	}

	public BookItemID(Integer sid, Integer bookId) {
		this.sid = sid;
		this.bookId = bookId;
	}

	public Integer getSid() {
		return sid;
	}

	public void setSid(Integer sid) {
		this.sid = sid;
	}

	public Integer getBookId() {
		return bookId;
	}

	public void setBookId(Integer bookId) {
		this.bookId = bookId;
	}

	@Override
	public int hashCode() {
		int result = sid == null ? 0 : sid.hashCode();
		return 31 * result + (bookId == null ? 0 : bookId.hashCode());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof BookItemID))
			return false;
		BookItemID other = (BookItemID) obj;
		return (sid == null ? other.sid == null : sid.equals(other.sid))
				&& (bookId == null ? other.bookId == null : bookId.equals(other.bookId));
	}
}
