package com.ixletor.legion.enums.activity;

/**
 * 书包体验卡类型
 */
public enum EnumPackCardType {

	DOUBLE_ELEVEN(1, "双十一");

	private int value;
	private String desc;

	private EnumPackCardType(int value, String desc) {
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
