package com.ixletor.legion.enums.manage;

/**
 * 充值监控状态
 */
public enum EnumTopupStatus {

	TRADESUCCESS(2, "交易成功");

	private int value;
	private String desc;

	private EnumTopupStatus(int value, String desc) {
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
