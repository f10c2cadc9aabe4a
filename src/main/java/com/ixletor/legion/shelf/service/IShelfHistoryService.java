package com.ixletor.legion.shelf.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.shelf.entity.ShelfHistory;

import java.util.Date;

/**
 * History entries per shelf and book. Deleting only flags an entry, listings leave out flagged
 * entries, and clearRepeatHistory flags all but the newest entry of each pair.
 */
public interface IShelfHistoryService {
	
	
	/**
	 * 添加特权日志
	 * @param shelfHistory 特权日志内容
	 */
	public void addShelfHistory(ShelfHistory shelfHistory);
	/**
	 * 重载特权日志历史
	 * @param shelfId 特权id
	 */
	public void reloadShelfHistory(String shelfId);
	/**
	 * 特权日志列表
	 * @param shelfId 特权id
	 * @param bookId 书籍id
	 * @param beginDate 起始时间
	 * @param pageSize 每页数量
	 * @param pageNo 第n页
	 * @return 日志列表
	 */
	public ResultFilter<ShelfHistory> listShelf(String shelfId, int bookId,Date beginDate, int pageSize, int pageNo);
	/**
	 * 特权日志列表
	 * @param shelfId 特权id
	 * @param pageSize 每页数量
	 * @param pageNo 第n页
	 * @return 日志列表
	 */
	public ResultFilter<ShelfHistory> listShelf(String shelfId, int pageSize,int pageNo);
	
	/**
	 * 删除特权日志
	 * @param id 日志id
	 * @return 删除日志
	 */
	public ShelfHistory deleteShelfHistory(int id);
	
	/**
	 * 清空重复数据
	 */
	public void clearRepeatHistory();
	
}
