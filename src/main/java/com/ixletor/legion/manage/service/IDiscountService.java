package com.ixletor.legion.manage.service;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.EnumSiteType;
import com.ixletor.legion.enums.writing.EnumFreeBookType;
import com.ixletor.legion.manage.entity.Discount;

/**
 * 打折规则
 * 
 */
public interface IDiscountService {

	/**
	 * 添加打折规则，此方法一般用于后台
	 * 
	 * @param discount
	 * @return
	 */
	Discount addDiscount(Discount discount);

	/**
	 * 生成折扣规则
	 * 
	 * @param discount
	 * @return
	 */
	Discount addDiscountBy(Discount discount);

	/**
	 * 根据bookId获取当前有效的打折规则，如果没有为null
	 * 
	 * @param bookId
	 * @param freeBookType
	 *            打折规则类型
	 * @return
	 */
	Discount getDiscount(int bookId, EnumFreeBookType freeBookType);

	/**
	 * 根据bookId获取当前有效的打折规则，如果没有为null
	 * 
	 * @param bookId
	 * @param freeBookType
	 *            打折规则类型
	 * @return
	 */
	Discount getDiscountBy(int bookId, EnumFreeBookType freeBookType);

	/**
	 * 根据打折规则id获取，若没有返回null
	 * 
	 * @param discountId
	 * @return
	 */
	Discount getDiscount(int discountId);

	/**
	 * 根据book获取打折规则
	 * 
	 * @param bookId
	 * @param isValid
	 *            true当前有效的打折规则 false全部打折规则
	 * @param freeBookType
	 *            打折规则类型
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	ResultFilter<Discount> listDiscount(int bookId, boolean isValid,
			EnumFreeBookType freeBookType, int pageIndex, int pageSize);

	/**
	 * 打折规则修改
	 * 
	 * @param discount
	 * @return
	 */
	Discount updateDiscount(Discount discount);

	/**
	 * 获取第一个收费章节
	 * 
	 * @param bookId
	 * @return
	 */
	int getFirstFeeChapter(int bookId);

	/**
	 * 获取全本或章节的打折价格
	 * 
	 * @param bookId
	 * @param freeBookType
	 *            免费规则类型
	 * @param chapterCount
	 *            章节
	 * @return
	 */
	int getAboutMoney(int bookId, EnumFreeBookType freeBookType, int chapterCount);

	/**
	 * 封装成批量购买章节的接口 如果规则没有就可以调用此方法来添加规则
	 * 
	 * @param userId
	 * @param bookId
	 * @param money
	 *            为0时特殊处理下
	 * @param siteType
	 *            区分消费项目，为0时特殊处理下
	 * @param chapterCount
	 * @return
	 * @throws LegionException
	 */
	boolean batAddConsume(int userId, int bookId, double money,
			EnumSiteType siteType, int chapterCount) throws LegionException;
}
