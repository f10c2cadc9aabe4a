/*
 * Three message-level constants, each carrying an int code from getValue; ordinal order differs
 * from those codes.
 */
package com.ixletor.legion.msgcenter.enums;

/**
 * 一级消息类型枚举类
 */
public enum FirstLevelMsgTypeEnum{

	系统消息(0x06),
	活动消息(0x02),
	包月消息(0x01);
	
	private int value;
	
	private FirstLevelMsgTypeEnum(int value){
		this.value=value;
	}

	public int getValue() {
		return value;
	}	
	
}
