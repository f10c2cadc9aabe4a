package com.ixletor.legion.money.service;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumSiteType;
import com.ixletor.legion.manage.service.IObjectCallBackService;
import com.ixletor.legion.money.entity.Prize;

/**
 * Coin grants. This interface takes queue callbacks and object callbacks. addPrize takes bookId
 * separately from the objectId and objectType pair.
 */
public interface IPrizeService extends IMoneyRedisCallbackService, IObjectCallBackService {

	/**
	 * 记录赠送点币
	 * 
	 * @param userId 赠送给用户的ID
	 * @param bookId
	 * @param objectType
	 * @param objectId
	 * @param money
	 * @param remark 原因
	 * @param siteType
	 * @throws LegionException 
	 */
	Prize addPrize(int userId, int bookId, EnumObjectType objectType,
			int objectId, int money, String remark, EnumSiteType siteType) throws LegionException;

	/**
	 * 获取赠送点币记录
	 * 
	 * @param prizeId
	 * @return
	 */
	Prize getPrize(int prizeId);

	/**
	 * This overload finds a grant by user, object and type. The single-int overload takes a grant
	 * ID, and checkIsAwards uses the same triple as this one.
	 */
	Prize getPrize(int userId, int objectId,
			EnumObjectType objectType);

	/**
	 * 判断章节以前是否已经赠送
	 * 
	 * @param userId
	 * @param objectId
	 * @param objectType
	 * @return
	 */
	boolean checkIsAwards(int userId, int objectId,
			EnumObjectType objectType);
}
