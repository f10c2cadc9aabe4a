/*
 * Reads and writes BookBatch rows, which tie a book to a CP and a balance batch. Lookup, update
 * and save go straight to the DAO. bindBatchForMtCPs creates or updates a book's row from a fixed
 * table that maps cp ids to batch ids.
 */
package com.ixletor.legion.open.service.impl;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.legion.open.entity.BookBatch;
import com.ixletor.legion.open.service.IBookBatchService;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class BookBatchService extends BaseService implements IBookBatchService {
	@Override
	public BookBatch findByBookId(int bookId) {
		return getObjectByProperty(BookBatch.class, "bookId", bookId);
	}

	@Override
	public void updateBookBatch(BookBatch b) {
		getHibernateGenericDao().update(b);
	}

	@Override
	public void saveBookBatch(BookBatch b) {
		getHibernateGenericDao().save(b);
	}

	//按照cp和bookid来匹配结算批次id
	@Override
	public void bindBatchForMtCPs(int cpid, int bookid) {
		//key是cpid，value是对应的结算批次。
		Map<Integer, Integer> m = new HashMap<Integer, Integer>() {private static final long serialVersionUID = 1L;{
			put(1, 19);
			put(2, 25);
			put(3, 26);
			put(4, 28);
			put(7, 27);
			put(99, 48);
		}};
		
		// A cp id that is not in the table returns without touching any row.
		if(m.get(cpid) == null) return;
		
		// Looks the row up by bookId only, so an existing row for the book is reassigned to this
		// cp and batch even if it held another cp. userId is reset to 0 whether the row is created
		// or updated.
		BookBatch bookBatch = this.getObjectByProperty(BookBatch.class, "bookId", bookid);
		Date now = new Date(); 
		if(bookBatch == null) {
			bookBatch = new BookBatch();
			bookBatch.setBookId(bookid);
			bookBatch.setCpId(cpid);
			bookBatch.setUserId(0);
			bookBatch.setBatchId(m.get(cpid));
			bookBatch.setCreateTime(now);
			bookBatch.setUpdateTime(now);
			//插入记录
			this.addObject(bookBatch);
		} else {
			bookBatch.setCpId(cpid);
			bookBatch.setBatchId(m.get(cpid));
			bookBatch.setUserId(0);
			bookBatch.setUpdateTime(now);
			//更新记录
			this.updateObject(bookBatch);
		}
	}
}
