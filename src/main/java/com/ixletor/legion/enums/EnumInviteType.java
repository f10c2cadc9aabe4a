package com.ixletor.legion.enums;

/**
 * 邀请类型
 */
public enum EnumInviteType {

	BOOK_COPER((byte) 1, "作品合作");

	private byte value;
	private String desc;

	private EnumInviteType(byte value, String desc) {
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
	public static EnumInviteType getEnum(int value) {
		for (EnumInviteType e : EnumInviteType.values()) {
			if (e.getValue() == value) {
				return e;
			}
		}
		return null;
	}
}
