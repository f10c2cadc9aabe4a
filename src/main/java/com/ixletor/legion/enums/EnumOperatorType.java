/*
 * Lists payment channels as byte codes 1 to 15 with display labels, and maps a stored code back to
 * a channel through getEnum.
 */
package com.ixletor.legion.enums;

public enum EnumOperatorType {
	BANK((byte)1, "bank"), 
	MOBILE_CARD((byte)2, "mobile_card"), 
	OTHER((byte)3, "other"), 
	WAP((byte)4, "wap"), 
	SMS((byte)5, "手机短信"), 
	ALIPAY((byte)6, "支付宝"),
	IXLETOR((byte)7, "ixletor"),
	TENPAY((byte)8, "财付通"),
	PAYPAL((byte)9, "PayPal"),
	BOCOMM((byte)10, "bocomm"),
	CMPAY((byte)11, "手机支付"),
	AGENT((byte)12, "一键支付"),
	APPSTORE((byte)13, "苹果支付"),
	WEIXIN((byte)14, "微信支付"),
	APPLET((byte)15, "小程序支付"),
	;
	
	private String desc;
	private byte value;
	
	private EnumOperatorType(byte value, String desc)
	{
		this.value = value;
		this.desc = desc;
	}
	
	public String getDesc()
	{
		return this.desc;
	}
	
	public byte getValue()
	{
		return this.value;
	}
	
	/**
	 * The byte value is widened to int before the comparison, so getEnum(14) returns WEIXIN, while
	 * 0, or a value above 15 such as 270, returns null instead of wrapping to a byte.
	 */
	public static EnumOperatorType getEnum(int type)
	{
		EnumOperatorType[] status = values();
		for(int i=0; i<status.length; i++)
		{
			if(status[i].getValue() == type)
				return status[i];
		}
		return null;
	}
}
