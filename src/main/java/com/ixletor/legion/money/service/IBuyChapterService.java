package com.ixletor.legion.money.service;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumSiteType;
import com.ixletor.legion.enums.writing.EnumFreeBookType;
import com.ixletor.legion.money.entity.Consume;
import com.ixletor.legion.writing.book.entity.AutoSubscribe;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Chapter and book purchase contract, also driven by the money queue through the inherited
 * callback methods. buyObjects has two overloads; the second also takes the caller's figure for
 * the user balance as a double. getMTB takes a double rate and returns an int, so the
 * implementation decides how fractions are dropped. The objectId arrays may be empty as far as the
 * signature goes. getUnPayedChapterCountByChapter returns an int array whose positions are not
 * named here, so callers depend on the implementation's order. buyChapterWithMotieTicket takes the
 * site both as an int and as EnumSiteType, and callers must pass matching values. buyMoreChapter
 * returns an int state rather than a boolean. buyObjectsForBookPack is the only purchase method
 * that declares no LegionException, so its failures show only through the return value or
 * unchecked exceptions. setDivideMoney and setBookDivideMoney both record split income, but they
 * take different keys: chapter and type, or buyer and site.
 */
public interface IBuyChapterService extends IMoneyRedisCallbackService {

	/**
	 * 小说币换算m豆
	 * @param mtb 一个币的m豆
	 * @param siteType 站点
	 * @return 返回m豆数量
	 */
	int getMTB(double mtb, int siteType);
	
	/**
	 * 获取用户章节消费列表
	 * @param userId 用户的Id
	 * @param startTime 开始时间
	 * @param endTime 结束时间
	 * @param page 页码
	 * @param pageSize 每页条数
	 * @return 消费列表
	 */
	ResultFilter<Consume> listChapterConsumeLog(int userId, Date startTime,
			Date endTime, int page, int pageSize);
	
	/**
	 * 获取章节收益总额
	 * @param chapterId
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	int getChapterEarnings(int chapterId, Date startTime, Date endTime);
	
	/**
	 * 购买章节
	 * @param userId 用户的Id
	 * @param objectId 要购买的内容的id
	 * @param objectType 购买类型，章节或者打赏
	 * @param siteType
	 * @return 返回是否成功
	 * @throws LegionException
	 */
	boolean buyObjects(int userId, int[] objectId, EnumObjectType objectType, EnumSiteType siteType) throws LegionException;
	
	/**
	 * 购买章节
	 * @param userId 用户的Id
	 * @param objectId 要购买的内容的id
	 * @param objectType 购买类型，章节或者打赏
	 * @param siteType
	 * @param money 用户余额
	 * @return
	 * @throws LegionException
	 */
	boolean buyObjects(int userId, int[] objectId, EnumObjectType objectType, EnumSiteType siteType, double money) throws LegionException;
	
	/**
	 * 用户购买书籍
	 * @param userId 用户的Id
	 * @param bookId 书籍ID
	 * @param siteType
	 * @return 是否购买成功
	 * @throws LegionException
	 */
	boolean buyBook(int userId, int bookId, EnumSiteType siteType) throws LegionException;

	/**
	 * 判断用户是否购买过该章节
	 * @param userId
	 * @param objectId 章节ID
	 * @return
	 */
	boolean everBuyChapter(int userId, int objectId);	

	/**
	 * 添加财务分成收益
	 * 
	 * @param bookId
	 * @param type
	 * @param chapterId
	 * @param money
	 */
	void setDivideMoney(int bookId, int type, int chapterId, int money);

	/**
	 * 获取用户自动购买书列表
	 * @param userId
	 * @return
	 */
	List<Integer> getAutoSubscribe(int userId);
	
	/**
	 * 获取自动购买书列表
	 * @param userId
	 * @return
	 */
	ResultFilter<AutoSubscribe> listAutoSubscribe(int userId);	

	/**
	 * 判断用户是否设置了自动购买
	 * @param userId
	 * @param bookId
	 * @return
	 */
	boolean isAutoSubscribe(int userId, int bookId);

	/**
	 * 添加自动购买的书籍
	 * @param userId
	 * @param bookId 需要自动购买的书籍ID
	 */
	void addAutoSubscribe(int userId, int bookId);

	/**
	 * 从自动购买列表中删除
	 * @param userId
	 * @param bookId 需要自动购买的书籍ID
	 */
	void cancelAutoSubscribe(int userId, int bookId);

	/**
	 * vip章节连续消费信息
	 * @param bookId
	 * @return
	 */
	List<Object[]> batVIPChapterConsume(int bookId);
	
	/**
	 * 用户自动购买后，作者不在撤V返还老书友
	 * @param userId
	 * @param chapterId
	 * @return
	 */
	boolean refundFreeUserMoney(int userId, int chapterId);

	/**
	 * 获取本书消费列表
	 * 
	 * @param userId 用户ID
	 * @param bookId 书籍ID
	 * @param page 页码
	 * @param pageSize 每页条数
	 * @return 消费列表
	 */
	ResultFilter<Consume> listBookConsumeLog(int userId, int bookId, int page,
			int pageSize);

	/**
	 * 获取用户第一次购买这本书的记录
	 * 
	 * @param userId 用户ID
	 * @param bookId 书籍ID
	 * @return 用户第一次购买这本书的记录
	 */
	Consume getEarliestBookConsumeLog(int userId, int bookId);
	
	/**
	 * 获取未付费章节数量
	 * 
	 * @param userId 用户ID
	 * @param chapterId 章节ID
	 * @return 未付费章节数量
	 */
	int[] getUnPayedChapterCountByChapter(int userId,int chapterId);

	/**
	 * 用户批量购买本书章节
	 * 
	 * @param userId 买家ID
	 * @param bookId 书籍ID
	 * @param chapterId 章节ID
	 * @param siteType 站点类型
	 * @return
	 * @throws LegionException
	 */
	boolean buyAllUnPayedChapterByChapter(int userId, int bookId, int chapterId, EnumSiteType siteType) throws LegionException;
	
	/**
	 * 获取一个书籍章节的退款钱数
	 * 
	 * @param userId 用户ID
	 * @param chapterId 章节ID
	 * @param startTime 开始时间
	 * @param endTime 结束时间
	 * @return
	 */
	Double getTotalRefund(int userId,int chapterId,Date startTime,Date endTime);
	
	/**
	 * 强制批量购买章节用的;章节退款用
	 * 
	 * @param userId
	 * @return
	 */
	boolean setUserLastBuyChapterTime(int userId);
	
	/**
	 * 月票购买章节
	 * 
	 * @param buyerId 买家ID
	 * @param objectId 购买ID
	 * @param monthTicketId 月票ID
	 * @param siteType 站点类型
	 * @param siteTypeEnum 站点枚举类型
	 * @return
	 * @throws LegionException
	 */
	boolean buyChapterWithMotieTicket(int buyerId, int objectId, int monthTicketId,int siteType,EnumSiteType siteTypeEnum)throws LegionException;

	/**
	 * 月票购买全书
	 * 
	 * @param buyerId 买家ID
	 * @param bookId 书籍ID
	 * @param chapterId 章节ID
	 * @param siteType 站点类型
	 * @return
	 * @throws LegionException
	 */
	boolean buyAllUnPayedChapterByChapterWithMotieTicket(int buyerId,int bookId, int chapterId,EnumSiteType siteType)throws LegionException;

	/**
	 * 月票购买全书
	 * 
	 * @param buyerId 买家ID
	 * @param bookId 书籍ID
	 * @param monthTicketId 月票ID
	 * @param siteType 站点类型
	 * @return
	 * @throws LegionException
	 */
	boolean buyBookWithMTTicket(int buyerId, int bookId,int monthTicketId,EnumSiteType siteType)throws LegionException;
	 
	/**
	 * 记录購買打賞折現分成
	 * 
	 * @param bookId
	 * @param buyerId
	 * @param siteType
	 * @param reward
	 */
	void setBookDivideMoney(int bookId, int buyerId, int siteType, int reward);

	/**
	 * 添加限購記錄
	 * 
	 * @param book
	 * @param user
	 * @return
	 */
	boolean bookBuyRestrict(Book book, User user);
	
	/**
	 * 购买更多
	 * 
	 * @param chapter 章节
	 * @param user 用户
	 * @param isFree 是否免费
	 * @param isBatch 是否批量
	 * @param freeBookType  免费书类型
	 * @param siteType 站点类型
	 * @param count m豆
	 * @return 返回购买后的状态
	 * @throws LegionException
	 */
	int buyMoreChapter(Chapter chapter, UserVOOld user, boolean isFree,
			boolean isBatch, EnumFreeBookType freeBookType, EnumSiteType siteType, int count) throws LegionException;
	
	/**
	 * 判断用户是否需要购买该章节
	 * 
	 * @param chapter
	 * @param book
	 * @param userId
	 * @return 是否需要购买该章节
	 */
	boolean isNeedToBuy(Chapter chapter, Book book, int userId);

	/**
	 * Rows come back as raw Object arrays, so callers read columns by position and depend on the
	 * implementation's query layout. date is the start of the range that ends at endTime.
	 */
	List<Object[]> listChapterConsumeByHour(int bookId, Date date, Date endTime);
	
	/**
	 * 获取用户所有订阅本书id列表
	 * 
	 * @param userId
	 * @return
	 */
	List<Book> getAllAutoSubscribeBooks(int userId);

	/**
	 * The result is a map keyed by untyped strings. The key names are a contract with the
	 * implementation, and renaming one breaks callers only at runtime.
	 */
	Map<String, Object> getUnBuyChapterOfBatch(int userId, int bookId,
			int count);
	
	/**
	 * 书包购买
	 * @param userId
	 * @param bookPackId
	 * @param objectIds
	 * @param objectType
	 * @param siteType
	 * @return
	 */
	boolean buyObjectsForBookPack(int userId, int bookPackId, int[] objectIds, EnumObjectType objectType ,EnumSiteType siteType);

}
