/*
 * Weight levels 1 through 9 with letter labels. Level 1 is "A" and level 2 is "B", while levels 3
 * through 9 all share "C".
 */
package com.ixletor.legion.popup.enums;

public enum EnumPopUpWeight {
	
	LEVEL_FIRST(1,  "A"),
	LEVEL_SECOND(2, "B"),
	LEVEL_THIRD(3,  "C"),
	LEVEL_FORTH(4,  "C"),
	LEVEL_FIFTH(5,  "C"),
	LEVEL_SIXED(6,  "C"),
	LEVEL_SEVEN(7,  "C"),
	LEVEL_EIGHT(8,  "C"),
	LEVEL_NINE(9,   "C");
	
	private int value;
	
	private String desc;
	
	public int getValue() {
		return value;
	}

	public String getDesc() {
		return desc;
	}

	private EnumPopUpWeight(int value, String desc) {
		this.value = value;
		this.desc = desc;
	}
	
	/**
	 * Matches on the numeric value, not the label, so levels 3 to 9 stay distinct despite sharing
	 * "C". A value of 0 or 10 returns null.
	 */
	public static EnumPopUpWeight getEnum(int value) {
		EnumPopUpWeight[] weight = EnumPopUpWeight.values();
		for (int i = 0; i < weight.length; i++) {
			if (weight[i].getValue() == value) {
				return weight[i];
			}
		}
		return null;
	}

}
