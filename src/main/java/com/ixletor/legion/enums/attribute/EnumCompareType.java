package com.ixletor.legion.enums.attribute;

/**
 * 金额比较方式
 */
public enum EnumCompareType {

	EQUAL(1, "等于"),
	GREATER(2, "大于"),
	LESS(3, "小于"),
	GREATER_EQUAL(4, "大于等于"),
	LESS_EQUAL(5, "小于等于");

	private int value;
	private String desc;

	private EnumCompareType(int value, String desc) {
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
