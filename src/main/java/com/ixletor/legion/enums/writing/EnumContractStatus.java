package com.ixletor.legion.enums.writing;

/**
 * 版权合同状态
 */
public enum EnumContractStatus {

	CANCEL(1, "注销");

	private int value;
	private String desc;

	private EnumContractStatus(int value, String desc) {
		this.value = value;
		this.desc = desc;
	}

	public int getValue() {
		return value;
	}

	public String getDesc() {
		return desc;
	}

	/**
	 * Returns null when no constant has this value.
	 */
	public static EnumContractStatus getEnum(int value) {
		for (EnumContractStatus e : EnumContractStatus.values()) {
			if (e.getValue() == value) {
				return e;
			}
		}
		return null;
	}
}
