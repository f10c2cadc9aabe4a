package com.ixletor.legion.enums.accounts;

/**
 * 封号原因
 */
public enum EnumUserClosedReason {

	PIRATE(1, "盗版");

	private int value;
	private String desc;

	private EnumUserClosedReason(int value, String desc) {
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
	public static EnumUserClosedReason getEnum(int value) {
		for (EnumUserClosedReason e : EnumUserClosedReason.values()) {
			if (e.getValue() == value) {
				return e;
			}
		}
		return null;
	}
}
