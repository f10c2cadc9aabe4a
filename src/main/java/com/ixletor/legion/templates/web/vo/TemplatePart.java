package com.ixletor.legion.templates.web.vo;

import java.io.Serializable;

/**
 * 模板页面上的一个条目（书籍、标题、横幅、直播等），序列化为JSON缓存
 */
public class TemplatePart implements Serializable {
	private static final long serialVersionUID = 2493592700166703840L;

	private int id;
	private String name;
	private String intro;
	private String imgUrl;
	private String url;
	private String title;
	private String viewName;
	private String data;
	private long deadline;
	private int authorId;
	private String author;
	private int group;
	private int sortId;
	private String sortName;
	private int categoryId;
	private String categoryName;
	private int words;
	private String viewWords;
	private String[] tags;
	private boolean bookUpdate;
	private int chapterId;
	private String chapterName;
	private int layoutType;
	private String hotWord;
	private int readCount;

	public TemplatePart() {
	}

	public TemplatePart(int id, String name, String intro, String imgUrl, String url) {
		this.id = id;
		this.name = name;
		this.intro = intro;
		this.imgUrl = imgUrl;
		this.url = url;
	}

	public TemplatePart(String name, String imgUrl, String url, String viewName) {
		this.name = name;
		this.imgUrl = imgUrl;
		this.url = url;
		this.viewName = viewName;
	}

	public TemplatePart(int id, String intro, String imgUrl, String url, String name, int chapterId) {
		this.id = id;
		this.intro = intro;
		this.imgUrl = imgUrl;
		this.url = url;
		this.name = name;
		this.chapterId = chapterId;
	}

	public TemplatePart(String name, String data) {
		this.name = name;
		this.data = data;
	}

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

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getViewName() {
		return viewName;
	}

	public void setViewName(String viewName) {
		this.viewName = viewName;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public long getDeadline() {
		return deadline;
	}

	public void setDeadline(long deadline) {
		this.deadline = deadline;
	}

	public int getAuthorId() {
		return authorId;
	}

	public void setAuthorId(int authorId) {
		this.authorId = authorId;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public int getGroup() {
		return group;
	}

	public void setGroup(int group) {
		this.group = group;
	}

	public int getSortId() {
		return sortId;
	}

	public void setSortId(int sortId) {
		this.sortId = sortId;
	}

	public String getSortName() {
		return sortName;
	}

	public void setSortName(String sortName) {
		this.sortName = sortName;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public int getWords() {
		return words;
	}

	public void setWords(int words) {
		this.words = words;
	}

	public String getViewWords() {
		return viewWords;
	}

	public void setViewWords(String viewWords) {
		this.viewWords = viewWords;
	}

	public String[] getTags() {
		return tags;
	}

	public void setTags(String[] tags) {
		this.tags = tags;
	}

	public boolean getBookUpdate() {
		return bookUpdate;
	}

	public void setBookUpdate(boolean bookUpdate) {
		this.bookUpdate = bookUpdate;
	}

	public int getChapterId() {
		return chapterId;
	}

	public void setChapterId(int chapterId) {
		this.chapterId = chapterId;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public int getLayoutType() {
		return layoutType;
	}

	public void setLayoutType(int layoutType) {
		this.layoutType = layoutType;
	}

	public String getHotWord() {
		return hotWord;
	}

	public void setHotWord(String hotWord) {
		this.hotWord = hotWord;
	}

	public int getReadCount() {
		return readCount;
	}

	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}
}
