/*
 * Models a down vote, no vote and an up vote as the byte values -1, 0 and 1, each with a Chinese
 * label and a style string.
 */
package com.ixletor.legion.enums;

/**
 * 推荐、非推荐、
 */
public enum EnumObjectScoreType {

    BAD((byte)-1,  "踩", "bad"),

    NONE((byte)0,  "不评价", "none"),

    GOOD((byte)1, "顶", "good");

    private byte value;

    private String desc;

    private String style;

    /**
     * Holds a fixed order, GOOD, BAD, NONE, that differs from declaration order. The static field
     * can name the constants because enum constants are initialised before the other static
     * fields.
     */
    private static EnumObjectScoreType[] list=new EnumObjectScoreType[]{GOOD,BAD,NONE};
	
	EnumObjectScoreType(byte value, String desc, String style) {
		this.value = value;
		this.desc = desc;
		this.style = style;
	}
	
	public String getDesc() {
		return desc;
	}
	
	public byte getValue() {
		return value;
	}

 	public String getStyle() {
		return style;
	}

    /**
     * Returns the shared array itself, so writing into it changes the order seen by every later
     * caller.
     */
    public static EnumObjectScoreType[] getList() {
        return list;
    }

    /**
     * Only -1, 0 and 1 match; any other byte returns null.
     */
    public static EnumObjectScoreType getEnum(byte type){
		EnumObjectScoreType[] status= EnumObjectScoreType.values();
		for(int i=0;i<status.length;i++){
			if(status[i].getValue()==type){
				return status[i];
			}
		}		
		return null;
	}

}
