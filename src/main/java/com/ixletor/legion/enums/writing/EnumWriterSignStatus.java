package com.ixletor.legion.enums.writing;

/**
 * 作者签约状态
 */
public enum EnumWriterSignStatus {

	UNSIGNED(0, "未签约"),
	SIGNED(1, "已签约");

	private int value;
	private String desc;

	private EnumWriterSignStatus(int value, String desc) {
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
