/*
 * Serializable bean with three properties (award type code, award number as a string, activity
 * day) that Jackson writes out in full.
 */
package com.ixletor.legion.award.entity;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * Include.ALWAYS makes Jackson write every property, so a null awardNumber appears as null rather
 * than being left out.
 */
@JsonInclude(JsonInclude.Include.ALWAYS)
public class AwardVo implements Serializable {

	private static final long serialVersionUID = 1286338225893654622L;

	private int    awardType;
	private String awardNumber;
	private int    activityDay;

	public AwardVo(){}

	public int getAwardType() {
		return awardType;
	}

	public void setAwardType(int awardType) {
		this.awardType = awardType;
	}

	public String getAwardNumber() {
		return awardNumber;
	}

	public void setAwardNumber(String awardNumber) {
		this.awardNumber = awardNumber;
	}

	public int getActivityDay() {
		return activityDay;
	}

	public void setActivityDay(int activityDay) {
		this.activityDay = activityDay;
	}

}
