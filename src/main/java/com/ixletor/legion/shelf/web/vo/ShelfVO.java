package com.ixletor.legion.shelf.web.vo;

import java.io.Serializable;

/**
 * One entry of a shelf as parsed from its JSON content, with the object it points at.
 */
public class ShelfVO implements Serializable {

	private static final long serialVersionUID = -2258787423026038438L;

	private String id;

	private String name;

	private String content;

	private String url;

	private String imgUrl;

	private String beginTime;

	private String endTime;

	private int turnPage;

	private int weight;

	private int gender;

	private Object object;

	public ShelfVO() {
	}

	public ShelfVO(String id, String name, String content, String url, String imgUrl, String beginTime, String endTime,
			int turnPage, int weight, int gender) {
		this.id = id;
		this.name = name;
		this.content = content;
		this.url = url;
		this.imgUrl = imgUrl;
		this.beginTime = beginTime;
		this.endTime = endTime;
		this.turnPage = turnPage;
		this.weight = weight;
		this.gender = gender;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getTurnPage() {
		return turnPage;
	}

	public void setTurnPage(int turnPage) {
		this.turnPage = turnPage;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}
}
