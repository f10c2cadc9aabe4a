/*
 * Status codes 1 to 3, each with a label. getEnumStatus turns a stored int back into a constant by
 * scanning values(), and returns null for any other code, so callers have to handle null.
 */
package com.ixletor.legion.enums.festival;

public enum EnumFestivalStatus {
	OPEN(1, "活动中"),
	CLOSED(2, "已关闭"),
	DELETE(3, "活动或者奖品已删除");
	private final int value;
	private final String desc;

	EnumFestivalStatus(int value,String desc) {
		this.value = value;
		this.desc = desc;
	}

	public int getValue() {
		return value;
	}

	public String getDesc() {
		return desc;
	}
	
	public static EnumFestivalStatus getEnumStatus(int value) {
		EnumFestivalStatus[] eStatus = values();
		for (EnumFestivalStatus enumFestivalStatus : eStatus) {
			if(enumFestivalStatus.getValue()==value)return enumFestivalStatus;
		}
		return null;
	}

}
