/*
 * Three constants, each carrying a fixed integer code of 1, 2 or 3.
 */
package com.ixletor.legion.weixin.enums;

public enum EnumMultiIcon {

	ONE(1),TWO(2),THREE(3);
	
	private int code;

	EnumMultiIcon(int code){
		this.code = code;
	}

	public int getCode() {
		return code;
	}
	
	
}
