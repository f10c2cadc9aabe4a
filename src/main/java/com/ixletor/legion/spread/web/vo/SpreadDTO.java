package com.ixletor.legion.spread.web.vo;

import java.io.Serializable;

/**
 * 推送给合作方（如中华万年历）的推荐栏目
 */
public class SpreadDTO implements Serializable {

	private static final long serialVersionUID = 8835038527236910552L;

	private int id;//推荐栏目id

	private String title;

	private String url;//短篇页地址

	private String readUrl;//阅读页地址

	private String[] images;

	private String[] tags;

	private String resource;//来源

	private byte status;//0 开启，-1 下架

	private boolean update;//是否为更新的信息

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public boolean isUpdate() {
		return update;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}
}
