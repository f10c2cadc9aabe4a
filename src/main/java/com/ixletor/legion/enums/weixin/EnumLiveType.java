/*
 * Placement levels for live items, with int codes 0 to 2 and labels. getEnum maps a code back by
 * linear scan and returns null if nothing matches.
 */
package com.ixletor.legion.enums.weixin;

public enum EnumLiveType {
	
	DEFAULT(0,"默认"),
	TOP(1,"置顶（Banner）"),
	STRONG(2,"强推")
	;
	/**
	 * Lists STRONG before TOP, the reverse of declaration order.
	 */
	public static final EnumLiveType[] LIVE_TOPS = {STRONG,TOP};
	private int value;
	private String desc;
	
	public int getValue() {
		return value;
	}

	public String getDesc() {
		return desc;
	}

	EnumLiveType(int value,String desc){
		this.value = value;
		this.desc = desc;
	}
	
	public static EnumLiveType getEnum(int value){
		EnumLiveType[] values = EnumLiveType.values();
		for(int i=0;i<values.length;i++){
			if(values[i].getValue() == value)
				return values[i];
		}
		return null;
	}
	
	
}
