package com.ixletor.legion.enums.money;

/**
 * 新媒体结算类型
 */
public enum EnumWdPayLogType {

	WEIDU_BLANCE_NORMAL((byte) 1, "正常结算"),
	WEIDU_BLANCE_ADVANCE((byte) 2, "预付款");

	private byte value;
	private String desc;

	private EnumWdPayLogType(byte value, String desc) {
		this.value = value;
		this.desc = desc;
	}

	public byte getValue() {
		return value;
	}

	public String getDesc() {
		return desc;
	}
}
