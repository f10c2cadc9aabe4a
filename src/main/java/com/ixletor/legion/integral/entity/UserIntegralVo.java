package com.ixletor.legion.integral.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

/**
 * 用户已完成的积分任务（以json存于 UserIntegral.integralDetail 及缓存）
 */
public class UserIntegralVo implements Serializable {

	private static final long serialVersionUID = -2630958411530627190L;

	/**
	 * Keyed by task id.
	 */
	private Map<Integer, UserTaskVo> map;

	public Map<Integer, UserTaskVo> getMap() {
		return map;
	}

	public void setMap(Map<Integer, UserTaskVo> map) {
		this.map = map;
	}

	/**
	 * 一个已完成任务的显示信息
	 */
	public static class UserTaskVo implements Serializable {

		private static final long serialVersionUID = 4993478407802787113L;

		private int type;//任务类型，见 EnumIntegralType

		private String title;

		private String imgUrl;

		private String integral;//显示的积分，如 "+5/章"

		private boolean hasGet;//是否已领取

		private Date finishTime;

		private int sequence;

		private int turnType;//跳转类型

		private Map<String, String> turnData;//跳转参数

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}

		public String getIntegral() {
			return integral;
		}

		public void setIntegral(String integral) {
			this.integral = integral;
		}

		public boolean isHasGet() {
			return hasGet;
		}

		public void setHasGet(boolean hasGet) {
			this.hasGet = hasGet;
		}

		public Date getFinishTime() {
			return finishTime;
		}

		public void setFinishTime(Date finishTime) {
			this.finishTime = finishTime;
		}

		public int getSequence() {
			return sequence;
		}

		public void setSequence(int sequence) {
			this.sequence = sequence;
		}

		public int getTurnType() {
			return turnType;
		}

		public void setTurnType(int turnType) {
			this.turnType = turnType;
		}

		public Map<String, String> getTurnData() {
			return turnData;
		}

		public void setTurnData(Map<String, String> turnData) {
			this.turnData = turnData;
		}
	}
}
