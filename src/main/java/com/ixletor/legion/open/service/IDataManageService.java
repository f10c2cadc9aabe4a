package com.ixletor.legion.open.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.open.web.vo.CPData;

import java.util.List;
import java.util.Map;

/**
 * cp收入数据的查询和汇总，条件都以字符串传入，空串表示不筛选
 */
public interface IDataManageService {

	/**
	 * 按书籍汇总的分页数据
	 */
	public ResultFilter<CPData> getData(String qdBookId, String lkBookId, String bookName, String author, String startDate,
			String endDate, String cpId, String status, String pindao, String sort1, String sort2, int pageNo, int pageSize);

	/**
	 * 同样条件下的金额合计
	 */
	public Map<String, Object> getSum(String qdBookId, String lkBookId, String bookName, String author, String startDate,
			String endDate, String cpId, String status, String pindao, String sort1, String sort2);

	/**
	 * 一本书在时间段内按天的明细
	 */
	public List<CPData> getDataDetail(String lkBookId, String startDate, String endDate);

	/**
	 * 同样条件下的全部数据，用于导出
	 */
	public List<CPData> getDataList(String qdBookId, String lkBookId, String bookName, String author, String startDate,
			String endDate, String cpId, String status, String pindao, String sort1, String sort2);
}
