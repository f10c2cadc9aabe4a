/*
 * Codes for how often a popup may be shown, as stored in PopUp.showCounts. PopUpFacade chooses the
 * cookie name and lifetime from them.
 */
package com.ixletor.legion.popup.enums;

public enum EnumPopUpShow {
	ONLY_ONE(1, "仅一次"),
	ONCE_PER_DAY(2, "每天一次");
	
	
	private int value;
	
	private String desc;
	
	public int getValue() {
		return value;
	}

	public String getDesc() {
		return desc;
	}

	private EnumPopUpShow(int value, String desc) {
		this.value = value;
		this.desc = desc;
	}
	
	/**
	 * Scans values() for a matching code and returns null when none matches, so getEnum(3) yields
	 * null.
	 */
	public static EnumPopUpShow getEnum(int value) {
		EnumPopUpShow[] weight = EnumPopUpShow.values();
		for (int i = 0; i < weight.length; i++) {
			if (weight[i].getValue() == value) {
				return weight[i];
			}
		}
		return null;
	}
}
