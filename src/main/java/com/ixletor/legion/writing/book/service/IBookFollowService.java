/*
 * Declares operations on follow records between users and books: reading and listing a user's
 * follows, per-user follow levels, temporary consume records with price and status, spending
 * totals, a scheduled task with init, and per-book follow counts read directly or from a cache.
 */
package com.ixletor.legion.writing.book.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.money.entity.ConsumeTemp;
import com.ixletor.legion.writing.book.entity.BookFollow;
import com.ixletor.legion.writing.book.entity.FollowLevel;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface IBookFollowService {
	
	/**
	 * 加入追读
	 */
	public BookFollow getBookFollow(int userId,int bookId);

	/**
	 * 获取追读作品列表
	 */
	public ResultFilter<BookFollow> listBookFollow(int userId, int offset,
            int limit);
            
	/**
	 * 增加追读等级
	 */
	public void addFollowLevel(int userId, String levels[]);
	
	/**
	 * 获取追读等级
	 */
	public FollowLevel getFollowLevel(int userId);

	/**
	 * 增加追读消费记录
	 */
	public void addConsumeTemp(int userId,int chapterId,EnumObjectType objectType,int price,byte status,Date time);
	/**
	 * 获取追读消费记录
	 */
	public ConsumeTemp getConsumeTemp(int userId,int objectId,EnumObjectType objectType);
	/**
	 * Unlike getConsumeTemp, this takes no object type and returns a paged ResultFilter rather
	 * than a single record.
	 */
	public ResultFilter<ConsumeTemp> listConsumeTemp(int userId, int objectId);
	/**
	 * 获取追读总消费
	 */
	public int  getTotalPriceByUserId(int bookId, int userId, Date time);
	
	/**
	 * 追读信息更新
	 */
	public void updateBookFollow(int userId,int bookId,int readCount);

	/**
	 * 追读任务调度
	 */
	public void runTask();
	/**
	 * 数据初始化
	 */
	public void init();
	
    /**
     * 统计各级用户数量
     * @param from
     * @param to
     * @return
     */
	public List<Integer> getUserIdList(Date from, Date to);
	public Map<Integer, Integer> getBookIdList(Date startTime, Date endTime);
	/**
	 * Its first argument has the same Map<Integer, Integer> type that getBookIdList returns, so
	 * that result can be passed in with the same time window.
	 */
	public Map<Integer, Integer> getUserBuyBookIdList(Map<Integer, Integer> bookFollows, int userId, Date startTime, Date endTime);
	
	public int getBookFollowCount(int bookId);
	
	/**
	 * Cached counterpart of getBookFollowCount; both take only the book id.
	 */
	public int getBookFollowCountFromCache(int bookId);
	
	/**
	 * Also keyed only by book id, but returns an int.
	 */
	public int setBookFollowCountPPToCache(int bookId);
}
