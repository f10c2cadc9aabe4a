package com.ixletor.legion.manage.service.impl;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.manage.entity.SearchLog;
import com.ixletor.legion.manage.service.ISearchLogService;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Service;

/**
 * 搜索记录：每次搜索一行（热门关键字由此统计），另在缓存里按用户（未登录时按IP）和模块保存最近的搜索词
 */
@Service
public class SearchLogService extends BaseService implements ISearchLogService {

	/** 每个用户每个模块保存的最近搜索词个数 */
	private static final int USER_RECORD_SIZE = 10;
	/** 缓存的热门关键字个数 */
	private static final int TOP_SIZE = 10;

	@Resource
	private ISpyMemcachedService spyMemcachedService;

	@Override
	public SearchLog addSearchLog(String fk, String caption, int count) {
		SearchLog log = new SearchLog();
		log.setFk(fk);
		log.setCaption(caption);
		log.setCount(count);
		log.setStatus(0);
		log.setCreateTime(new Date());
		addObject(log);
		return log;
	}

	/**
	 * 切换记录的状态（0 正常，1 不计入热门关键字）
	 */
	@Override
	public boolean updateSearchLog(int id) {
		SearchLog log = getObject(SearchLog.class, id);
		if (log == null) {
			return false;
		}
		log.setStatus(log.getStatus() == 0 ? 1 : 0);
		updateObject(log);
		return true;
	}

	/**
	 * 把请求的搜索词（queryStr）记入该用户该模块最近的搜索词，最新的在前
	 */
	@Override
	public LinkedHashSet<String> addSearchLog(HttpServletRequest request, UserVOOld user, String fk) {
		LinkedHashSet<String> records = getSearchLog(request, user, fk);
		String word = request.getParameter("queryStr");
		if (word == null || word.trim().isEmpty()) {
			return records;
		}
		word = word.trim();
		LinkedHashSet<String> newRecords = new LinkedHashSet<String>();
		newRecords.add(word);
		for (String record : records) {
			if (newRecords.size() >= USER_RECORD_SIZE) {
				break;
			}
			newRecords.add(record);
		}
		spyMemcachedService.set(recordKey(request, user, fk), ISpyMemcachedService.NO_EXPIRE_VALUE, newRecords);
		return newRecords;
	}

	@Override
	@SuppressWarnings("unchecked")
	public LinkedHashSet<String> getSearchLog(HttpServletRequest request, UserVOOld user, String fk) {
		Object obj = spyMemcachedService.get(recordKey(request, user, fk));
		if (obj instanceof LinkedHashSet) {
			return (LinkedHashSet<String>) obj;
		}
		return new LinkedHashSet<String>();
	}

	/**
	 * 某状态的记录里搜索次数最多的 num 个关键字
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<String> getTopSearchLog(int status, int num) {
		List<Object[]> rows = getHibernateGenericDao().findBy(
				"select s.caption, count(s.id) from SearchLog s where s.status = ? and s.caption is not null "
						+ "group by s.caption order by count(s.id) desc", 1, num, status);
		List<String> words = new ArrayList<String>();
		for (Object[] row : rows) {
			words.add((String) row[0]);
		}
		return words;
	}

	@Override
	public void setTopSearchLogToCache() {
		List<String> words = new ArrayList<String>(getTopSearchLog(0, TOP_SIZE));
		spyMemcachedService.set(ISpyMemcachedService.BOOK_SEARCH_LOG_TOP, ISpyMemcachedService.NO_EXPIRE_VALUE, words);
	}

	private static String recordKey(HttpServletRequest request, UserVOOld user, String fk) {
		String who = (user != null && user.getId() > 0) ? "U" + user.getId() : request.getRemoteAddr();
		return ISpyMemcachedService.USER_SEARCH_RECORD + fk + "_" + who;
	}
}
