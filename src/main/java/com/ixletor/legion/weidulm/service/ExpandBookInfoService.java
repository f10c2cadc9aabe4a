package com.ixletor.legion.weidulm.service;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.weidulm.entity.ExpandBookInfo;
import com.ixletor.legion.weidulm.vo.BookInfoVo;
import com.ixletor.legion.weidulm.vo.WeiDuQueryVo;
import com.ixletor.legion.writing.book.entity.Book;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 推广书籍信息
 */
@Service
public class ExpandBookInfoService extends BaseService {

	/**
	 * 推广书籍列表：按书名、频道、分类、是否完结筛选，word 为真时按字数从多到少
	 */
	@SuppressWarnings("unchecked")
	public ResultFilter<BookInfoVo> list(WeiDuQueryVo queryVo) {
		StringBuilder hql = new StringBuilder("select e, b from ExpandBookInfo e, Book b where e.bookId = b.id");
		List<Object> params = new ArrayList<Object>();
		if (queryVo.getTitle() != null && !"".equals(queryVo.getTitle().trim())) {
			hql.append(" and b.name like ?");
			params.add("%" + queryVo.getTitle().trim() + "%");
		}
		if (queryVo.getGroup() != null) {
			hql.append(" and b.group = ?");
			params.add(queryVo.getGroup().byteValue());
		}
		if (queryVo.getSort() != null && queryVo.getSort() != -1) {
			hql.append(" and b.sort = ?");
			params.add(queryVo.getSort());
		}
		if (queryVo.getFinished() != null) {
			hql.append(" and b.isFinished = ?");
			params.add(queryVo.getFinished());
		}
		if (queryVo.isWord()) {
			hql.append(" order by b.words desc");
		} else {
			hql.append(" order by e.bookId desc");
		}
		Object[] values = params.toArray();
		List<Object[]> rows = getHibernateGenericDao().findBy(hql.toString(), queryVo.getPageNo(), queryVo.getPageSize(), values);
		int count = getHibernateGenericDao().getResultCount(hql.toString(), values).intValue();
		ResultFilter<BookInfoVo> rf = new ResultFilter<BookInfoVo>(count, queryVo.getPageSize(), queryVo.getPageNo());
		List<BookInfoVo> items = new ArrayList<BookInfoVo>();
		for (Object[] row : rows) {
			items.add(new BookInfoVo((ExpandBookInfo) row[0], (Book) row[1]));
		}
		rf.setItems(items);
		return rf;
	}

	public ExpandBookInfo getById(int bookId) {
		return getObject(ExpandBookInfo.class, bookId);
	}

	public void add(ExpandBookInfo bookInfo) {
		addObject(bookInfo);
	}

	public void update(ExpandBookInfo bookInfo) {
		getHibernateGenericDao().getHibernateTemplate().saveOrUpdate(bookInfo);
	}

	public void delete(ExpandBookInfo bookInfo) {
		ExpandBookInfo old = getById(bookInfo.getBookId());
		if (old != null) {
			deleteObject(old);
		}
	}
}
