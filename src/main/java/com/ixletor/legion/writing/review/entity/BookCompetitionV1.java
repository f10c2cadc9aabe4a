package com.ixletor.legion.writing.review.entity;

import com.ixletor.legion.writing.book.entity.Book;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 参赛作品, one row per book: the competition (domain) it entered, its inspect status and the
 * mentors' marks and grades.
 */
@Entity
@Table(name = "wings_review_book_competition_v1")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class BookCompetitionV1 implements Serializable {

	private static final long serialVersionUID = -6256907195762761439L;

	@Id
	@Column(name = "book_id")
	private int bookId;

	private String domain;

	/**
	 * See EnumCompetitionType; also holds the marking mentor for non-staff mentors.
	 */
	private int type;

	private boolean competition;

	/**
	 * See EnumInspectStatus.
	 */
	private byte status;

	@Column(name = "mark_id")
	private int markId;

	@Column(name = "gradea_type")
	private byte gradeaType;

	@Column(name = "gradeb_type")
	private byte gradebType;

	@Column(length = 1000)
	private String remarka;

	@Column(length = 1000)
	private String remarkb;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;

	/**
	 * Not persisted; vote count, rank and book are filled for display.
	 */
	@Transient
	private int tickets;

	@Transient
	private int intValue;

	@Transient
	private Book book;

	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isCompetition() {
		return competition;
	}

	public void setCompetition(boolean competition) {
		this.competition = competition;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public int getMarkId() {
		return markId;
	}

	public void setMarkId(int markId) {
		this.markId = markId;
	}

	public byte getGradeaType() {
		return gradeaType;
	}

	public void setGradeaType(byte gradeaType) {
		this.gradeaType = gradeaType;
	}

	public byte getGradebType() {
		return gradebType;
	}

	public void setGradebType(byte gradebType) {
		this.gradebType = gradebType;
	}

	public String getRemarka() {
		return remarka;
	}

	public void setRemarka(String remarka) {
		this.remarka = remarka;
	}

	public String getRemarkb() {
		return remarkb;
	}

	public void setRemarkb(String remarkb) {
		this.remarkb = remarkb;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public int getTickets() {
		return tickets;
	}

	public void setTickets(int tickets) {
		this.tickets = tickets;
	}

	public int getIntValue() {
		return intValue;
	}

	public void setIntValue(int intValue) {
		this.intValue = intValue;
	}

	public Book getBook() {
		return book;
	}

	public void setBook(Book book) {
		this.book = book;
	}
}
