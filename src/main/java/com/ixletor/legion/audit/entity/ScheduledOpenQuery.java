/*
 * Search criteria for scheduled-open configs. The three Integer filters stay null when unset, and
 * paging defaults to page 1 with 1000 rows per page. The setters accept any int without checking
 * its range.
 */
package com.ixletor.legion.audit.entity;

/**
 * 开书配置查询条件
 */
public class ScheduledOpenQuery {

	private Integer bookId;
	private Integer cpId;
	private Integer cpBookId;
	private int pageSize = 1000;
	private int page = 1;
	public Integer getBookId() {
		return bookId;
	}
	public void setBookId(Integer bookId) {
		this.bookId = bookId;
	}
	public Integer getCpId() {
		return cpId;
	}
	public void setCpId(Integer cpId) {
		this.cpId = cpId;
	}
	public Integer getCpBookId() {
		return cpBookId;
	}
	public void setCpBookId(Integer cpBookId) {
		this.cpBookId = cpBookId;
	}
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	
}
