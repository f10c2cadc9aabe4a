package com.ixletor.legion.enums.mobile.ios;

/**
 * App Store 书籍分类
 */
public enum EnumAppStoreSort {

	FREE((byte) 1, "免费"),
	CHARGE((byte) 2, "收费");

	private byte value;
	private String desc;

	private EnumAppStoreSort(byte value, String desc) {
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
