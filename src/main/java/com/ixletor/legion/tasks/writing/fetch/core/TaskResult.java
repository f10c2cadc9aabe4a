package com.ixletor.legion.tasks.writing.fetch.core;

import java.io.Serializable;
import java.util.Date;

/**
 * 一次抓书任务(一个线程)的执行结果
 */
public class TaskResult implements Serializable {
	private static final long serialVersionUID = -3315066377146436412L;

	private int partnerId;
	private boolean incr;
	private Date taskTime;
	private String params;
	private boolean success;

	public int getPartnerId() {
		return partnerId;
	}

	public void setPartnerId(int partnerId) {
		this.partnerId = partnerId;
	}

	public boolean isIncr() {
		return incr;
	}

	public void setIncr(boolean incr) {
		this.incr = incr;
	}

	public Date getTaskTime() {
		return taskTime;
	}

	public void setTaskTime(Date taskTime) {
		this.taskTime = taskTime;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	@Override
	public String toString() {
		return "TaskResult [partnerId=" + partnerId + ", incr=" + incr + ", taskTime=" + taskTime + ", params="
				+ params + ", success=" + success + "]";
	}
}
