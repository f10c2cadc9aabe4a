/*
 * Flat per-book score row with the same id, name, average and review-count fields as BookReviewVo,
 * but without the BookScoreGather reference. The score-gather service returns pages of it from
 * listForBackground. Both star values are plain doubles that start at 0.0 and are stored
 * unchecked.
 */
package com.ixletor.legion.manage.entity.vo;

public class BookScoreVO {

	private int bookId;
	private String bookName;
	private double showStar;
	private double trueStar;
	private int bookReviewNum;
	private int chapterReviewNum;
	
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

	public double getShowStar() {
		return showStar;
	}

	public void setShowStar(double showStar) {
		this.showStar = showStar;
	}

	public double getTrueStar() {
		return trueStar;
	}

	public void setTrueStar(double trueStar) {
		this.trueStar = trueStar;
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

}
