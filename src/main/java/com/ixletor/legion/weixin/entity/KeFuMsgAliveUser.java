package com.ixletor.legion.weixin.entity;

import java.io.Serializable;

/**
 * 客服消息的在线用户（存于缓存）：48小时内与公众号有过互动的用户及最近一次发送任务
 */
public class KeFuMsgAliveUser implements Serializable {

	private static final long serialVersionUID = 7081041484892825483L;

	private String openId;

	private int taskId;//最近一次发送的任务id，0 表示没有

	private long updateTime;//最近一次互动的时间（毫秒）

	private int expire;//缓存的剩余有效时间（秒）

	public KeFuMsgAliveUser() {
	}

	public KeFuMsgAliveUser(String openId, int taskId, long updateTime, int expire) {
		this.openId = openId;
		this.taskId = taskId;
		this.updateTime = updateTime;
		this.expire = expire;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public int getExpire() {
		return expire;
	}

	public void setExpire(int expire) {
		this.expire = expire;
	}
}
