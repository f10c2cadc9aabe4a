package com.ixletor.legion.enums.writing;

/**
 * 作品评论设置。0 means no restriction, so no constant uses it.
 */
public enum EnumBookSettingType {

	CHONG_ZHI(1, "充值用户可评论"),
	DANY_ALL(2, "禁止评论");

	private int value;
	private String desc;

	private EnumBookSettingType(int value, String desc) {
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
	public static EnumBookSettingType getEnum(int value) {
		for (EnumBookSettingType e : EnumBookSettingType.values()) {
			if (e.getValue() == value) {
				return e;
			}
		}
		return null;
	}
}
