package com.ixletor.legion.weidulm.enums;

/**
 * 渠道所在平台
 */
public enum EnumPlatform {

	微信公众号(1),
	微博(2),
	今日头条(3),
	其他(4);

	private int val;

	private EnumPlatform(int val) {
		this.val = val;
	}

	public int getVal() {
		return val;
	}
}
