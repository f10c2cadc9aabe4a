package com.ixletor.legion.enums;

/**
 * 提醒类型
 */
public enum EnumNoticeType {

	REVIEW((byte) 1, "评论"),
	REPLY((byte) 2, "回复");

	private byte value;
	private String desc;

	private EnumNoticeType(byte value, String desc) {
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
