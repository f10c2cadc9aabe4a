/*
 * Holds a single constant pairing byte code 1 with the string "zui_attend_", plus a getEnum lookup
 * by code.
 */
package com.ixletor.legion.enums;

public enum EnumJspRouteType {

	ZUI_ATTENND((byte)1,"zui_attend_"),;

	private final byte value;
	private final String desc;

	public byte getValue() {
		return value;
	}

	public String getDesc() {
		return desc;
	}

	EnumJspRouteType(byte value,String desc) {
		this.value=value;
		this.desc=desc;
	}

	/**
	 * Only type 1 returns ZUI_ATTENND; any other byte returns null.
	 */
	public static EnumJspRouteType getEnum(byte type){
		EnumJspRouteType[] status= EnumJspRouteType.values();
		for(EnumJspRouteType statu:status){
			if(statu.getValue()==type){
				return statu;
			}
		}
		return null;
	}
}
