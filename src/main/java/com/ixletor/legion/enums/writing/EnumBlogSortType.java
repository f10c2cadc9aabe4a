package com.ixletor.legion.enums.writing;

/**
 * 短篇专栏类型
 */
public enum EnumBlogSortType {

	PERSONAL((byte) 1, "个人专栏"),
	OFFICIAL((byte) 2, "官方专栏");

	private byte value;
	private String desc;

	private EnumBlogSortType(byte value, String desc) {
		this.value = value;
		this.desc = desc;
	}

	public byte getValue() {
		return value;
	}

	public String getDesc() {
		return desc;
	}
}
