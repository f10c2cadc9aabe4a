package com.ixletor.legion.writing.book.service.thirdpartbook;

import java.util.Date;

/**
 * 合作方目录中的一个章节
 */
public class MotieChapter extends ChapterBase {

	private int volumeid;
	private boolean free;
	private int price;
	private int words;
	private Date publishTime;

	@Override
	public Type getType() {
		return Type.CHAPTER;
	}

	public int getVolumeid() {
		return volumeid;
	}

	public void setVolumeid(int volumeid) {
		this.volumeid = volumeid;
	}

	public boolean isFree() {
		return free;
	}

	public void setFree(boolean free) {
		this.free = free;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getWords() {
		return words;
	}

	public void setWords(int words) {
		this.words = words;
	}

	public Date getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(Date publishTime) {
		this.publishTime = publishTime;
	}
}
