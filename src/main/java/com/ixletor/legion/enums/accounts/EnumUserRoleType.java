package com.ixletor.legion.enums.accounts;

/**
 * 用户在项目中的角色
 */
public enum EnumUserRoleType {

	MANAGER((byte) 1, "管理员");

	private byte value;
	private String desc;

	private EnumUserRoleType(byte value, String desc) {
		this.value = value;
		this.desc = desc;
	}

	public byte getValue() {
		return value;
	}

	public String getDesc() {
		return desc;
	}

	/**
	 * Returns null when no constant has this value.
	 */
	public static EnumUserRoleType getEnum(int value) {
		for (EnumUserRoleType e : EnumUserRoleType.values()) {
			if (e.getValue() == value) {
				return e;
			}
		}
		return null;
	}
}
