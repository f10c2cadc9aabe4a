package com.ixletor.legion.manage.web.vo;

import java.io.Serializable;

/**
 * 屏蔽词列表的一行
 */
public class BlockWordVO implements Serializable {
	private static final long serialVersionUID = 3046837992072912787L;

	private int id;
	private String word;
	private int isIncludeUrl;
	private int cpOrBook;
	private String detail;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public int getIsIncludeUrl() {
		return isIncludeUrl;
	}

	public void setIsIncludeUrl(int isIncludeUrl) {
		this.isIncludeUrl = isIncludeUrl;
	}

	public int getCpOrBook() {
		return cpOrBook;
	}

	public void setCpOrBook(int cpOrBook) {
		this.cpOrBook = cpOrBook;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
}
