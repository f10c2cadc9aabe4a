package com.ixletor.framework.utils.daguan.textapi;

/**
 * 文本分类结果：类别和分数
 */
public class ClassifyEntity {

	private String classifyName;
	private double score;

	public String getClassifyName() {
		return classifyName;
	}

	public void setClassifyName(String classifyName) {
		this.classifyName = classifyName;
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}
}
