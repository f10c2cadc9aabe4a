package com.ixletor.legion.enums.writing;

/**
 * 限免站点。The values are the site numbers of EnumFreeBookPositionType.
 */
public enum EnumFreeBookType {

	WAP(2, "WAP"),
	ANDROID(3, "Android"),
	WEIXIN(5, "微信"),
	SPREAD(6, "推广站");

	private int value;
	private String desc;

	private EnumFreeBookType(int value, String desc) {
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
	public static EnumFreeBookType getEnum(int value) {
		for (EnumFreeBookType e : EnumFreeBookType.values()) {
			if (e.getValue() == value) {
				return e;
			}
		}
		return null;
	}
}
