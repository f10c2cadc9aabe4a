package com.ixletor.legion.money.service;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.money.EnumPayLogType;
import com.ixletor.legion.enums.money.EnumPayStatus;
import com.ixletor.legion.enums.writing.EnumBookGradeType;
import com.ixletor.legion.money.entity.MonthPay;
import com.ixletor.legion.money.entity.PayLog;
import com.ixletor.legion.money.web.vo.AuthorMoneyVO;
import com.ixletor.legion.money.web.vo.PayLogUserVO;

import java.util.Date;
import java.util.List;

public interface IMonthPayService{

	/**
	 * 添加每章节作者月结
	 * 
	 * @param authorId 作者ID
	 * @param siteType 站点
	 * @param objectId 被操作ID
	 * @param money 资金
	 * @param subtractMoney 维持费
	 * @param payLogType 条目类型
	 * @param flag 是否已支付
	 * @param time 时间
	 * @param gradeType 等级分类
	 */
	MonthPay addMonthPay(int authorId, int siteType, int objectId,
			double money, double subtractMoney, EnumPayLogType payLogType,
			int flag, Date time, EnumBookGradeType gradeType);
	
	/**
	 * 更新每章节作者月结
	 * 
	 * @param monthPayId 月结ID
	 * @param money 资金
	 * @param subtractMoney 维持费
	 * @param flag 是否已支付
	 * @param gradeType 等级分类
	 * @param time 更新时间
	 */
	MonthPay updateMonthPay(int monthPayId,	double money, double subtractMoney, int flag, EnumBookGradeType gradeType, Date time);
	
	/**
	 * 获取章节月结
	 * 
	 * @param authorId 作者ID
	 * @param siteType 站点
	 * @param objectId 被操作ID
	 * @param payLogType 条目类型
	 */
	MonthPay getMonthPay(int authorId, int siteType, int objectId, EnumPayLogType payLogType);	
	
	/**
	 * 获取章节月结
	 * 
	 * @param monthPayId 月结ID
	 */
	MonthPay getMonthPay(int monthPayId);
	
	/**
	 * 添加每章节作者收益
	 * 
	 * @param authorId 作者ID
	 * @param objectId 被操作ID
	 * @param objectType 操作类型
	 * @param consumeMoney 收益
	 * @param payLogType 条目类型
	 * @param flag 转账方向
	 * @param time 时间
	 * @param description 描述
	 * @throws LegionException 
	 */
	PayLog addPayLog(int authorId, int objectId, EnumObjectType objectType, double consumeMoney, EnumPayLogType payLogType, int flag, Date time, String description) throws LegionException;
	
	/**
	 * 添加作者短篇收益
	 * 
	 * @param authorId 作者ID
	 * @param siteType 站点
	 * @param consumeMoney 收益
	 * @param flag 转账方向，1正，-1负
	 * @param time 时间
	 * @param description 描述
	 * @throws LegionException 
	 */
	PayLog addShortPayLog(int authorId, int siteType, double consumeMoney, int flag, Date time, String description) throws LegionException;
	
	/**
	 * 更新每章节作者收益
	 * 
	 * @param payLogId 作者收益ID
	 * @param objectId 被操作ID
	 * @param objectType 操作类型
	 * @param consumeMoney 收益
	 * @param payLogType 条目类型
	 * @param flag 转账方向
	 * @param time 时间
	 * @param description 描述
	 */
	PayLog updatePayLog(int payLogId, int objectId, EnumObjectType objectType, double consumeMoney, EnumPayLogType payLogType, int flag, Date time, String description);
	
	/**
	 * 删除每章节作者收益
	 * 
	 * @param payLogId 作者收益ID
	 * @param userId 操作人ID
	 */
	boolean delPayLog(int payLogId, int userId);

	/**
	 * 延迟打款
	 * 
	 * @param payLogId 作者收益ID
	 * @param userId 操作人ID
	 * @return 是否成功操作
	 */
	boolean del2wait(int payLogId, int userId);
	
	/**
	 * 获取作者条目收益
	 * 
	 * @param payLogId 作者收益ID
	 */
	PayLog getPayLog(int payLogId);
	
	/**
	 * 获取每章作者收益列表
	 * 
	 * @param authorId 作者Id
	 * @param objectId 被操作Id
	 * @param objecType 操作类型
	 * @param payLogType 条目类型
	 * @param payStatus 支付状态
	 * @param page 页数
	 * @param pageSize 每页条数
	 * @param startId 开始记录Id
	 * @param endId 结束记录Id
	 * @return 每天章节作者收益列表
	 */
	ResultFilter<PayLog> listPayLog(int authorId, EnumObjectType objectType, int objectId, EnumPayLogType payLogType, EnumPayStatus payStatus, int page, int pageSize, int startId, int endId);
	
	/**
	 * 获取作者月结列表
	 * 
	 * @param authorId 作者Id
	 * @param payLogType 条目类型
	 * @param page 页数
	 * @param pageSize 每页条数
	 * @return 作者月结列表
	 */
	List<MonthPay> listMonthPay(EnumPayLogType payLogType, int authorId, int page, int pageSize);	
	
	/**
	 * 获取作者每天收益列表
	 * 
	 * @param authorId 作者Id
	 * @return 每天章节作者收益列表
	 */
	ResultFilter<PayLog> listPayLog(int authorId, int page, int pageSize);	
	
	/**
	 * 获取作者收益列表
	 * 
	 * @param authorId 作者Id
	 * @param payLogType 条目类型
	 * @param startTime 开始时间
	 * @param endTime 结束时间
	 * @param page 页数
	 * @param pageSize 每页条数
	 * @return 作者收益列表
	 */
	ResultFilter<PayLog> listAuthorMoneyLog(int authorId, EnumPayLogType payLogType, Date startTime, Date endTime, int page, int pageSize);	
	
	/**
	 * 获取用户在该章节的剩余可提取金额
	 * 
	 * @param objectId 被操作ID
	 * @param payLogType 条目类型
	 * @param userId 用户ID
	 * @param referId 关联ID
	 */
	double getBookLeftMoney(int objectId, EnumPayLogType payLogType, int userId, int referId);
	
	/**
	 * 获取作者现有打赏或者财务分成金额
	 * 
	 * @param authorId 作者ID
	 */
	double getAuthorMoney(int authorId);
	
	/**
	 * 删除月结
	 * 
	 * @param objectId 被操作ID
	 * @param userId 操作人ID
	 */
	void delMonthPay(int objectId, int userId);
	
	/**
	 * 删除月结
	 * 
	 * @param monthPayId 月结ID
	 * @param userId 操作人ID
	 */
	void delMonthPayById(int monthPayId, int userId);
	
	/**
	 * 获取作者收益
	 * 
	 * @param authorId 作者ID
	 * @param page 当前页
	 * @param pageSize 每页数据
	 * @return 返回作者收益列表
	 */
	ResultFilter<AuthorMoneyVO> listAuthorMoney(int authorId, int page, int pageSize);
	
	/**
	 * 获取作者申请转账日志
	 * 
	 * @param authorId 作者ID
	 * @param siteType 站点类型
	 * @param status 状态
	 * @return 返回作者申请转账日志
	 */
	List<PayLogUserVO> listManagePayLog(int authorId, int siteType, EnumPayLogType payLogType, EnumPayStatus status, Date startTime, Date endTime);

	/**
	 * 获取软删除申请转账日志
	 * 
	 * @param authorId 作者ID
	 * @param siteType 站点类型
	 * @param objectId 被操作ID
	 * @return 返回软删除申请转账日志
	 */
	List<PayLogUserVO> listRejectPayLog(int authorId, int siteType, int objectId, Date startTime, Date endTime);
	
	/**
	 * 软删除重申请	
	 * 
	 * @param operatorId 操作人ID
	 * @param payLogId 申请转账日志ID
	 */
	void reject2Wait(int operatorId, int... payLogId);

	/**
	 * 获取等待审核申请转账日志	
	 * 
	 * @param payStatus 支付状态
	 * @param authorId 作者ID
	 * @param siteType 站点类型
	 * @param objectId 被操作ID
	 * @return 返回等待审核申请转账日志
	 */
	List<PayLogUserVO> listWaitPayLog(EnumPayStatus payStatus, int authorId, int siteType, int objectId, Date startTime, Date endTime);
	
	/**
	 * 等待审核改软删除	
	 * 
	 * @param operatorId 操作人ID
	 * @param payLogId 申请转账日志ID
	 */
	void wait2Reject(int operatorId, int... payLogId);
	
	/**
	 * 获取通过初审申请转账日志
	 * 
	 * @param authorId 作者ID
	 * @param siteType 站点类型
	 * @param objectId 被操作ID
	 * @param payLogType 条目类型
	 * @return 返回通过初审申请转账日志
	 */
	List<PayLogUserVO> listPassFirPayLog(int authorId, int siteType, int objectId, byte payType ,EnumPayLogType payLogType,
			Date startTime, Date endTime);
	
	/**
	 * 获取通过复审申请转账日志
	 * 
	 * @param authorId 作者ID
	 * @param payLogType 条目类型
	 * @return 返回通过复审申请转账日志
	 */
	List<PayLogUserVO> listFinancialPayLog(int authorId, EnumPayLogType payLogType,
			Date startTime, Date endTime, Boolean isPaid);
	
	/**
	 * 初审通过	
	 * 
	 * @param operatorId 操作人ID
	 * @param payLogIds 申请转账日志ID
	 */
	void passInspectFir(int operatorId, int... payLogIds);
	
	/**
	 * 复审通过	
	 * 
	 * @param operatorId 操作人ID
	 * @param payLogIds 申请转账日志ID
	 */
	void passInspectSec(int operatorId, int... payLogIds) throws LegionException;
	
	/**
	 * 复审不通过	
	 * 
	 * @param operatorId 操作人ID
	 * @param payLogIds 申请转账日志ID
	 */
	void cancleInspectSec(int operatorId, int... payLogIds);

	/**
	 * 获取稿酬
	 * 
	 * @param authorId
	 * @param type
	 * @return 返回稿酬
	 */
	double getReward(int authorId, EnumPayLogType type);
	
	/**
	 * 软删除改废弃
	 * 
	 * @param bookId
	 * @param bookMonthlyPay
	 * @param authorId
	 * @param siteType
	 * @param type
	 * @return
	 */
	boolean delBookMoney(int bookId, EnumPayLogType bookMonthlyPay,
			int authorId, int siteType, int type);
	
	/**
	 * 获取前个月扣除维持费总和
	 * 
	 * @param authorId
	 * @return
	 */
	double getPreTotalSubtractMoney(int authorId);
	
	/**
	 * 获取前个月扣除维持费总和
	 * 
	 * @param authorId
	 * @return
	 */
	double getPreTotalMaintanceMoney(int authorId);
	
	/**
	 * 到打赏榜前十的用户提取收益 
	 * @param monthPayId
	 * @param rank
	 * @param month
	 */
	void batAddMonthPayGrade(int monthPayId, int rank, int month);
	
	/**
	 * 批量记录打赏金额
	 * 
	 * @param bookId
	 */
	void batConsumeDonate(int month, int count, int bookId) throws LegionException;
	
	/**
	 * 批量收益
	 * 
	 * @param bookId
	 */
	void batConsumeDivide(int month, int count, int bookId) throws LegionException;
	
	/**
	 * 作者收益 批量中中间数据写入队列
	 * 
	 * @param bookId
	 */
	void batConsumeDivide(int month, int count, int bookId, int type, int siteType) throws LegionException;
	
	/**
	 * 计算作者金额超标给予溢出提醒
	 */
	void batCheckAuthorMoney();
	
	/**
	 * 添加支付时间
	 */
	void batSetPayLogPayTime();
	
	/**
	 * 收益未处理部分 批量缓存至Redis
	 */
	void batUnFinishedPayLogToRedis();
	
	/**
	 * 细纲打税
	 */
	void batPaylogTax() throws LegionException;

}
