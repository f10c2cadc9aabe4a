/*
 * Records one answered question: the question type, the question id, the answer id, the user's
 * answer id and a stored right-or-wrong flag.
 */
package com.ixletor.legion.applet.biz.bonus.dto;

import java.io.Serializable;

/**
 * 问题答案值对象
 */
public class QuestionAnswer implements Serializable {

	private static final long serialVersionUID = -1739189950631588964L;

	/** 题型：AppletConf.QuestionType */
	private byte qt;
	/** 题目id */
	private int qid;
	/** 答案 */
	private int aid;
	/** 用户答案 */
	private int uaid;
	/** 判断对错 */
	private boolean vs;
	
	public QuestionAnswer() {}
	
	/**
	 * vs is passed in, not computed, so nothing here compares aid with uaid; the caller decides
	 * the verdict.
	 */
	public QuestionAnswer(byte qt, int qid, int aid,
			int uaid, boolean vs) {
		this.qt = qt;
		this.qid = qid;
		this.aid = aid;
		this.uaid = uaid;
		this.vs = vs;
	}

	public byte getQt() {
		return qt;
	}

	public void setQt(byte qt) {
		this.qt = qt;
	}

	public int getQid() {
		return qid;
	}

	public void setQid(int qid) {
		this.qid = qid;
	}

	public int getAid() {
		return aid;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}

	public int getUaid() {
		return uaid;
	}

	public void setUaid(int uaid) {
		this.uaid = uaid;
	}

	public boolean isVs() {
		return vs;
	}

	public void setVs(boolean vs) {
		this.vs = vs;
	}
	
}
