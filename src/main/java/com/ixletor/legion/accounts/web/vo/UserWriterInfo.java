/*
 * Holds a writer's grade and maintenance level as raw bytes, plus a sign time kept as a string,
 * and maps each byte to an EnumBookGradeType on request.
 */
package com.ixletor.legion.accounts.web.vo;

import com.ixletor.legion.enums.writing.EnumBookGradeType;

public class UserWriterInfo {
	private byte grade; //签约级别
	private byte maintance; //维持级别
	private String signTime; //签约时间

	public byte getGrade() {
		return grade;
	}
	public void setGrade(byte grade) {
		this.grade = grade;
	}
	public byte getMaintance() {
		return maintance;
	}
	public void setMaintance(byte maintance) {
		this.maintance = maintance;
	}
	public String getSignTime() {
		return signTime;
	}
	public void setSignTime(String signTime) {
		this.signTime = signTime;
	}

	/**
	 * Both type getters call EnumBookGradeType.getEnum on the stored byte each time, so they
	 * reflect the latest setter value.
	 */
	public EnumBookGradeType getGradeType() {
		return EnumBookGradeType.getEnum(grade);
	}

	public EnumBookGradeType getMaintanceType() {
		return EnumBookGradeType.getEnum(maintance);
	}



}
