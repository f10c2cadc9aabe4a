package com.ixletor.legion.activity.vo;

/**
 * 团队（成员）排行的一项
 */
public class TeamVo {

	private String name;

	private String url;//头像

	private int count;//人数或贡献值

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
