package com.ixletor.legion.enums.weixin;

/**
 * 模板访问路径。GENERAL (0) is shown on every path.
 */
public enum EnumSitePath {

	GENERAL(0, "通用"),
	WEIXIN(1, "微信");

	private int value;
	private String desc;

	private EnumSitePath(int value, String desc) {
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
	public static EnumSitePath getEnum(int value) {
		for (EnumSitePath e : EnumSitePath.values()) {
			if (e.getValue() == value) {
				return e;
			}
		}
		return null;
	}
}
