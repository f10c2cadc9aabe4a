package com.ixletor.legion.enums;

/**
 * 参赛作品评级。0 means not graded, so no constant uses it.
 */
public enum EnumCompeteGradeType {

	A((byte) 1, "A"),
	B((byte) 2, "B"),
	C((byte) 3, "C");

	private byte value;
	private String desc;

	private EnumCompeteGradeType(byte value, String desc) {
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
	public static EnumCompeteGradeType getEnum(int value) {
		for (EnumCompeteGradeType e : EnumCompeteGradeType.values()) {
			if (e.getValue() == value) {
				return e;
			}
		}
		return null;
	}
}
