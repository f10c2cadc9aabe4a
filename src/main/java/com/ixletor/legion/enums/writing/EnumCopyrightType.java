package com.ixletor.legion.enums.writing;

/**
 * 版权书籍类型
 */
public enum EnumCopyrightType {

	ORIGINAL(1, "原创"),
	PUBLISHED(2, "出版物");

	private int value;
	private String desc;

	private EnumCopyrightType(int value, String desc) {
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
	public static EnumCopyrightType getEnum(int value) {
		for (EnumCopyrightType e : EnumCopyrightType.values()) {
			if (e.getValue() == value) {
				return e;
			}
		}
		return null;
	}
}
