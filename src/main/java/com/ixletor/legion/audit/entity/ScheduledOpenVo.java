/*
 * Display object that pairs one ScheduledOpenConfig with one Book. It has no logic, and both
 * references are null until set.
 */
package com.ixletor.legion.audit.entity;

import com.ixletor.legion.audit.opener.entity.ScheduledOpenConfig;
import com.ixletor.legion.writing.book.entity.Book;

/**
 * 定时开放配置展示实体
 */
public class ScheduledOpenVo  {
	
	private ScheduledOpenConfig scheduledOpenConfig;
	private Book book;
	
	public ScheduledOpenConfig getScheduledOpenConfig() {
		return scheduledOpenConfig;
	}
	public void setScheduledOpenConfig(ScheduledOpenConfig scheduledOpenConfig) {
		this.scheduledOpenConfig = scheduledOpenConfig;
	}
	public Book getBook() {
		return book;
	}
	public void setBook(Book book) {
		this.book = book;
	}
	
	

}
