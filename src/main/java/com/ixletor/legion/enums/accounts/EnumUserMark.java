package com.ixletor.legion.enums.accounts;

/**
 * 用户标记。Each value is one bit of the user's mark field, so marks combine.
 */
public enum EnumUserMark {

	SIGNED_WRITER(1, "签约作家"),
	SPECIAL_CRITIC(2, "特约评论员"),
	WEB_EDITOR(4, "网站编辑"),
	SIGNED_SHORT_WRITER(8, "签约短篇作者");

	private int value;
	private String desc;

	private EnumUserMark(int value, String desc) {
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
	public static EnumUserMark getEnum(int value) {
		for (EnumUserMark e : EnumUserMark.values()) {
			if (e.getValue() == value) {
				return e;
			}
		}
		return null;
	}
}
