package com.ixletor.legion.enums.mobile.ios;

/**
 * 设备书籍记录类型
 */
public enum EnumUUIDType {

	NEW_BUY((byte) 1, "新购买"),
	FIND_BACK((byte) 2, "找回");

	private byte value;
	private String desc;

	private EnumUUIDType(byte value, String desc) {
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
