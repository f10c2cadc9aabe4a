/*
 * Declares bookmark and last-reading-position operations. getBookMark is overloaded, once by user
 * and book and once by id. Position lists come either as ResultFilter pages or as a plain List.
 */
package com.ixletor.legion.writing.review.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.writing.review.entity.BookLastPosition;
import com.ixletor.legion.writing.review.entity.BookMark;

import java.util.List;

public interface IBookMarkService {

	BookMark addBookMark(int chapterId, int userId, int bookId, int wordCount);// 添加书签

	BookMark getBookMark(int userId, int bookId);// 根据用户id跟书籍id获取书签

	BookMark getBookMark(int id);

	boolean delBookMark(int id);// 删除书签

	ResultFilter<BookMark> listMyBookMark(int bookId, int level, int year);// 我的书签

	ResultFilter<BookMark> listBookMarkByLastChapteTime(int userId, int level, int year);// 根据最后阅读章节时间获取书签列表

	BookLastPosition setBookLastPosition(int bookId, int userId, int positionId, int chapterId);// 更新最后阅读答应记录

	/**
	 * Has the same parameters and return type as setBookLastPosition, so at call sites the two are
	 * told apart only by name.
	 */
	BookLastPosition forceBookLastPosition(int bookId, int userId, int positionId, int chapterId);// 更新最后阅读答应记录

	BookLastPosition getBookLastPosition(int id, int userId);// 获取最后阅读记录

	ResultFilter<BookLastPosition> listLastPositionByLastChapteTime(int bookId, int order, int year);// 获取最后阅读记录

	/**
	 * Takes a List of book ids on top of bookId, userId and level. The other position listings
	 * take no such list.
	 */
	ResultFilter<BookLastPosition> listPositionExcludeByLastChapteTime(int bookId, int userId, int level, List<Integer> bookIds);

	List<BookLastPosition> listPositions(int id, int bookId);

	BookLastPosition updateBookLastPosition(BookLastPosition last);

	void refreshLastPosition(int bookId, int userId);
}
