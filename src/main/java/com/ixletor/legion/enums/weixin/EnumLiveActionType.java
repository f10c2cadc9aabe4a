/*
 * Actions a live item can open, each with an int code and a label, plus fixed groups of the
 * actions allowed per placement. getEnum maps a code back by linear scan and returns null if
 * nothing matches.
 */
package com.ixletor.legion.enums.weixin;

public enum EnumLiveActionType {
	
	HTML5(1,"H5阅读页"),
	NATIVE_READ(2,"章节阅读页")
	;
	public static EnumLiveActionType[] INFOFLOW_ACTION = {HTML5,NATIVE_READ};// 信息流
	/**
	 * Only NATIVE_READ is in this group; HTML5 appears only in INFOFLOW_ACTION.
	 */
	public static EnumLiveActionType[] READPAGE_ACTION = {NATIVE_READ};// 阅读页
	private int value;
	private String desc;
	
	public int getValue() {
		return value;
	}
	
	public String getDesc() {
		return desc;
	}

	EnumLiveActionType(int value,String desc){
		this.value = value;
		this.desc = desc;
	}
	
	public static EnumLiveActionType getEnum(int value){
		EnumLiveActionType[] values = EnumLiveActionType.values();
		for(int i=0;i<values.length;i++){
			if(values[i].getValue() == value)
				return values[i];
		}
		return null;
	}
	
	
}
