package com.ixletor.legion.attribute.web.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * 一次后台任务执行的结果：起止时间、处理条数和异常信息
 */
public class TaskResultVO implements Serializable {
	private static final long serialVersionUID = 740284411556300429L;

	private Date beginDate;
	private Date endDate;
	private int count;
	private String exception;

	public Date getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getException() {
		return exception;
	}

	public void setException(String exception) {
		this.exception = exception;
	}
}
