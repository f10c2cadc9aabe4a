package com.ixletor.legion.manage.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.manage.entity.NewAuthor;

/**
 * 新作者
 * 
 */
public interface INewAuthorService {

	/**
	 * 添加新人信息，如果存在，字段状态变更
	 * 
	 * @param authorId
	 * @param groupType
	 */
	public void addNewAuthor(int authorId, EnumBookGroupType groupType);

	/**
	 * 根据作者ID获取，若不存在返回null
	 * 
	 * @param NewAuthorId
	 * @return
	 */
	NewAuthor getNewAuthor(int NewAuthorId);

	/**
	 * 列新作者
	 * 
	 * @param groupType
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	ResultFilter<NewAuthor> listNewAuthor(EnumBookGroupType groupType,
			int pageIndex, int pageSize);

	/**
	 * 列表所有新人是否包含删除
	 * 
	 * @param groupType
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	ResultFilter<NewAuthor> listNewAuthorByDel(EnumBookGroupType groupType,
			int pageIndex, int pageSize);

	/**
	 * 删除作者,作者变成待发布
	 * 
	 * @param authorId
	 */
	void deleteAuthor(int authorId);
}
