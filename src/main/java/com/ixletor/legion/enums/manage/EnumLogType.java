/*
 * Enumerates log record types by byte code with Chinese labels. Codes -1 to 5 cover deletion, red
 * packets and vote kinds, and codes 20 to 25 cover account and user events.
 */
package com.ixletor.legion.enums.manage;

public enum EnumLogType {
	
	DEL((byte) -1, "删除"), 
	HONG_BAO((byte)  0, "红包"), 
	VOTE_SUPPORT((byte)  1, "推荐票"), 
	VOTE_UNSUPPORT((byte)  2, "反对票"),
	VOTE_AWAIT((byte)  3, "期待票"),
	VOTE_YANQING((byte)  4, "大赛票"),
	VOTE_MONTHLY((byte)  5, "月票"),
	
	REG((byte)  20, "注册用户"),
	/**
	 * Shares REG's label, so only the code or the constant tells the two apart.
	 */
	LOGIN_PASSWORD_WRONG((byte)  21, "注册用户"),
	SEND_SMS((byte)  22, "发送短信"),
	MOTIE_TICKET((byte)  23, "星河券"),
	ACTIVATE_LOG((byte)  24, "激活记录"),
	USER_CARD((byte)  25, "新手礼包"),

	;

	private String desc;
	private byte value;

	EnumLogType(byte value, String desc) {
		this.value = value;
		this.desc = desc;
	}

	public String getDesc() {
		return desc;
	}

	public byte getValue() {
		return value;
	}

	/**
	 * Returns null for codes in the gap from 6 to 19 and for any other unlisted code.
	 */
	public static EnumLogType getEnum(byte type) {
		EnumLogType[] status = EnumLogType.values();
		for (int i = 0; i < status.length; i++) {
			if (status[i].getValue() == type) {
				return status[i];
			}
		}
		return null;
	}
	
}
