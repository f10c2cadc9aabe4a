/*
 * Monthly-subscription topic templates with byte codes 0 to 3. getEnums returns a fixed array of
 * all four, and getEnum resolves a single byte code.
 */
package com.ixletor.legion.enums;

/**
 * 包月专题
 *
 */
public enum EnumSpecialTemple {
	DEFAULT((byte) 0, "默认专题"),
	MALE((byte) 1, "男生包月专题"),
	FEMALE((byte) 2, "女生包月专题"),
	BOTH((byte) 3, "出版包月专题");

	private byte value;
	private String desc;
	
	private static EnumSpecialTemple[] enumSpecialTemple = {DEFAULT,MALE,FEMALE,BOTH};
	
	private EnumSpecialTemple(byte value, String desc) {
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
	 * Returns the shared static array itself, not a copy, so writing into the result changes what
	 * later callers see. values() would return a fresh copy instead.
	 */
	public static EnumSpecialTemple[] getEnums() {
		return enumSpecialTemple;
	}
	
	/**
	 * Any byte outside 0 to 3 returns null.
	 */
	public static EnumSpecialTemple getEnum(byte type) {
		EnumSpecialTemple[] status = EnumSpecialTemple.values();
		for (EnumSpecialTemple statu : status) {
			if (statu.getValue() == type) {
				return statu;
			}
		}
		return null;
	}
}
