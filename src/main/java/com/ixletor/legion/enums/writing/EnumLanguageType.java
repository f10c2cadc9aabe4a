package com.ixletor.legion.enums.writing;

/**
 * 版权语言。A copyright stores its languages as these values joined by commas.
 */
public enum EnumLanguageType {

	SIMPLE(1, "简体中文"),
	COMPLEX(2, "繁体中文"),
	FOREIGN(3, "外文");

	private int value;
	private String desc;

	private EnumLanguageType(int value, String desc) {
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
	 * Matches one token of the comma-separated language field. Returns null when no constant has
	 * this value.
	 */
	public static EnumLanguageType getEnum(String value) {
		for (EnumLanguageType e : EnumLanguageType.values()) {
			if (String.valueOf(e.getValue()).equals(value)) {
				return e;
			}
		}
		return null;
	}
}
