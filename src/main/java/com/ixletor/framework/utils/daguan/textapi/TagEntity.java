package com.ixletor.framework.utils.daguan.textapi;

/**
 * 文本标签：标签和权重
 */
public class TagEntity {

	private String tag;
	private int weight;

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}
}
