/*
 * Pairs an arbitrary result object with optional paging data, so one response shape serves both
 * paged and unpaged results.
 */
package com.ixletor.legion.apicontrol.ui;

/**
* <p>Title: 结果实体</p>
*/
public class ApiModel {

	private PagingUtil pagingUtil;

	private Object model;

	public PagingUtil getPagingUtil() {
		return pagingUtil;
	}

	public void setPagingUtil(PagingUtil pagingUtil) {
		this.pagingUtil = pagingUtil;
	}

	public Object getModel() {
		return model;
	}

	public void setModel(Object model) {
		this.model = model;
	}
	
}
