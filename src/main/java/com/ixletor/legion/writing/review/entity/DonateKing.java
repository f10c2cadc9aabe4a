package com.ixletor.legion.writing.review.entity;

import com.ixletor.legion.money.entity.ConsumeID;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 打赏王: the biggest donation to a book in a period, keyed like the consume it came from.
 */
@Entity
@Table(name = "wings_review_donate_king")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class DonateKing implements Serializable {

	private static final long serialVersionUID = -877387599498018319L;

	private ConsumeID id = new ConsumeID();

	private int donateId;

	private int bookId;

	private int money;

	private byte status;

	private Date createTime;

	@EmbeddedId
	public ConsumeID getId() {
		return id;
	}

	public void setId(ConsumeID id) {
		this.id = id;
	}

	@Column(name = "donate_id")
	public int getDonateId() {
		return donateId;
	}

	public void setDonateId(int donateId) {
		this.donateId = donateId;
	}

	@Column(name = "book_id")
	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
