package com.ixletor.legion.enums.attribute;

/**
 * 定时任务类型
 */
public enum EnumTimerTaskType {

	PUBLISH((byte) 1, "定时发布");

	private byte value;
	private String desc;

	private EnumTimerTaskType(byte value, String desc) {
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
