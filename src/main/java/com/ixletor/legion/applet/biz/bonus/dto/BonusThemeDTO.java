/*
 * Describes one question theme: its name, its wishes text and a type code, plus a cover image,
 * three content images and question and correct-answer counts. It is a plain serializable bean
 * with no derived values, so each getter returns exactly what was last set or passed to the
 * constructor.
 */
package com.ixletor.legion.applet.biz.bonus.dto;

import java.io.Serializable;

public class BonusThemeDTO implements Serializable {

	private static final long serialVersionUID = -3929792927681064040L;

	/** 主题id */
	private int id;
	/** 此主题的名字 */
	private String themeName;
	/** 主题祝福语 */
	private String themeWishes;
	/** 主题类型：1游戏,2美食,3心理,4地理 */
	private byte themeType;
	/** 封面图片 */
	private String themeImage;
	/** 内容图片1 */
	private String themeImage2;
	/** 内容图片2 */
	private String themeImage3;
	/** 内容图片3 */
	private String themeImage4;
	/** 问题总数 */
	private int questionCount;
	/** 答对问题数量 */
	private int answerCount;

	/**
	 * Leaves every int and byte at 0 and every String null, so the bean can be created empty and
	 * filled through setters.
	 */
	public BonusThemeDTO() {
	}

	/**
	 * Sets every field in one call. The arguments are positional, and the four image arguments are
	 * consecutive Strings, so swapping two of them still compiles and silently stores the images
	 * in the wrong slots.
	 */
	public BonusThemeDTO(int id, String themeName, String themeWishes,
			byte themeType, String themeImage, String themeImage2,
			String themeImage3, String themeImage4, int questionCount,
			int answerCount) {
		super();
		this.id = id;
		this.themeName = themeName;
		this.themeWishes = themeWishes;
		this.themeType = themeType;
		this.themeImage = themeImage;
		this.themeImage2 = themeImage2;
		this.themeImage3 = themeImage3;
		this.themeImage4 = themeImage4;
		// Nothing here relates answerCount to questionCount; both are stored as given.
		this.questionCount = questionCount;
		this.answerCount = answerCount;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getThemeName() {
		return themeName;
	}

	public void setThemeName(String themeName) {
		this.themeName = themeName;
	}

	public String getThemeWishes() {
		return themeWishes;
	}

	public void setThemeWishes(String themeWishes) {
		this.themeWishes = themeWishes;
	}

	public byte getThemeType() {
		return themeType;
	}

	public void setThemeType(byte themeType) {
		this.themeType = themeType;
	}

	public String getThemeImage() {
		return themeImage;
	}

	public void setThemeImage(String themeImage) {
		this.themeImage = themeImage;
	}

	public String getThemeImage2() {
		return themeImage2;
	}

	public void setThemeImage2(String themeImage2) {
		this.themeImage2 = themeImage2;
	}

	public String getThemeImage3() {
		return themeImage3;
	}

	public void setThemeImage3(String themeImage3) {
		this.themeImage3 = themeImage3;
	}

	public String getThemeImage4() {
		return themeImage4;
	}

	public void setThemeImage4(String themeImage4) {
		this.themeImage4 = themeImage4;
	}

	public int getQuestionCount() {
		return questionCount;
	}

	public void setQuestionCount(int questionCount) {
		this.questionCount = questionCount;
	}

	public int getAnswerCount() {
		return answerCount;
	}

	public void setAnswerCount(int answerCount) {
		this.answerCount = answerCount;
	}

}
