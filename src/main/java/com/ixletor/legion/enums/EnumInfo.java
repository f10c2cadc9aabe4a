package com.ixletor.legion.enums;

/**
 * Pairs a short code with a user-facing message, carried by WingsException.
 */
public enum EnumInfo {

	OBJECT_NOT_EXIST("ob-1", "资源不存在");

	private String value;
	private String desc;

	private EnumInfo(String value, String desc) {
		this.value = value;
		this.desc = desc;
	}

	public String getValue() {
		return value;
	}

	public String getDesc() {
		return desc;
	}
}
