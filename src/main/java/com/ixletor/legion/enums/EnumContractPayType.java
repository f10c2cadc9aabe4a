package com.ixletor.legion.enums;

/**
 * 签约支付类型
 */
public enum EnumContractPayType {

	MAIDUAN(1, "买断");

	private int value;
	private String desc;

	private EnumContractPayType(int value, String desc) {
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
	public static EnumContractPayType getEnum(int value) {
		for (EnumContractPayType e : EnumContractPayType.values()) {
			if (e.getValue() == value) {
				return e;
			}
		}
		return null;
	}
}
