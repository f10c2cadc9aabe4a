package com.ixletor.legion.enums.accounts;

/**
 * 用户状态。Negative values are closed accounts, and LOGOFF sorts below DELETED.
 */
public enum EnumUserStatus {

	LOGOFF((byte) -2, "注销"),
	DELETED((byte) -1, "已删除"),
	ACTIVED((byte) 0, "正常"),
	REGISTED((byte) 1, "已注册未激活");

	private byte value;
	private String desc;

	private EnumUserStatus(byte value, String desc) {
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
	public static EnumUserStatus getEnum(int value) {
		for (EnumUserStatus e : EnumUserStatus.values()) {
			if (e.getValue() == value) {
				return e;
			}
		}
		return null;
	}
}
