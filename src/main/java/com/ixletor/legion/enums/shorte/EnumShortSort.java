/*
 * Categories of short works, coded as bytes 1 to 9, each with a display label. getEnum scans the
 * constants and returns the first whose code equals the given byte.
 */
package com.ixletor.legion.enums.shorte;

/**
 * 短篇的类型
 *
 */
public enum EnumShortSort {
	XIAOSHUO((byte)(1),"小说"), // 小说
	SANWEN((byte)(2),"散文"), // 散文
	SHIGE((byte)(3),"诗歌"), // 诗歌
	ZAWEN((byte)(4),"杂文"), // 杂文
	PINGLUN((byte)(5),"评论"), // 评论
	JUBEN((byte)(6),"剧本"), //剧本
	YOUJI((byte)(7),"游记"),//游记 
	SHUXIN((byte)(8),"书信"), // 书信
	QITA((byte)(9),"其他") // 其他
	;

	EnumShortSort(byte value,String desc){
		this.value = value;
		this.desc = desc;
	}
	
	private byte value;
	private String desc;

	/**
	 * A code outside 1 to 9, including 0, finds no constant and returns null.
	 */
	public static EnumShortSort getEnum(byte type){
		EnumShortSort[] sorts = EnumShortSort.values();
		for(int i=0;i<sorts.length;i++){
			if(sorts[i].getValue()==type)
				return sorts[i];
		}
		return null;
	}
	public byte getValue() {
		return value;
	}


	public String getDesc() {
		return desc;
	}
	
	
	
}
