/*
 * Serializable, mutable holder of one book's display data: its id, icon, name, author, recommend
 * text, style and sequence value, plus the id, name and time of its latest chapter. Each field has
 * a plain getter and setter with no checks, and toString prints every field for logging.
 */
package com.ixletor.legion.rank.web.vo;

import java.io.Serializable;
import java.util.Date;

public class BookVO implements Serializable {

	/**
	 * A fixed value keeps serialized instances readable after the class changes, as long as the
	 * field layout stays compatible; change it only when old serialized forms must be rejected.
	 */
	private static final long serialVersionUID = 1114866829954258163L;
	
	private int id;
	private String icon;
	private String name;
	private Date updateTime;
	private String authorName;
	private int lastChapterId;
	private String recommend;
	private String lastChapterName;
	private Date lastCahpterTime;
	private String style;
	private int bookSeq;

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	/**
	 * The Date is stored as given, not copied, so later changes to the caller's Date object also
	 * show through the getter.
	 */
	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public int getLastChapterId() {
		return lastChapterId;
	}

	public void setLastChapterId(int lastChapterId) {
		this.lastChapterId = lastChapterId;
	}

	public String getRecommend() {
		return recommend;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public String getLastChapterName() {
		return lastChapterName;
	}

	public void setLastChapterName(String lastChapterName) {
		this.lastChapterName = lastChapterName;
	}

	public Date getLastCahpterTime() {
		return lastCahpterTime;
	}

	public void setLastCahpterTime(Date lastCahpterTime) {
		this.lastCahpterTime = lastCahpterTime;
	}

	public int getBookSeq() {
		return bookSeq;
	}

	public void setBookSeq(int bookSeq) {
		this.bookSeq = bookSeq;
	}

	@Override
	public String toString() {
		// Dates print through Date.toString, and null fields print as "null".
		return "BookVO [id=" + id + ", icon=" + icon + ", name=" + name
				+ ", updateTime=" + updateTime + ", authorName=" + authorName
				+ ", lastChapterId=" + lastChapterId + ", recommend="
				+ recommend + ", lastChapterName=" + lastChapterName
				+ ", lastCahpterTime=" + lastCahpterTime + ", style=" + style
				+ ", bookSeq=" + bookSeq + "]";
	}
}
