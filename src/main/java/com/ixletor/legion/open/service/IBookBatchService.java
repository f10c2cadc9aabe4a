/*
 * Declares finding, saving and updating a book's batch record, and bindBatchForMtCPs for a book
 * and CP pair.
 */
package com.ixletor.legion.open.service;

import com.ixletor.legion.open.entity.BookBatch;

/**
 * 书籍的批次信息等
 */
public interface IBookBatchService {
	
	BookBatch findByBookId(int bookId);
	
	void updateBookBatch(BookBatch b);
	
	void saveBookBatch(BookBatch b);
	
	void bindBatchForMtCPs(int bookId ,int cpId);
	
}
