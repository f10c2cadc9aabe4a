/*
 * Manages recommended-book entries keyed by a composite RecommendBookID of book id and type. It
 * offers lookup, add and update through BaseService, a filtered and paged native-SQL listing, and
 * a helper that turns the active recommendations of one type into Book objects. That helper
 * resolves each entry through BookService and drops books that are not visible.
 */
package com.ixletor.legion.weixin.service.impl;

import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.legion.weixin.entity.RecommendBook;
import com.ixletor.legion.weixin.entity.RecommendBookID;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.impl.BookService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class RecommendBookService extends BaseService {
	
	/**
	 * Used only by listBookFromRecommend to turn recommendation book ids into Book entities.
	 */
	@Resource
	private BookService bookService;
	
	public RecommendBook getRecommendBook(RecommendBookID id){
		return getObject(RecommendBook.class, id);
	}
	/**
	 * Convenience overload that builds the composite key from bookId and type before the same
	 * lookup.
	 */
	public RecommendBook getRecommendBook(int bookId,int type){
		RecommendBookID id = new RecommendBookID(bookId, type);
		return getObject(RecommendBook.class, id);
	}
	
	public void add(RecommendBook book){
		this.addObject(book);
	}
	
	public void update(RecommendBook book){
		this.updateObject(book);
	}
	
	/**
	 * Each filter is added only when its argument passes a check. status is filtered only when it
	 * is 0 or below, so any positive status lists every status. type, bookId and group are
	 * filtered only when above 0. An empty or null name adds no name filter.
	 */
	public List<RecommendBook> listRecommendBook(byte status,int bookId,String name,byte group,int type,int page,int pageSize){
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT b.* FROM legion_recommend_book b");
		// 按书名或分组过滤时需要关联书籍表
		if((null != name && !"".equals(name)) || group > 0){
			sb.append(" LEFT JOIN wings_writing_book r ON b.book_id=r.id");				
		}
		// The constant true condition lets every optional filter below start with " and",
		// whichever ones apply.
		sb.append(" where 1=1");
		if(status <= 0){
			sb.append(" and b.status = ");
			sb.append(status);
		}
		if(type > 0){
			sb.append(" and b.type = ");
			sb.append(type);
		}
		if(bookId > 0){
			sb.append(" and b.book_id = ");
			sb.append(bookId);
		}
		if(null != name && !"".equals(name)){
			sb.append(" and r.name like '%");
			// 转义引号和反斜杠，防止拼接SQL被注入
			sb.append(name.replace("\\", "\\\\").replace("'", "''"));
			sb.append("%'");
		}
		if(group > 0){
			sb.append(" and r._group = ");
			sb.append(group);
		}
		// Paging is applied only when both page and pageSize are positive; otherwise all rows come
		// back. Page 3 with size 20 gives "limit 40,20". The long cast keeps the offset from
		// overflowing int.
		if(page > 0 && pageSize > 0){
			sb.append(" limit ");
			sb.append((long) (page - 1) * pageSize);
			sb.append(",");
			sb.append(pageSize);
		}
		List<RecommendBook> list = this.queryListBySQL(sb.toString(),RecommendBook.class);
		return list;
	}
	
	/**
	 * Returns null, not an empty list, when no active recommendations of this type exist. It
	 * returns an empty list when some exist but every book is filtered out.
	 */
	public List<Book> listBookFromRecommend(int type){
		List<Book> bookList = null;
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		// Matches the type part of the composite key and only entries whose status is 0.
		propertyMap.put("id.type", type);
		propertyMap.put("status", (byte) 0);
		Collection<HibernateExpression> expressions = this
				.formExpressionsByProperty(propertyMap, CompareType.Equal);
		// The query runs through findBy with the arguments 1 and 1000.
		List<RecommendBook> list = getHibernateGenericDao().findBy(RecommendBook.class, 1, 1000, expressions);
		if(null != list && list.size()>0){
			bookList = new ArrayList<Book>();
			for(RecommendBook rb:list){
				// The book id comes from the composite key, not from a separate field, and each
				// book is fetched one at a time in list order.
				int bookId = rb.getId().getBookId();
				Book book = bookService.getBook(bookId);
				// 跳过状态为-1及未公开的书
				if(null != book && -1 != book.getStatus() && book.isOpen()){
					bookList.add(book);
				}
			}
		}
		return bookList;
	}

}
