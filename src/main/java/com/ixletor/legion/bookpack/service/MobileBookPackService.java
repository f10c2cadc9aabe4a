/*
 * Answers book-pack questions for the mobile side by delegating to other pack services: whether a
 * user's packs already include a book, and which pack a book belongs to.
 */
package com.ixletor.legion.bookpack.service;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.legion.bookpack.entity.BookPack;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class MobileBookPackService extends BaseService{
	
	@Resource
	private BookPackService bookPackService;
	
	@Resource
	private BookItemService bookItemService;
	
	@Resource
	private UserBookpackService userBookpackService;
	/**
	 * 此小说是否已在用户的包月中
	 * @param userId
	 * @param bookId
	 * @return
	 */
	public boolean isAlreadyBuy(int userId, int bookId) {
		// Any positive sid counts as owned; 0 or a negative value means no pack covers the book.
		int sid = userBookpackService.isBookInUserBookPack(userId, bookId);
		if(sid > 0){
			return true;
		}
		return false;
	}


	/**
	 * 此小说所在的包月，当sid>0时，才有返回对象
	 * @param bookId
	 * @return
	 */
	public BookPack getBookPack(int bookId) {
		BookPack bookPack = null;
		// A non-positive sid means the book is in no pack, so null is returned without a lookup.
		int sid = bookItemService.hasBook(bookId);
		if(sid > 0){
			bookPack = bookPackService.findById(sid);
		}
		return bookPack;
	}
	
	
	
}
