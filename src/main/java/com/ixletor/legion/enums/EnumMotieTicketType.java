package com.ixletor.legion.enums;

/**
 * 阅读券类型
 */
public enum EnumMotieTicketType {

	COMMON((byte) 1, "通用"),
	APP((byte) 2, "客户端");

	private byte value;
	private String desc;

	private EnumMotieTicketType(byte value, String desc) {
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
