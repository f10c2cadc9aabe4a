package com.ixletor.legion.enums.accounts;

/**
 * 用户操作限制类型。ALL (-1) names every type and is used as the no-filter value.
 */
public enum EnumUserControllerType {

	ALL((byte) -1, "全部"),
	BUY((byte) 1, "限制购买"),
	REVIEW((byte) 2, "限制评论");

	private byte value;
	private String desc;

	private EnumUserControllerType(byte value, String desc) {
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
	public static EnumUserControllerType getEnum(int value) {
		for (EnumUserControllerType e : EnumUserControllerType.values()) {
			if (e.getValue() == value) {
				return e;
			}
		}
		return null;
	}
}
