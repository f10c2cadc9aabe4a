package com.ixletor.legion.enums;

/**
 * 充值渠道所属站点
 */
public enum EnumOperatorSiteType {

	WEB((byte) 1, "网站"),
	WAP((byte) 2, "WAP"),
	ANDROID((byte) 3, "Android"),
	WEIXIN((byte) 5, "微信");

	private byte value;
	private String desc;

	private EnumOperatorSiteType(byte value, String desc) {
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
	 * Returns null when no constant has this value.
	 */
	public static EnumOperatorSiteType getEnum(int value) {
		for (EnumOperatorSiteType e : EnumOperatorSiteType.values()) {
			if (e.getValue() == value) {
				return e;
			}
		}
		return null;
	}
}
