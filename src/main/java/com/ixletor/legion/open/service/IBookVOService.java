package com.ixletor.legion.open.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.open.web.vo.BookVO;

import java.util.List;

/**
 * 开放平台的书籍列表查询，条件都以字符串传入，空串表示不筛选
 */
public interface IBookVOService {

	/**
	 * 分页查询书籍列表
	 */
	public ResultFilter<BookVO> getBookVO(String cpId, String batchId,
			String isfinish, String status, String qdBookId, String lkBookId,
			String bookName, String minWords, String maxWords, String group,
			String sort1, String sort2, String bookStatus, String author, int pageNO, int pageSize);

	/**
	 * 按同样的条件查询全部书籍，用于导出
	 */
	public List<BookVO> getBookVOList(String cpId, String batchId,
			String isfinish, String status, String qdBookId, String lkBookId,
			String bookName, String minWords, String maxWords, String group,
			String sort1, String sort2, String bookStatus, String author);
}
