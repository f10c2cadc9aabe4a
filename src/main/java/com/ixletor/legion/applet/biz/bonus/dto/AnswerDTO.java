package com.ixletor.legion.applet.biz.bonus.dto;

import java.io.Serializable;

/**
 * 题目的一个答案
 */
public class AnswerDTO implements Serializable {

	private static final long serialVersionUID = 2046917215473650380L;

	private int id;//答案序号，从1开始

	private String answer;

	public AnswerDTO() {
	}

	public AnswerDTO(int id, String answer) {
		this.id = id;
		this.answer = answer;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}
}
