/*
 * Holds one question of a theme with its option list and the answer picks made on it. Most
 * accessors pass fields straight through. Only getAnswer and getUserAnswer alter what they return,
 * turning an unset name into an empty string.
 */
package com.ixletor.legion.applet.biz.bonus.dto;

import java.io.Serializable;
import java.util.List;

public class QuestionDTO implements Serializable {

	private static final long serialVersionUID = -4016477599288896303L;
	
	/** 题目主键id */
	private int id;
	/** 主题 */
	private BonusThemeDTO theme;
	/** 问题类型：AppletConf.QuestionType */
	private byte questionType;
	/** 问题类别：ImageMemory、TextMemory、ImageChoice、TextChoice、Picture */
	private byte questionCategory;
	/** 适用人群：1通用,2男人,3女*/
	private byte questionGender;
	/**
	 * 问题配图： 0.类别为：ImageMemory、TextMemory 时题目记忆图片
	 * 1.类别为：ImageChoice、TextChoice 时为问题选择图片
	 * 2.类别为：Picture 时为问题选择正确/错误的勾/叉图片
	 */
	private String image1;
	/** 难度：0-1.1星，2.2星，3.3星，4.4星，5.5星，6.6星 */
	private byte questionLevel;
	/** 问题名称 */
	private String questionName;
	/** 问题选项数量 */
	private int answerCount;
	/** 正确答案条目id */
	private int answerRight;
	/** 选项列表 */
	private List<AnswerDTO> answerList;
	/** 用户选择答案id */
	private int answerId;
	/** 用户选择答案名称 */
	private String answer;
	/** 用户答案id */
	private int userAnswerId;
	/** 用户答案名称 */
	private String userAnswer;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public BonusThemeDTO getTheme() {
		return theme;
	}

	public void setTheme(BonusThemeDTO theme) {
		this.theme = theme;
	}

	public byte getQuestionType() {
		return questionType;
	}

	public void setQuestionType(byte questionType) {
		this.questionType = questionType;
	}

	public byte getQuestionCategory() {
		return questionCategory;
	}

	public void setQuestionCategory(byte questionCategory) {
		this.questionCategory = questionCategory;
	}

	public byte getQuestionGender() {
		return questionGender;
	}

	public void setQuestionGender(byte questionGender) {
		this.questionGender = questionGender;
	}

	public String getImage1() {
		return image1;
	}

	public void setImage1(String image1) {
		this.image1 = image1;
	}

	public byte getQuestionLevel() {
		return questionLevel;
	}

	public void setQuestionLevel(byte questionLevel) {
		this.questionLevel = questionLevel;
	}

	public String getQuestionName() {
		return questionName;
	}

	public void setQuestionName(String questionName) {
		this.questionName = questionName;
	}

	public int getAnswerCount() {
		return answerCount;
	}

	public void setAnswerCount(int answerCount) {
		this.answerCount = answerCount;
	}

	/**
	 * Nothing here checks that this id matches an entry of answerList, or that answerCount equals
	 * the list's size.
	 */
	public int getAnswerRight() {
		return answerRight;
	}

	public void setAnswerRight(int answerRight) {
		this.answerRight = answerRight;
	}

	/**
	 * Returns the stored list itself, so changes made through it are seen by this object.
	 */
	public List<AnswerDTO> getAnswerList() {
		return answerList;
	}

	public void setAnswerList(List<AnswerDTO> answerList) {
		this.answerList = answerList;
	}

	public int getAnswerId() {
		return answerId;
	}

	public void setAnswerId(int answerId) {
		this.answerId = answerId;
	}

	/**
	 * Returns "" when answer is null, so callers can display or concatenate it without a null
	 * check. The field itself stays null, and answerId keeps its own value (0 if never set).
	 */
	public String getAnswer() {
		return null == this.answer ? "" : answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public int getUserAnswerId() {
		return userAnswerId;
	}

	public void setUserAnswerId(int userAnswerId) {
		this.userAnswerId = userAnswerId;
	}

	/**
	 * Applies the same null-to-empty rule to userAnswer; userAnswerId is not consulted.
	 */
	public String getUserAnswer() {
		return null == this.userAnswer ? "" : userAnswer;
	}

	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}

}
