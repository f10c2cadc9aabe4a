package com.ixletor.legion.enums.money;

/**
 * 支付记录状态。The approval steps are ordered, so a status at or above PASSFIR has passed the
 * first review.
 */
public enum EnumPayStatus {

	REJECT((byte) -2, "驳回"),
	DELETE((byte) -1, "删除"),
	WAIT((byte) 0, "待审核"),
	PASSFIR((byte) 2, "待主编审核"),
	PASSSEC((byte) 3, "待结算"),
	PAY((byte) 10, "已结算");

	private byte value;
	private String desc;

	private EnumPayStatus(byte value, String desc) {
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
	public static EnumPayStatus getEnum(int value) {
		for (EnumPayStatus e : EnumPayStatus.values()) {
			if (e.getValue() == value) {
				return e;
			}
		}
		return null;
	}
}
