/*
 * Declares the WeChat material data operations: get, add, update and delete by id, and listing by
 * media id, by a title and media filter with paging, or by a send window.
 */
package com.ixletor.legion.manage.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.manage.entity.WeiXinMaterialData;

import java.util.Date;
import java.util.List;

/**
 * add takes its creation time as a Date and returns an int, while listByCanSend takes its window
 * as two long values.
 */
public interface IWeiXinMaterialDataService {
	/**
	 * @param materialDataId
	 * @return
	 */
	WeiXinMaterialData getById(int materialDataId);

	/**
	 * @param mediaId
	 * @param createTime
	 * @return
	 */
	int add(int mediaId, Date createTime);

	/**
	 * @param materialData
	 */
	void update(WeiXinMaterialData materialData);

	/**
	 * @param materialDataId
	 */
	void del(int materialDataId);

	/**
	 * @param mediaId
	 * @return
	 */
	List<WeiXinMaterialData> listByMediaId(int mediaId);

	/**
	 * @param title
	 * @param mediaId
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	ResultFilter<WeiXinMaterialData> listByParameter(String title, int mediaId, int pageNo, int pageSize);

	/**
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	List<WeiXinMaterialData> listByCanSend(long startTime, long endTime);
}
