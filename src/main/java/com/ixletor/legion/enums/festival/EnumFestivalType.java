/*
 * Type codes 1 and 2 with labels. getEnumType finds a constant by its code and returns null when
 * none matches.
 */
package com.ixletor.legion.enums.festival;

public enum EnumFestivalType {
	BOOK(1, "书"),
	MOTIE_TICKET(2, "磨铁券");
	private final int type;
	private final String desc;

	/**
	 * The parameter named status is stored as the type code.
	 */
	EnumFestivalType(int status,String desc) {
		this.type = status;
		this.desc = desc;
	}

	public int getType() {
		return type;
	}

	public String getDesc() {
		return desc;
	}
	
	public static EnumFestivalType getEnumType(int type) {
		EnumFestivalType[] eTypes = values();
		for (EnumFestivalType enumFestivalType : eTypes) {
			if(enumFestivalType.getType()==type)return enumFestivalType;
		}
		return null;
	}

}
