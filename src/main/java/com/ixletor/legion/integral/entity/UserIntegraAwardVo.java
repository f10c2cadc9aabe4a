/*
 * Serializable holder of per-key award entries, a map from Integer to UserGrandIntegralVo, each
 * recording a seat, winner details, the current user's contributed integral, whether they have
 * drawn, the aggregate integral and a 0/1 draw status. Both classes use JsonInclude ALWAYS, so
 * null fields such as a missing map or detail list still appear in the JSON.
 */
package com.ixletor.legion.integral.entity;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@JsonInclude(JsonInclude.Include.ALWAYS)
public class UserIntegraAwardVo implements Serializable {
	private Map<Integer,UserGrandIntegralVo> map;

	public Map<Integer,UserGrandIntegralVo> getMap() {
		return map;
	}

	public void setMap(Map<Integer,UserGrandIntegralVo> map) {
		this.map = map;
	}

	@JsonInclude(JsonInclude.Include.ALWAYS)
	public static class UserGrandIntegralVo implements Serializable{
		//座位
		private int seat;
		//中奖用户信息
		private List<Map<Object, Object>> detail;
		//当前用户贡献积分
		private int integral;
		//当前用户是否已经抽奖 
		private boolean hasGet;
		//集合成就的积分数
		private int aggreIntegral;
		/** 0 不可抽奖 1 可抽奖 */
		private int drawStatus;
		
		/**
		 * Jackson maps the boolean accessor isHasGet to a property named hasGet.
		 */
		public boolean isHasGet() {
			return hasGet;
		}
		public void setHasGet(boolean hasGet) {
			this.hasGet = hasGet;
		}
		public int getSeat() {
			return seat;
		}
		public void setSeat(int seat) {
			this.seat = seat;
		}
		public List<Map<Object, Object>> getDetail() {
			return detail;
		}
		public void setDetail(List<Map<Object, Object>> detail) {
			this.detail = detail;
		}
		public int getIntegral() {
			return integral;
		}
		public void setIntegral(int integral) {
			this.integral = integral;
		}
		public int getAggreIntegral() {
			return aggreIntegral;
		}
		public void setAggreIntegral(int aggreIntegral) {
			this.aggreIntegral = aggreIntegral;
		}
		/**
		 * 0 means a draw is not allowed and 1 means it is. No other values are checked here.
		 */
		public int getDrawStatus() {
			return drawStatus;
		}
		public void setDrawStatus(int drawStatus) {
			this.drawStatus = drawStatus;
		}
		
	}
}
