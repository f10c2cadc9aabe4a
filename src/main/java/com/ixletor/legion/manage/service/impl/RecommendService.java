package com.ixletor.legion.manage.service.impl;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.hibernate.CompareExpression;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.EnumRecommendWeightType;
import com.ixletor.legion.manage.entity.MRecommend;
import com.ixletor.legion.manage.entity.UnRecommend;
import com.ixletor.legion.manage.service.IRecommendService;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.IBookService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 手动推荐。刷新时按 EnumRecommendWeightType.getSelList() 的顺序，每类从其 selTypes 的推荐里随机取 num 本
 * （不推荐的书除外），依次排入推荐队列（缓存的书籍id列表）；精选书籍从队列里取。
 */
@Service
public class RecommendService extends BaseService implements IRecommendService {

	private static final String RECOMMEND_QUEUE_KEY = "MANAGE_RECOMMEND_QUEUE";

	@Resource
	private ISpyMemcachedService spyMemcachedService;
	@Resource
	private IBookService bookService;

	@Override
	public ResultFilter<MRecommend> listRecommend(EnumRecommendWeightType weightType, int startPage, int pageSize) {
		Collection<HibernateExpression> expressions = new ArrayList<HibernateExpression>();
		if (weightType != null) {
			expressions.add(new CompareExpression("weightType", weightType.getValue(), CompareType.Equal));
		}
		return getObjects(MRecommend.class, expressions, pageSize, startPage, false, "createTime");
	}

	@Override
	public MRecommend addRecommend(int bookId, String remark, EnumRecommendWeightType weightType) {
		MRecommend recommend = new MRecommend();
		recommend.setBookId(bookId);
		recommend.setRemark(remark);
		recommend.setWeightType(weightType.getValue());
		recommend.setCreateTime(new Date());
		addObject(recommend);
		return recommend;
	}

	@Override
	public MRecommend editRecommend(int recommendId, String remark, EnumRecommendWeightType weightType) {
		MRecommend recommend = getRecommend(recommendId);
		if (recommend == null) {
			return null;
		}
		recommend.setRemark(remark);
		recommend.setWeightType(weightType.getValue());
		updateObject(recommend);
		return recommend;
	}

	@Override
	public MRecommend getRecommend(int recommendId) {
		return getObject(MRecommend.class, recommendId);
	}

	@Override
	public void delRecommend(int recommendId) {
		MRecommend recommend = getRecommend(recommendId);
		if (recommend != null) {
			deleteObject(recommend);
		}
	}

	@Override
	public void refreshRecommend() {
		spyMemcachedService.set(RECOMMEND_QUEUE_KEY, ISpyMemcachedService.NO_EXPIRE_VALUE, buildQueue());
	}

	@Override
	public ResultFilter<UnRecommend> listUnRecommend(int startPage, int pageSize) {
		return getObjects(UnRecommend.class, new ArrayList<HibernateExpression>(), pageSize, startPage, false, "createTime");
	}

	@Override
	public UnRecommend addUnRecommend(int bookId, String remark, int userId) {
		UnRecommend unRecommend = new UnRecommend();
		unRecommend.setBookId(bookId);
		unRecommend.setRemark(remark);
		unRecommend.setUserId(userId);
		unRecommend.setCreateTime(new Date());
		addObject(unRecommend);
		return unRecommend;
	}

	@Override
	public UnRecommend editUnRecommend(int unRecommendId, String remark, int userId) {
		UnRecommend unRecommend = getUnRecommend(unRecommendId);
		if (unRecommend == null) {
			return null;
		}
		unRecommend.setRemark(remark);
		unRecommend.setUserId(userId);
		updateObject(unRecommend);
		return unRecommend;
	}

	@Override
	public UnRecommend getUnRecommend(int unRecommendId) {
		return getObject(UnRecommend.class, unRecommendId);
	}

	@Override
	public void delUnRecommend(int unRecommendId) {
		UnRecommend unRecommend = getUnRecommend(unRecommendId);
		if (unRecommend != null) {
			deleteObject(unRecommend);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<Book> listBookRecommend(int size) {
		Object obj = spyMemcachedService.get(RECOMMEND_QUEUE_KEY);
		ArrayList<Integer> queue;
		if (obj instanceof ArrayList) {
			queue = (ArrayList<Integer>) obj;
		} else {
			queue = buildQueue();
			spyMemcachedService.set(RECOMMEND_QUEUE_KEY, ISpyMemcachedService.NO_EXPIRE_VALUE, queue);
		}
		List<Book> books = new ArrayList<Book>();
		for (Integer bookId : queue) {
			if (books.size() >= size) {
				break;
			}
			Book book = bookService.getBook(bookId);
			if (book != null) {
				books.add(book);
			}
		}
		return books;
	}

	@SuppressWarnings("unchecked")
	private ArrayList<Integer> buildQueue() {
		Set<Integer> excluded = new HashSet<Integer>(findBy("select u.bookId from UnRecommend u"));
		ArrayList<Integer> queue = new ArrayList<Integer>();
		for (EnumRecommendWeightType type : EnumRecommendWeightType.getSelList()) {
			List<Byte> selTypes = new ArrayList<Byte>();
			for (byte b : type.getSelTypes()) {
				selTypes.add(b);
			}
			List<Integer> bookIds = new ArrayList<Integer>();
			for (MRecommend recommend : (List<MRecommend>) findBy("from MRecommend order by createTime desc")) {
				if (selTypes.contains(recommend.getWeightType()) && !excluded.contains(recommend.getBookId())
						&& !queue.contains(recommend.getBookId()) && !bookIds.contains(recommend.getBookId())) {
					bookIds.add(recommend.getBookId());
				}
			}
			Collections.shuffle(bookIds);
			queue.addAll(bookIds.subList(0, Math.min(type.getNum(), bookIds.size())));
		}
		return queue;
	}
}
