package com.ixletor.legion.mobile.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.EnumPeriodType;
import com.ixletor.legion.enums.mobile.ios.EnumAppStoreSort;
import com.ixletor.legion.enums.mobile.ios.EnumUUIDType;
import com.ixletor.legion.enums.writing.EnumBookRankType;
import com.ixletor.legion.enums.writing.EnumBookSortType;
import com.ixletor.legion.mobile.ios.entity.AppStore;
import com.ixletor.legion.mobile.ios.entity.AppStoreVO;
import com.ixletor.legion.mobile.ios.entity.UuidBookV1;
import com.ixletor.legion.writing.book.entity.Book;

import java.util.Date;
import java.util.List;

/**
 * App Store purchase records (UuidBookV1), AppStore admin records and the book listings served to
 * the iPhone client.
 */
public interface IIphoneService {
	/**
	 * 保存用户的苹果购买信息
	 * @param uuid 用户uuid
	 * @param bookId 购买的小说编号
	 * @param transactionId 苹果的交易id
	 * @param sortId 服务器存储的id，用于客服操作
	 * @param originalTransactionId 原交易订单号
	 * @param receipt 苹果返回的验证信息
	 * @param type 用户购买类型
	 * @param remark 备注
	 */
	public void saveUuidBook(String uuid, int bookId, String transactionId, int sortId, EnumUUIDType type,
			String originalTransactionId, String receipt, String remark);

	/**
	 * 修改用户的苹果购买信息
	 * @param transactionId 交易id
	 * @param bookId 购买小说id
	 * @param type 用户购买类型
	 */
	public void updateUuidBook(String transactionId, int bookId, EnumUUIDType type);

	/**
	 * 获取用户的特定小说
	 * @param uuid 用户uuid
	 * @param bookId 购买的小说id
	 * @return 购买信息
	 */
	public UuidBookV1 getUuidBook(String uuid, int bookId);

	/**
	 * Unlike hasTransactionId, this check takes no uuid, so it is not limited to one user.
	 */
	public boolean hasOriginalTransactionId(String originalTransactionId);
	
	/**
	 * 查询用户是否有特定交易
	 * @param uuid 用户uuid
	 * @param transactionId 交易id
	 * @return
	 */
	public boolean hasTransactionId(String uuid, String transactionId);

	/**
	 * 获取用户的苹果购买信息
	 * @param uuid 用户uuid
	 * @param hasTempBook 是否包括上传备份 true包括备份，false不包括备份
	 * @param startDate 筛选开始时间
	 * @param endDate 筛选截止时间
	 * @param pageSize 每页记
	 * @param pageNo 页号
	 * @return
	 */
	public ResultFilter<UuidBookV1> listUuidBook(String uuid, boolean hasTempBook, Date startDate, Date endDate, int pageSize, int pageNo);
	
	/**
	 * 批量更新收据
	 */
	public void batUpdateReceipt();

	/**
	 * AppStore 管理------------------------------------------------
	 */
	public ResultFilter<AppStoreVO> listAppStoreVO(boolean sort, String uuid, String bookName, int pageSize, int pageNo);

	/**
	 * Only the create call takes legionPrice; updateAppStore has no price parameter.
	 */
	public void saveAppStore(int bookId, int legionPrice, int status, int sortId, String uuid, String receipt, String transactionId);

	/**
	 * id picks the existing record; every other argument mirrors saveAppStore except legionPrice.
	 */
	public void updateAppStore(int id, int bookId, int status, int sortId, String uuid, String receipt, String transactionId);

	public AppStore getAppStore(int id);

	/**
	 * Here status is a byte and sort an int, while save and update take status as an int and the
	 * other methods take sort as a boolean, so callers must narrow status to fit a byte.
	 */
	public ResultFilter<AppStore> listAppStore(int sort, EnumAppStoreSort appStoreSort, byte status, int pageSize, int pageNo);

	/**
	 * Paired with recoverAppStore; delBlankUuid is the call described as removing rows for good.
	 */
	public void delAppStore(int id);

	/**
	 * 彻底删除excel文件上次的customInfo为空的数据
	 * @return 返回类型 boolean
	 */
	public boolean delBlankUuid(int id);

	/**
	 * sort is a boolean here, as in listAppStoreVO and updateAppStoreTop.
	 */
	public void syncAppStore(int id, boolean sort);

	public void updateAppStoreTop(int id, boolean sort);

	public void recoverAppStore(int id);

	/**
	 * 通过lucence检索小说
	 * 
	 * @param token
	 *            检索条件
	 * @param pageSize
	 *            每页记录数
	 * @param pageNo
	 *            页码
	 * @return 苹果客户端检索结果分页对象
	 */
	public ResultFilter<Book> listBookByNameFromLucence(String token, int pageSize, int pageNo);

	/**
	 * 获取苹果排行榜，查询时已按照热搜降序排列
	 * 
	 * @param sortId
	 *            分类id 0:所有分类
	 * @param pageSize
	 *            每页显示结果数
	 * @param pageNo
	 *            请求页码
	 * @return 苹果客户端分页分级结果
	 */
	public ResultFilter<Book> listBookBySortId(int sortId, int pageSize, int pageNo);

	/**
	 * 获取苹果排行榜，按热度排行
	 * 
	 * @return 苹果客户端分页分级结果
	 */
	public ResultFilter<Book> listIphoneRankFromCache(EnumBookRankType rankHoter, EnumBookSortType rankBookSortType, EnumPeriodType period);

	/**
	 * 查询当前促销信息（按当前时间计算）
	 * 
	 * @param pageSize
	 *            每页记录数
	 * @param pageNo
	 *            请求页
	 * @return 苹果客户端促销
	 */
	public ResultFilter<Book> listTehui(int pageSize, int pageNo);

	/**
	 * 查询当前限时免费信息（按当前时间计算）
	 * 
	 * @param pageSize
	 *            每页记录数
	 * @param pageNo
	 *            请求页
	 * @return 苹果客户端促销
	 */
	public ResultFilter<Book> listXianShi(int pageSize, int pageNo);

	/**
	 * 随机获取一组AppStore记录
	 * 
	 * @param size
	 *            数量
	 * @return AppStore列表
	 */
	public List<AppStore> listRandom(int size);

}
