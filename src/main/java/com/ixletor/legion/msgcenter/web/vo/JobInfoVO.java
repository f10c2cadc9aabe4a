package com.ixletor.legion.msgcenter.web.vo;

import java.io.Serializable;

/**
 * 定时任务信息
 */
public class JobInfoVO implements Serializable {

	private static final long serialVersionUID = 3658374778582407861L;

	private String jobName;

	private String jobGroup;

	private String desc;

	private String jobStatus;//触发器状态，如 NORMAL、PAUSED

	private String cronExpression;

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getJobGroup() {
		return jobGroup;
	}

	public void setJobGroup(String jobGroup) {
		this.jobGroup = jobGroup;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getJobStatus() {
		return jobStatus;
	}

	public void setJobStatus(String jobStatus) {
		this.jobStatus = jobStatus;
	}

	public String getCronExpression() {
		return cronExpression;
	}

	public void setCronExpression(String cronExpression) {
		this.cronExpression = cronExpression;
	}
}
