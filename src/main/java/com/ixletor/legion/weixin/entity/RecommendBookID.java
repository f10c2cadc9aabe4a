package com.ixletor.legion.weixin.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * 推荐书籍主键：书籍 + 推荐类型
 */
@Embeddable
public class RecommendBookID implements Serializable {

	private static final long serialVersionUID = 2265064308638473334L;

	@Column(name = "book_id")
	private int bookId;

	@Column(name = "type")
	private int type;

	public RecommendBookID() {
	}

	public RecommendBookID(int bookId, int type) {
		this.bookId = bookId;
		this.type = type;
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
	public int hashCode() {
		return 31 * bookId + type;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof RecommendBookID))
			return false;
		RecommendBookID other = (RecommendBookID) obj;
		return bookId == other.bookId && type == other.type;
	}
}
