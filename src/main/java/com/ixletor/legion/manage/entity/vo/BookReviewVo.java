/*
 * Mutable holder for one book's review statistics: id and name, book-review and chapter-review
 * counts, the linked BookScoreGather record, and two separate averages, a true one and a shown
 * one. The score-gather service returns pages of it from listByParams, filtered by ranges of the
 * two review counts.
 */
package com.ixletor.legion.manage.entity.vo;

import com.ixletor.legion.manage.entity.BookScoreGather;

/**
 * 书评统计辅助类
 * 
 */
public class BookReviewVo {

	private int bookId;// 书ID
	private String bookName; // 书名称
	private int bookReviewNum; // 评论次数
	private int chapterReviewNum; // 章评次数
	private BookScoreGather bookScoreGather;// 综合评分
	/**
	 * Nothing ties trueStar to showStar. Each setter stores its value as given, with no range
	 * check.
	 */
	private double trueStar;// 真实平均分数
	private double showStar;// 显示平均分

	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public int getBookReviewNum() {
		return bookReviewNum;
	}

	public void setBookReviewNum(int bookReviewNum) {
		this.bookReviewNum = bookReviewNum;
	}

	public int getChapterReviewNum() {
		return chapterReviewNum;
	}

	public void setChapterReviewNum(int chapterReviewNum) {
		this.chapterReviewNum = chapterReviewNum;
	}

	public BookScoreGather getBookScoreGather() {
		return bookScoreGather;
	}

	public void setBookScoreGather(BookScoreGather bookScoreGather) {
		this.bookScoreGather = bookScoreGather;
	}

	public double getTrueStar() {
		return trueStar;
	}

	public void setTrueStar(double trueStar) {
		this.trueStar = trueStar;
	}

	public double getShowStar() {
		return showStar;
	}

	public void setShowStar(double showStar) {
		this.showStar = showStar;
	}

}
