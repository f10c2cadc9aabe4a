/*
 * Pairs a string of book ids with a shelf position. The id string is stored unparsed, and the
 * position stays 0 unless set.
 */
package com.ixletor.legion.manage.entity.vo;

public class ManageFreeBookVO {

	private String bookIds;
	private int shelfPosition = 0;
	public String getBookIds() {
		return bookIds;
	}
	public void setBookIds(String bookIds) {
		this.bookIds = bookIds;
	}
	public int getShelfPosition() {
		return shelfPosition;
	}
	public void setShelfPosition(int shelfPosition) {
		this.shelfPosition = shelfPosition;
	}
	
}
