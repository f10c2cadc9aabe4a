package com.ixletor.framework.utils.daguan.recommend.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 上报的用户行为：用户、物品、行为类型、次数、时间(秒)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserActionEntity {

	private String userid;
	private String itemid;
	private String actionType;
	private String actionNum;
	private String timestamp;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getItemid() {
		return itemid;
	}

	public void setItemid(String itemid) {
		this.itemid = itemid;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getActionNum() {
		return actionNum;
	}

	public void setActionNum(String actionNum) {
		this.actionNum = actionNum;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}
