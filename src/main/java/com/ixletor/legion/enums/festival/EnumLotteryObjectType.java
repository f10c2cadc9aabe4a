/*
 * Lottery object kinds, each with a byte code, a label and a domain string. A kind can be looked
 * up from its byte code or from an EnumQueneType constant.
 */
package com.ixletor.legion.enums.festival;

import com.ixletor.legion.enums.money.EnumQueneType;

public enum EnumLotteryObjectType {
	TOPUP((byte)1,"充值","2016Feb"),
	TRANSFER((byte)2,"转充值","2015Aug")
	;

	private byte value;
	private String desc;
	private String domain;
	
	EnumLotteryObjectType(byte value,String desc,String domain){
		this.value = value;
		this.desc = desc;
		this.domain = domain;
	}
	public String getDesc(){
		return this.desc;
	}
	public byte getValue(){
		return this.value;
	}
	public String getDomain() {
		return domain;
	}
	public static EnumLotteryObjectType getEnum(byte type){
		EnumLotteryObjectType[] status=EnumLotteryObjectType.values();
		for(int i=0;i<status.length;i++){
			if(status[i].getValue()==type) return status[i];
		}
		return null;
	}
	/**
	 * Matching is by constant name, so only TOPUP and TRANSFER map across and any other
	 * EnumQueneType constant gives null. A null argument throws NullPointerException at the
	 * switch.
	 */
	public static EnumLotteryObjectType getEnum(EnumQueneType type){
		switch(type){
		case TOPUP:
			return TOPUP;
		case TRANSFER:
			return TRANSFER;
		default:
			return null;
		}
	}
}
