/*
 * Site variants, each with an int code, a URI prefix and a label. The constructor takes the prefix
 * before the label, so LAI_KAN_WX gets prefix /wx.
 */
package com.ixletor.legion.enums.weixin;

public enum EnumWeixinSiteType {

	LAI_KAN_WX(2,"/wx","微信站"),
	LAI_KAN(1,"","来看");

	private final int value;

	private final String desc;

	private final String siteUri;

	EnumWeixinSiteType(int value,String siteUri,String desc){
		this.value = value;
		this.siteUri = siteUri;
		this.desc = desc;
	}

	public int getValue() {
		return value;
	}

	public String getDesc() {
		return desc;
	}

	public String getSiteUri() {
		return siteUri;
	}

	/**
	 * 根据值返回站点类型
	 * @param value 站点类型的值
	 */
	public static EnumWeixinSiteType getWeixinSiteType(int value){
		EnumWeixinSiteType type = null;
		// Scans every constant without stopping early, so the last match wins. Codes are unique,
		// so at most one constant matches, and an unknown code returns null.
		for (EnumWeixinSiteType siteType : EnumWeixinSiteType.values()) {
			if(siteType.getValue() == value){
				type = siteType;
			}
		}
		return type;
	}
	
}
