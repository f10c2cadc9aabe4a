package com.ixletor.legion.activity.controller;

/**
 * 分页查询参数
 */
public class BaseQueryVo {

	private int pageNo = 1;

	private int pageSize = 10;

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
