/*
 * Prize states use signed byte codes with gaps, so getEnum returns null for unused codes such as
 * 4. progresslist holds the ordered steps WAIT, CHECK, TOMAIL and POST taken from the full set.
 */
package com.ixletor.legion.enums.festival;

public enum EnumLotteryPrizeStatus {
	DELETE((byte)-1,"删除"),
	WAIT((byte)0,"待领取"),
	ADDERROR((byte)1,"地址错误"),
	CHECK((byte)2,"待确认"),
	TOMAIL((byte)3,"待邮寄"),
	POST((byte)6,"已邮寄"),
	GOT((byte)10,"已领取")
	;

	private byte value;
	private String desc;
	private static EnumLotteryPrizeStatus[] progresslist = new EnumLotteryPrizeStatus[]{
		WAIT,CHECK,TOMAIL,POST
	};
	
	EnumLotteryPrizeStatus(byte value,String desc){
		this.value = value;
		this.desc = desc;
	}
	/**
	 * Every call returns the same array instance, so a write into it changes what later callers
	 * see.
	 */
	public static EnumLotteryPrizeStatus[] getProgresslist() {
		return progresslist;
	}
	public String getDesc(){
		return this.desc;
	}
	public byte getValue(){
		return this.value;
	}
	public static EnumLotteryPrizeStatus getEnum(byte type){
		EnumLotteryPrizeStatus[] status=EnumLotteryPrizeStatus.values();
		for(int i=0;i<status.length;i++){
			if(status[i].getValue()==type) return status[i];
		}
		return null;
	}
}
