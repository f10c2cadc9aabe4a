package com.ixletor.legion.bookpack.service;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.bookpack.entity.BookPack;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * 套餐(书包)的维护与查询
 */
@Service
public class BookPackService extends BaseService {

	public BookPack findById(int id) {
		return getObject(BookPack.class, id);
	}

	/**
	 * 某类型的有效(status = 1)套餐
	 */
	@SuppressWarnings("unchecked")
	public List<BookPack> findByType(int type) {
		String hql = "FROM BookPack b where b.status = 1 and b.type = ? order by b.id";
		return getHibernateGenericDao().findBy(hql, type);
	}

	/**
	 * 后台列表，条件为空时不过滤
	 */
	@SuppressWarnings("unchecked")
	public ResultFilter<BookPack> getBookPackPage(String name, Integer type, Integer status, int pageSize, int pageNo) {
		StringBuilder hql = new StringBuilder("FROM BookPack b where 1=1");
		List<Object> values = new ArrayList<Object>();
		if (StringUtils.isNotBlank(name)) {
			hql.append(" and b.name like ?");
			values.add("%" + name.trim() + "%");
		}
		if (type != null) {
			hql.append(" and b.type = ?");
			values.add(type);
		}
		if (status != null) {
			hql.append(" and b.status = ?");
			values.add(status);
		}
		hql.append(" order by b.id desc");
		Object[] params = values.toArray();
		List<BookPack> list = getHibernateGenericDao().findBy(hql.toString(), pageNo, pageSize, params);
		int count = getHibernateGenericDao().getResultCount(hql.toString(), params).intValue();
		ResultFilter<BookPack> page = new ResultFilter<BookPack>(count, pageSize, pageNo);
		page.setItems(list);
		return page;
	}

	public BookPack addBookPack(BookPack bookPack) {
		addObject(bookPack);
		return bookPack;
	}

	public BookPack updateBookPack(BookPack bookPack) {
		updateObject(bookPack);
		return bookPack;
	}

	public void deleteBookPack(int id) {
		BookPack bookPack = findById(id);
		if (bookPack != null) {
			deleteObject(bookPack);
		}
	}
}
