package com.ixletor.legion.enums.writing;

/**
 * 书评缓存列表。desc is the redis key prefix; the object key is appended to it.
 */
public enum EnumReviewListType {

	REVIEW_LIST(1, "review_list_"),
	REVIEW_BEST_LIST(2, "review_best_list_");

	private int value;
	private String desc;

	private EnumReviewListType(int value, String desc) {
		this.value = value;
		this.desc = desc;
	}

	public int getValue() {
		return value;
	}

	public String getDesc() {
		return desc;
	}
}
