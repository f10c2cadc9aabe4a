package com.ixletor.legion.enums;

/**
 * 阅读券状态。A received ticket counts only after it is activated to INUSE.
 */
public enum EnumMotieTicketStatus {

	INUSE((byte) 0, "可使用"),
	USED((byte) 1, "已用完"),
	RECEIVE((byte) 2, "待激活");

	private byte value;
	private String desc;

	private EnumMotieTicketStatus(byte value, String desc) {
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
