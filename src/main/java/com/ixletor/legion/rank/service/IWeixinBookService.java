/*
 * Declares conversions of books into BookVO lists, either from Book entities or from shelf names
 * given as varargs.
 */
package com.ixletor.legion.rank.service;

import com.ixletor.legion.rank.web.vo.BookVO;
import com.ixletor.legion.writing.book.entity.Book;

import java.util.List;

public interface IWeixinBookService {
	List<BookVO> getFreeBookFromShelf(String... shelf);
	List<BookVO> getBookListFromShelf(String... shelf);
	List<BookVO> getBookVO(List<Book> books);
}
