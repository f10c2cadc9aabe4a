package com.ixletor.legion.enums.writing;

/**
 * 参赛作品类型
 */
public enum EnumCompetitionType {

	LONG(1, "长篇"),
	SHORT(2, "短篇");

	private int value;
	private String desc;

	private EnumCompetitionType(int value, String desc) {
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
