/*
 * JPA entity for one row of book rating aggregates, keyed by book id, in legion_book_score_gather.
 * It holds the number of rating readers, the total score, a manually adjusted reader count and
 * score, and the stored average. It sits in the Hibernate second-level cache with READ_WRITE
 * concurrency. The fields showStar, trueStar and showUserNum are @Transient: they are never loaded
 * or saved, so callers must fill them after loading. Until then they are null, null and 0.
 */
package com.ixletor.legion.manage.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 书评星级结算表
 */
@Entity
@Table(name = "legion_book_score_gather")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class BookScoreGather {
	
	/** 书籍标识 */
	@Id
	@Column(name="book_id")
	private Integer bookId; 
	
	/** 评分读者数*/
	@Column(name="total_user")
	private Integer totalUser; 
	
	/** 总分*/
	@Column(name="total_score")
	private Double totalScore; 
	
	/** 手动修正读者数*/
	@Column(name="manage_user")
	private Integer totalManageUser; 
	
	/** 手动修正总分*/
	@Column(name="manage_score")
	private Double totalManegeScore; 
	
	/** 平均分*/
	@Column(name="average_score")
	private Double averageScore; 
	
	/** 显示星级*/
	@Transient
	private Double showStar; 
	/** 星级*/
	@Transient
	private Double trueStar; 
	
	/**
	 * As a primitive int, showUserNum reads 0 until it is set, whereas the other transient fields
	 * read null.
	 */
	@Transient
	private int showUserNum; 
	
	public Integer getBookId() {
		return bookId;
	}
	public void setBookId(Integer bookId) {
		this.bookId = bookId;
	}
	public Integer getTotalUser() {
		return totalUser;
	}
	public void setTotalUser(Integer totalUser) {
		this.totalUser = totalUser;
	}
	public Double getTotalScore() {
		return totalScore;
	}
	public void setTotalScore(Double totalScore) {
		this.totalScore = totalScore;
	}
	public Integer getTotalManageUser() {
		return totalManageUser;
	}
	public void setTotalManageUser(Integer totalManageUser) {
		this.totalManageUser = totalManageUser;
	}
	public Double getTotalManegeScore() {
		return totalManegeScore;
	}
	public void setTotalManegeScore(Double totalManegeScore) {
		this.totalManegeScore = totalManegeScore;
	}
	/**
	 * Nothing in this class derives averageScore from totalScore and totalUser. Whoever writes the
	 * row must keep the three consistent.
	 */
	public Double getAverageScore() {
		return averageScore;
	}
	public void setAverageScore(Double averageScore) {
		this.averageScore = averageScore;
	}
	public Double getShowStar() {
		return showStar;
	}
	public void setShowStar(Double showStar) {
		this.showStar = showStar;
	}
	public Double getTrueStar() {
		return trueStar;
	}
	public void setTrueStar(Double trueStar) {
		this.trueStar = trueStar;
	}
	public int getShowUserNum() {
		return showUserNum;
	}
	public void setShowUserNum(int showUserNum) {
		this.showUserNum = showUserNum;
	}
}
