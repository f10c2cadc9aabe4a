/*
 * Holds a user's sign record as it is read from the stored detail JSON: total sign count, award,
 * the current week's per-day entries and a result code. The controller builds it with
 * JSONUtils.json2Object and may overwrite signinResult with 2. JsonInclude ALWAYS makes Jackson
 * write every property, nulls included.
 */
package com.ixletor.legion.festival.web.vo;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.List;

/**
 * 该类用于保存用户签到信息
 *
 */
@JsonInclude(JsonInclude.Include.ALWAYS)
public class UserSignResult implements Serializable {

	/**
	 * Changing this value stops earlier Java-serialized instances from deserializing into this
	 * class.
	 */
	private static final long serialVersionUID = 2182053000698943543L;
	
	private int userId;
	/**
	 * 签到结果，2表示今日已签到过
	 */
	private int signinResult;
	//总签到次数
	private int signCount;
	//签到奖励蓝豆
	private int signAwawd;
	/**
	 * 本周签到情况
	 */
	private List<SignResult> signList;
	

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getSignCount() {
		return signCount;
	}

	public void setSignCount(int signCount) {
		this.signCount = signCount;
	}

	public int getSignAwawd() {
		return signAwawd;
	}

	public void setSignAwawd(int signAwawd) {
		this.signAwawd = signAwawd;
	}

	public List<SignResult> getSignList() {
		return signList;
	}

	public void setSignList(List<SignResult> signList) {
		this.signList = signList;
	}
	/**
	 * 记录签到的几号，以及签到结果
	 */
	@JsonInclude(JsonInclude.Include.ALWAYS)
	public static class SignResult  implements Serializable{
		/**
		 * One entry per day in signList: the day number, whether that day was signed, and its
		 * award value.
		 */
		private static final long serialVersionUID = -5939535543073612692L;
		//当前活中的几号
		private int day;
		//签到日期是否签到
		private boolean signResult;
		private int award;
		public int getDay() {
			return day;
		}

		public void setDay(int day) {
			this.day = day;
		}

		public boolean isSignResult() {
			return signResult;
		}

		public void setSignResult(boolean signResult) {
			this.signResult = signResult;
		}

		public int getAward() {
			return award;
		}

		public void setAward(int award) {
			this.award = award;
		}
	}

	/**
	 * The controller sets this to 2 for an already-signed day. Any other value comes from the
	 * stored detail JSON as-is.
	 */
	public int getSigninResult() {
		return signinResult;
	}

	public void setSigninResult(int signinResult) {
		this.signinResult = signinResult;
	}
}
