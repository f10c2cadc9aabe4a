package com.ixletor.legion.writing.book.service.thirdpartbook;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 合作方书籍接口返回的一本书
 */
public class MotieBook implements Serializable {
	private static final long serialVersionUID = 723941164886930740L;

	private int id;
	private String name;
	private String author;
	private String cover;
	private String introduce;
	private boolean finishde;
	private boolean free;
	private Date publishTime;
	private int sort;
	private int group;
	private int words;
	private List<String> tags;
	private int xiaoshouPrice;
	private int zhekouPrice;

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

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public boolean isFinishde() {
		return finishde;
	}

	public void setFinishde(boolean finishde) {
		this.finishde = finishde;
	}

	public boolean isFree() {
		return free;
	}

	public void setFree(boolean free) {
		this.free = free;
	}

	public Date getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(Date publishTime) {
		this.publishTime = publishTime;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getGroup() {
		return group;
	}

	public void setGroup(int group) {
		this.group = group;
	}

	public int getWords() {
		return words;
	}

	public void setWords(int words) {
		this.words = words;
	}

	public List<String> getTags() {
		return tags;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	public int getXiaoshouPrice() {
		return xiaoshouPrice;
	}

	public void setXiaoshouPrice(int xiaoshouPrice) {
		this.xiaoshouPrice = xiaoshouPrice;
	}

	public int getZhekouPrice() {
		return zhekouPrice;
	}

	public void setZhekouPrice(int zhekouPrice) {
		this.zhekouPrice = zhekouPrice;
	}
}
