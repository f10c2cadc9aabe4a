/*
 * JPA entity mapped to table legion_fetch_book, one row per book keyed by book_id, holding open,
 * free and finished flags, a chapter count, the last chapter id and a numeric status. Hibernate's
 * second-level cache holds it with READ_WRITE concurrency, so writes made through Hibernate keep
 * cached copies in step with the row.
 */
package com.ixletor.legion.tasks.writing.fetch.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(name = "legion_fetch_book")
@Cache(usage=CacheConcurrencyStrategy.READ_WRITE)
public class FetchBook implements Serializable{

	private static final long serialVersionUID = -4589844444389670946L;
	
	/**
	 * No generation strategy is declared, so the caller must assign bookId before persisting; an
	 * unset id stays 0.
	 */
	@Id
	@Column(name = "book_id")
	private int bookId;
	
	@Column(name = "open")
	private boolean open;
	
	@Column(name = "free")
	private boolean free;
	
	@Column(name = "finished")
	private boolean finished;
	
	@Column(name = "chapter_count")
	private int chapterCount;
	
	@Column(name = "last_chapter_id")
	private int lastChapterId;
	
	/**
	 * Kept as a plain int; this class gives its values no meaning.
	 */
	@Column(name = "status")
	private int status;

	/**
	 * Lists every mapped column, so a logged row can be read without a query.
	 */
	@Override
	public String toString() {
		return "FetchBook [bookId=" + bookId + ", open=" + open + ", free="
				+ free + ", finished=" + finished + ", chapterCount="
				+ chapterCount + ", lastChapterId=" + lastChapterId
				+ ", status=" + status + "]";
	}

	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public boolean isFree() {
		return free;
	}

	public void setFree(boolean free) {
		this.free = free;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public int getChapterCount() {
		return chapterCount;
	}

	public void setChapterCount(int chapterCount) {
		this.chapterCount = chapterCount;
	}

	public int getLastChapterId() {
		return lastChapterId;
	}

	public void setLastChapterId(int lastChapterId) {
		this.lastChapterId = lastChapterId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
