/*
 * Declares operations that push local data out for recommendation: books, users, short pieces,
 * consumption records, categories, groups, user actions and the results shown to users, plus an
 * old-format block that updates, deletes and refreshes reported books and short pieces.
 */
package com.ixletor.framework.utils.daguan.recommend.service;

import com.ixletor.framework.utils.daguan.recommend.ActionType;
import com.ixletor.framework.utils.daguan.recommend.RecshowReportConditionVo;
import com.ixletor.framework.utils.daguan.recommend.entity.RecommendType;
import com.ixletor.framework.utils.daguan.searchapi.BookIntem;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.money.entity.Consume;
import com.ixletor.legion.shorte.entity.Shorte;
import com.ixletor.legion.writing.book.entity.Book;

import java.util.List;

public interface IDaguanRecommendReportService {

	public void reportedBookForNormalBook(Book book) throws Exception;

	/**
	 * Book, user and consume reports each also accept a List for batch sending.
	 */
	public void reportedBooksForNormalBook(List<Book> list) throws Exception;

	public void reportedUser(User user) throws Exception;

	public void reportedUserNew(User user) throws Exception;

	public void reportedUsers(List<User> list) throws Exception;

	public void reportedShort(Shorte shorte);

	/**
	 * Takes no arguments, so whatever it reports must come from the implementation rather than the
	 * caller.
	 */
	public void reportedPageVisitInfo() throws Exception;

	public void reportedRecommendResult(RecommendType recommendType, String scene_type, String src_itemid,
			List<String> items) throws Exception;

	/**
	 * Overload taking a single RecshowReportConditionVo instead of separate type, scene, source
	 * item and item list arguments.
	 */
	public void reportedRecommendResult(RecshowReportConditionVo vo) throws Exception;

	/**
	 * Uses the ActionType class from the recommend package, not the ActionTypeEnum in entity; the
	 * item id is a long while the user id is an int.
	 */
	public void reportedUserAction(int userId, long itemId, ActionType actionType) throws Exception;

	public void reportedUserAction(Consume consume) throws Exception;

	public void reportedUserAction(List<Consume> list) throws Exception;

	public void reportedCate(String cateId, String cateName) throws Exception;

	public void reportedCate() throws Exception;

	public void reportedGroup(String groupId, String groupName) throws Exception;

	public void reportedItemGroup() throws Exception;

	public void reportedItemGroup(String groupId, String itemId, String itemName) throws Exception;

	/**
	 * Like reportedShort and the old-format methods, this declares no checked exception, so
	 * callers need no try block.
	 */
	public void reportedBookExcludeAbnormalBooks(Book book);

	/******************************* 老版数据格式 ***********************************/
	public void reportedUserOld(User user);

	public void deleteReportedBookOld(Book book);

	public void deleteReportedBookOld(BookIntem bookitem);

	public void deleteReportedBook(int bookId);

	public void deleteReportedShorteOld(Shorte shorte);
	
	public void updateReportedBookOld(Book book);

	public void updateReportedShorteOld(Shorte shorte);

	public void updateReportedBookOld(BookIntem bookitem);

	public void refreshAllReportedBookOld(Book book);
}
