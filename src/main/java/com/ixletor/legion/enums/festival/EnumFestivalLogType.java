/*
 * Maps an integer log type code to a constant with a readable label. getTypeEnum scans values() in
 * order and returns null for any code that no constant carries.
 */
package com.ixletor.legion.enums.festival;

/**
 * 活动日志类型
 */
public enum EnumFestivalLogType {
	DEVICE_ID(1, "设备id"),
	MOBILE_NUM(2, "手机号");
	private final int type;
	private final String desc;

	EnumFestivalLogType(int type, String desc) {
		this.type = type;
		this.desc = desc;
	}
	
	public int getType() {
		return type;
	}
	public String getDesc() {
		return desc;
	}

	public static EnumFestivalLogType getTypeEnum(int type){
		EnumFestivalLogType[] types =  EnumFestivalLogType.values();
		for (EnumFestivalLogType enumFestivalLogType : types) {
			if(enumFestivalLogType.getType() == type) {
				return enumFestivalLogType;
			}
		}
		return null;
	}
}
