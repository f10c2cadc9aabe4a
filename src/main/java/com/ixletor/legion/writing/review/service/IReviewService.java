package com.ixletor.legion.writing.review.service;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumSiteType;
import com.ixletor.legion.manage.service.IInspectCallBackService;
import com.ixletor.legion.manage.service.IInspectionCallBackService;
import com.ixletor.legion.manage.service.IObjectCallBackService;
import com.ixletor.legion.money.entity.Prize;
import com.ixletor.legion.writing.review.entity.Review;

import java.util.Date;
import java.util.List;

/**
 * <p>IReviewService.java</p> 
 * <pre>
 * 评论服务接口
 * </pre>
 *
 */
public interface IReviewService extends IInspectionCallBackService,IObjectCallBackService,IInspectCallBackService{
	/**
	 * 初始化书评人排名榜单
	 */
	public void init();
	/**
	 * 读者发表长评
	 * @param userId		用户Id
	 * @param objectId		目标Id
	 * @param objectType	目标类型
	 * @param title			标题
	 * @param content		内容
	 */
	public Review addReview(int userId,int objectId,EnumObjectType objectType,String title,String content,boolean uyou) throws LegionException;
	/**
	 * 删除书评,srp中的删除书评也改为该删除，同时删除对应评论
	 * @param reviewId
	 */
	public void deleteReview(int reviewId);
	/**
	 * 获取书评
	 * @param reviewId  书评Id
	 * @return
	 */
	public Review getReview(int reviewId);
	/**
	 * 更新评论
	 * @param review    书评实例
	 * @return
	 */
	public Review updateReviewNew(Review review);
	/**
	 * Updates by id with separate title, content and iphone values, whereas updateReviewNew takes
	 * a whole Review; iphone is the same flag that listReviewByParams can filter on.
	 */
	public Review updateReview(int reviewId,String title,String content,boolean iphone);
	/**
	 * 获取目标的书评
	 * @param objectId		目标Id
	 * @param objectType	目标类型
	 * @param page			start
	 * @param rp			pagesize
	 * @return
	 */
	public ResultFilter<Review> listReviewByObject(int objectId,EnumObjectType objectType,int page, int rp);
	/**
	 * 获取目标的书评,其它参数可扩展
	 * @param objectId
	 * @param page
	 * @param rp
	 * @return
	 */
	public ResultFilter<Review> listReviewByParams(int objectId,Boolean top,Boolean best,Boolean iphone,Boolean hidden,Boolean bbs,int page, int rp);
	/**
	 * 获得目标的评论列表(从Redis读取)
	 * @param objectId
	 * @param objectType
	 * @return
	 */
	public ResultFilter<Review> listReviewByObjectFromJedis(int objectId, EnumObjectType objectType,int page, int rp);
	/**
	 * 获取读者发表的书评
	 * @param userId		用户Id
	 * @param page			start
	 * @param rp			pagesize
	 * @return
	 */
	public ResultFilter<Review> listReviewByUserIdAsReader(int userId,int page,int rp);
	/**
	 * 获取书评人的书评
	 * @param userId		用户Id
	 * @param page			start
	 * @param rp			pagesize
	 * @return
	 */
	public ResultFilter<Review> listReviewByUserIdAsWriter(int userId, int page, int rp);
	/**
	 * 获得目标的评论用户总数(从属性服务获取)
	 * @param objectId		目标id
	 * @param objectType	目标类型
	 * @return
	 */
	public int getReviewUserCount(int objectId, EnumObjectType objectType);
	/**
	 * 根据时间，获取目标的书评总数，大于beginTime，小于endTime,如果其中一个为null则返回距离该时间的所有评论数量（从数据库获取数量）
	 * @param objectId
	 * @param objectType
	 * @param beginTime
	 * @param endTime
	 * @return
	 */
	public int getReviewNum(int objectId, EnumObjectType objectType,Date beginTime,Date endTime);
	/**
	 * 获取目标的最新10个书评数量(直接从属性服务获取数量)
	 * @param objectId
	 * @param objectType
	 * @return
	 */
	public int getTopReviewCountByObject(int objectId, EnumObjectType objectType);
	/**
	 * 获得书评人的发表书评总数(从属性服务获取)
	 * @param userId
	 * @return
	 */
	public int getReviewCountByUserIdAsWriter(int userId);
	/**
	 * 批量重置评论属性：主要用来同步到ES系统
	 * @return
	 */
	public boolean batAllReview();
	/**
	 * 获取（屏蔽+可见）的全部评论
	 * @param page
	 * @param rp
	 * @return
	 */
	public ResultFilter<Review> listReview(int page,int rp);

	/**
	 * 设置访问数量缓存
	 * @param reviewId
	 * @param visitorCount
	 */
	public void setVisitorCount(int reviewId,int visitorCount);
	/**
	 * 设置置顶
	 * @param reviewId
	 * @param userId
	 * @param top
	 */
	public void setTop(int reviewId,int userId,boolean top);

	/**
	 * 设置加精
	 * @param reviewId
	 * @param userId
	 * @param best
	 */
	public void setBest(int reviewId,int userId,boolean best) throws LegionException;
	/**
	 * 赏银币
	 * @param reviewId
	 * @param userId
	 * @param bonus
	 * @throws LegionException
	 */
	public void giveBouns(int reviewId,int userId,int bonus,EnumSiteType siteType) throws LegionException;
	/**
	 * 用户隐藏自己的评论
	 * @param reviewId
	 * @param userId
	 * @param hidden
	 */
	public void setHidden(int reviewId,int userId,boolean hidden,String referUrl);
	/**
	 * 获取书评奖励日志
	 * @param reviewId
	 * @param page
	 * @param rp
	 * @return
	 */
	public ResultFilter<Prize> listReviewPrizeLog(int reviewId,int page,int rp);
	/**
	 * 使用Mysql 分页方式，根据阅读量排序
	 * @param objectId
	 * @param objectType
	 * @return
	 */
	public ResultFilter<Review> listReviewByVisitorCount(int objectId,EnumObjectType objectType, int page, int rp);
	/**
	 * 获取所有推荐
	 * @param objectId
	 * @param objectType
	 * @param page
	 * @param rp
	 * @return
	 */
	public ResultFilter<Review> listReviewByBest(int objectId,EnumObjectType objectType, int page, int rp);
	/**
	 * Same arguments as listReviewByBest; the FromJedis suffix matches
	 * listReviewByObjectFromJedis, which is documented as reading from Redis.
	 */
	public ResultFilter<Review> listReviewByBestFromJedis(int objectId,EnumObjectType objectType,int page, int rp);
	public ResultFilter<Review> listReviewByHidden(int objectId,EnumObjectType objectType, int page, int rp);
	
	//bbs
	public ResultFilter<Review> listReviewByBBSBest(EnumObjectType objectType, int page, int rp);
	/**
	 * publishTime is a Date bound taken together with objectType; no objectId narrows the result
	 * to one object.
	 */
	public ResultFilter<Review> listReviewByPublishTime(EnumObjectType objectType,Date publishTime, int page, int rp);
	/**
	 * BBS listings are keyed by objectType alone, not by an objectId as listReviewByObject is.
	 */
	public ResultFilter<Review> listReviewByBBSObject(EnumObjectType objectType, int page, int rp);
	/**
	 * The BBS setters take (userId, reviewId, flag) while setTop, setBest and setHidden take
	 * (reviewId, userId, flag); both ids are int, so a swapped call still compiles.
	 */
	public void setBBSTop(int userId,int reviewId,boolean top);
	public void setBBSBest(int userId,int reviewId,boolean best);
	public void setBBSHidden(int userId,int reviewId,boolean hidden);
	/**
	 * objectId comes before reviewId here, the reverse of the id order in the BBS setters above.
	 */
	public void updateBBSReviewTime(int objectId,int reviewId);
	/**
	 * BBS counterpart of getTopReviewCountByObject, keyed by objectType only.
	 */
	public int getBBSTopReviewCountByObject(EnumObjectType objectType);
	public void runShelfTask();
	
	/**
	 * The only lookup that takes objectId as a String rather than an int.
	 */
	public ResultFilter<Review> listReviewByHuodong(String objectId,int page, int rp);

	/**
	 * Overloads listReview(page, rp) by arity; this form uses first and max with a bookId, and
	 * returns a plain List rather than a ResultFilter.
	 */
	public List<Review> listReview(int bookId,int first, int max);
	/**
	 * Takes the Review instance itself and returns nothing.
	 */
	public void setReviewLikeCount(Review review);
	
 	/**
 	 * Unlike IReplyService.listReplyByUser, this narrows by bookId rather than by a parentId.
 	 */
 	public ResultFilter<Review> listReviewByUser(int userId,int bookId,EnumObjectType objectType,int page,int rp);
}
