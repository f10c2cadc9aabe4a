package com.ixletor.legion.writing.book.service.thirdpartbook;

/**
 * 合作方目录中的一项，卷或章节，由 getType 区分
 */
public abstract class ChapterBase {

	public enum Type {
		VOLUME, CHAPTER
	}

	private int id;

	private String name;

	public abstract Type getType();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
