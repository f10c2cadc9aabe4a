package com.ixletor.legion.money.service;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.EnumSiteType;
import com.ixletor.legion.enums.writing.EnumDonateType;
import com.ixletor.legion.manage.service.IObjectCallBackService;
import com.ixletor.legion.money.entity.Donate;
import com.ixletor.legion.writing.book.entity.Book;

import java.util.Date;
import java.util.List;

/**
 * Donation records. This interface extends IObjectCallBackService, not the money-queue callback.
 * The donor count is available both computed and cached, and setBookDonateCountPPToCache returns
 * an int even though it writes to the cache. getDonateRankByConfig depends on list order: index 0
 * is the daily board and index 1 is the second board. setDonateKingMoney takes endTime as an int,
 * not a Date.
 */
public interface IDonateService extends IObjectCallBackService {

	/**
	 * 添加打赏记录
	 * @param userId
	 * @param bookId
	 * @param donateType
	 * @param money
	 * @param content
	 * @param isAnonymous
	 * @param siteType
	 * @return
	 * @throws LegionException
	 */
	Donate addDonate(int userId, int bookId, EnumDonateType donateType, int money, String content, boolean isAnonymous, EnumSiteType siteType) throws LegionException;
	
	/**
	 * 获取书籍打赏列表
	 * @param bookId
	 * @param startTime
	 * @param endTime
	 * @param page
	 * @param pageSize
	 * @return
	 */
	ResultFilter<Donate> listBookDonate(int bookId, Date startTime, Date endTime, int page, int pageSize);
	
	/**
	 * 删除打赏
	 * @param donateId
	 * @param userId
	 */
	void delDonate(int donateId, int userId);
	
	/**
	 * 获取打赏记录
	 * @param donateId
	 * @return
	 */
	Donate getDonate(int donateId);
	
	/**
	 * 增加今日活跃上限
	 * @param userId
	 * @param bookId
	 * @param money
	 * @param count
	 */
	void setAllDonate(int userId, int bookId, int money, int count);	
	
	/**
	 * 获取书籍打赏用户数
	 * @param bookId
	 * @return
	 */
	int getBookDonateCount(int bookId);	
	
	/**
	 * 从缓存中获取书籍打赏用户数
	 * @param bookId
	 * @return
	 */
	int getBookDonateCountFromCache(int bookId);
	
	/**
	 * 设置本书打赏人数到Redis中
	 * @param bookId
	 */
	int setBookDonateCountPPToCache(int bookId);
	
	/**
	 * 获取书籍打赏总额
	 * @param bookId
	 * @return
	 */
	int getBookDonateTotal(int bookId);
	
	/**
	 * 更新打赏总额，将未更新的更新到缓存
	 */
	void batDonateTotal();
	
	/**
	 * 书籍打赏排行列表
	 * @param bookId
	 * @param page
	 * @param pageSize
	 * @return
	 */
	public ResultFilter<Donate> listRankBookDonate(int bookId, int page, int pageSize);
	
	/**
	 * Same paging as the other listBookDonate, with an extra donation-type filter.
	 */
	public ResultFilter<Donate> listBookDonate(int bookId, EnumDonateType donateType, Date startTime, Date endTime, int page, int pageSize);
	
	/**
	 * 获取配置文件中的获取打赏排行相关配置信息
	 * 
	 * @return 返回一个id的list 第一个为日榜 第二个为揽月榜
	 * */
	List<Integer> getDonateRankByConfig();

	/**
	 * 获取书籍的打赏排名
	 * @param bookId 书籍ID
	 * @param time 时间
	 * @return id排名
	 */
	List<Integer> getDonateRankByBook(int bookId, Date time);
	
	/**
	 * 检查刺史结束的书是否有在这段时间内获得过斗币，有则给予相应奖励
	 * 记在奖励表中斗币收益，并且写日志、发送系统消息
	 * @param book
	 * @param rankBook
	 * @param flag
	 * @param endTime
	 */
	void setDonateKingMoney(Book book, int rankBook, int flag, int endTime) ;

}
