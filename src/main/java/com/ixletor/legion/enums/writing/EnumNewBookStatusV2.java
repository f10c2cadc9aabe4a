package com.ixletor.legion.enums.writing;

/**
 * 新书状态
 */
public enum EnumNewBookStatusV2 {

	FEI_QI((byte) -1, "废弃"),
	WEI_XUAN((byte) 1, "未选"),
	XUAN_ZE((byte) 2, "已选"),
	GONG_GONG((byte) 3, "公共");

	private byte value;
	private String desc;

	private EnumNewBookStatusV2(byte value, String desc) {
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
	public static EnumNewBookStatusV2 getEnum(int value) {
		for (EnumNewBookStatusV2 e : EnumNewBookStatusV2.values()) {
			if (e.getValue() == value) {
				return e;
			}
		}
		return null;
	}
}
