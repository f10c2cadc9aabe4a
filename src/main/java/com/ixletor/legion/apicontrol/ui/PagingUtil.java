/*
 * Carries the paging state for a result: the total row count as a long, and the current page
 * number.
 */
package com.ixletor.legion.apicontrol.ui;

/**
 * <p>Title: 工具类</p>
 */
public class PagingUtil {

	/**
	 * 总条数
	 */
	private long dataTotal;
	/**
	 * 当前页码
	 */
	private int pageNum;
	
	public long getDataTotal() {
		return dataTotal;
	}
	public void setDataTotal(long dataTotal) {
		this.dataTotal = dataTotal;
	}
	public int getPageNum() {
		return pageNum;
	}
	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}
	
	
}
