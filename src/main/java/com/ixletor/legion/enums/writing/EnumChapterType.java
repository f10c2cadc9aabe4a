package com.ixletor.legion.enums.writing;

/**
 * 章节类型
 */
public enum EnumChapterType {

	CHAPER((byte) 0, "正文"),
	THANKS((byte) 1, "感言");

	private byte value;
	private String desc;

	private EnumChapterType(byte value, String desc) {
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
	public static EnumChapterType getEnum(int value) {
		for (EnumChapterType e : EnumChapterType.values()) {
			if (e.getValue() == value) {
				return e;
			}
		}
		return null;
	}
}
