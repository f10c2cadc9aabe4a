package com.ixletor.legion.manage.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.EnumRecommendWeightType;
import com.ixletor.legion.manage.entity.MRecommend;
import com.ixletor.legion.manage.entity.UnRecommend;
import com.ixletor.legion.writing.book.entity.Book;

import java.util.List;

/**
 * 手动推荐管理接口
 * 
 * 
 */
public interface IRecommendService {

	/**
	 * 分到推荐列表
	 * 
	 * @param weightType
	 * @param startPage
	 * @param pageSize
	 * @return
	 */
	ResultFilter<MRecommend> listRecommend(EnumRecommendWeightType weightType,
			int startPage, int pageSize);

	/**
	 * 添加推荐
	 * 
	 * @param bookId
	 * @param remark
	 * @param weightType
	 * @return
	 */
	MRecommend addRecommend(int bookId, String remark,
			EnumRecommendWeightType weightType);

	/**
	 * 修改推荐信息
	 * 
	 * @param recommendId
	 * @param remark
	 * @param weightType
	 * @return
	 */
	MRecommend editRecommend(int recommendId, String remark,
			EnumRecommendWeightType weightType);

	/**
	 * 获取推荐
	 * 
	 * @param recommendId
	 * @return
	 */
	MRecommend getRecommend(int recommendId);

	/**
	 * 删除推荐书籍
	 * 
	 * @param recommendId
	 * @return
	 */
	void delRecommend(int recommendId);

	/**
	 * 刷新推荐 <br>
	 * 推荐数据进行沉淀，全部取出后，依次加入推荐队列 <br>
	 */
	void refreshRecommend();

	/**
	 * 不推荐列表
	 * 
	 * @param startPage
	 * @param pageSize
	 * @return
	 */
	ResultFilter<UnRecommend> listUnRecommend(int startPage, int pageSize);

	/**
	 * 添加不推荐
	 * 
	 * @param bookId
	 * @param remark
	 * @param userId
	 * @return
	 */
	UnRecommend addUnRecommend(int bookId, String remark, int userId);

	/**
	 * 修改不推荐
	 * 
	 * @param unRecommendId
	 * @param remark
	 * @param userId
	 * @return
	 */
	UnRecommend editUnRecommend(int unRecommendId, String remark, int userId);

	/**
	 * 获取不推荐
	 * 
	 * @param unRecommendId
	 * @return
	 */
	UnRecommend getUnRecommend(int unRecommendId);

	/**
	 * 删除不推荐
	 * 
	 * @param unRecommendId
	 * @return
	 */
	void delUnRecommend(int unRecommendId);
	
	/**
	 * 获取精选书籍
	 * 
	 * @param size 大小
	 * @return
	 */
	List<Book> listBookRecommend(int size);
}
