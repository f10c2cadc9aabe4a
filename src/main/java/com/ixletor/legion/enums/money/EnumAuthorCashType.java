package com.ixletor.legion.enums.money;

/**
 * 作家账户支取类型
 */
public enum EnumAuthorCashType {

	CASH((byte) 1, "提现"),
	TRANSFER((byte) 2, "转账（充值）");

	private byte value;
	private String desc;

	private EnumAuthorCashType(byte value, String desc) {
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
	public static EnumAuthorCashType getEnum(int value) {
		for (EnumAuthorCashType e : EnumAuthorCashType.values()) {
			if (e.getValue() == value) {
				return e;
			}
		}
		return null;
	}
}
