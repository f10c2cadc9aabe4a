package com.ixletor.legion.enums.manage;

/**
 * 对象审核模式
 */
public enum EnumInspectMode {

	ONE_TIME((byte) 1, "单次审核"),
	MORE_TIMES((byte) 2, "多次审核");

	private byte value;
	private String desc;

	private EnumInspectMode(byte value, String desc) {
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
	public static EnumInspectMode getEnum(int value) {
		for (EnumInspectMode e : EnumInspectMode.values()) {
			if (e.getValue() == value) {
				return e;
			}
		}
		return null;
	}
}
