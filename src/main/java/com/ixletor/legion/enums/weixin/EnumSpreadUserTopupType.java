package com.ixletor.legion.enums.weixin;

/**
 * 推广用户充值统计方式
 */
public enum EnumSpreadUserTopupType {

	CATEGORY(1, "分类"),
	ACCOUNT(2, "公众号");

	private int value;
	private String desc;

	private EnumSpreadUserTopupType(int value, String desc) {
		this.value = value;
		this.desc = desc;
	}

	public int getValue() {
		return value;
	}

	public String getDesc() {
		return desc;
	}
}
