/*
 * Builds filtered book listings from native SQL over the book table, with left joins to the user,
 * company-info and book-batch tables, and binds each non-blank filter as a named parameter.
 * getBookVO first runs a count query with the same filters to size a ResultFilter, then fetches
 * one page using a limit clause. getBookVOList runs a similar query without paging or counting.
 * Both map each 13-column row to a BookVO by position, turning group, sort and category codes into
 * descriptions through the writing enums, and then load a BalanceBatch for every row to fill in
 * the batch name.
 */
package com.ixletor.legion.open.service.impl;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.writing.EnumBookCategoryType;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.enums.writing.EnumBookSortType;
import com.ixletor.legion.open.entity.BalanceBatch;
import com.ixletor.legion.open.service.IBookVOService;
import com.ixletor.legion.open.web.vo.BookVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Spring registers this as a service bean; data access goes through the Hibernate DAO inherited
 * from BaseService.
 */
@Service
public class BookVOService extends BaseService implements IBookVOService {

	private final static Logger LOGGER = LoggerFactory.getLogger(BookVOService.class);
	
	/**
	 * Returns one page of books plus the total match count, and always restricts to b.status = 0.
	 * A blank string turns a filter off, and group, sort1 and sort2 are also ignored when they are
	 * "0". A batchId of "-1" selects books with no batch row. The filter blocks below must stay in
	 * step with the page query's blocks, or the total will not match the pages.
	 */
	@Override
	public ResultFilter<BookVO> getBookVO(String cpId, String batchId,
			String isfinish, String status, String qdBookId, String lkBookId,
			String bookName, String minWords, String maxWords, String group,
			String sort1, String sort2, String bookStatus, String author, int pageNO, int pageSize) {
		
		// The count query joins the user table for the author filter and the batch table, so it
		// counts the same rows as the page query.
		StringBuilder countSql = new StringBuilder("SELECT count(*) FROM wings_writing_book b LEFT JOIN legion_accounts_user u ON b.user_id = u.id LEFT JOIN open_balance_book_batch bb on b.id = bb.book_id where b.`status`=" + 0 + " ");
		// Maps each placeholder name to its value. The whole map is bound after the SQL is built,
		// so every placeholder appended must have an entry here, and no entry may lack a
		// placeholder.
		Map<String, Object> countParams = new HashMap<>();
		
		if(StringUtils.isNotBlank(cpId)){
			countSql.append("and b.cp_id = :cpId ");
			countParams.put("cpId", cpId);
		}
		// "-1" adds an IS NULL test with no parameter. Through the left join, this matches books
		// that have no row in the book-batch table.
		if(StringUtils.isNotBlank(batchId) && "-1".equals(batchId)){
			countSql.append("and bb.batch_id is null ");
		}else if(StringUtils.isNotBlank(batchId) && !"-1".equals(batchId)){
			// The batch filter matches the page query, so each counted row is one page row.
			countSql.append("and bb.batch_id = :batchId ");
			countParams.put("batchId", batchId);
		}
		if(StringUtils.isNotBlank(isfinish)){
			countSql.append("and b.is_finished = :isfinish ");
			countParams.put("isfinish", isfinish);
		}
		if(StringUtils.isNotBlank(status)){
			countSql.append("and b.open = :status ");
			countParams.put("status", status);
		}
		if(StringUtils.isNotBlank(qdBookId)){
			countSql.append("and b.cp_book_id = :qdBookId ");
			countParams.put("qdBookId", qdBookId);
		}
		if(StringUtils.isNotBlank(lkBookId)){
			countSql.append("and b.id = :lkBookId ");
			countParams.put("lkBookId", lkBookId);
		}
		if(StringUtils.isNotBlank(bookName)){
			countSql.append("and b.`name` like :bookName ");
			// Wrapping the value in % makes this a substring match; "abc" becomes "%abc%".
			countParams.put("bookName", "%" + bookName + "%");
		}
		// Both word bounds are inclusive and can be set on their own.
		if(StringUtils.isNotBlank(minWords)){
			countSql.append("and b.words >= :minWords ");
			countParams.put("minWords", minWords);
		}
		if(StringUtils.isNotBlank(maxWords)){
			countSql.append("and b.words <= :maxWords ");
			countParams.put("maxWords", maxWords);
		}
		// "0" means all groups, so no clause is added for it; the same rule applies to sort1 and
		// sort2 below.
		if(StringUtils.isNotBlank(group) && !group.equals("0")){
			countSql.append("and b._group = :group ");
			countParams.put("group", group);
		}
		if(StringUtils.isNotBlank(sort1) && !sort1.equals("0")){
			countSql.append("and b.sort = :sort1 ");
			countParams.put("sort1", sort1);
		}
		if(StringUtils.isNotBlank(sort2) && !sort2.equals("0")){
			countSql.append("and b.category = :sort2 ");
			countParams.put("sort2", sort2);
		}
		if(StringUtils.isNotBlank(author)){
			countSql.append("and u._name like :author ");
			countParams.put("author", "%" + author + "%");
		}
		
		// The session comes straight from the factory and is not bound to any transaction, so this
		// method must close it; the finally block does so on every path.
		Session session = getHibernateGenericDao().getHibernateTemplate().getSessionFactory().openSession();
		try {
		SQLQuery countQuery = session.createSQLQuery(countSql.toString());
		for(Map.Entry<String, Object> param : countParams.entrySet()){
			countQuery.setParameter(param.getKey(), param.getValue());
		}
		// count(*) yields one numeric value whose Java type depends on the driver, so it goes
		// through toString and parseInt instead of a cast.
		Object r = countQuery.uniqueResult();
		
		
		// The arguments are ordered as total, page size, page number; the items are set at the
		// end.
		ResultFilter<BookVO> filter = new ResultFilter<>(Integer.parseInt(r.toString()), pageSize, pageNO);
		
		// The order of the columns fixes the objs indexes used in the mapping below: 0 id, 1 cp
		// book id, 2 name, 3 company name, 4 batch id, 5 author, 6 group, 7 sort, 8 category, 9
		// words, 10 finished, 11 last chapter time, 12 open.
		StringBuilder sql = new StringBuilder("SELECT b.id, b.cp_book_id, b.`name`, i.`name` cpname, bb.batch_id, u._name, b._group, b.sort, b.category, b.words, b.is_finished, b.last_chapter_time, b.open FROM" +
				" wings_writing_book b LEFT JOIN legion_accounts_user u ON b.user_id = u.id LEFT JOIN open_balance_company_info i ON b.cp_id = i.id " +
				"LEFT JOIN open_balance_book_batch bb on b.id = bb.book_id where b.`status`=" + 0 + " ");
		Map<String, Object> params = new HashMap<>();
		
		if(StringUtils.isNotBlank(cpId)){
			sql.append("and b.cp_id = :cpId ");
			params.put("cpId", cpId);
		}
		if(StringUtils.isNotBlank(batchId) && "-1".equals(batchId)){
			sql.append("and bb.batch_id is null ");
		}else if(StringUtils.isNotBlank(batchId) && !"-1".equals(batchId)){
			sql.append("and bb.batch_id = :batchId ");
			params.put("batchId", batchId);
		}
		if(StringUtils.isNotBlank(isfinish)){
			sql.append("and b.is_finished = :isfinish ");
			params.put("isfinish", isfinish);
		}
		if(StringUtils.isNotBlank(status)){
			sql.append("and b.open = :status ");
			params.put("status", status);
		}
		if(StringUtils.isNotBlank(qdBookId)){
			sql.append("and b.cp_book_id = :qdBookId ");
			params.put("qdBookId", qdBookId);
		}
		if(StringUtils.isNotBlank(lkBookId)){
			sql.append("and b.id = :lkBookId ");
			params.put("lkBookId", lkBookId);
		}
		if(StringUtils.isNotBlank(bookName)){
			sql.append("and b.`name` like :bookName ");
			params.put("bookName", "%" + bookName + "%");
		}
		if(StringUtils.isNotBlank(minWords)){
			sql.append("and b.words >= :minWords ");
			params.put("minWords", minWords);
		}
		if(StringUtils.isNotBlank(maxWords)){
			sql.append("and b.words <= :maxWords ");
			params.put("maxWords", maxWords);
		}
		if(StringUtils.isNotBlank(group) && !group.equals("0")){
			sql.append("and b._group = :group ");
			params.put("group", group);
		}
		if(StringUtils.isNotBlank(sort1) && !sort1.equals("0")){
			sql.append("and b.sort = :sort1 ");
			params.put("sort1", sort1);
		}
		if(StringUtils.isNotBlank(sort2) && !sort2.equals("0")){
			sql.append("and b.category = :sort2 ");
			params.put("sort2", sort2);
		}
		if(StringUtils.isNotBlank(author)){
			sql.append("and u._name like :author ");
			params.put("author", "%" + author + "%");
		}
		
		// A pageNO below 1 is treated as the first page. For example, pageNO 3 with pageSize 20
		// gives offset 40, so rows 41 to 60 are returned.
		int offSet = pageNO < 1 ? 0 : (pageNO - 1) * pageSize;
		// Both values are ints, so they are appended as literals and need no binding.
		sql.append(" limit " + offSet + ", " + pageSize);
		
		List<BookVO> bookVOs = new ArrayList<>();
		
		LOGGER.error("sql====>" + sql.toString());
		
		SQLQuery query = session.createSQLQuery(sql.toString());
		for(Map.Entry<String, Object> param : params.entrySet()){
			query.setParameter(param.getKey(), param.getValue());
		}
		List<Object[]> objects = query.list();
		// The rows are already plain arrays, so the session is closed before mapping; the isOpen
		// check in finally then skips a second close.
		if(session != null){
			session.close();
		}
		
		for(Object[] objs : objects){
			BookVO bookVO = new BookVO();
			// Nullable numeric columns default to 0 and text columns to the empty string.
			bookVO.setLkBookId(objs[0] == null ? 0 : Integer.parseInt(objs[0].toString()));
			bookVO.setQdBookId(objs[1] == null ? 0 : Integer.parseInt(objs[1].toString()));
			bookVO.setBookName(objs[2] == null ? "" : objs[2].toString());
			bookVO.setCpName(objs[3] == null ? "" : objs[3].toString());
			bookVO.setBatchId(objs[4] == null ? 0 : Integer.parseInt(objs[4].toString()));
			bookVO.setAuthor(objs[5] == null ? "" : objs[5].toString());
			// Sort and category names are resolved only when a group is present. The sort lookup
			// is limited to that group's sorts, and the category lookup to the matched sort's
			// categories. If no entry matches, sort1 or sort2 stays unset.
			if(objs[6] != null){
				int pd = Integer.parseInt(objs[6].toString());
				bookVO.setPindao(EnumBookGroupType.getEnum(pd)==null?"":EnumBookGroupType.getEnum(pd).getDesc());
				int srt1 = objs[7] == null ? 0 : Integer.parseInt(objs[7].toString());
				EnumBookSortType[] arr = EnumBookSortType.getSrot(pd);
				if(arr != null){
					for(EnumBookSortType s : arr){
						if(s.getValue() == srt1){
							bookVO.setSort1(s.getDesc());
							break;
						}
					}
				}
				
				int srt2 = objs[8] == null ? 0 : Integer.parseInt(objs[8].toString());
				// Categories are looked up by the raw sort value srt1, even when no sort
				// description matched above.
				EnumBookCategoryType[] arr1 = EnumBookCategoryType.getCategorys(srt1);
				if(arr1 != null){
					for(EnumBookCategoryType s : arr1){
						if(s.getValue() == srt2){
							bookVO.setSort2(s.getDesc());
							break;
						}
					}
				}
			}
			bookVO.setWords(objs[9] == null ? 0 : Integer.parseInt(objs[9].toString()));
			// Boolean.parseBoolean returns true only for the text "true", in any case. Any other
			// value, including null, gives 连载.
			boolean isfinished = objs[10] == null ? false : Boolean.parseBoolean(objs[10].toString());
			if(isfinished){
				bookVO.setFinish("完本");
			}else{
				bookVO.setFinish("连载");
			}
			bookVO.setUpdateDate(objs[11] == null ? "" : objs[11].toString());
			// The open column is parsed the same way: 上架 only when its text is "true", and 下架
			// otherwise.
			boolean _status = objs[12] == null ? false : Boolean.parseBoolean(objs[12].toString());
			if(_status){
				bookVO.setStatus("上架");
			}else{
				bookVO.setStatus("下架");
			}
			// Runs one lookup per row. Books without a batch carry batch id 0, and the name is set
			// only when an entity is found.
			BalanceBatch bb = getHibernateGenericDao().get(BalanceBatch.class, bookVO.getBatchId());
			if(bb != null){
				bookVO.setBatchName(bb.getName());
			}
			bookVOs.add(bookVO);
		}
		filter.setItems(bookVOs);
		return filter;
		} finally {
			if(session.isOpen()){
				session.close();
			}
		}
	}

	/**
	 * Returns every matching book with no paging or count, mapped the same way as getBookVO. It
	 * differs in its filters: there is no status = 0 restriction, batchId is always matched by
	 * equality with no "-1" case, and bookName must match exactly.
	 */
	@Override
	public List<BookVO> getBookVOList(String cpId, String batchId,
			String isfinish, String status, String qdBookId, String lkBookId,
			String bookName, String minWords, String maxWords, String group,
			String sort1, String sort2, String bookStatus, String author) {
		
		Session session = getHibernateGenericDao().getHibernateTemplate().getSessionFactory().openSession();
		try {
		
		// "where 1=1" lets every optional filter begin with "and". The column order matches the
		// objs indexes used in the mapping.
		StringBuilder sql = new StringBuilder("SELECT b.id, b.cp_book_id, b.`name`, i.`name` cpname, bb.batch_id, u._name, b._group, b.sort, b.category, b.words, b.is_finished, b.last_chapter_time, b.open FROM" +
				" wings_writing_book b LEFT JOIN legion_accounts_user u ON b.user_id = u.id LEFT JOIN open_balance_company_info i ON b.cp_id = i.id " +
				"LEFT JOIN open_balance_book_batch bb on b.id = bb.book_id where 1=1 ");
		Map<String, Object> params = new HashMap<>();
		
		if(StringUtils.isNotBlank(cpId)){
			sql.append("and b.cp_id = :cpId ");
			params.put("cpId", cpId);
		}
		// Any non-blank batchId, "-1" included, is compared directly against bb.batch_id.
		if(StringUtils.isNotBlank(batchId)){
			sql.append("and bb.batch_id = :batchId ");
			params.put("batchId", batchId);
		}
		if(StringUtils.isNotBlank(isfinish)){
			sql.append("and b.is_finished = :isfinish ");
			params.put("isfinish", isfinish);
		}
		if(StringUtils.isNotBlank(status)){
			sql.append("and b.open = :status ");
			params.put("status", status);
		}
		if(StringUtils.isNotBlank(qdBookId)){
			sql.append("and b.cp_book_id = :qdBookId ");
			params.put("qdBookId", qdBookId);
		}
		if(StringUtils.isNotBlank(lkBookId)){
			sql.append("and b.id = :lkBookId ");
			params.put("lkBookId", lkBookId);
		}
		// This is an exact name match with no wildcards, unlike the LIKE search in getBookVO.
		if(StringUtils.isNotBlank(bookName)){
			sql.append("and b.`name` = :bookName ");
			params.put("bookName", bookName);
		}
		if(StringUtils.isNotBlank(minWords)){
			sql.append("and b.words >= :minWords ");
			params.put("minWords", minWords);
		}
		if(StringUtils.isNotBlank(maxWords)){
			sql.append("and b.words <= :maxWords ");
			params.put("maxWords", maxWords);
		}
		if(StringUtils.isNotBlank(group) && !group.equals("0")){
			sql.append("and b._group = :group ");
			params.put("group", group);
		}
		if(StringUtils.isNotBlank(sort1) && !sort1.equals("0")){
			sql.append("and b.sort = :sort1 ");
			params.put("sort1", sort1);
		}
		if(StringUtils.isNotBlank(sort2) && !sort2.equals("0")){
			sql.append("and b.category = :sort2 ");
			params.put("sort2", sort2);
		}
		if(StringUtils.isNotBlank(author)){
			sql.append("and u._name like :author ");
			params.put("author", "%" + author + "%");
		}
		
		List<BookVO> bookVOs = new ArrayList<>();
		
		LOGGER.error("sql====>" + sql.toString());
		
		SQLQuery query = session.createSQLQuery(sql.toString());
		for(Map.Entry<String, Object> param : params.entrySet()){
			query.setParameter(param.getKey(), param.getValue());
		}
		List<Object[]> objects = query.list();
		// The rows are fully fetched, so the session is closed before mapping; the finally block
		// closes it only if it is still open.
		if(session != null){
			session.close();
		}
		
		for(Object[] objs : objects){
			BookVO bookVO = new BookVO();
			bookVO.setLkBookId(objs[0] == null ? 0 : Integer.parseInt(objs[0].toString()));
			bookVO.setQdBookId(objs[1] == null ? 0 : Integer.parseInt(objs[1].toString()));
			bookVO.setBookName(objs[2] == null ? "" : objs[2].toString());
			bookVO.setCpName(objs[3] == null ? "" : objs[3].toString());
			bookVO.setBatchId(objs[4] == null ? 0 : Integer.parseInt(objs[4].toString()));
			bookVO.setAuthor(objs[5] == null ? "" : objs[5].toString());
			if(objs[6] != null){
				int pd = Integer.parseInt(objs[6].toString());
				bookVO.setPindao(EnumBookGroupType.getEnum(pd)==null?"":EnumBookGroupType.getEnum(pd).getDesc());
				int srt1 = objs[7] == null ? 0 : Integer.parseInt(objs[7].toString());
				EnumBookSortType[] arr = EnumBookSortType.getSrot(pd);
				if(arr != null){
					for(EnumBookSortType s : arr){
						if(s.getValue() == srt1){
							bookVO.setSort1(s.getDesc());
							break;
						}
					}
				}
				
				int srt2 = objs[8] == null ? 0 : Integer.parseInt(objs[8].toString());
				EnumBookCategoryType[] arr1 = EnumBookCategoryType.getCategorys(srt1);
				if(arr1 != null){
					for(EnumBookCategoryType s : arr1){
						if(s.getValue() == srt2){
							bookVO.setSort2(s.getDesc());
							break;
						}
					}
				}
			}
			bookVO.setWords(objs[9] == null ? 0 : Integer.parseInt(objs[9].toString()));
			boolean isfinished = objs[10] == null ? false : Boolean.parseBoolean(objs[10].toString());
			if(isfinished){
				bookVO.setFinish("完本");
			}else{
				bookVO.setFinish("连载");
			}
			bookVO.setUpdateDate(objs[11] == null ? "" : objs[11].toString());
			boolean _status = objs[12] == null ? false : Boolean.parseBoolean(objs[12].toString());
			if(_status){
				bookVO.setStatus("上架");
			}else{
				bookVO.setStatus("下架");
			}
			// Batch names are resolved one row at a time through the DAO, after the query session
			// is closed.
			BalanceBatch bb = getHibernateGenericDao().get(BalanceBatch.class, bookVO.getBatchId());
			if(bb != null){
				bookVO.setBatchName(bb.getName());
			}
			bookVOs.add(bookVO);
		}
		return bookVOs;
		} finally {
			if(session.isOpen()){
				session.close();
			}
		}
	}

}
