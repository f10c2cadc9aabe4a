package com.ixletor.legion.enums;

/**
 * 窄幅广告位置。The key is appended to "weixin_narrow_banner_" to name the shelf of each page.
 */
public enum EnumBannerLocationType {

	BOOK_DETAIL(1, "书籍详情"),
	SHUJIA(2, "书架"),
	WODE(3, "我的"),
	QIANDO(4, "签到");

	private int key;
	private String desc;

	private EnumBannerLocationType(int key, String desc) {
		this.key = key;
		this.desc = desc;
	}

	public int getKey() {
		return key;
	}

	public String getDesc() {
		return desc;
	}
}
