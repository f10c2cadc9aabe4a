package com.ixletor.legion.manage.service;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.enums.writing.EnumNewBookStatusV2;
import com.ixletor.legion.manage.entity.NewBookV2;

/**
 * 新书相关业务
 * 
 */
public interface INewBookV2Service {

	/**
	 * 如果不存在就新增一个
	 * 
	 * @param bookId
	 * @param authorId
	 * @param groupType
	 * @param status
	 */
	public void addNewBookV2WhenNotExist(int bookId, int authorId,
			EnumBookGroupType groupType, EnumNewBookStatusV2 status);
	
	/**
	 * 强新增一个
	 * 
	 * @param bookId
	 * @param authorId
	 * @param groupType
	 * @param status
	 */
	public void addNewBookV2Force(int bookId, int authorId,
			EnumBookGroupType groupType, EnumNewBookStatusV2 status);

	/**
	 * 字段获取
	 * 
	 * @param bookId
	 * @return
	 */
	NewBookV2 getNewBookV2(int bookId);

	/**
	 * 获取是否Helper
	 * 
	 * @param helperId
	 * @param status 过扫的状态
	 * @return
	 */
	ResultFilter<NewBookV2> listNewBookV2(int helperId,
			EnumNewBookStatusV2 status, int pageIndex, int pageSize);
	
	/**
	 * 获取是否Helper
	 * 
	 * @param status 过扫的状态
	 * @param groupType 作家组
	 * @return
	 */
	ResultFilter<NewBookV2> listNewBookV2(EnumNewBookStatusV2 status, EnumBookGroupType groupType,
			int pageIndex, int pageSize);

	/**
	 * 修改书的状态
	 * @throws LegionException 
	 */
	void updateStatus(int bookId, int messageId, EnumNewBookStatusV2 status) throws LegionException;
	
	/**
	 * 定时任务
	 */
	void runTask();
	
	/**
	 * 更新NewBookV2时，将NewAuthorV2删除
	 */
	void batDelAuthor();
}
