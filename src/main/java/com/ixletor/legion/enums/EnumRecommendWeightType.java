/*
 * Defines recommendation weight classes keyed by a byte value, each with a label, a count and an
 * array of byte values. selList and addList give two fixed subsets, and getEnum maps a stored byte
 * to its class.
 */
package com.ixletor.legion.enums;

public enum EnumRecommendWeightType {
	DEL((byte)-1,"",0,null),
	/**
	 * selTypes holds values of constants in this enum: THIR lists its own 2, and SEC lists 3 and
	 * 5, which are its own value and FIR's; DEL and FIR leave selTypes null and num at 0.
	 */
	THIR((byte)2,"第三类",6,new byte[]{2}),
	SEC((byte)3,"第二类",6,new byte[]{3,5}),
	FIR((byte)5,"第一类",0,null),
	;
	
	private byte value;
	private String desc;
	private int num;
	private byte[] selTypes;
	
	public String getDesc()
	{
		return this.desc;
	}
	
	public byte getValue()
	{
		return this.value;
	}
	
	public int getNum() {
		return num;
	}

	public byte[] getSelTypes() {
		return selTypes;
	}

	EnumRecommendWeightType(byte value, String desc,int num,byte[] selTypes)
	{
		this.value = value;
		this.desc = desc;
		this.num = num;
		this.selTypes = selTypes;
	}
	
	/**
	 * selList omits DEL and FIR, and addList omits only DEL; both getters return these shared
	 * arrays rather than copies.
	 */
	private static EnumRecommendWeightType[] selList = new EnumRecommendWeightType[]{SEC,THIR};  
	private static EnumRecommendWeightType[] addList = new EnumRecommendWeightType[]{FIR,SEC,THIR};  
	
	public static EnumRecommendWeightType[] getSelList() {
		return selList;
	}

	public static EnumRecommendWeightType[] getAddList() {
		return addList;
	}

	/**
	 * getEnum((byte) -1) returns DEL, and a byte such as 4 that matches no value gives null.
	 */
	public static EnumRecommendWeightType getEnum(byte type)
	{
		EnumRecommendWeightType[] status = values();
		for(int i=0; i<status.length; i++)
		{
			if(status[i].getValue() == type)
				return status[i];
		}
		return null;
	}
}
