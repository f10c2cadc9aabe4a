package com.ixletor.legion.enums.accounts;

/**
 * 员工职位
 */
public enum EnumStaffPosition {

	MASTER((byte) 1, "主编"),
	TEACHER((byte) 2, "责编"),
	TEACHER_MASTER((byte) 3, "责编组长"),
	FINANCIAL((byte) 4, "财务"),
	COPYRIGHT((byte) 5, "版权"),
	PUBLISH((byte) 6, "出版"),
	INSPECT((byte) 7, "审核"),
	SHORT((byte) 8, "短篇编辑"),
	CLASSIC_TEACHER((byte) 9, "经典责编"),
	SAIL_MASTER((byte) 10, "运营主编"),
	YYNOVEL_TEACHER((byte) 11, "逸云责编");

	private byte value;
	private String desc;

	private EnumStaffPosition(byte value, String desc) {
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
	public static EnumStaffPosition getEnum(int value) {
		for (EnumStaffPosition e : EnumStaffPosition.values()) {
			if (e.getValue() == value) {
				return e;
			}
		}
		return null;
	}
}
