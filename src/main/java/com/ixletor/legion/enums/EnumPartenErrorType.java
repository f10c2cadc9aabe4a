/*
 * Defines the error and status codes sent to partners as three-character strings with Chinese
 * messages; getEnum finds a constant from the numeric form of a code.
 */
package com.ixletor.legion.enums;

public enum EnumPartenErrorType {
	SIGN_FAILED("001", "签名错误"), 
	NO_BOOK("002", "作品不存在"),
	NO_CHAPTER("003", "章节不存在"),
	NO_CUSTOMER("004", "客户不存在"), 
	NO_SECRET("005", "密钥不存在"),
	TIMESTAMP_FAILED("006", "链接失效"),
	SUCCESS("200", "业务成功"),
	FORBIDDEN("403", "资源禁止访问"),
	SERVER_ERROR("500", "内部错误"), 
	NOT_FOUND("404", "资源不存在"),
	;
	
	// 成员变量
	private String desc;
	private String code;

	// 构造方法
	private EnumPartenErrorType(String code, String desc) {
		this.code = code;
		this.desc = desc;
	}

	public String getDesc() {
		return desc;
	}

	public String getCode() {
		return code;
	}

	/**
	 * getEnum(2) parses "002" to 2 and returns NO_BOOK, getEnum(200) returns SUCCESS, and any
	 * number with no matching code returns null.
	 */
	public static EnumPartenErrorType getEnum(int type) {
		EnumPartenErrorType[] status = EnumPartenErrorType.values();
		for (int i = 0; i < status.length; i++) {
			// codes are zero-padded numbers, so compare numerically
			if (Integer.parseInt(status[i].getCode()) == type) {
				return status[i];
			}
		}
		return null;
	}
	
	/**
	 * Returns the constant name, such as "NOT_FOUND", through a getter-style method.
	 */
	public String getName(){
		return this.name();
	}
}
