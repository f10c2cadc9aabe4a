/*
 * Recommendation source sites, each with an int code from 1 to 9 and a label. getEnum scans the
 * values in declaration order and returns the constant whose code matches, or null for any other
 * code, such as 0.
 */
package com.ixletor.legion.enums.weixin;

public enum EnumRecommendSiteType {

	IXLETOR(1,"奇果阅读"),
	KUAI_MA(2,"快马小报"),
	WEIDULIANMEN(3,"新媒体联盟"),
	ZHWNL(4,"中华万年历"),
	LIEBAO(5,"猎豹"),
	BAOZOU(6,"暴走"),
	DFTT(7,"东方头条"),
	DUOMAI(8,"多麦"),
	WEI_XIN_SPREAD(9, "微信推广")
	;

	private int value;
	private String desc;

	public int getValue() {
		return value;
	}

	public String getDesc() {
		return desc;
	}

	EnumRecommendSiteType(int value,String desc){
		this.value = value;
		this.desc = desc;
	}

	public static EnumRecommendSiteType getEnum(int value){
		EnumRecommendSiteType[] values = EnumRecommendSiteType.values();
		for(int i=0;i<values.length;i++){
			if(values[i].getValue() == value)
				return values[i];
		}
		return null;
	}


}
