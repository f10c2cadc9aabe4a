package com.ixletor.legion.enums.weixin;

/**
 * 微信推广审核状态。-1 marks a deleted apply and -3 means any status in the lists.
 */
public enum EnumWeixinInspectStatus {

	REJECT(-2, "审核不通过"),
	FIR_INSPECT(1, "初审"),
	SEC_INSPECT(2, "二审"),
	THR_INSPECT(3, "终审"),
	PASS(4, "审核通过");

	private int value;
	private String desc;

	private EnumWeixinInspectStatus(int value, String desc) {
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
	public static EnumWeixinInspectStatus getEnum(int value) {
		for (EnumWeixinInspectStatus e : EnumWeixinInspectStatus.values()) {
			if (e.getValue() == value) {
				return e;
			}
		}
		return null;
	}
}
