package com.ixletor.legion.manage.service.impl;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.hibernate.CompareExpression;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.writing.EnumFreeBookType;
import com.ixletor.legion.manage.entity.FreeBook;
import com.ixletor.legion.manage.entity.FreeBookID;
import com.ixletor.legion.manage.service.IFreeBookService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 免费规则。规则的起止时间缓存在 BOOK_FREE_KEY + bookId + type 下（与后台“刷新限免作品缓存”相同），
 * 缓存到结束时间为止。
 */
@Service
public class FreeBookService extends BaseService implements IFreeBookService {

	@Resource
	private ISpyMemcachedService spyMemcachedService;

	@Override
	public FreeBook getFreeBook(FreeBookID freeBookId) {
		return getObject(FreeBook.class, freeBookId);
	}

	@Override
	public FreeBook AddFreeBook(int bookId, EnumFreeBookType freeBookType, Date startTime, Date endTime) {
		FreeBookID id = newId(bookId, freeBookType.getValue());
		FreeBook freeBook = getFreeBook(id);
		if (freeBook == null) {
			freeBook = new FreeBook();
			freeBook.setId(id);
			freeBook.setBeginTime(startTime);
			freeBook.setEndTime(endTime);
			addObject(freeBook);
		} else {
			freeBook.setBeginTime(startTime);
			freeBook.setEndTime(endTime);
			updateObject(freeBook);
		}
		setCache(freeBook);
		return freeBook;
	}

	@Override
	public boolean existFreeBook(int bookId, EnumFreeBookType freeBookType) {
		if (freeBookType == null) {
			return false;
		}
		Map<String, Date> times = getTimes(bookId, freeBookType.getValue());
		return times != null && isValid(times.get("beginTime"), times.get("endTime"));
	}

	@Override
	public ResultFilter<FreeBook> listFreeBook(int bookId, boolean isValid, EnumFreeBookType freeBookType, int pageSize,
			int pageNo) {
		Collection<HibernateExpression> expressions = new ArrayList<HibernateExpression>();
		if (bookId > 0) {
			expressions.add(new CompareExpression("id.bookId", bookId, CompareType.Equal));
		}
		if (freeBookType != null) {
			expressions.add(new CompareExpression("id.type", freeBookType.getValue(), CompareType.Equal));
		}
		if (isValid) {
			Date now = new Date();
			expressions.add(new CompareExpression("beginTime", now, CompareType.Le));
			expressions.add(new CompareExpression("endTime", now, CompareType.Ge));
		}
		return getObjects(FreeBook.class, expressions, pageSize, pageNo, false, "beginTime");
	}

	@Override
	public void delFreeBook(int bookId, int freeBookType) {
		FreeBook freeBook = getFreeBook(newId(bookId, freeBookType));
		if (freeBook != null) {
			deleteObject(freeBook);
		}
		spyMemcachedService.delete(cacheKey(bookId, freeBookType));
	}

	@Override
	public FreeBook getFreeBook(int bookId, EnumFreeBookType freeType) {
		if (freeType == null) {
			return null;
		}
		FreeBook freeBook = getFreeBook(newId(bookId, freeType.getValue()));
		if (freeBook != null && isValid(freeBook.getBeginTime(), freeBook.getEndTime())) {
			return freeBook;
		}
		return null;
	}

	@Override
	public void updateFreeBook(int bookId, EnumFreeBookType freeType) {
		FreeBook freeBook = getFreeBook(newId(bookId, freeType.getValue()));
		if (freeBook == null) {
			spyMemcachedService.delete(cacheKey(bookId, freeType.getValue()));
		} else {
			setCache(freeBook);
		}
	}

	@Override
	public void updateFreeBook(FreeBook freeBook) {
		updateObject(freeBook);
		setCache(freeBook);
	}

	@Override
	public long freeBookEndTime(int bookId, EnumFreeBookType type) {
		if (type == null) {
			return 0;
		}
		Map<String, Date> times = getTimes(bookId, type.getValue());
		if (times == null || times.get("endTime") == null) {
			return 0;
		}
		return times.get("endTime").getTime();
	}

	@Override
	public List<FreeBook> listFreeBook(EnumFreeBookType freeBookType, int startPage, int pageSize) {
		return listFront(freeBookType, true, startPage, pageSize);
	}

	@Override
	public List<FreeBook> getFreeBookList(EnumFreeBookType freeBookType, int startPage, int pageSize) {
		return listFront(freeBookType, false, startPage, pageSize);
	}

	/**
	 * 前台列表：onlyStarted 为 true 时只列当前有效的，否则列所有未结束的（含未开始的）
	 */
	private List<FreeBook> listFront(EnumFreeBookType freeBookType, boolean onlyStarted, int startPage, int pageSize) {
		Date now = new Date();
		Collection<HibernateExpression> expressions = new ArrayList<HibernateExpression>();
		if (freeBookType != null) {
			expressions.add(new CompareExpression("id.type", freeBookType.getValue(), CompareType.Equal));
		}
		if (onlyStarted) {
			expressions.add(new CompareExpression("beginTime", now, CompareType.Le));
		}
		expressions.add(new CompareExpression("endTime", now, CompareType.Ge));
		return getObjects(FreeBook.class, expressions, pageSize, startPage, true, "beginTime").getItems();
	}

	/**
	 * 从缓存取规则起止时间，缓存没有时查库并写入缓存；没有规则时为null
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Date> getTimes(int bookId, int type) {
		Object obj = spyMemcachedService.get(cacheKey(bookId, type));
		if (obj instanceof Map) {
			return (Map<String, Date>) obj;
		}
		FreeBook freeBook = getFreeBook(newId(bookId, type));
		if (freeBook == null) {
			return null;
		}
		return setCache(freeBook);
	}

	private Map<String, Date> setCache(FreeBook freeBook) {
		Map<String, Date> map = new HashMap<String, Date>(2);
		map.put("beginTime", freeBook.getBeginTime());
		map.put("endTime", freeBook.getEndTime());
		String key = cacheKey(freeBook.getId().getBookId(), freeBook.getId().getType());
		if (freeBook.getEndTime() == null) {
			spyMemcachedService.set(key, ISpyMemcachedService.NO_EXPIRE_VALUE, map);
		} else {
			int seconds = (int) ((freeBook.getEndTime().getTime() - System.currentTimeMillis()) / 1000);
			if (seconds > 30 * 24 * 3600) {
				// 超过30天时memcached按Unix时间读过期值
				spyMemcachedService.set(key, (int) (freeBook.getEndTime().getTime() / 1000), map);
			} else if (seconds > 0) {
				spyMemcachedService.set(key, seconds, map);
			} else {
				spyMemcachedService.delete(key);
			}
		}
		return map;
	}

	private static boolean isValid(Date beginTime, Date endTime) {
		long now = System.currentTimeMillis();
		return (beginTime == null || beginTime.getTime() <= now) && (endTime == null || endTime.getTime() >= now);
	}

	private static String cacheKey(int bookId, int type) {
		return ISpyMemcachedService.BOOK_FREE_KEY + bookId + type;
	}

	private static FreeBookID newId(int bookId, int type) {
		FreeBookID id = new FreeBookID();
		id.setBookId(bookId);
		id.setType(type);
		return id;
	}
}
