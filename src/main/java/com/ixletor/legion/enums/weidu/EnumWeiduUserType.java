package com.ixletor.legion.enums.weidu;

/**
 * 新媒体用户状态
 */
public enum EnumWeiduUserType {

	WEIDU_STATUS_DELETE((byte) -1, "删除"),
	WEIDU_STATUS_NORMAL((byte) 0, "正常"),
	WEIDU_STATUS_AUTH((byte) 1, "已认证");

	private byte value;
	private String desc;

	private EnumWeiduUserType(byte value, String desc) {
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
