package com.ixletor.legion.writing.review.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 待处理的作品更新: a book whose readers' reading lists must be refreshed; deleted once done.
 */
@Entity
@Table(name = "wings_review_book_reading_task")
public class BookReadingTask implements Serializable {

	private static final long serialVersionUID = -7863472868903953720L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;

	@Column(name = "book_id")
	private int bookId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}
}
