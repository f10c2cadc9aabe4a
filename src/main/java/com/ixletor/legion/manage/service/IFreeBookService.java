package com.ixletor.legion.manage.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.writing.EnumFreeBookType;
import com.ixletor.legion.manage.entity.FreeBook;
import com.ixletor.legion.manage.entity.FreeBookID;

import java.util.Date;
import java.util.List;

/**
 * 免费规则
 * 
 */
public interface IFreeBookService {

	/**
	 * 根据主键，获取免费规则
	 * 
	 * @param freeBookId
	 * @return
	 */
	FreeBook getFreeBook(FreeBookID freeBookId);

	/**
	 * 添加免费规则
	 * 
	 * @param bookId
	 *            免费书籍
	 * @param freeBookType
	 *            免费类型
	 * @param startTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @return
	 */
	FreeBook AddFreeBook(int bookId, EnumFreeBookType freeBookType,
			Date startTime, Date endTime);

	/**
	 * 是否存在这样的免费规则<br>
	 * 此接口复杂，请尽量使用其他方法判断
	 * 
	 * @param bookId
	 *            书籍
	 * @param freeBookType
	 *            免费类型
	 * @return
	 */
	boolean existFreeBook(int bookId, EnumFreeBookType freeBookType);

	/**
	 * 根据book获取免费规则
	 * 
	 * @param bookId
	 * @param isValid
	 *            true当前有效的免费规则 false全部免费规则
	 * @param freeBookType
	 *            免费类型
	 * @param startPage
	 * @param pageSize
	 * @return
	 */
	ResultFilter<FreeBook> listFreeBook(int bookId, boolean isValid,
			EnumFreeBookType freeBookType, int startPage, int pageSize);

	/**
	 * 删除免费规则
	 * 
	 * @param bookId
	 * @param freeBookType
	 */
	void delFreeBook(int bookId, int freeBookType);

	/**
	 * 获取一个有效的免费规则,一般是靠type获取
	 * 
	 * @param bookId
	 * @param freeType
	 * @return null没有
	 */
	FreeBook getFreeBook(int bookId, EnumFreeBookType freeType);

	/**
	 * 更新免费规则,这边只是根据有效时间来更新
	 * 
	 * @param bookId
	 * @param freeType
	 */
	void updateFreeBook(int bookId, EnumFreeBookType freeType);

	/**
	 * 更新免费规则,修改
	 * 
	 * @param freeBook
	 */
	void updateFreeBook(FreeBook freeBook);

	/**
	 * 获得某书某类别免费规则的结束时间，若为0代表没有或结束时间为永久
	 */
	long freeBookEndTime(int bookId, EnumFreeBookType type);

	/**
	 * 前台
	 * 
	 * @param freeBookType
	 * @param startPage
	 * @param pageSize
	 * @return
	 */
	List<FreeBook> listFreeBook(EnumFreeBookType freeBookType, int startPage,
			int pageSize);

	/**
	 * 前台
	 * 
	 * @param freeBookType
	 * @param startPage
	 * @param pageSize
	 * @return
	 */
	List<FreeBook> getFreeBookList(EnumFreeBookType freeBookType,
			int startPage, int pageSize);

}
