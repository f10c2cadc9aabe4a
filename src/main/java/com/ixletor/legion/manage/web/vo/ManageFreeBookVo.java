package com.ixletor.legion.manage.web.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 一个限免批次的展示数据
 */
public class ManageFreeBookVo implements Serializable {
	private static final long serialVersionUID = 3238181608289130545L;

	private long batchId;
	private int type;
	private int status;
	private int shelfPosition;
	private Date beginTime;
	private Date endTime;
	private Date updateTime;
	private String books;
	private String issue;
	private List<Map<String,Object>> result;

	public long getBatchId() {
		return batchId;
	}

	public void setBatchId(long batchId) {
		this.batchId = batchId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getShelfPosition() {
		return shelfPosition;
	}

	public void setShelfPosition(int shelfPosition) {
		this.shelfPosition = shelfPosition;
	}

	public Date getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(Date beginTime) {
		this.beginTime = beginTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public String getBooks() {
		return books;
	}

	public void setBooks(String books) {
		this.books = books;
	}

	public String getIssue() {
		return issue;
	}

	public void setIssue(String issue) {
		this.issue = issue;
	}

	public List<Map<String,Object>> getResult() {
		return result;
	}

	public void setResult(List<Map<String,Object>> result) {
		this.result = result;
	}
}
