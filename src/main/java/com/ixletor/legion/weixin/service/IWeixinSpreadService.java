/*
 * Declares the promotion service for partners, promotion plans, keyword book-gift plans and order
 * logs. It covers partner and plan create, edit and delete; paged queries that return
 * ResultFilter; Excel import and modification of plans, which work directly on the servlet request
 * and response; and logs that tie orders to promotions and to gifted book packs.
 */
package com.ixletor.legion.weixin.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.enums.accounts.EnumIdType;
import com.ixletor.legion.weixin.entity.WeixinBookPackLog;
import com.ixletor.legion.weixin.entity.WeixinSpreadKeywords;
import com.ixletor.legion.weixin.entity.WeixinSpreadLog;
import com.ixletor.legion.weixin.entity.WeixinSpreadPartner;
import com.ixletor.legion.weixin.entity.WeixinSpreadPlan;

import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * listSpreadPlan has three overloads told apart only by their parameters: dates plus status flags,
 * a user filter plus paging, and a date range plus paging. Pick by argument types. addSpreadLog
 * takes its ints in the order userId, orderType, skuGroupId, orderId, skuId, so orderId comes
 * before skuId. addWeixinBookPavkLog takes packStatus, orderType, skuId, orderId, skuGroupId.
 * getWeixinBookPavkLog looks a log up by the same orderType and orderId pair.
 */
public interface IWeixinSpreadService {

	/**
	 * 保存或编辑合作商信息
	 * 
	 * @param userId
	 * @param parterId
	 * @param parterName
	 * @param idType
	 * @param address
	 * @param linkMan
	 * @param phone
	 * @param wechat
	 * @param email
	 * @return
	 */
	public WeixinSpreadPartner editSpreadParter(int userId,int parterId,String parterName, EnumIdType idType, String address, String linkMan,
			String phone, String wechat, String email, String qqMail, String qqTencent, int lowerTime,int marketId,int openId) ;
	
	/**
	 * 删除合作商
	 * @param partnerId 合作商id
	 * @return
	 */
	public boolean delSpreadParter(int partnerId);

	/**
	 * 分页获取合作商信息
	 * 
	 * @param orderBy
	 * @param parterName
	 * @param address
	 * @param linkMan
	 * @param idType
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	public ResultFilter<WeixinSpreadPartner> listSpreadPartner(String name, String idNo, String account, String email, String qq, int pageSize, int pageNo) ;
	
	/**
	 * 添加推广计划
	 * 
	 * @param payTimeEnd
	 * @param payTime
	 * @param skuGroupId
	 * @param skuId
	 * @param ratio
	 * @param money
	 * @param insertBy
	 * @param partnerId
	 * @return
	 */
	public WeixinSpreadPlan addSpreadPlan(Date payTimeEnd,Date payTime,int skuGroupId,int skuId,double ratio,int money,int insertBy,int partnerId) ;
	
	/**
	 * 删除推广计划
	 * @param planId
	 * @return
	 */
	public boolean delSpreadPlan(int planId);
	
	/**
	 * 获取推广计划
	 * 
	 * @param planType
	 * @return
	 */
	public ResultFilter<WeixinSpreadPlan> listSpreadPlan(Date date, int status,
			int spreadStatus, int planType, int isHistory);
	
	/**
	 * 根据合作商id获取合作商
	 * @param partnerId
	 * @return
	 */
	public WeixinSpreadPartner getSpreadParter(int partnerId);

	/**
	 * 分页获取我推广的计划
	 * @param userId
	 * @param parterName
	 * @param orderBy
	 * @param month
	 * @param planTypes
	 * @param status
	 * @param isPay
	 * @param skuId 
	 * @param planCode 
	 * @param pageNum
	 * @param pageSize 
	 * @return
	 */
	ResultFilter<WeixinSpreadPlan> listSpreadPlan(int userId, String parterName, String orderBy, String month,
			String planTypes, byte status, int isPay, int skuId, int plantCode, int pageNum,
			int pageSize) ;

	/**
	 * 费用明细查看
	 * @param payTime
	 * @param orderBy
	 * @param parterName
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	ResultFilter<WeixinSpreadPlan> listSpreadPlan(String beginDate, String endDate, int pageSize, int pageNo);
	
	/**
	 * 分页获取导入合作商的计划
	 * @param partnerIds
	 * @param pageNumber
	 * @param pageSize
	 * @return
	 */
	public ResultFilter<WeixinSpreadPlan> listImportSpreadPlan(
			List<Integer> partnerIds, int pageNumber, int pageSize);

	/**
	 * 添加合作商
	 * 
	 * @param partner
	 */
	public void addSpreadParter(WeixinSpreadPartner partner);

	/**
	 * 获取推广计划
	 * 
	 * @param planId
	 * @return
	 */
	public WeixinSpreadPlan getSpreadPlan(int planId) ;

	/**
	 * 更新推广计划
	 * 
	 * @param plan
	 */
	public void updatePlan(WeixinSpreadPlan plan) ;

	/**
	 * 添加推广计划
	 * 
	 * @param plan
	 */
	public void addPlan(WeixinSpreadPlan plan) ;
	
	/**
	 * 保存或者修改计划
	 * @param plan
	 */
	public void saveOrUpdate(WeixinSpreadPlan plan);

	/**
	 * 计划表导入
	 * @param request
	 * @param userVo
	 * @param response
	 * @return
	 */
	public List<WeixinSpreadPlan> planExcelIn(HttpServletRequest request,
			UserVOOld userVo,HttpServletResponse response) ;

	/**
	 * 删除所有合作商
	 */
	public void delAllParter() ;

	/**
	 * 获取所有合作商
	 * @return
	 */
	public List<WeixinSpreadPartner> listAllPartner();
	
	/**
	 * 删除计划关联的拉人充值和用户充值
	 * @param plan
	 */
	public void delSpreadPlanRel(WeixinSpreadPlan plan);

	/**
	 * 获取所有计划
	 * @return
	 */
	public List<WeixinSpreadPlan> listAllPlan() ;

	/**
	 * 关键词计划
	 * 
	 * @param userId
	 * @param parterName
	 * @param orderBy
	 * @param month
	 * @param planTypes
	 * @param status
	 * @param isPay
	 * @param skuId
	 * @param planCode
	 * @param keyWord
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	public ResultFilter<WeixinSpreadPlan> listSpreadPlanByKeyWord(int userId, String parterName, String orderBy, String month,
			String planTypes, byte status, int isPay, int skuId, int planCode, int keyWord, int pageNum,
			int pageSize);

	/**
	 * 添加推广日志
	 * @param userId 
	 * @param orderType 订单类型
	 * @param skuGroupId skuGroupId(礼包id)
	 * @param skuId skuid(礼包) 
	 * @param orderId 订单号
	 * @param orderStatus 订单状态
	 */
	public WeixinSpreadLog addSpreadLog(int userId, int orderType, int skuGroupId, int orderId, int skuId,
			byte orderStatus) ;

	/**
	 * 恢复ｗｅｉｘｉｎ关键词
	 * @param parterId
	 */
	public void recoverWords(int parterId);

	/**
	 * 获取关键词赠书计划
	 * @param parterId
	 * @param keyStatus
	 * @param orderBy
	 * @param keyWord
	 * @return
	 */
	public ResultFilter<WeixinSpreadKeywords> listKeyWords(int parterId, int keyStatus, String orderBy, String keyWord);

	/**
	 * 重置关键词赠书 
	 */
	public void resetKeywords();
	
	/**
	 * 获取我推广的所有合作商
	 * @param userId
	 * @return
	 */
	public List<WeixinSpreadPartner> getPartnerByUserId(int userId);
	
	/**
	 * 添加微信推广赠书日志
	 * @param packStatus 书包类型
	 * @param orderType 订单类型
	 * @param skuId    siw_order中的sku_id
	 * @param orderId  订单号
	 * @param skuGroupId  siw_order中的sku_group_id
	 * @return
	 */
	public WeixinBookPackLog addWeixinBookPavkLog(int packStatus, int orderType, int skuId, int orderId, int skuGroupId);

	/**
	 * 根据订单号和订单类型获取微信推广赠书日志
	 * @param orderType 订单类型
	 * @param orderId   订单号
	 * @return
	 */
	public WeixinBookPackLog getWeixinBookPavkLog(int orderType, int orderId);

	/**
	 * 计划表修改
	 * @param request
	 * @param userVO
	 * @param response
	 * @return
	 */
	public List<WeixinSpreadPlan> planExcelModify(HttpServletRequest request,
			UserVOOld userVO, HttpServletResponse response);
}
