package com.ixletor.legion.enums;

/**
 * 站点类型。WAP and WEIXIN (2 and 5) share the WeChat shelves.
 */
public enum EnumSiteType {

	WEB((byte) 1, "网站"),
	WAP((byte) 2, "WAP"),
	ANDROID((byte) 3, "Android"),
	WEIXIN((byte) 5, "微信"),
	SPREAD((byte) 6, "推广站");

	private byte value;
	private String desc;

	private EnumSiteType(byte value, String desc) {
		this.value = value;
		this.desc = desc;
	}

	public byte getValue() {
		return value;
	}

	public String getDesc() {
		return desc;
	}

	/**
	 * Sites offered for user tasks. This is the shared array itself, so callers must not write
	 * into it.
	 */
	public static EnumSiteType[] commonUse = new EnumSiteType[] { WAP, ANDROID, WEIXIN };
}
