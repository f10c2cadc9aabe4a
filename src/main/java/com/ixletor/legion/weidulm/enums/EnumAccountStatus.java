package com.ixletor.legion.weidulm.enums;

/**
 * 新媒体账户状态
 */
public enum EnumAccountStatus {

	审核通过(2);

	private int val;

	private EnumAccountStatus(int val) {
		this.val = val;
	}

	public int getVal() {
		return val;
	}
}
