package com.ixletor.legion.weidulm.enums;

/**
 * 提现状态
 */
public enum EnumWithdrawStatus {

	已提现(1);

	private int val;

	private EnumWithdrawStatus(int val) {
		this.val = val;
	}

	public int getVal() {
		return val;
	}
}
