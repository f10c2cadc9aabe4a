package com.ixletor.legion.enums.accounts;

/**
 * 证件类型
 */
public enum EnumIdType {

	IDCARD((byte) 1, "身份证"),
	PASSPORT((byte) 2, "护照");

	private byte value;
	private String desc;

	private EnumIdType(byte value, String desc) {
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
	public static EnumIdType getEnum(int value) {
		for (EnumIdType e : EnumIdType.values()) {
			if (e.getValue() == value) {
				return e;
			}
		}
		return null;
	}
}
