/*
 * Maps integer codes for integral task types to constants that each carry a Chinese label and an
 * isFirstOnly flag. getEnum turns a stored code back into its constant.
 */
package com.ixletor.legion.enums.integral;

public enum EnumIntegralType {
	
	SIGN_IN(1, "今日签到", true), 
	SHARE_BOOK(2, "书籍分享", true), 
	READ_BOOK_10(3, "读书时长", true),
	PUBLISH_REVIEW(4, "发表评论", true),
	ADD_SHELF(6, "添加书架", true), 
	BUY_CHAPTER(7, "购买章节", false), 
	RECHARGE(8, "充值", false), 
	PURCHASE_MONTHLY(9, "购买包月任务", false), 
	FURTHER_INFORMATION(10, "资料补充", false), 
	BOUND_MOBILE(11, "手机号绑定", false),
	SELECTED_BEST_REVIEW(12, "被选精评", false), 
	INTEGRAL_AWARD(13, "积分奖励", false), 
	;
	
	private String desc;
	private int value;
	private boolean isFirstOnly;
	
	EnumIntegralType(int value,String desc,boolean isFirstOnly){
		this.value = value;
		this.desc = desc;
		this.isFirstOnly = isFirstOnly;
	}
	public String getDesc() {
		return desc;
	}
	public int getValue() {
		return value;
	}
	public boolean isFirstOnly() {
		return isFirstOnly;
	}
	
	/**
	 * Scans values() and returns the first constant whose value equals the argument, or null if
	 * none does. For example, 5 has no constant and yields null, so callers must handle null.
	 */
	public static EnumIntegralType getEnum(int value) {
		EnumIntegralType[] tasks = EnumIntegralType.values();
		for(int i=0;i<tasks.length;i++) {
			if(tasks[i].getValue()==value) {
				return tasks[i];
			}
		}
		return null;
	}
}
