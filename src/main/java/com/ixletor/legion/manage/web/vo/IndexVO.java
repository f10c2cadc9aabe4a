/*
 * Holds one search hit for display: the matched source object, its type code, its index record,
 * and two scores, a keyword score and the object's own rating, which callers set and read by
 * getters.
 */
package com.ixletor.legion.manage.web.vo;

import com.ixletor.legion.manage.entity.Index;

/**
 * 数据库中索引表，带有得分，供【检索显示】
 *
 */
public class IndexVO {
	
	/**
	 * 源对象
	 */
	private Object object;
	
	/**
	 * 源对象类型
	 */
	private byte objectType;
	
	/**
	 *  索引对象
	 */
	private Index i;
	
	/**
	 * 关键词得分
	 */
	private float keyWordScore;
	
	/**
	 * 该对象的评分
	 */
	private float sortScore;

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public byte getObjectType() {
		return objectType;
	}

	public void setObjectType(byte objectType) {
		this.objectType = objectType;
	}

	/**
	 * Returns the index record stored in the field named i.
	 */
	public Index getI() {
		return i;
	}

	public void setI(Index i) {
		this.i = i;
	}

	public float getKeyWordScore() {
		return keyWordScore;
	}

	public void setKeyWordScore(float keyWordScore) {
		this.keyWordScore = keyWordScore;
	}

	public float getSortScore() {
		return sortScore;
	}

	public void setSortScore(float sortScore) {
		this.sortScore = sortScore;
	}
	
	

}
