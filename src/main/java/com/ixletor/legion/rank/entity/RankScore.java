/*
 * Hibernate entity for wings_rank_score, keyed by book id, holding a book's word count and total
 * page views.
 */
package com.ixletor.legion.rank.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/*
 * 积分表
 */
@Entity
@Table(name = "wings_rank_score")
@Cache(usage = CacheConcurrencyStrategy.NONE)
public class RankScore  implements Serializable {
	private static final long serialVersionUID = -4268451156808393049L;
	@Id
	@Column(name="book_id")
	private int bookId;
	private int words;
	@Column(name="total_pv")
	private int totalPv;
	public int getBookId() {
		return bookId;
	}
	public void setBookId(int bookId) {
		this.bookId = bookId;
	}
	public int getWords() {
		return words;
	}
	public void setWords(int words) {
		this.words = words;
	}
	public int getTotalPv() {
		return totalPv;
	}
	public void setTotalPv(int totalPv) {
		this.totalPv = totalPv;
	}


}
