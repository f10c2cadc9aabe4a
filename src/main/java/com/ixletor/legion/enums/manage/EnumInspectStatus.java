package com.ixletor.legion.enums.manage;

/**
 * 审核状态。-3 is used by the list pages to mean any status, so no constant takes it.
 */
public enum EnumInspectStatus {

	NORMAL((byte) 0, "正常"),
	WAIT((byte) 1, "待审核"),
	PASS((byte) 2, "审核通过"),
	REJECT((byte) -2, "审核不通过"),
	DELETE((byte) -1, "删除"),
	INTEREST((byte) 3, "感兴趣"),
	WAITEDIT((byte) 4, "待修改");

	private byte value;
	private String desc;

	private EnumInspectStatus(byte value, String desc) {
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
	public static EnumInspectStatus getEnum(int value) {
		for (EnumInspectStatus e : EnumInspectStatus.values()) {
			if (e.getValue() == value) {
				return e;
			}
		}
		return null;
	}

	/**
	 * Statuses an inspection log can record. Returns a new array on each call.
	 */
	public static EnumInspectStatus[] getSellist() {
		return new EnumInspectStatus[] { PASS, REJECT };
	}
}
