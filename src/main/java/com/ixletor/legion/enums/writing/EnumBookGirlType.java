package com.ixletor.legion.enums.writing;

/**
 * 女频参赛作品类型
 */
public enum EnumBookGirlType {

	NORMAL((byte) 1, "普通"),
	RECOMMEND((byte) 2, "推荐");

	private byte value;
	private String desc;

	private EnumBookGirlType(byte value, String desc) {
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
