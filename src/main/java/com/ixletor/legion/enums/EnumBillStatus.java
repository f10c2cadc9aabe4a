package com.ixletor.legion.enums;

/**
 * 合作收入账单状态
 */
public enum EnumBillStatus {

	REJECT((byte) -2, "驳回"),
	WAIT((byte) 0, "待审核"),
	PASS((byte) 2, "审核通过"),
	PAYED((byte) 10, "已结算");

	private byte value;
	private String desc;

	private EnumBillStatus(byte value, String desc) {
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
	public static EnumBillStatus getEnum(int value) {
		for (EnumBillStatus e : EnumBillStatus.values()) {
			if (e.getValue() == value) {
				return e;
			}
		}
		return null;
	}
}
