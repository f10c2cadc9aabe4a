package com.ixletor.legion.enums.attribute;

/**
 * 按标签搜索的排序方式
 */
public enum EnumTagOrderType {

	PUBLISH_TIME(1, "发布时间"),
	RATING(2, "评分");

	private int value;
	private String desc;

	private EnumTagOrderType(int value, String desc) {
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
