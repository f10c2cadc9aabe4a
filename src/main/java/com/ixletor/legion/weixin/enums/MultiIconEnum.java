/*
 * Three constants carrying the zero-based codes 0, 1 and 2, one below the matching EnumMultiIcon
 * codes.
 */
package com.ixletor.legion.weixin.enums;

/**
 * 多图文消息封面复用
 *
 */
public enum MultiIconEnum {

	one(0),two(1),three(2);

	private int code;

	MultiIconEnum(int code) {
		this.code = code;
	}

	public int getCode() {
		return this.code;
	}

}
