package com.ixletor.framework.utils.daguan.recommend;

/**
 * 推荐查询条件：按用户、按书，分页取推荐结果
 */
public class NewQueryVo {

	private Integer userId;
	private Integer bookId;
	private String cateId;
	private Integer pageSize;
	private Integer startRow;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Integer getBookId() {
		return bookId;
	}

	public void setBookId(Integer bookId) {
		this.bookId = bookId;
	}

	public String getCateId() {
		return cateId;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

	public Integer getStartRow() {
		return startRow;
	}

	public void setStartRow(Integer startRow) {
		this.startRow = startRow;
	}
}
