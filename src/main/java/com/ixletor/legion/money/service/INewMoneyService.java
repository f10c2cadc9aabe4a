package com.ixletor.legion.money.service;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumSiteType;
import com.ixletor.legion.enums.money.EnumPayViewType;
import com.ixletor.legion.enums.money.EnumQueneType;
import com.ixletor.legion.money.entity.AuthorCash;
import com.ixletor.legion.money.entity.Consume;
import com.ixletor.legion.money.entity.Money;
import com.ixletor.legion.money.entity.PayLog;
import com.ixletor.legion.money.entity.UMoney;
import com.ixletor.legion.money.entity.UPayment;
import com.ixletor.legion.money.web.vo.AuthorMoneyVO;
import com.ixletor.legion.money.web.vo.MoneyVO;
import com.ixletor.legion.money.web.vo.OperatorMoneyVO;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface INewMoneyService {
	
	/**
	 * 获取金额
	 * 
	 * @param siteType 站点来源
	 * @return 金额
	 */
	int getAccountBalances(int siteType);
	
	/**
	 * 记录消费，二期开始使用此方法
	 * @param userId 被记录的用户的ID
	 * @param objectId 对象ID
	 * @param objectType  对象类型
	 * @param count 消费数量
	 * @param siteType 站点
	 * @throws LegionException
	 * @return 是否成功
	 */
	boolean addConsume(int userId, int objectId,
			EnumObjectType objectType, int count, EnumSiteType siteType) throws LegionException;
	
	/**
	 * 二期重写请求地址使用方法
	 * @param siteType
	 * @param orderId
	 * @param userId
	 * @param objectType
	 * @param money
	 * @param siteTypeEnum
	 * @return 是否成功
	 */
	boolean addConsumeByOther(int siteType, long orderId, int userId, EnumObjectType objectType, int money,
			EnumSiteType siteTypeEnum) throws LegionException;

	/**
	 * 批量记录
	 * 
	 * @param userId
	 * @param objectId
	 * @param count
	 * @param siteType
	 * @return
	 * @throws LegionException
	 */
	boolean batAddConsume(int userId, int objectId, int count, EnumSiteType siteType)
			throws LegionException;

	/**
	 * 获取指定订单
	 * 
	 * @param userId
	 * @param orderId
	 * @return
	 */
	UPayment getUPayment(int userId, long orderId);

	/**
	 * 添加充值记录
	 * 
	 * @param siteType 站点类型
	 * @param orderId 订单ID
	 * @param mgc 充值钱数
	 * @param status 充值方式
	 * @param isFree 是否是免费钱
	 * @return 是否成功
	 */
	boolean addUPayment(int siteType, long orderId, int mgc,
			EnumQueneType status, boolean isFree);

	/**
	 * 获取充值总额
	 * 
	 * @param userId 用户的Id
	 * @param status 充值方式
	 * @param isFree 是否是免费钱
	 * @return 充值总额
	 */
	double getTotalUPaymentMTB(int userId, EnumQueneType status,boolean isFree);

	/**
	 * 用户增加M币
	 * 
	 * @param userId
	 * @param count
	 */
	void addUserMoneyByDirect(int userId, int count);

	/**
	 * 后台充值
	 */
	public void batAddLottery();

	/**
	 * 充值任务
	 * 
	 * @param value
	 * @throws LegionException 
	 */
	boolean runTaskAddUPayment(String value) throws LegionException;

	/**
	 * 申请转帐
	 * @param accountId
	 * @param cash
	 * 
	 * @return
	 * @throws LegionException
	 */
	AuthorCash applyTransferDelMoney(int accountId, double cash) throws LegionException;

	/**
	 * 补未完成单
	 */
	void batUnFinishUPayment();

	/**
	 * 作者转账给用户
	 * 
	 * @param accountId
	 */
	boolean addAuthorTransferMoney(int accountId) throws LegionException;
	
	/**
	 * 驳回转账
	 * 
	 * @param cashId
	 * @return
	 */
	boolean delAuthorCashMoney(int cashId) throws LegionException;
	
	/**
	 * 返还用户转账金额
	 * 
	 * @param cashId
	 * @param accountId
	 * @return
	 */
	boolean backAuthorCashMoney(int cashId, int accountId) throws LegionException;

	/**
	 * 查看哪些用户购买了章节
	 * @param chapterId
	 * @param objectType 对象类型
	 * @return
	 */
	Map<String, List<Integer>> listObjectBuyerMTBs(int chapterId, EnumObjectType objectType);
	
	/**
	 * 专供添加用户欠款消费记录
	 * @param value
	 */
	void addPayLogMoney(String value) throws LegionException;

	/**
	 * 获取用户资金
	 * 
	 * @param userId
	 * @return
	 */
	UMoney getUserMoney(int userId);

	/**
	 * 作者余额缓存
	 * 
	 * @param userId 作者ID
	 */
	double getAuthorMoney(int userId);

	/**
	 * 消费列表
	 * 
	 * @param userId
	 * @param startTime
	 * @param endTime
	 * @param page
	 * @param pageSize
	 * @return
	 */
	ResultFilter<Consume> listUserConsumeLog(int userId, Date startTime, Date endTime, int page, int pageSize);

	/**
	 * 收益列表
	 * 
	 * @param objectId
	 * @param page
	 * @param pageSize
	 * @param objectType
	 * @return
	 */
	ResultFilter<Consume> listObjectConsumeLog(int objectId, EnumObjectType objectType, int page, int pageSize);

	/**
	 * 后台查看用户消费记录
	 * 
	 * @param userId
	 * @param objectType
	 * @param startTime
	 * @param endTime
	 * @param page
	 * @param pageSize
	 * @return
	 */
	ResultFilter<Consume> listConsumeByUser(int userId, EnumObjectType objectType, Date startTime, Date endTime, int page,
			int pageSize);

	
	/**
	 * 获取用户各充值类型充值哪些数量
	 * 
	 * @param userId
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	Map<EnumPayViewType, Integer> listUserMoneyByType(int userId, Date startTime, Date endTime);

	/**
	 * 获取作者收入
	 * 
	 * @param userId
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	Map<EnumPayViewType, Double> listAuthorMoneyByType(int userId, Date startTime, Date endTime);

	/**
	 * 用户后台获取充值记录
	 * 
	 * @param userId
	 * @param viewType
	 * @param startTime
	 * @param endTime
	 * @param page
	 * @param pageSize
	 * @return
	 */
	ResultFilter<MoneyVO> listUserMoneyByType(int userId, EnumPayViewType viewType, Date startTime, Date endTime,
			int page, int pageSize);

	/**
	 * 后台用户充值记录
	 * @param userId 用户ID
	 * @param viewType 类型
	 * @param startTime 开始时间
	 * @param endTime 结束时间
	 * @param keyword 搜索字段
	 * @param page 分页
	 * @param pageSize 每页条数
	 * @return
	 */
	ResultFilter<MoneyVO> listUserMoneyByTypeManage(int userId, EnumPayViewType viewType, Date startTime, Date endTime,
			String keyword, int page, int pageSize);

	/**
	 * 章节消费记录
	 * 
	 * @param userId
	 * @param startTime
	 * @param endTime
	 * @param page
	 * @param pageSize
	 * @return
	 */
	ResultFilter<Consume> listUserConsume(int userId, Date startTime, Date endTime, int page, int pageSize);

	/**
	 * 章节消费记录
	 * 
	 * @param userId
	 * @param viewType
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	Double getTotalMoneyByType(int userId, EnumPayViewType viewType, Date startTime, Date endTime);

	/**
	 * 判断用户是否购过该章节
	 * 
	 * @param userId
	 *            用户id
	 * @param objectId
	 *            书id
	 * @param objectType
	 *            对象类型
	 * @return
	 */
	boolean everBuyObject(int userId, int objectId, EnumObjectType objectType);

	/**
	 * 获取单独一条消费记录
	 * 
	 * @param objectId
	 * @param objectType
	 * @param userId
	 * @return
	 */
	Consume getConsume(int objectId, EnumObjectType objectType, int userId);

	/**
	 * 作者后台显示财务收益包括每个月的收益和打赏
	 * 
	 * @param userId
	 *            作者ID
	 * @param page
	 *            当前页
	 * @param pageSize每页条数
	 * @return AuthorMoneyVO列表，按月排序
	 */
	ResultFilter<AuthorMoneyVO> listAuthorMoney(int userId, int page, int pageSize);

	/**
	 * 作者获取可提取金额
	 * 
	 * @param userId
	 * @param queneType
	 * @param page
	 * @param pageSize
	 * @return
	 */
	List<MoneyVO> listAuthorMoneyByType(int userId, EnumQueneType queneType, int page, int pageSize);

	/**
	 * 获取明细打赏或者财务
	 * 
	 * @param userId
	 * @return
	 */
	ResultFilter<Money> listAuthorMoneyDetail(int userId);

	/**
	 * 获取明细打赏或者财务
	 * 
	 * @param userId
	 * @return
	 */
	ResultFilter<Money> listAuthorMoneyDetailNot0(int userId);

	/**
	 * 货币已经到账情况下，终审支付不通过
	 * 
	 * @param payLogId
	 *            终审收益ID
	 * @param operatorId
	 *            操作人ID
	 * @return 是否成功
	 * @throws LegionException
	 */
	boolean rejectPassedSecInspectPay(int payLogId, int operatorId) throws LegionException;

	/**
	 * 删除消费记录
	 * @param consumeId 消费Id
	 * @param accountId 用户ID
	 * @param objectType 对象类型
	 * @return 操作是否成功
	 * @throws LegionException
	 */
	boolean delConsume(int consumeId, int accountId, EnumObjectType objectType) throws LegionException;

	/**
	 * 重置用户金额
	 * @param accountId 用户ID
	 */
	void resetUserMoney(int accountId);

	/**
	 * 重置用户金额
	 * @param authorId 用户ID
	 * @throws LegionException 
	 */
	void resetAuthorMoney(int authorId) throws LegionException;

	/**
	 * 获取每月充值数据
	 * @param startTime 开始时间
	 * @param endTime结束时间
	 * @return
	 */
	List<OperatorMoneyVO> listTopupMoneyByOperator(Date startTime, Date endTime);

	/**
	 * 获取每月充值数据
	 * @param startTime 开始时间
	 * @param endTime结束时间
	 * @return
	 */
	List<OperatorMoneyVO> listTopupMoneyByOperatorByMonth(Date startTime, Date endTime);

	/**
	 * 将用户范围外的给予用户点币，并停止用户审稿权限
	 */
	void batChangeReviewBonusToPrize() throws LegionException;

	/**
	 * 缓存中的充值数据超过一定时间处理给用户
	 */
	void batPaylogToMoney() throws Exception;

	/**
	 * 缓冲到现金申请
	 * 
	 * @throws Exception
	 */
	void batCashToPaylog() throws Exception;

	/**
	 * 批量发放特殊时间牛人补贴到用户账户
	 */
	void batSubsidyToRedis() throws Exception;

	/**
	 * 修改已经账户错误的数据重新
	 */
	void batModifyUserMoney() throws Exception;

	/**
	 * 统计牛人
	 */
	void batMaintanceSubToRedis() throws Exception;

	/**
	 * 获取用户最近一次购买章节
	 * 
	 * @param userId 用户ID
	 * @return
	 */
	Consume getUserLastBuyChapterConsume(int userId);

	/**
	 * 运行未完成用户购买任务
	 */
	void runTask();

	/**
	 * 更新临时充值信息
	 * 
	 * @param uPayment
	 */
	void updateUPaymentTemp(UPayment uPayment);

	/**
	 * Returns lists of string maps grouped under an int key, for the given object and time range.
	 * The key and the map fields are fixed by the implementation.
	 */
	Map<Integer, List<Map<String, String>>> checkPiracy(int objectId, Date startTime, Date endTime);

	/**
	 * bookId is a String here, while the other methods take it as an int, so callers must convert
	 * it.
	 */
	Map<Integer, Integer> getCopyBookUserMap(String userIp, String bookId, int objectId);
	
	/**
	 * 开始处理Consume中的数据
	 * 
	 * @param siteType
	 * @param startTime
	 * @param endTime
	 */
	void listConsume(EnumSiteType siteType, Date startTime, Date endTime);

	/**
	 * 回滚充值
	 * 
	 * @param orderId
	 * @throws LegionException
	 */
	void rollBackTopUp(long orderId, int siteType) throws LegionException;
	
	/**
	 * 回滚点币
	 * 
	 * @param orderId
	 * @throws LegionException
	 */
	void rollBackPrize(long orderId, int siteType) throws LegionException;

	/**
	 * 财务异常监控将支付表里面未处理的支付添加到现金支付表里面
	 */
	void runMonitorPay();
	
	/**
	 * Paged PayLog entries, not Consume rows, for one user in a time range.
	 */
	ResultFilter<PayLog> listTransferPaylog(int userId, Date startTime, Date endTime, int page, int pageSize);

	/**
	 * 删除收益
	 * @param Id 此ID为数据表中的ID，并非Consume表中的ID
	 * @return
	 */
	boolean delConsumeAnalytics(String Id);

	/**
	 * 重置反向写入的消费记录bookid
	 */
	void resetConsumeAnalyticsBookId();

	/**
	 * 查询某个时间段内某本书的消费总额
	 * @param bookId
	 * @param time
	 * @return
	 */
	int getTotalMoneyHour(int bookId, Date time);

	/**
	 * 查询某个时间段内某本书的消费
	 * @param bookId
	 * @param time
	 * @return
	 */
	Map<Integer, Integer> getTotalUserHour(int bookId, Date time);
	
	/**
	 * 将该条消费记录由特殊消费(limitedfree)改回普通消费(commonpay)
	 */
	boolean resetConsumeTypeToSpecial(Consume consume);
	
	/**
	 * 查看商品在指定时间段内的消费记录
	 * @param objectId
	 * @param objectType
	 * @param startTime
	 * @param endTime
	 * @param page
	 * @param pageSize
	 * @return
	 */
	ResultFilter<Consume> listConsumeByObjectIt(int objectId,
			EnumObjectType objectType, Date startTime, Date endTime, int page,
			int pageSize);
	
	/**
	 * 用户后台查看购买形式
	 * 
	 * @param userId 用户ID
	 * @param startTime 开始时间
	 * @param endTime 结束时间
	 * @param page 分页
	 * @param pageSize 每页条数
	 * @return
	 */
	ResultFilter<MoneyVO> listBuyLogsOfUser(int userId, Date startTime,
			Date endTime, int page, int pageSize);
	
	/**
	 * 用户书籍具体章节购买
	 * 
	 * @param userId
	 * @param bookId
	 * @return
	 */
	List<Consume> listChapterOfUser(int userId, int bookId);

	/**
	 * 将consume表里面没有数据和有价格为0的内容修正,调用一次就行了
	 * @param userId
	 * @param bookId
	 */
	void batUpdateConsumeOfChapter(int userId, int bookId);
	
	/**
	 * Unlike addConsume, this declares no LegionException. It takes the site both as an int and as
	 * EnumSiteType.
	 */
	boolean addConsumeForBookPack(int siteType, int objectId,
			EnumObjectType objectType, int count, EnumSiteType sitetTypeEnum);
}
