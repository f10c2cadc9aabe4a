package com.ixletor.legion.enums.writing;

/**
 * 资源类型
 */
public enum EnumResourceType {

	IMAGE((byte) 1, "图片"),
	MUSIC((byte) 2, "音乐"),
	VIDEO((byte) 3, "视频");

	private byte value;
	private String desc;

	private EnumResourceType(byte value, String desc) {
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
