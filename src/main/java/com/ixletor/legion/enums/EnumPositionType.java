package com.ixletor.legion.enums;

/**
 * 资源在对象中的位置
 */
public enum EnumPositionType {

	TOP((byte) 1, "顶部"),
	MIDDLE((byte) 2, "中部"),
	BOTTOM((byte) 3, "底部");

	private byte value;
	private String desc;

	private EnumPositionType(byte value, String desc) {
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
