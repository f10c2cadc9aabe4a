package com.ixletor.legion.writing.review.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 女频参赛作品, one row per book.
 */
@Entity
@Table(name = "wings_review_book_girl_v1")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class BookGirlV1 implements Serializable {

	private static final long serialVersionUID = 3916511765844247925L;

	@Id
	@Column(name = "book_id")
	private int bookId;

	/**
	 * See EnumBookGirlType.
	 */
	private int type;

	private boolean competition;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;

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

	public boolean isCompetition() {
		return competition;
	}

	public void setCompetition(boolean competition) {
		this.competition = competition;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
