package com.ixletor.legion.manage.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.manage.entity.BookScoreGather;
import com.ixletor.legion.manage.entity.vo.BookReviewVo;
import com.ixletor.legion.manage.entity.vo.BookScoreVO;

import java.util.Map;

/**
 * 综合评分接口
 * 
 */
public interface IBookScoreGatherService {

	/**
	 * Takes the whole entity, while addObj and updateObj below split the same write into separate
	 * add and update calls.
	 */
	void updateOrAdd(BookScoreGather bookScoreGather);

	void addObj(BookScoreGather bookScoreGather);

	void updateObj(BookScoreGather bookScoreGather);

	/**
	 * Lookups here are by book id. updateByManage below is keyed by a review id and updateByShow
	 * by a book id. Both are int, so passing one for the other still compiles.
	 */
	BookScoreGather getByBookId(int bookId);

	/**
	 * 获取后台打分集合
	 * 
	 * @param bookId
	 *            书ID
	 * @param bookName
	 *            书名称
	 * @param minBookReviewNum
	 *            短评最小数量
	 * @param maxBookReviewNum
	 *            短评最大数量
	 * @param minChapterReviewNum
	 *            章评最小数量
	 * @param maxChapterReviewNum
	 *            章评最大数量
	 * @param startPage
	 *            开始页码
	 * @param pageSize
	 *            大小
	 * @return
	 */
	ResultFilter<BookReviewVo> listByParams(int bookId, String bookName,
			int minBookReviewNum, int maxBookReviewNum,
			int minChapterReviewNum, int maxChapterReviewNum,
			int startPage, int pageSize);

	/**
	 * 前台用 获取后台打分集合
	 * 
	 * @param bookId
	 *            书ID
	 * @param bookName
	 *            书名称
	 * @param minBookReviewNum
	 *            短评最小数量
	 * @param maxBookReviewNum
	 *            短评最大数量
	 * @param minChapterReviewNum
	 *            章评最小数量
	 * @param maxChapterReviewNum
	 *            章评最大数量
	 * @param startPage
	 *            开始页码
	 * @param pageSize
	 *            大小
	 * @return
	 */
	ResultFilter<BookScoreVO> listForBackground(int bookId, String bookName,
			int minBookReviewNum, int maxBookReviewNum,
			int minChapterReviewNum, int maxChapterReviewNum,
			int startPage, int pageSize);

	/**
	 * 后台修改数据
	 * 
	 * @param reviewId
	 * @param score
	 * @param showScore
	 * @return
	 */
	public Map<String, Object> updateByManage(int reviewId, int score,
			double showScore);

	/**
	 * 前台修改综合评分
	 * 
	 * @param bookId
	 * @param score
	 * @param showScore
	 * @return
	 */
	public Map<String, Object> updateByShow(int bookId, int score,
			double showScore);

	/**
	 * 计算
	 * 
	 * @param totalScore
	 * @param size
	 * @return
	 */
	double star(double totalScore, int size);
}
