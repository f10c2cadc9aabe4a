/*
 * Hibernate entity for wings_rank_book_vote. Each row holds good, bad and await vote totals for
 * one book, and the book id is the key. It is Serializable, and the second-level cache is declared
 * with strategy NONE.
 */
package com.ixletor.legion.rank.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(name = "wings_rank_book_vote")
@Cache(usage = CacheConcurrencyStrategy.NONE)
public class RankBookVote implements Serializable
{
	/**
	 * Fixed so serialized instances stay compatible while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1564791436532572856L;

	/**
	 * Primary key, so there is one vote-total row per book.
	 */
	@Id
	@Column(name = "book_id")
	private int bookId;

	@Column(name = "good_total")
	private int goodTotal;
	
	@Column(name = "bad_total")
	private int badTotal;

	@Column(name = "await_total")
	private int awaitTotal;

	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public int getGoodTotal() {
		return goodTotal;
	}

	public void setGoodTotal(int goodTotal) {
		this.goodTotal = goodTotal;
	}

	public int getBadTotal() {
		return badTotal;
	}

	public void setBadTotal(int badTotal) {
		this.badTotal = badTotal;
	}

	public int getAwaitTotal() {
		return awaitTotal;
	}

	public void setAwaitTotal(int awaitTotal) {
		this.awaitTotal = awaitTotal;
	}	

}
