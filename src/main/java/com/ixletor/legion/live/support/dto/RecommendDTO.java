package com.ixletor.legion.live.support.dto;

import java.io.Serializable;

/**
 * 信息流（直播）中的一条推荐
 */
public class RecommendDTO implements Serializable {

	private static final long serialVersionUID = 4203313007409501314L;

	private String id;//推荐栏目id

	private String resourceId;//物料id

	private String bookId;

	private String bookName;

	private String chapterId;

	private String shortId;

	private String action;//跳转事件，见 EnumLiveActionType

	private String readAction;

	private String url;

	private String readUrl;

	private String authorId;

	private String authorAvatar;

	private String authorName;

	private String title;

	private String content;

	private String[] images;

	private String hotWord;//角标文字

	private String[] tags;

	private String type;//排版样式，见 EnumLiveLayoutType

	private String source;

	private String count;//浏览数

	public RecommendDTO() {
	}

	public RecommendDTO(String id, String bookId, String bookName, String action, String authorId, String authorAvatar, String authorName,
			String title, String content, String[] images, String hotWord, String[] tags, String type, String url) {
		this.id = id;
		this.bookId = bookId;
		this.bookName = bookName;
		this.action = action;
		this.authorId = authorId;
		this.authorAvatar = authorAvatar;
		this.authorName = authorName;
		this.title = title;
		this.content = content;
		this.images = images;
		this.hotWord = hotWord;
		this.tags = tags;
		this.type = type;
		this.url = url;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public String getShortId() {
		return shortId;
	}

	public void setShortId(String shortId) {
		this.shortId = shortId;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getReadAction() {
		return readAction;
	}

	public void setReadAction(String readAction) {
		this.readAction = readAction;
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

	public String getAuthorId() {
		return authorId;
	}

	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}

	public String getAuthorAvatar() {
		return authorAvatar;
	}

	public void setAuthorAvatar(String authorAvatar) {
		this.authorAvatar = authorAvatar;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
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

	public String[] getImages() {
		return images;
	}

	public void setImages(String[] images) {
		this.images = images;
	}

	public String getHotWord() {
		return hotWord;
	}

	public void setHotWord(String hotWord) {
		this.hotWord = hotWord;
	}

	public String[] getTags() {
		return tags;
	}

	public void setTags(String[] tags) {
		this.tags = tags;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
