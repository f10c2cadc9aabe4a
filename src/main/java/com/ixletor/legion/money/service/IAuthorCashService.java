package com.ixletor.legion.money.service;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.money.EnumCashStatus;
import com.ixletor.legion.money.entity.AuthorCash;

import java.util.Date;
import java.util.List;

/**
 * Author cash and transfer applications, reviewed in stages: first review, then second review,
 * then payment. Amounts are double in applyCash and applyTransfer, but batapplyCash takes an int,
 * so fractional amounts only go through the single-application methods. Among the review steps,
 * only passInspectSecAuthorCash declares LegionException, so second-review approval is the one
 * step that can fail with a checked error. The review methods take varargs IDs, so the signature
 * also accepts a call with no IDs. payAuthorCash is keyed by payment serial strings, not cash IDs.
 * cancleInspectThirdAuthorCash is keyed by book ID. isPaid is a boxed Boolean, so callers can pass
 * null; the implementation decides what null selects. The queue drives this service through the
 * inherited batUnFinishedToRedis and setFinishTime.
 */
public interface IAuthorCashService extends IMoneyRedisCallbackService {

	/**
	 * 申请作者转小说币
	 * 
	 * @param authorId 申请转小说币作者ID
	 * @param cash 申请作者转小说币金额
	 * @return 返回申请作者转小说币对象
	 * @throws LegionException
	 */
	AuthorCash applyTransfer(int authorId, double cash) throws LegionException;
	
	/**
	 * 是否已经申请过作者转小说币
	 * 
	 * @param authorId 申请转小说币作者ID
	 * @return 返回是否已经申请，true 已经申请，false 未申请
	 */
	boolean isApplyedTransfer(int authorId);
	
	/**
	 * 作者申请现金
	 * 
	 * @param authorId 申请现金作者ID
	 * @param cash 申请现金金额
	 * @return 返回申请现金对象
	 * @throws LegionException
	 */
	AuthorCash applyCash(int authorId ,double cash) throws LegionException;

	/**
	 * 当前日期是否已经申请过现金
	 * 
	 * @param authorId 申请现金作者ID
	 * @return 返回true 已经申请过，false 未申请过
	 */
	boolean isApplyedCash(int authorId);
	
	/**
	 * 获取作者现金收益
	 * 
	 * @param authorId 申请现金作者ID
	 * @param startTime 开始时间
	 * @param endTime  结束时间
	 * @param page 页码
	 * @param pageSize 每页数据
	 * @return 返回现金收益列表
	 */
	ResultFilter<AuthorCash> listAuthorCash(int authorId ,Date startTime , Date endTime , int page , int pageSize);
	
	/**
	 * 取消现金申请
	 * 
	 * @param cashId 现金申请ID
	 * @param authorId 申请现金作者ID
	 * @return 是否取消成功
	 */
	boolean cancleApplyCash(int cashId , int authorId);

	/**
	 * 获取作者现金申请
	 * 
	 * @param cashId 现金申请ID
	 * @return 返回现金申请
	 */
	AuthorCash getAuthorCash(int cashId);

	/**
	 * 获取最近一笔现金申请
	 * 
	 * @param authorId 申请现金作者ID
	 * @return 返回最近一笔现金申请
	 */
	AuthorCash getLastAuthorCash(int authorId);

	/**
	 * 获取未处理的审核通过的现金申请
	 * 
	 * @return 返回未处理的审核通过的现金申请列表
	 */
	List<AuthorCash> listUnDealPayedCash();

	/**
	 * 作者中心获取现金申请
	 * 
	 * @param siteType 站点类型
	 * @param status 状态
	 * @param startTime 开始时间
	 * @param endTime 结束时间
	 * @return  返回现金申请列表
	 */
	List<AuthorCash> listManageAuthorCash(int siteType , EnumCashStatus status , Date startTime, Date endTime);

	/**
	 * 获取软删除现金申请
	 * 
	 * @param siteType 站点类型
	 * @param authorId 作者ID
	 * @param startTime 开始时间
	 * @param endTime 结束时间
	 * @return  返回现金申请列表
	 */
	List<AuthorCash> listRejectAuthorCash(int siteType, int authorId, Date startTime, Date endTime);

	/**
	 * 获取等待审核现金申请	
	 * 
	 * @param siteType 站点类型
	 * @param authorId 作者ID
	 * @param startTime 开始时间
	 * @param endTime 结束时间
	 * @return  返回现金申请列表
	 */
	List<AuthorCash> listWaitAuthorCash(int siteType, int authorId, Date startTime, Date endTime);

	/**
	 * 获取通过初审现金申请	
	 * 
	 * @param siteType 站点类型
	 * @param startTime 开始时间
	 * @param endTime 结束时间
	 * @param isPaid 是否支付
	 * @return  返回现金申请列表
	 */
	List<AuthorCash> listPassFirAuthorCash(int siteType, Date startTime, Date endTime, Boolean isPaid);

	/**
	 * 获取通过复审现金申请
	 * 
	 * @param siteType 站点类型
	 * @param startTime 开始时间
	 * @param endTime 结束时间
	 * @param isPaid 是否支付
	 * @return  返回现金申请列表
	 */
	List<AuthorCash> listFinancialAuthorCash(int siteType , Date startTime , Date endTime , Boolean isPaid);

	/**
	 * 初审通过
	 * 
	 * @param operatorId 操作人ID
	 * @param cashIds 现金申请ID列表
	 */
	void passInspectFirAuthorCash(int operatorId, int... cashIds);

	/**
	 * 初审不通过
	 * 
	 * @param operatorId 操作人ID
	 * @param cashIds 现金申请ID列表
	 */
	void cancleInspectFirAuthorCash(int operatorId, int... cashIds);

	/**
	 * 复审通过
	 * 
	 * @param operatorId 操作人ID
	 * @param cashIds 现金申请ID列表
	 */
	void passInspectSecAuthorCash(int operatorId, int... cashIds) throws LegionException;

	/**
	 * 复审不通过
	 * 
	 * @param operatorId 操作人ID
	 * @param cashIds 现金申请ID列表
	 */
	void cancleInspectSecAuthorCash(int operatorId, int... cashIds);

	/**
	 * 打款
	 * 
	 * @param operatorId 操作人ID
	 * @param payTime 付款时间
	 * @param payNumbers 流水号列表
	 */
	void payAuthorCash(int operatorId, Date payTime, String... payNumbers);

	/**
	 * 废弃
	 * 
	 * @param bookId 作品ID
	 * @param reason 废弃原因
	 * @param authorName 操作人
	 * 
	 * */
	void cancleInspectThirdAuthorCash(int bookId, String reason, String authorName);

	/**
	 * 作者批量申请现金
	 * 
	 * @param authorId 申请作者ID
	 * @param cash 申请金额
	 */
	void batapplyCash(int authorId, int cash);	
	
	/**
	 * 批量更新无效现金申请
	 */
	void batUpdateAuthorCash();

	/**
	 * 批量生成未处理的现金申请
	 * 
	 * @throws LegionException
	 */
	void batAuthorCashToPayLog() throws LegionException;
	
}
