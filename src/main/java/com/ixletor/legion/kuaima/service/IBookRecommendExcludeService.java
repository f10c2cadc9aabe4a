package com.ixletor.legion.kuaima.service;

import com.ixletor.legion.kuaima.entity.BookRecommendExclude;

import java.util.List;

/**
 * 用户不想再被推荐的书籍
 */
public interface IBookRecommendExcludeService {

	/**
	 * 记下用户不想再被推荐的书，已记过时不重复记；成功为true
	 */
	public boolean add(BookRecommendExclude model);

	/**
	 * 用户在渠道(0 快码)下不想再被推荐的书
	 */
	public List<BookRecommendExclude> getList(int userId, int channel);
}
