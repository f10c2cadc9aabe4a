/*
 * Serializable bean that Jackson writes out in full: a draw count plus a map from integer keys to
 * lists of NoviceVo entries. Each NoviceVo holds an award type code, award number, activity day,
 * draw result, planned draw time string and a day value.
 */
package com.ixletor.legion.award.entity;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixletor.legion.award.enums.EnumAwardType;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The warning is suppressed and no serialVersionUID is declared, so Java serialization uses the
 * computed default.
 */
@SuppressWarnings("serial")
@JsonInclude(JsonInclude.Include.ALWAYS)
public class NovicePackageVo implements Serializable {

	private int                    drawCount;

	/**
	 * Keys are Integers, and each value is a list of NoviceVo.
	 */
	private Map<Integer, List<NoviceVo>> map;

	public Map<Integer, List<NoviceVo>> getMap() {
		return map;
	}

	public void setMap(Map<Integer, List<NoviceVo>> map) {
		this.map = map;
	}

	public int getDrawCount() {
		return drawCount;
	}

	public void setDrawCount(int drawCount) {
		this.drawCount = drawCount;
	}

	@JsonInclude(JsonInclude.Include.ALWAYS)
	public static class NoviceVo implements Serializable {

		private int     awardType;

		private String  awardNumber;

		private int     activityDay;

		private boolean drawResult;

		private String  drawPlanTime;

		private int		day;

		public NoviceVo(){}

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

		public boolean isDrawResult() {
			return drawResult;
		}

		public void setDrawResult(boolean drawResult) {
			this.drawResult = drawResult;
		}

		public String getDrawPlanTime() {
			return drawPlanTime;
		}

		public void setDrawPlanTime(String drawPlanTime) {
			this.drawPlanTime = drawPlanTime;
		}

		public int getDay() {
			return day;
		}

		public void setDay(int day) {
			this.day = day;
		}

		/**
		 * Looks up awardType through EnumAwardType.getEnum; being a getter, Jackson also writes it
		 * as an "award" property next to the raw code.
		 */
		public EnumAwardType getAward() {
			return EnumAwardType.getEnum(awardType);
		}

	}

}
