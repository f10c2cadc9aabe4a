package com.ixletor.legion.enums.accounts;

/**
 * 更新提醒授权的客户端类型
 */
public enum EnumUserNotifiAuthClientType {

	ANDROID((byte) 1, "Android");

	private byte value;
	private String desc;

	private EnumUserNotifiAuthClientType(byte value, String desc) {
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
