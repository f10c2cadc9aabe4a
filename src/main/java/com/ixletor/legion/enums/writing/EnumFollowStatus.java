package com.ixletor.legion.enums.writing;

/**
 * 关注状态。Live follows are those at or above NORMAL.
 */
public enum EnumFollowStatus {

	DELETED((byte) -1, "已删除"),
	NORMAL((byte) 0, "在读"),
	READED((byte) 1, "已读");

	private byte value;
	private String desc;

	private EnumFollowStatus(byte value, String desc) {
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
	public static EnumFollowStatus getEnum(int value) {
		for (EnumFollowStatus e : EnumFollowStatus.values()) {
			if (e.getValue() == value) {
				return e;
			}
		}
		return null;
	}
}
