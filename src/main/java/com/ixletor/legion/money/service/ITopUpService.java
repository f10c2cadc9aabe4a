package com.ixletor.legion.money.service;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.EnumOperatorSiteType;
import com.ixletor.legion.enums.EnumOperatorType;
import com.ixletor.legion.money.entity.Operator;
import com.ixletor.legion.money.entity.TopUp;
import com.ixletor.legion.money.entity.TopUpCancle;
import com.ixletor.legion.money.entity.TopUpFollow;

import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Because this extends IMoneyRedisCallbackService, implementations must also provide that
 * interface's methods. Top-up ids are long throughout.
 */
public interface ITopUpService extends IMoneyRedisCallbackService {
			
	/**
	 * 生成一笔充值，不做操作
	 */
	public TopUp saveTopUplog(int userId, int cashType, double money, String userChannel);
	/**
	 * Same as the overload above but without userChannel.
	 */
	public TopUp saveTopUplog(int userId, int cashType, double money);

    /**
     * 生成一笔充值，不做操作，手机端打包卡URL专用方法，搜狗渠道上传
     * @param userId
     * @param cashType
     * @param money
     * @param userChannel
     * @return
     */
    public TopUp saveTopUplogForBookPack(int userId, int cashType, double money, String userChannel);
	
	/**
	 * 获得mtb比率
	 * @param amount
	 * @param cashType
	 * @return
	 */
	int getMTB(double amount, int cashType);

    /**
     * 并发充值数据log
     * @param tid
     * @param userId
     * @param amount
     * @param operator
     * @param status
     * @param reason
     * @param operateTime
     */
    void addTopUpFailureLog(long tid, int userId, double amount, String operator, int status, String reason, Date operateTime);

    /**
     * 查询一样充值记录
     * @param topUpId
     * @return
     */
    public TopUp getTopUp(long topUpId);
	
	/**
	 * Lookup by tid is paired with cashType because tid is the payment platform's order number.
	 * This overload also narrows the result to one user.
	 */
	public TopUp getTopUpByTID(String tid, int cashType,int userId);
    /**
     * 根据TID来获取充值记录，TID为充值平台提供的订单号
     */
    public TopUp getTopUpByTID(String tid, int cashType);
	
	/**
	 * 更新一笔充值记录
	 * 
	 * @param topUpId
	 * @param amount
	 * @param tid
	 * @param operator
	 * @param operateTime
	 * @param status
	 * @param siteId
	 * @param objectType
	 * @return
	 */
    public boolean updateTopUplog(long topUpId, double amount, String tid,
			String operator, Date operateTime, int status, int siteId,
			byte objectType);

	/**
	 *
	 * @param topUpId
	 * @param amount
	 * @param tid
	 * @param operator
	 * @param operateTime
	 * @param status
	 * @param siteId
	 * @param objectType
	 * @return
	 */
	public boolean updateTopUplog4Manual(long topUpId, double amount, String tid,
								String operator, Date operateTime, int status, int siteId,
								byte objectType);

	/**
	 * * 手机端书架打包充值接口，需要额外更新代理链接经过时间
	 * @param topUpId
	 * @param amount
	 * @param tid
	 * @param operator
	 * @param operateTime
	 * @param status
	 * @param siteId
	 * @param objectType
     * @return
     */
	public boolean updateTopUplogShelf(long topUpId, double amount, String tid,
								String operator, Date operateTime, int status, int siteId, byte objectType);

    /**
	 * 查询充值列表
	 * @param userId
	 * @param status
	 * @param start
	 * @param end
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	ResultFilter<TopUp> listTopUp(int userId,int status,Date start,Date end,int pageIndex,int pageSize);

	
	/**
	 * 
	 * 查询充值订单列表
	 * @param userId
	 * @param orderId
	 * @param tid
	 * @param start
	 * @param end
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	ResultFilter<TopUp> listOrder(int userId,long orderId,String tid,Date start,Date end,int pageIndex,int pageSize);
	
	/**
	 * 列出全部手工充值记录（5,6,7）
	 * @param siteId
	 * @param status
	 * @param start
	 * @param end
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	java.util.List<java.lang.Object[]> listTopUp(int siteId,EnumOperatorType status,Date start,Date end,int pageIndex,int pageSize);
	
	/**
	 * Returns a plain List with no total count, unlike the ResultFilter overload.
	 */
	List<TopUp> listTopUp(int userId, Date startCreateTime, Date endCreateTime,
			int pageIndex, int pageSize);
	
	/**
	 * Adds operator-type and siteId filters to the overload above.
	 */
	List<TopUp> listTopUp(int userId,EnumOperatorType status, Date startCreateTime, Date endCreateTime,int pageIndex, int pageSize, int siteId);

	/**
	 * 获得商家某段时间内的充值之和
	 * @param userId
	 * @param siteId
	 * @param start
	 * @param end
	 * @return
	 */
	public Double getTotalTopUp(int userId,int siteId,Date start,Date end);

	/** 获得指定用户成功充值的mtb总金额*/
	int getTotalTopUpMTB(int userId);

	/** 统计用户充值次数*/
	int getUserTopUps(int userId);

    /** 统计用户充值次数*/
    int getUserTopUpsActivity(Integer userId,String start,String end,Double money);
	
	/**
	 * 根据收货人用户Id获得最近一次充值操作人的Id
	 * @param userId
	 * @param site
	 * @return
	 */
	public Operator getLastOperatorByUser(int userId,EnumOperatorSiteType site);

	/**
	 * 批量确认报单，并把支付宝链接发到邮箱
	 * @return
	 */
	public boolean batOrder();
	
	/**
	 * 取消充值订单
	 * @param id
	 * @param op
	 * @param reason
	 * @return
	 * @throws com.ixletor.framework.exception.LegionException
	 */
	public boolean cancleTopUp(long id, int op, String reason)throws LegionException;
	
	/**
	 * 根据充值记录id获取取消订单的理由
	 * @param id
	 * @return
	 */
	public TopUpCancle getTopUpCancle(long id);
	
	/**
	 * 批量修改总订单状态
	 * @return
	 */
	public boolean batTotalTopup();
	
	/**
	 * Changes only the money of an existing top-up and returns no result.
	 */
	public void updateTopUpMoney(long topUpId, double money);

	/**
	 * 订单激活过的，再进行更新操作
	 * @param topUpId
	 * @param tid
	 * @return
	 */
	public boolean updateTopUplog(long topUpId, String tid);

    /**
     * 查询该用户所有成功下单记录
     * @param userId
     * @param reDate
     * @param start
     * @param pageIndex
     * @param pageSize
     * @return resultFilter for TopUp
     */
    public ResultFilter<TopUp> listSuccessTopUp(int userId, Date reDate, Date start, int pageIndex, int pageSize);
    /**
     * Takes payTime separately from operateTime. Unlike updateTopUplog, it has no siteId or
     * objectType.
     */
    boolean updateTopUplogForBookPack(long topUpId, double amount, String tid, String operator, Date operateTime, Date payTime, int status);

    /**
     * userId is passed separately from the top-up it follows.
     */
    public TopUpFollow addTopupFollow(TopUp topUp, int userId);

    //查询手动充值记录
    public List<TopUp> getTopUpsManul();

    /**
     * Needs the current HttpServletRequest, so it can only be called while handling a request.
     */
    void setSpreadOrder(long orderId, HttpServletRequest request);

    /**
     * Also needs the current request, like setSpreadOrder.
     */
    void setUserChannel(HttpServletRequest request);

}
