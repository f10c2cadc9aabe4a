package com.ixletor.legion.enums.weixin;

/**
 * 微信推广计划状态
 */
public enum EnumWeixinSpreadPlanStatus {

	DELETE(-1, "删除"),
	CREATED(1, "已创建"),
	CONFIRM(2, "已确认");

	private int value;
	private String desc;

	private EnumWeixinSpreadPlanStatus(int value, String desc) {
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
