package com.ixletor.legion.money.service;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.EnumSiteType;
import com.ixletor.legion.enums.writing.EnumDonateType;
import com.ixletor.legion.money.entity.Donate;
import com.ixletor.legion.writing.review.web.vo.RewardVO;

import java.util.Date;
import java.util.List;

/**
 * Rewards backed by Donate records. Unlike IDonateService.addDonate, addDonate here also takes a
 * chapterId. getBookRewardUserCount counts users and getBookRewardCount counts reward events. The
 * rank list comes from Redis and is limited by count. setBookRewardToCache writes the count and
 * also returns it as an int.
 */
public interface IRewardService {

	/**
	 * 添加打赏记录
	 * 
	 * @param userId 打赏用户ID
	 * @param bookId 书籍Id
	 * @param chapterId 章节Id
	 * @param donateType 打赏类型
	 * @param money 钱数
	 * @param content 打赏内容
	 * @param isAnonymous 是否匿名
	 * @param siteType 打赏来源类型
	 * @return 打赏对象
	 * @throws LegionException
	 */
	Donate addDonate(int userId, int bookId, int chapterId, EnumDonateType donateType, int money, String content, boolean isAnonymous, EnumSiteType siteType) throws LegionException;
	
	/**
	 * 获取打赏列表
	 * 
	 * @param bookId 书籍Id
	 * @param startTime 开始时间
	 * @param endTime 结束时间
	 * @param page 页码
	 * @param pageSize 每页条数
	 * @return
	 */
	ResultFilter<Donate> listBookReward(int bookId, Date startTime, Date endTime, int page, int pageSize);
	
	/**
	 * 获取书籍打赏用户数
	 * 
	 * @param bookId
	 * @return 返回用户数
	 */
	int getBookRewardUserCount(int bookId);	
	
	/**
	 * 从Redis获取打赏排行列表
	 * 
	 * @param bookId
	 * @param count
	 * @return
	 */
	List<RewardVO> getBookRewardRank(int bookId, int count);
	
	/**
	 * 判断用户和前面用户打赏金额
	 * 
	 * @param userId
	 * @param siteType
	 * @param bookId
	 * @return 打赏VO
	 */
	RewardVO getUserRewardPreUserDiff(int userId, int siteType, int bookId);
	
	/**
	 * 设置本书打赏人数到Redis中
	 * 
	 * @param bookId
	 */
	int setBookRewardToCache(int bookId);

	/**
	 * 获取书籍打赏次数
	 * 
	 * @param bookId
	 * @return 打赏次数
	 */
	int getBookRewardCount(int bookId);

	/**
	 * 获取书籍打赏总额
	 * 
	 * @param bookId
	 * @return 打赏总额
	 */
	int getBookRewardTotal(int bookId);
}
