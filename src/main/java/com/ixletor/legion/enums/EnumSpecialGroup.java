/*
 * Content group categories, each with a byte code from 1 to 10 and a Chinese label. getEnum maps a
 * stored byte to its constant with a linear scan.
 */
package com.ixletor.legion.enums;

public enum EnumSpecialGroup {
	MAN((byte) 1, "男频"), 
	GIRL((byte) 2, "女频"), 
	BOTH((byte) 3, "图书"),
	YYGIRL((byte) 4, "逸云"), 
	BOY((byte) 5, "少儿"), 
	YOUNTH((byte) 6, "青少年"), 
	OLD((byte) 7, "老年"), 
	SHORT((byte) 8, "短篇"), 
	CLOUD((byte) 9, "云朵"), 
	SUNS((byte) 10, "子类");

	private byte value;
	private String desc;
	
	/**
	 * Holds every constant in declaration order.
	 */
	private static EnumSpecialGroup[] enumSpecialTemple = {MAN,GIRL,BOTH,YYGIRL,BOY,YOUNTH,OLD,SHORT,CLOUD,SUNS};
	
	private EnumSpecialGroup(byte value, String desc) {
		this.value = value;
		this.desc = desc;
	}

	public byte getValue() {
		return this.value;
	}
	
	public String getDesc() {
		return desc;
	}
	
	/**
	 * Any byte outside 1 to 10, including 0 and negative values, returns null.
	 */
	public static EnumSpecialGroup getEnum(byte type) {
		EnumSpecialGroup[] status = EnumSpecialGroup.values();
		for (EnumSpecialGroup statu : status) {
			if (statu.getValue() == type) {
				return statu;
			}
		}
		return null;
	}
}
