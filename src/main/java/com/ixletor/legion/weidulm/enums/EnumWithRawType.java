package com.ixletor.legion.weidulm.enums;

/**
 * 提现方式
 */
public enum EnumWithRawType {

	银行卡(1),
	微信(2);

	private int type;

	private EnumWithRawType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
