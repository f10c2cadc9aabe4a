/*
 * JPA entity for a row of legion_recommend_book, identified by an embedded composite key, with a
 * soft-delete status and a sort position. The book field is not persisted; code that loads these
 * rows fills it afterwards with setBook. Rows are kept in Hibernate's second-level cache with
 * read-write concurrency.
 */
package com.ixletor.legion.weixin.entity;

import com.ixletor.legion.writing.book.entity.Book;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(name = "legion_recommend_book")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class RecommendBook implements Serializable{
	
	private static final long serialVersionUID = -6842507078274166402L;
	
	/**
	 * Because RecommendBookID is embedded, its own fields form the primary-key columns of this
	 * table.
	 */
	@EmbeddedId
	private RecommendBookID id;//推介ID
	
	@Column(name = "status")
	private byte status;//状态 是否已删除 0 正常 1已删除
	
	@Column(name = "seq")
	private int seq;//排序
	
	@Transient
	private Book book;

	/**
	 * No-argument constructor that JPA needs to build instances when loading rows.
	 */
	public RecommendBook() {}
	
	/**
	 * Leaves seq at 0 and book null.
	 */
	public RecommendBook(RecommendBookID id, byte status) {
		this.id = id;
		this.status = status;
	}
	public RecommendBookID getId() {
		return id;
	}

	public void setId(RecommendBookID id) {
		this.id = id;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public Book getBook() {
		return book;
	}

	public void setBook(Book book) {
		this.book = book;
	}

	public String getStatusDesc(){
		// Only 0 maps to the normal label; any other byte, not just 1, is reported as deleted.
		return this.status == 0? "正常":"已删除";
	}
	
}
