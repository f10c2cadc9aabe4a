/*
 * Lists the sites an award can be used on, each with an int code and a Chinese label; getEnum maps
 * a code back to its constant.
 */
package com.ixletor.legion.award.enums;

/**
 * 奖品 使用站点
 *
 */
public enum EnumAwardSiteType {
	ALL(0, "全部"), WEIXIN(1, "微信站"), APP(2, "客户端");
	private int value;
	private String desc;

	public int getValue() {
		return value;
	}
	public String getDesc() {
		return desc;
	}
	EnumAwardSiteType(int value, String desc) {
		this.value = value;
		this.desc = desc;
	}

	/**
	 * Scans values() in order and returns null for a code no constant has, such as 5.
	 */
	public static EnumAwardSiteType getEnum(int value) {
		EnumAwardSiteType[] weight = values();
		for ( int i = 0; i<weight.length; i++ ) {
			if (weight[i].getValue() == value)
				return weight[i];
		}
		return null;
	}

}
