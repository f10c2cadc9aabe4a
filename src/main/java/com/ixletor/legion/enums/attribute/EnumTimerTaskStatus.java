package com.ixletor.legion.enums.attribute;

/**
 * 定时任务状态
 */
public enum EnumTimerTaskStatus {

	DELETE((byte) -1, "删除");

	private byte value;
	private String desc;

	private EnumTimerTaskStatus(byte value, String desc) {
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
