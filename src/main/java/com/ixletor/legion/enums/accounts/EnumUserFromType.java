package com.ixletor.legion.enums.accounts;

/**
 * 用户来源类型
 */
public enum EnumUserFromType {

	YOUKE(1, "游客");

	private int value;
	private String desc;

	private EnumUserFromType(int value, String desc) {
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
