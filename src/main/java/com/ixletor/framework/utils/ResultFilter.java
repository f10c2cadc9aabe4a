package com.ixletor.framework.utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 分页查询结果：当前页的数据、总条数、每页条数和当前页码(从1开始)
 */
public class ResultFilter<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private int totalCount;
	private int pageSize;
	private int currentPage;
	private List<T> items = new ArrayList<T>();
	private int showLength;

	public ResultFilter(int totalCount, int pageSize, int currentPage) {
		this.totalCount = totalCount;
		this.pageSize = pageSize;
		this.currentPage = currentPage;
	}

	public List<T> getItems() {
		return items;
	}

	public void setItems(List<T> items) {
		this.items = items;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * 总页数
	 */
	public int getPageCount() {
		if (pageSize <= 0) {
			return 0;
		}
		return (int) ((totalCount + (long) pageSize - 1) / pageSize);
	}

	public boolean getHaveNextPage() {
		return currentPage < getPageCount();
	}

	/**
	 * 下一页页码，已是最后一页时为最后一页
	 */
	public int getNext() {
		return getHaveNextPage() ? currentPage + 1 : getPageCount();
	}

	/**
	 * 分页栏中显示的页码个数
	 */
	public int getShowLength() {
		return showLength;
	}

	public void setShowLength(int showLength) {
		this.showLength = showLength;
	}
}
