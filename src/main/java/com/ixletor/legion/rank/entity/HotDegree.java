/*
 * Hibernate entity for one row of legion_hot_degree: a book id and its heat value. The
 * second-level cache is declared with strategy NONE.
 */
package com.ixletor.legion.rank.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(name = "legion_hot_degree")
@Cache(usage = CacheConcurrencyStrategy.NONE)
public class HotDegree
{
	/**
	 * The book id is the primary key, so each book has at most one heat row.
	 */
	@Id
	@Column(name = "book_id")
	private int bookId;

	@Column(name = "heat")
	private int heat;

	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public int getHeat() {
		return heat;
	}

	public void setHeat(int heat) {
		this.heat = heat;
	}

}
