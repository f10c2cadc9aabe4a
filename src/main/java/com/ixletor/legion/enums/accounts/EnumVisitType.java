/*
 * Numbers fifteen record kinds from 1 to 15, each with a Chinese label; getEnum turns a stored
 * number back into its constant.
 */
package com.ixletor.legion.enums.accounts;

public enum EnumVisitType {
	
	/**
	 * Codes run without gaps, so value n is always the n-th constant in declaration order.
	 */
	FIRST_CREATE(1, "注册时间"),
	
	FIRST_BOOK(2, "第一次看的书"),
	
	FIRST_CHAPTER(3, "第一次买的章"),
	
	FIRST_DONATE(4, "第一次打赏"),
	
	FIRST_TOPUP(5, "第一次充值"),
	
	FIRST_REVIEW(6, "第一次书评"),
	
	TOTAL_WORDS(7, "阅读文字总数"),
	
	TOTAL_WORDS_TREND(8, "阅读字数趋势"),
	
	TOTAL_BOOK(9, "阅读作品总数"),
	
	TOTAL_SORT_TREND(10, "阅读分类趋势"),
	
	TOTAL_DONATE_TREND(11, "阅读打赏趋势"),
	
	TOTAL_TOPUP(12, "充值总数"),
	
	TOTAL_BEAT_NUMBER(13, "打败书友总数"),
	
	TOTAL_DONATE_TOP(14, "作品打赏排行"),
	
	TOTAL_DONATE(15, "打赏合计");
	
	private int value;

	private String desc;

	private EnumVisitType(int value, String desc) {
		this.value = value;
		this.desc = desc;
	}

	public int getValue() {
		return value;
	}

	public String getDesc() {
		return desc;
	}
	
	/**
	 * Linear scan over values(); numbers outside 1 to 15, such as 0 or 16, return null.
	 */
	public static EnumVisitType getEnum(int value) {
		EnumVisitType[] status = EnumVisitType.values();
		for (int i = 0; i < status.length; i++) {
			if (status[i].getValue() == value) {
				return status[i];
			}
		}
		return null;
	}
}
