/*
 * Records a reader's last position in a book: a composite key, the chapter id, a word count and
 * the time it was saved. Mapping uses property access, since @EmbeddedId sits on a getter. Every
 * getter without @Transient is therefore a column, and that includes getWords under its default
 * name. The book, chapters, unread count, follow, visitor and update flag are transient and filled
 * by service code for display.
 */
package com.ixletor.legion.writing.review.entity;

import com.ixletor.legion.attribute.entity.Visitor;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Cached read-write in Hibernate's second-level cache, like the other entities here.
 */
@Entity
@Table(name="wings_extend_book_last_position")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class BookLastPosition implements Serializable{

	private static final long serialVersionUID = 6873849342281838736L;

	public BookLastPosition() {
	}

	/**
	 * The key object starts non-null, so callers can set its parts without calling setId first.
	 */
	private BookLastPositionID id = new BookLastPositionID();
	
	private int chapterId;
	
	private Date lastTime;
	private int words;
	
	private Book book;
	
	private Chapter chapter;
	
	private Chapter nextChapter;
	
	private int unread;
	
	private Follow follow;
	
	private Visitor visitor;
	
	/**
	 * A boxed Boolean, so it can stay null when nobody has worked out the update state.
	 */
	private Boolean isUpdate;
	
	@EmbeddedId
	public BookLastPositionID getId() {
		return id;
	}
	public void setId(BookLastPositionID id) {
		this.id = id;
	}
	@Column(name="chapter_id")
	public int getChapterId() {
		return chapterId;
	}
	public void setChapterId(int chapterId) {
		this.chapterId = chapterId;
	}
	
	/**
	 * Carries no annotation, so under property access it maps to a column named words.
	 */
	public int getWords() {
		return words;
	}
	public void setWords(int words) {
		this.words = words;
	}
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="last_time")
	public Date getLastTime() {
		return lastTime;
	}
	public void setLastTime(Date lastTime) {
		this.lastTime = lastTime;
	}
	@Transient
	public Book getBook() {
		return book;
	}
	public void setBook(Book book) {
		this.book = book;
	}
	@Transient
	public Chapter getChapter() {
		return chapter;
	}
	public void setChapter(Chapter chapter) {
		this.chapter = chapter;
	}
	@Transient
	public int getUnread() {
		return unread;
	}
	public void setUnread(int unread) {
		this.unread = unread;
	}
	@Transient
	public Chapter getNextChapter() {
		return nextChapter;
	}
	public void setNextChapter(Chapter nextChapter) {
		this.nextChapter = nextChapter;
	}
	@Transient
	public Follow getFollow() {
		return follow;
	}
	public void setFollow(Follow follow) {
		this.follow = follow;
	}
	@Transient
	public Visitor getVisitor() {
		return visitor;
	}
	public void setVisitor(Visitor visitor) {
		this.visitor = visitor;
	}

	@Transient
	public Boolean getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(Boolean isUpdate) {
		this.isUpdate = isUpdate;
	}
}
