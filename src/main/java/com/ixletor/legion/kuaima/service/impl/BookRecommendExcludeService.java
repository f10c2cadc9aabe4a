package com.ixletor.legion.kuaima.service.impl;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.legion.kuaima.entity.BookRecommendExclude;
import com.ixletor.legion.kuaima.service.IBookRecommendExcludeService;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class BookRecommendExcludeService extends BaseService implements IBookRecommendExcludeService {

	@Override
	public boolean add(BookRecommendExclude model) {
		List<?> old = findBy("from BookRecommendExclude where userId = ? and bookId = ? and channel = ?", model.getUserId(),
				model.getBookId(), model.getChannel());
		if (old.isEmpty()) {
			addObject(model);
		}
		return true;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<BookRecommendExclude> getList(int userId, int channel) {
		return findBy("from BookRecommendExclude where userId = ? and channel = ? order by id desc", userId, channel);
	}
}
