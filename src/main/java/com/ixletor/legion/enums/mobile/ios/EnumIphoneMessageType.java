package com.ixletor.legion.enums.mobile.ios;

/**
 * 客户端消息类型
 */
public enum EnumIphoneMessageType {

	CUSTOMER((byte) 1, "用户反馈"),
	SYSTEM((byte) 2, "系统回复"),
	CLIENT((byte) 4, "客户端"),
	WEIXIN((byte) 6, "微信");

	private byte value;
	private String desc;

	private EnumIphoneMessageType(byte value, String desc) {
		this.value = value;
		this.desc = desc;
	}

	public byte getValue() {
		return value;
	}

	public String getDesc() {
		return desc;
	}

	/**
	 * Returns null when no constant has this value.
	 */
	public static EnumIphoneMessageType getEnum(int value) {
		for (EnumIphoneMessageType e : EnumIphoneMessageType.values()) {
			if (e.getValue() == value) {
				return e;
			}
		}
		return null;
	}
}
