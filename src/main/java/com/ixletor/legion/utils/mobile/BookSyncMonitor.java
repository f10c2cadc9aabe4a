package com.ixletor.legion.utils.mobile;

import java.io.Serializable;

/**
 * 抓书进度监控：最近处理的书和章节、已处理本数、运行时长、渠道和书单总数
 */
public class BookSyncMonitor implements Serializable {
	private static final long serialVersionUID = 4716183236270473781L;

	private int bookId;
	private int chapterId;
	private int currentNum;
	private long runTime;
	private String type;
	private int totalCount;

	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public int getChapterId() {
		return chapterId;
	}

	public void setChapterId(int chapterId) {
		this.chapterId = chapterId;
	}

	public int getCurrentNum() {
		return currentNum;
	}

	public void setCurrentNum(int currentNum) {
		this.currentNum = currentNum;
	}

	public long getRunTime() {
		return runTime;
	}

	public void setRunTime(long runTime) {
		this.runTime = runTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	@Override
	public String toString() {
		return "BookSyncMonitor [bookId=" + bookId + ", chapterId=" + chapterId + ", currentNum=" + currentNum
				+ ", runTime=" + runTime + ", type=" + type + ", totalCount=" + totalCount + "]";
	}
}
