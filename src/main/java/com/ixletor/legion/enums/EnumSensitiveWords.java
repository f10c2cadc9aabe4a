/*
 * Status of a sensitive-word entry: each status is stored as a byte code with a Chinese label, and
 * getEnum maps a stored byte back to its constant.
 */
package com.ixletor.legion.enums;

public enum EnumSensitiveWords {
	NORMAL((byte)0, "正常"), DELETE((byte)-1, "已删除"), INIT((byte)1, "初始化");

	private final String desc;
	private final byte value;

	private EnumSensitiveWords(byte value, String desc) {
		this.value = value;
		this.desc = desc;
	}

	public String getDesc() {
		return desc;
	}

	public byte getValue() {
		return this.value;
	}

	/**
	 * A byte with no match, such as 2, returns null, so callers must handle an unknown status.
	 */
	public static EnumSensitiveWords getEnum(byte type) {
		EnumSensitiveWords[] statusTyps = EnumSensitiveWords.values();
		for (EnumSensitiveWords statu : statusTyps) {
			if (statu.getValue() == type) {
				return statu;
			}
		}
		return null;
	}
}
