/*
 * Lists award kinds, each with an int code, a Chinese label and a label for the unit its amount is
 * counted in. The codes match the switch cases in AwardGrantService.addAwardPackage.
 */
package com.ixletor.legion.award.enums;

/**
 * 奖品 类型
 *
 */
public enum EnumAwardType {
	REQA_TICKET(1, "阅读券","数量"), BAOYUE_CARD(2, "包月体验卡","时长"), BOOK(3, "书籍","ID");
	private int value;
	private String desc;
	private String unit;

	public int getValue() {
		return value;
	}
	public String getDesc() {
		return desc;
	}
	public String getUnit() {
		return unit;
	}
	EnumAwardType(int value, String desc,String unit) {
		this.value = value;
		this.desc = desc;
		this.unit = unit;
	}

	/**
	 * Returns null for a code no constant has, such as 0.
	 */
	public static EnumAwardType getEnum(int value) {
		EnumAwardType[] weight = values();
		for ( int i = 0; i<weight.length; i++ ) {
			if (weight[i].getValue() == value)
				return weight[i];
		}
		return null;
	}

}
