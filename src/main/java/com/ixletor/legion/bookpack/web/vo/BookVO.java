package com.ixletor.legion.bookpack.web.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * 包月书包中的书籍
 */
public class BookVO implements Serializable {

	private static final long serialVersionUID = 3923196446554827086L;

	private int id;

	private String name;

	private String recommend;//简介

	private String icon;//封面

	private String[] bookTags;

	private int lastChapterId;

	private String authorName;

	private String authorIcon;

	private Date createTime;//加入书包的时间

	private boolean newPack;//3天内加入的为新书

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

	public String getRecommend() {
		return recommend;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String[] getBookTags() {
		return bookTags;
	}

	public void setBookTags(String[] bookTags) {
		this.bookTags = bookTags;
	}

	public int getLastChapterId() {
		return lastChapterId;
	}

	public void setLastChapterId(int lastChapterId) {
		this.lastChapterId = lastChapterId;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public String getAuthorIcon() {
		return authorIcon;
	}

	public void setAuthorIcon(String authorIcon) {
		this.authorIcon = authorIcon;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public boolean isNewPack() {
		return newPack;
	}

	public void setNewPack(boolean newPack) {
		this.newPack = newPack;
	}
}
