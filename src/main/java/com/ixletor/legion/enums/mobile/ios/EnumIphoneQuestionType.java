/*
 * Numbers the question categories, each with a text name, and finds a category by its number.
 */
package com.ixletor.legion.enums.mobile.ios;

import com.fasterxml.jackson.annotation.JsonFormat;

/**
 * Jackson writes each constant as an object built from its getters, type and name, instead of as
 * the constant's name.
 */
@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum EnumIphoneQuestionType {
	MONEY(1, "充值及消费"), BOOK(2, "书籍问题"), BOOK_PACK(3, "包月咨询"), FEATURE(4, "功能相关"), ADVICE(
			5, "意见建议"), OTHER(6, "其他"),AUTOANSWER(99,"自动回复");

	/**
	 * Holds every category except AUTOANSWER.
	 */
	public final static EnumIphoneQuestionType[] WEIXIN_QUESTION_TYPE = {
		MONEY, BOOK, BOOK_PACK, FEATURE, ADVICE, OTHER
		};

	private int type;
	private String name;

	EnumIphoneQuestionType(int type, String name) {
		this.type = type;
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}
	/**
	 * getEnum(99) returns AUTOANSWER; a number with no constant, such as 7, returns null.
	 */
	public static EnumIphoneQuestionType getEnum(int type) {
		EnumIphoneQuestionType[] status = EnumIphoneQuestionType.values();
		for (int i = 0; i < status.length; i++) {
			if (status[i].getType() == type) {
				return status[i];
			}
		}
		return null;
	}
}
