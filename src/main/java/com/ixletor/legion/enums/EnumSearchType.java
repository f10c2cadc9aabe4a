/*
 * Maps search type codes 1 to 5 to an EnumObjectType, where ALL has no object type. getEnum turns
 * a code back into a constant, and getDesc builds a label from the object type.
 */
package com.ixletor.legion.enums;

/*
 * 类描述：搜索类型：全部，书籍，文章，会员，群组
 * */
public enum EnumSearchType {

	ALL(1, null), // 全部
	BOOK(2, EnumObjectType.BOOK), // 书籍
	ARTICLE(3, EnumObjectType.ARTICLE), // 文章
	PEOPLE(4, EnumObjectType.PEOPLE), // 会员
	GROUP(5, EnumObjectType.GROUP), // 群组;

	;

	private int value;
	private EnumObjectType objectType;

	private EnumSearchType(int value, EnumObjectType type) {
		this.value = value;
		this.objectType = type;
	}

	public int getValue() {
		return value;
	}

	public EnumObjectType getObjectType() {
		return objectType;
	}

	/**
	 * A null object type (ALL) gives "全部", and PEOPLE is given its own label "会员". Every other
	 * type takes its label from EnumObjectType.getDesc.
	 */
	public String getDesc() {
		return this.objectType == null ? "全部"
				: this.objectType == EnumObjectType.PEOPLE ? "会员" : this.objectType.getDesc();
	}

	/**
	 * Scans the constants in declaration order; a code with no match, such as 0 or 6, returns
	 * null.
	 */
	public static EnumSearchType getEnum(int type) {
		EnumSearchType[] status = EnumSearchType.values();
		for (int i = 0; i < status.length; ++i) {
			if (status[i].getValue() == type) {
				return status[i];
			}
		}
		return null;
	}
}
