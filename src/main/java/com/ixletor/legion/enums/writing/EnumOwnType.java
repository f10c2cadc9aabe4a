package com.ixletor.legion.enums.writing;

/**
 * 版权授权方式
 */
public enum EnumOwnType {

	NONE(0, "无"),
	EXCLUSIVE(1, "独家"),
	NON_EXCLUSIVE(2, "非独家");

	private int value;
	private String desc;

	private EnumOwnType(int value, String desc) {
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
	public static EnumOwnType getEnum(int value) {
		for (EnumOwnType e : EnumOwnType.values()) {
			if (e.getValue() == value) {
				return e;
			}
		}
		return null;
	}
}
