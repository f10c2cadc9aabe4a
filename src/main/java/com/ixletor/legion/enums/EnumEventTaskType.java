package com.ixletor.legion.enums;

/**
 * 动态任务类型
 */
public enum EnumEventTaskType {

	ADD_EVENT((byte) 1, "添加动态"),
	DEL_EVENT((byte) 2, "删除动态"),
	ADD_FOLLOW((byte) 3, "添加关注"),
	DEL_FOLLOW((byte) 4, "取消关注");

	private byte value;
	private String desc;

	private EnumEventTaskType(byte value, String desc) {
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
	public static EnumEventTaskType getEnum(int value) {
		for (EnumEventTaskType e : EnumEventTaskType.values()) {
			if (e.getValue() == value) {
				return e;
			}
		}
		return null;
	}
}
