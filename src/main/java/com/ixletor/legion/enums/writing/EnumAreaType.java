package com.ixletor.legion.enums.writing;

/**
 * 版权地区
 */
public enum EnumAreaType {

	MAINLAND(1, "中国大陆"),
	HMT(2, "港澳台"),
	OVERSEAS(3, "海外");

	private int value;
	private String desc;

	private EnumAreaType(int value, String desc) {
		this.value = value;
		this.desc = desc;
	}

	public int getValue() {
		return value;
	}

	public String getDesc() {
		return desc;
	}

	/**
	 * Returns null when no constant has this value.
	 */
	public static EnumAreaType getEnum(int value) {
		for (EnumAreaType e : EnumAreaType.values()) {
			if (e.getValue() == value) {
				return e;
			}
		}
		return null;
	}
}
