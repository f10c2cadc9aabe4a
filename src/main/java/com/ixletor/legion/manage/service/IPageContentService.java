package com.ixletor.legion.manage.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.manage.entity.PageContent;

import java.util.List;

/**
 * 页面模块通用接口
 * 
 * 
 */
public interface IPageContentService {

	/**
	 * 通过contentIds listHost
	 * 
	 * @param objectType
	 * @param contentIds
	 * @return
	 */
	public List listByIds(EnumObjectType objectType, String contentIds);

	/**
	 * 获取模块里的内容列表通过listHost
	 * 
	 * @param pageName
	 * @return
	 */
	public List listAll(String pageName);

	/**
	 * 获取模块里的随机内容列表通过listHost
	 * 
	 * @param pageName
	 * @param size
	 * @return
	 */
	List listRandom(String pageName, int size);

	/**
	 * 从指定位置获取模块里的内容列表
	 * 
	 * @param pageName
	 * @param start
	 * @param size
	 * @return
	 */
	List listWithStart(String pageName, int start, int size);

	/**
	 * 获取模块内容
	 * 
	 * @param pageName
	 * @return
	 */
	PageContent getPageContent(String pageName);

	/**
	 * 判断是否存在id
	 * 
	 * @param objectType
	 * @param contetIds
	 * @return
	 */
	String testContent(EnumObjectType objectType, String contetIds);

	/**
	 * 模块列表
	 * 
	 * @return
	 */
	ResultFilter<PageContent> listPageContent();

	/**
	 * 增加模块
	 * 
	 * @param pageName
	 * @param pageTitle
	 * @param objectType
	 * @param contentIds
	 * @param size
	 * @param host
	 * @return
	 */
	boolean addPageContent(String pageName, String pageTitle,
			EnumObjectType objectType, String contentIds, int size, String host);

	/**
	 * 更新模块
	 * 
	 * @param pageName
	 * @param pageTitle
	 * @param objectType
	 * @param contentIds
	 * @param size
	 * @param host
	 * @return
	 */
	boolean updatePageContent(String pageName, String pageTitle,
			EnumObjectType objectType, String contentIds, int size, String host);

	/**
	 * 列出所有module
	 * 
	 * @return
	 */
	List<String> listPageContentName(String typeName);

	/**
	 * 根据PageName删除配置
	 * 
	 * @param pageName
	 */
	void delPageContent(String pageName);
}
