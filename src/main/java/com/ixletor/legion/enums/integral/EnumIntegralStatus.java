package com.ixletor.legion.enums.integral;

/**
 * 积分日志状态
 */
public enum EnumIntegralStatus {

	INUSE(0, "有效");

	private int value;
	private String desc;

	private EnumIntegralStatus(int value, String desc) {
		this.value = value;
		this.desc = desc;
	}

	public int getValue() {
		return value;
	}

	public String getDesc() {
		return desc;
	}
}
