package com.ixletor.legion.money.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.money.entity.ObjectRefundV2;

import java.util.Date;

/**
 * Refunds for sold objects, driven by the money queue through the inherited callback. Refund
 * amounts go in as ints, but getTotalRefundV2 returns a double. getObjectRefundV2 has two
 * overloads: a single int is the refund ID, and the triple is user, object and type. The positions
 * in refundObjectV2's result array are fixed by its doc, so reordering them breaks callers.
 */
public interface IObjectRefundV2Service extends IMoneyRedisCallbackService {
	
	/**
	 * 初始化二期退款及补贴
	 * 
	 */
	void initDate();
	
	/**
	 * 需要退款的商品大于指定价格时
	 * 
	 * @param objectId
	 * @param objectType
	 * @param money 指定价钱
	 */
	void refundV2ObjectGtPrice(int objectId, EnumObjectType objectType, int money);

	/**
	 * 记录退款现金
	 * 
	 * @param objectId
	 * @param money 退款金额
	 * @param flag
	 * @param userId
	 */
	void setRefundV2Money(int objectId, int money, int flag, int userId);

	/**
	 * 执行退款
	 */
	public void runRefundV2();

	/**
	 * 根据商品进行退款
	 * 
	 * @param objectId 商品
	 * @param objectType 类型
	 * @param  userId 批量退款用户
	 * @return int[] 0:成功退款人数 1:成功退款金额 2:提交退款金额 3:失败用户退款金额 4:举报退款金额
	 */
	int[] refundObjectV2(int objectId, EnumObjectType objectType, int userId);

	/**
	 * 获取商品退款信息
	 * 
	 * @param userId
	 * @param objectId
	 * @param objectType
	 * @return
	 */
	ObjectRefundV2 getObjectRefundV2(int userId, int objectId, EnumObjectType objectType);
	
	/**
	 * 获取商品退款信息
	 * 
	 * @param objectId
	 * @param types
	 * @param startTime
	 * @param endTime
	 * @param page
	 * @param pageSize
	 * @return
	 */
	ResultFilter<ObjectRefundV2> listRefundV2(int objectId, int types, Date startTime, Date endTime, int page, int pageSize);
	
	/**
	 * 获取商品退款总额
	 * 
	 * @param userId
	 * @param objectId
	 * @param stratTime
	 * @param endTime
	 * @return
	 */
	double getTotalRefundV2(int userId, int objectId, Date stratTime, Date endTime);

	/**
	 * 用户退款，对指定商品
	 * 
	 * @param userId
	 * @param objectId
	 * @param objectType
	 * @return
	 */
	int refundV2UserBuy(int userId, int objectId, EnumObjectType objectType);

	/**
	 * 获取指定退款
	 * 
	 * @param refundId
	 * @return
	 */
	ObjectRefundV2 getObjectRefundV2(int refundId);

	/**
	 * 修改退款状态
	 * 
	 * @param userId 用户Id
	 * @param objectId 售出章节ID
	 * @param money 提交退款金额
	 * @return 
	 */
	boolean tempMoneyRefundV2(int userId, int objectId, int money);

	/**
	 * 写入用户退款并修正状态
	 * 
	 * @param userId
	 * @param bookId
	 * @return
	 */
	int refundV2UserBuyBookAll(int userId, int bookId);
}
