/*
 * Declares per-user reading-book lists: add, delete, paged listing and count. It also declares
 * addBookReadingTask for queuing work per user and runTask as an entry point to run it.
 */
package com.ixletor.legion.writing.review.service;

import java.util.List;

public interface IJedisFollowBookService {
	
	public void addReadingBook(int id, int bookId);
	
	public void delReadingBook(int id, int bookId);
	
	void addBookReadingTask(int userId);
	
	public List<Integer> listMyReadingBook(int pageIndex, int goodSum,int id);
	
	public int getMyReadingBookCount(int userId);
	
	public void runTask();
}
