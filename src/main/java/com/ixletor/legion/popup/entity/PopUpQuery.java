/*
 * Filter and paging parameters for looking up popups. The boxed filters start null, and paging
 * defaults to 40 rows on page 1.
 */
package com.ixletor.legion.popup.entity;

public class PopUpQuery {

	private Integer popUpId;
	
	private String  popUpTitle;
	
	private Integer showStatus;
	
	private Integer site;
	
	private Integer location;
	
	private int     pageSize   = 40;

	/**
	 * Starts at 1 and is not checked, so zero or negative pages pass through as given.
	 */
	private int     currentPage = 1;
	
	public Integer getPopUpId() {
		return popUpId;
	}

	public void setPopUpId(Integer popUpId) {
		this.popUpId = popUpId;
	}

	public String getPopUpTitle() {
		return popUpTitle;
	}

	public void setPopUpTitle(String popUpTitle) {
		this.popUpTitle = popUpTitle;
	}

	public Integer getSite() {
		return site;
	}

	public void setSite(Integer site) {
		this.site = site;
	}

	public Integer getLocation() {
		return location;
	}

	public void setLocation(Integer location) {
		this.location = location;
	}

	/**
	 * Caps the size at 500 and writes the cap back into the field. For example, setPageSize(800)
	 * makes this return 500, and the field holds 500 afterwards. Zero or negative sizes are
	 * returned unchanged.
	 */
	public int getPageSize() {
		if (pageSize > 500) {
			pageSize = 500;
		}
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public Integer getShowStatus() {
		return showStatus;
	}

	public void setShowStatus(Integer showStatus) {
		this.showStatus = showStatus;
	}

}
