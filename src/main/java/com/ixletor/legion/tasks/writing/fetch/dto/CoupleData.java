package com.ixletor.legion.tasks.writing.fetch.dto;

import java.io.Serializable;

/**
 * 对比本地与合作方目录时的一项（卷或章节）
 */
public class CoupleData implements Serializable {
	private static final long serialVersionUID = 1732905254982908687L;

	private int id;
	private String name;
	private int coupleId;
	private double sequence;
	private String type;

	public CoupleData() {
	}

	public CoupleData(int id, String name, int coupleId, double sequence, String type) {
		this.id = id;
		this.name = name;
		this.coupleId = coupleId;
		this.sequence = sequence;
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCoupleId() {
		return coupleId;
	}

	public void setCoupleId(int coupleId) {
		this.coupleId = coupleId;
	}

	public double getSequence() {
		return sequence;
	}

	public void setSequence(double sequence) {
		this.sequence = sequence;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
