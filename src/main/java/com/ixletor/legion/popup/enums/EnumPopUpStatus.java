/*
 * Popup status codes 0 through 4 with labels. PopUp.getEnumStatus decodes showStatus through them.
 */
package com.ixletor.legion.popup.enums;

public enum EnumPopUpStatus {

	NOT_PUBLISH(0, "尚未发布"),
	NOT_PROCEED(1, "尚未进行"),
	IN_PROCEED(2, "正在进行"),
	SUSPEND(3, "中止"),
	FINISH(4, "完成");
	
	private int value;
	
	private String desc;
	
	public int getValue() {
		return value;
	}

	public String getDesc() {
		return desc;
	}

	private EnumPopUpStatus(int value, String desc) {
		this.value = value;
		this.desc = desc;
	}
	
	/**
	 * Linear scan over values(). A code with no match, such as -1 or 5, returns null, so
	 * PopUp.getEnumStatus can return null too.
	 */
	public static EnumPopUpStatus getEnum(int value) {
		EnumPopUpStatus[] weight = EnumPopUpStatus.values();
		for (int i = 0; i < weight.length; i++) {
			if (weight[i].getValue() == value) {
				return weight[i];
			}
		}
		return null;
	}
}
