package com.ixletor.legion.enums.accounts;

/**
 * 用户性别。An unset gender (0) is read as SECRECY.
 */
public enum EnumUserGender {

	MAN(1, "男"),
	WOMAN(2, "女"),
	SECRECY(3, "保密");

	private int value;
	private String desc;

	private EnumUserGender(int value, String desc) {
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
	public static EnumUserGender getEnum(int value) {
		for (EnumUserGender e : EnumUserGender.values()) {
			if (e.getValue() == value) {
				return e;
			}
		}
		return null;
	}
}
