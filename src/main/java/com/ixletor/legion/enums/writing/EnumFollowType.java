package com.ixletor.legion.enums.writing;

/**
 * 关注关系
 */
public enum EnumFollowType {

	FOLLOW((byte) 1, "关注"),
	FOLLOWER((byte) 2, "粉丝"),
	BOTH((byte) 3, "互相关注");

	private byte value;
	private String desc;

	private EnumFollowType(byte value, String desc) {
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
