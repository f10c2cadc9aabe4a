/*
 * Enumerates outcomes of checking an Apple purchase receipt. Codes -1 to 3 are local states, and
 * codes from 21000 up are status codes returned by Apple's receipt verification service.
 */
package com.ixletor.legion.enums.mobile;

/**
 * 苹果票据状态
 */
public enum EnumAppleVoucherStatus {

	SUCCESS(0, "验证成功"), 
	INIT(1, "初始化"),
	FAILURE(-1, "验证失败"),
	PRODUCT_ID_NULL(2, "商品ID未找到"),
	TRANSACTION_ID(3, "没有苹果订单号"),
	
	/**
	 * These codes exceed the byte range, so value is stored as an int.
	 */
	JSON_FORMAT_ERROR(21000, "json数据格式错误"), 
	FORMAT_ERROR(21002, "凭证格式错误"), 
	VOUCHER_ERROR(21003, "凭证无法验证"),
	KEY_ERROR(21004, "提供的共享密钥和账户的共享密钥不一致"),
	SERVER_ERROR(21005, "收据服务器当前不可用"),
	SEND_BOX(21007, "使用的是沙盒凭证"),
	PRODUCT_TO_SEND_BOX(21008, "生产环境凭证发送到沙盒服务器"),
	;

	private int value;
	private String desc;

	EnumAppleVoucherStatus(int value, String desc) {
		this.value = value;
		this.desc = desc;
	}

	public String getDesc() {
		return desc;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Matches any listed code, so 21007 gives SEND_BOX, while an unlisted code such as 21006
	 * returns null.
	 */
	public static EnumAppleVoucherStatus getEnum(int type) {
		EnumAppleVoucherStatus[] status = EnumAppleVoucherStatus.values();
		for (int i = 0; i < status.length; i++) {
			if (status[i].getValue() == type) {
				return status[i];
			}
		}
		return null;
	}

}
