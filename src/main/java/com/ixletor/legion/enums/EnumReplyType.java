/*
 * Names the reply message kinds with byte codes 1 to 6 and display labels, and resolves a code to
 * a kind through getEnum.
 */
package com.ixletor.legion.enums;

public enum EnumReplyType {

	TEXT((byte)1,"文本"),
	IMAGE((byte)2,"图片"),
	VOICE((byte)3,"语音"),
	VIDEO((byte)4,"视频"),
	MUSIC((byte)5,"音乐"),
	NEWS((byte)6,"图文"),
	;
	
	private byte value;
	private String desc;
	public byte getValue() {
		return value;
	}

	public String getDesc() {
		return desc;
	}

	private EnumReplyType(byte value,String desc){
		this.value = value;
		this.desc = desc;
	}
	
	/**
	 * Lists all six constants in declaration order, as values() does, but getEnums hands out this
	 * one shared array where values() returns a fresh copy, so callers must not modify it.
	 */
	private static EnumReplyType [] weixin = new EnumReplyType[]{TEXT,IMAGE,VOICE, VIDEO,MUSIC,NEWS};
	
	public static EnumReplyType[] getEnums(){
		return weixin;
	}
	
	/**
	 * Returns the constant whose code equals type, for example 6 gives NEWS, or null for any value
	 * outside 1 to 6.
	 */
	public static EnumReplyType getEnum(byte type){
		EnumReplyType[] status = values();
		for(EnumReplyType statu: status){
			if(statu.getValue() == type)
				return statu;
		}
		return null;
	}
}
