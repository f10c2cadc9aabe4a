package com.ixletor.legion.enums.accounts;

/**
 * 用户角色所属项目
 */
public enum EnumProjectType {

	REVIEW_MANAGE(1, "书评管理");

	private int value;
	private String desc;

	private EnumProjectType(int value, String desc) {
		this.value = value;
		this.desc = desc;
	}

	public int getValue() {
		return value;
	}

	public String getDesc() {
		return desc;
	}

	/**
	 * Returns null when no constant has this value.
	 */
	public static EnumProjectType getEnum(int value) {
		for (EnumProjectType e : EnumProjectType.values()) {
			if (e.getValue() == value) {
				return e;
			}
		}
		return null;
	}
}
