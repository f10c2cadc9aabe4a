/*
 * Serializable record for monitoring one book: identifying ids and names, a growing list of
 * message strings and a broken-chapter flag. Values come through the constructor or the setters,
 * and the class checks none of them.
 */
package com.ixletor.legion.tasks.writing.fetch.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BookMonitor implements Serializable{

	private static final long serialVersionUID = 4059145185991802038L;
	
	private int cpId;
	private String couple;
	private int bookId;
	private String bookName;
	private int coupleBookId;
	/**
	 * Starts empty rather than null, so callers can add messages at once with either constructor;
	 * setMsgList can still replace it, null included.
	 */
	private List<String> msgList = new ArrayList<String>();
	private boolean brokenChapter;
	
	public BookMonitor(){}

	public BookMonitor(int cpId, String couple, int bookId, String bookName, int coupleBookId){
		this.cpId = cpId;
		this.couple = couple;
		this.bookId = bookId;
		this.bookName = bookName;
		this.coupleBookId = coupleBookId;
	}
	
	public int getCpId() {
		return cpId;
	}

	public void setCpId(int cpId) {
		this.cpId = cpId;
	}

	public String getCouple() {
		return couple;
	}

	public void setCouple(String couple) {
		this.couple = couple;
	}

	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public int getCoupleBookId() {
		return coupleBookId;
	}

	public void setCoupleBookId(int coupleBookId) {
		this.coupleBookId = coupleBookId;
	}

	/**
	 * Returns the live list, so a caller's additions change this object.
	 */
	public List<String> getMsgList() {
		return msgList;
	}

	public void setMsgList(List<String> msgList) {
		this.msgList = msgList;
	}

	public boolean isBrokenChapter() {
		return brokenChapter;
	}

	public void setBrokenChapter(boolean brokenChapter) {
		this.brokenChapter = brokenChapter;
	}

}
