package com.ixletor.legion.enums.accounts;

/**
 * 用户类型。Each value is one bit of the user's type field, so types combine.
 */
public enum EnumUserType {

	WRITER(1, "作家"),
	STAFF(2, "员工"),
	SHORT_WRITER(4, "短篇作者");

	private int value;
	private String desc;

	private EnumUserType(int value, String desc) {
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
