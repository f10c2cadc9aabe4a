package com.ixletor.legion.wxspread.web.vo;

import java.io.Serializable;

/**
 * 微信推广页的推荐栏目
 */
public class SpreadDTO implements Serializable {

	private static final long serialVersionUID = 4981603547959533244L;

	private int liveId;//推荐栏目id

	private String title;

	private String content;

	private String hotWord;

	private String type;//排版样式

	private String url;

	private String readUrl;

	private String[] images;

	private String[] tags;

	private String resource;//来源

	private int count;//浏览数

	private int bookId;

	private int chapterId;

	private int shortId;

	public int getLiveId() {
		return liveId;
	}

	public void setLiveId(int liveId) {
		this.liveId = liveId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getHotWord() {
		return hotWord;
	}

	public void setHotWord(String hotWord) {
		this.hotWord = hotWord;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getReadUrl() {
		return readUrl;
	}

	public void setReadUrl(String readUrl) {
		this.readUrl = readUrl;
	}

	public String[] getImages() {
		return images;
	}

	public void setImages(String[] images) {
		this.images = images;
	}

	public String[] getTags() {
		return tags;
	}

	public void setTags(String[] tags) {
		this.tags = tags;
	}

	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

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

	public int getShortId() {
		return shortId;
	}

	public void setShortId(int shortId) {
		this.shortId = shortId;
	}
}
