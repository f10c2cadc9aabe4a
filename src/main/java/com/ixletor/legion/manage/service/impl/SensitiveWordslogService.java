/*
 * Stores and queries sensitive-word log records keyed by an object id plus object type, using
 * BaseService's persistence helpers and the Hibernate generic DAO. Records start in INIT status,
 * and delSensitiveWordslog marks them DELETE instead of removing the row. The paged list methods
 * build an HQL string and a positional parameter list side by side, so each "?" must get its value
 * appended in the same order. Most of them fetch the page first and run a second count query for
 * the total. getBookList sums records per book and attaches the Book loaded through the injected
 * book service, while deleteAll removes every row in a session of its own.
 */
package com.ixletor.legion.manage.service.impl;

import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumSensitiveWords;
import com.ixletor.legion.manage.entity.SensitiveWordslog;
import com.ixletor.legion.manage.entity.SensitiveWordslogID;
import com.ixletor.legion.manage.service.ISensitiveWordslogService;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.impl.BookService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.stereotype.Service;

/**
 * @function 敏感词汇记录服务实现类
 */

@Service
public class SensitiveWordslogService extends BaseService implements ISensitiveWordslogService {
	
	/**
	 * Only getBookList uses this, to load the Book for each summed row and to drop rows whose book
	 * it returns as null.
	 */
	@Resource(type = BookService.class)
	private IBookService bookService; // service接口
	
	/**
	 * 方法描述： 创建
	 * @see com.ixletor.legion.manage.service.ISensitiveWordslogService#addSensitiveWordslog(int, com.ixletor.legion.enums.EnumObjectType, int, int, java.lang.String)
	 */
	@Override
	public SensitiveWordslog addSensitiveWordslog(int objectId, EnumObjectType objectType, int bookId, int count, String jsonStr) {
		
		// The composite key is built the same way in the delete and get methods, so they find the
		// record stored here for the same objectId and objectType pair.
		SensitiveWordslogID id = new SensitiveWordslogID();
		id.setObjectId(objectId);
		id.setObjectType(objectType.getValue());
		
		
		SensitiveWordslog sensitiveWordslog = new SensitiveWordslog();
		sensitiveWordslog.setId(id);
		sensitiveWordslog.setBookId(bookId);
		sensitiveWordslog.setCount(count);
		sensitiveWordslog.setCreateTime(new Date());
		sensitiveWordslog.setJsonStr(jsonStr);
		// New records start in INIT status with intValue 0 and an empty stringValue;
		// delSensitiveWordslog later moves status to DELETE.
		sensitiveWordslog.setStatus(EnumSensitiveWords.INIT.getValue());
		sensitiveWordslog.setIntValue(0);
		sensitiveWordslog.setStringValue("");
		
		addObject(sensitiveWordslog);
		return sensitiveWordslog;
	}
	
	/**
	 * 方法描述： 逻辑删除
	 * @see com.ixletor.legion.manage.service.ISensitiveWordslogService#delSensitiveWordslog(int, com.ixletor.legion.enums.EnumObjectType)
	 */
	@Override
	public boolean delSensitiveWordslog(int objectId, EnumObjectType objectType) {
		SensitiveWordslogID id = new SensitiveWordslogID();
		id.setObjectId(objectId);
		id.setObjectType(objectType.getValue());
		// A missing record makes this method return false rather than fail. Because only the
		// status changes, the row stays and getSensitiveWordslog still returns it afterwards.
		SensitiveWordslog sensitiveWordslog = getSensitiveWordslog(id);
		if(sensitiveWordslog != null) {
			
			sensitiveWordslog.setStatus(EnumSensitiveWords.DELETE.getValue());
			updateObject(sensitiveWordslog);
			return true;
		}
		return false;
	}
	
	/**
	 * 方法描述： 获取数据
	 */
	private SensitiveWordslog getSensitiveWordslog(SensitiveWordslogID id) {
		// Loads by the composite key through BaseService.getObject; the public overload builds the
		// key and delegates here.
		return getObject(SensitiveWordslog.class, id);
	}
	
	/**
	 * 方法描述： 根据对象ID和类型获取数据
	 * @see com.ixletor.legion.manage.service.ISensitiveWordslogService#getSensitiveWordslog(int, com.ixletor.legion.enums.EnumObjectType)
	 */
	@Override
	public SensitiveWordslog getSensitiveWordslog(int objectId, EnumObjectType objectType) {
		SensitiveWordslogID id = new SensitiveWordslogID();
		id.setObjectId(objectId);
		id.setObjectType(objectType.getValue());
		
		SensitiveWordslog sensitiveWordslog = getSensitiveWordslog(id);
		return sensitiveWordslog;
	}
	/**
	 * 方法描述： 更新数据
	 * @see com.ixletor.legion.manage.service.ISensitiveWordslogService#updateSensitiveWordslog(com.ixletor.legion.manage.entity.SensitiveWordslog)
	 */
	@Override
	public void updateSensitiveWordslog(SensitiveWordslog sensitiveWordslog) {
		updateObject(sensitiveWordslog);
		
	}
	
	/**
	 * 获取所有数据
	 */
	@Override
	public ResultFilter<SensitiveWordslog> listAllSensitiveWordslog(
			int pageSize, int pageNo) {
		// No property is put into the map, so no equality condition is requested and the page is
		// ordered on the count property.
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		return getObjects(SensitiveWordslog.class, expressions, pageSize, pageNo, false, "count");
	}

	/**
	 * 方法描述： 根据指定类型对象获取敏感文字列表
	 * @see com.ixletor.legion.manage.service.ISensitiveWordslogService#listSensitiveWordslogByType(int, com.ixletor.legion.enums.EnumObjectType, int, int, byte)
	 */
	@Override
	public ResultFilter<SensitiveWordslog> listSensitiveWordslogByType(int id, EnumObjectType objectType, int pageSize, int pageNo, byte status) {
		// Parameters go into olist in the order their "?" marks appear in the final HQL. An id of
		// 0 means every object of the type, and any other id adds an objectId condition.
		List<Object> olist = new ArrayList<Object>();
		String startHql = "select sensitive from  SensitiveWordslog sensitive,";
		String midHql = "";
		boolean bn=true;
		// Only status -1 binds false to the linked object's open flag. Every other status, for
		// example 0 or 2, binds true.
		if(status==-1){
			bn=false;
		}
		if (objectType == EnumObjectType.ARTICLE) {
			midHql = "Article linkid where linkid.open=?";
		}else if (objectType == EnumObjectType.CHAPTER) {
			midHql = "Chapter linkid where linkid.open=?";
		}else if (objectType == EnumObjectType.REVIEW) {
			midHql = "Review linkid where linkid.open=?";
		}else if(objectType == EnumObjectType.REPLY){
			// Reply is filtered on its own status column, so its branch binds the raw status byte
			// instead of the boolean.
			midHql = "Reply linkid where linkid.status=?";
		}
		// The joined clause takes parameters in this order: open or status first, then the object
		// type, and then the objectId when one is given.
		midHql = midHql + " and sensitive.id.objectType=? and sensitive.id.objectId=linkid.id ";
		
		String endHql="";
		// With status 1 the query reads the log table alone and ignores whether the linked object
		// is open.
		if(status==1){
			if(id==0){
				endHql = "select sensitive from  SensitiveWordslog sensitive where sensitive.id.objectType=? order by sensitive.count desc";
				olist.add(objectType.getValue());
			}else{
				endHql = "select sensitive from  SensitiveWordslog sensitive where sensitive.id.objectType=? and sensitive.id.objectId=? order by sensitive.count desc";
				olist.add(objectType.getValue());
				olist.add(id);
			}
		}else{
			if(id==0){
				// For example, ARTICLE with id 0 and status 0 gives "...Article linkid where
				// linkid.open=? and sensitive.id.objectType=? and sensitive.id.objectId=linkid.id
				// order by sensitive.count desc" with parameters [true, ARTICLE's value].
				endHql = startHql + midHql + "order by sensitive.count desc";
				if(objectType == EnumObjectType.REPLY){
					olist.add(status);
				}else{
					olist.add(bn);
				}
				olist.add(objectType.getValue());
			}else{
				endHql = startHql + midHql + " and sensitive.id.objectId=? order by sensitive.count desc";
				if(objectType == EnumObjectType.REPLY){
					olist.add(status);
				}else{
					olist.add(bn);
				}
				olist.add(objectType.getValue());
				olist.add(id);
			}
		}
		
		List<SensitiveWordslog> list = getHibernateGenericDao().findBy(endHql,  pageNo, pageSize, olist.toArray());
		
		int count = 0;
		// The count query runs only when the page has rows, so an empty page, including one past
		// the end, reports a total of 0.
		if(list.size()>0){
			count = getHibernateGenericDao().getResultCount(endHql, olist.toArray()).intValue();
		}
		
		ResultFilter<SensitiveWordslog> sensitiveWordlogRF = new ResultFilter<SensitiveWordslog>(count, pageSize, pageNo);
		sensitiveWordlogRF.setItems(list);
		return sensitiveWordlogRF;
	}
	
	/**
	 * 方法描述： 获取指定书籍下的章节列表
	 * @see com.ixletor.legion.manage.service.ISensitiveWordslogService#getChapterListByBook(int, int, int, int, byte)
	 */
	@Override
	public ResultFilter<SensitiveWordslog> getChapterListByBook(int id, int bookId, int pageSize, int pageNo, byte status){
		// This follows the same status rules as listSensitiveWordslogByType, with the object type
		// fixed at the literal 4 and the results narrowed to one bookId. Parameters are bound in
		// the order bookId, then open, then objectId.
		List<Object> olist = new ArrayList<Object>();
		String hql="";
		boolean bn=true;
		if(status==-1){
			bn=false;
		}
		if(status==1){
			if(id==0){
				hql = "select s from  SensitiveWordslog s where s.id.objectType=4 and s.bookId=? order by s.count desc";
				olist.add(bookId);
			}else{
				hql = "select s from  SensitiveWordslog s where s.id.objectType=4 and s.bookId=? and s.id.objectId=? order by s.count desc";
				olist.add(bookId);
				olist.add(id);
			}
		}else{
			if(id==0){
				// When status is not 1, records are joined to Chapter rows on objectId and
				// filtered on Chapter.open.
				hql = "select s from  SensitiveWordslog s, Chapter c where s.id.objectType=4 and s.bookId=? and c.open=? and s.id.objectId=c.id order by s.count desc";
				olist.add(bookId);
				olist.add(bn);
			}else{
				hql = "select s from  SensitiveWordslog s, Chapter c where s.id.objectType=4 and s.bookId=? and c.open=? and s.id.objectId=c.id and s.id.objectId=? order by s.count desc";
				olist.add(bookId);
				olist.add(bn);
				olist.add(id);
			}
		}
		List<SensitiveWordslog> list = getHibernateGenericDao().findBy(hql,  pageNo, pageSize, olist.toArray());
		
		int count = 0;
		if(list.size()>0){
			count = getHibernateGenericDao().getResultCount(hql, olist.toArray()).intValue();
		}
		
		ResultFilter<SensitiveWordslog> sensitiveWordlogRF = new ResultFilter<SensitiveWordslog>(count, pageSize, pageNo);
		sensitiveWordlogRF.setItems(list);
		return sensitiveWordlogRF;
	}

	@Override
	public ResultFilter<SensitiveWordslog> getSensitiveByMinId(
			EnumObjectType objectType, EnumSensitiveWords status, int pageSize, int pageNo) {
		List<Object> olist = new ArrayList<Object>();
		// The type test is a strict greater-than, so an objectType whose value is 2 matches
		// records of types 3 and above, but not 2. Rows are ordered by count, highest first.
		String hql = "from SensitiveWordslog s where s.status = ? and id.objectType >? order by count desc ";
		olist.add(status.getValue());
		olist.add(objectType.getValue());
		List<SensitiveWordslog> list = getHibernateGenericDao().findBy(hql,  pageNo, pageSize, olist.toArray());
		
		int count = 0;
		if(list.size()>0){
			count = getHibernateGenericDao().getResultCount(hql, olist.toArray()).intValue();
		}
		
		ResultFilter<SensitiveWordslog> sensitiveWordlogRF = new ResultFilter<SensitiveWordslog>(count, pageSize, pageNo);
		sensitiveWordlogRF.setItems(list);
		return sensitiveWordlogRF;
	}
	
	/**
	 * 方法描述： 获取指定书籍列表
	 * @see com.ixletor.legion.manage.service.ISensitiveWordslogService#getBookList(int, int, int, byte, byte, int)
	 */
	@Override
	public ResultFilter<SensitiveWordslog> getBookList(int bookId, int pageSize, int pageNo, byte status, byte group, int contractStatus){
		List<Object> olist = new ArrayList<Object>();
		// Each row is [lowest objectId, bookId, sum of count] for one book, grouped by bookId and
		// ordered by that sum, highest first.
		String startHql = "select min(s.id.objectId), s.bookId, sum(s.count) as sumcount from SensitiveWordslog s ";
		StringBuffer midHql= new StringBuffer();
		boolean bn=true;
		if(status==-1){
			bn=false;
			
		}
		// Status 1 ignores Book.open. A group of 0 means no group filter. A contractStatus of 0
		// means any contract, 1 means contractId != 0, and any other value means contractId = 0.
		// Only the case status 1, group 0, contractStatus 0 skips the join with Book.
		if(status==1){
			if(group == 0){
				if(contractStatus==0){
					midHql.append("where s.id.objectType=4 ");
				}else if(contractStatus==1){
					midHql.append(",Book b where s.id.objectType=4 and b.contractId!=0 and s.bookId=b.id ");
				}else{
					midHql.append(",Book b where s.id.objectType=4 and b.contractId=0 and s.bookId=b.id ");
				}
			}else{
				if (contractStatus==0) {
					// The group byte is bound first, and then the open flag if that branch has
					// one.
					midHql.append(",Book b where s.id.objectType=4 and b.group=? and s.bookId=b.id ");
					olist.add(group);
				}else if(contractStatus==1){
					midHql.append(",Book b where s.id.objectType=4 and b.group=? and b.contractId!=0 and s.bookId=b.id ");
					olist.add(group);
				}else{
					midHql.append(",Book b where s.id.objectType=4 and b.group=? and b.contractId=0 and s.bookId=b.id ");
					olist.add(group);
				}
			}

		}else{
			if(group == 0){
				if(contractStatus==0){
					midHql.append(",Book b where s.id.objectType=4 and b.open=? and s.bookId=b.id ");
					olist.add(bn);
				}else if(contractStatus==1){
					midHql.append(",Book b where s.id.objectType=4 and b.open=? and b.contractId!=0 and s.bookId=b.id ");
					olist.add(bn);
				}else{
					midHql.append(",Book b where s.id.objectType=4 and b.open=? and b.contractId=0 and s.bookId=b.id ");
					olist.add(bn);
				}
			}else{
				if(contractStatus==0){
					midHql.append(",Book b where s.id.objectType=4 and b.group=? and b.open=? and s.bookId=b.id ");
					olist.add(group);
					olist.add(bn);
				}else if(contractStatus==1){
					midHql.append(",Book b where s.id.objectType=4 and b.group=? and b.open=? and b.contractId!=0 and s.bookId=b.id ");
					olist.add(group);
					olist.add(bn);
				}else{
					midHql.append(",Book b where s.id.objectType=4 and b.group=? and b.open=? and b.contractId=0 and s.bookId=b.id ");
					olist.add(group);
					olist.add(bn);
				}
			}

		}
		// Every branch above ends with a where clause, so this condition starts with "and", and
		// its value is bound last.
		if(bookId != 0){
			midHql.append("and s.bookId=? ");
			olist.add(bookId);
		}
		
		String endHql = "group by s.bookId order by sum(s.count) desc";
		
		// The total counts distinct bookIds with the same from and where clauses and the same
		// parameters, but no group by. It is read as a single row, page 1 of size 1, and parsed
		// from that row's string form. Unlike the other list methods, it runs even when the page
		// is empty.
		String countHql = "select count(distinct s.bookId) from SensitiveWordslog s ";
		List<Object> counts = getHibernateGenericDao().findBy(countHql+midHql,1,1, olist.toArray());
		
		List<Object> list = getHibernateGenericDao().findBy(startHql + midHql + endHql,  pageNo, pageSize, olist.toArray());
		
		int count = 0;
		count = Integer.parseInt(counts.get(0).toString());
		
		ResultFilter<SensitiveWordslog> sensitiveWordlogRF = new ResultFilter<SensitiveWordslog>(count, pageSize, pageNo);
		List<SensitiveWordslog> senList = new ArrayList<SensitiveWordslog>();
		// Each row holds the book's lowest chapter id, the bookId and the Long sum at indexes 0, 1
		// and 2. Rows whose book bookService cannot return are dropped, so a page can hold fewer
		// items than pageSize.
		for (int i = 0; i < list.size(); i++) {
			Object[] obj = (Object[])list.get(i);
			Book book =null;
			// The book is looked up only when the row's lowest objectId is not null.
			if(obj[0]!=null){
				book = bookService.getBook((Integer)obj[1]);
			}
			if(book != null){
				SensitiveWordslog sensitiveWordslog = new SensitiveWordslog();
				// The id is built from the book's lowest objectId paired with the CHAPTER type.
				// The summed count goes into sumcount, not count.
				sensitiveWordslog.setId(new SensitiveWordslogID((Integer)obj[0], EnumObjectType.CHAPTER.getValue()));
				sensitiveWordslog.setBookId((Integer)obj[1]);
				sensitiveWordslog.setSumcount((Long)obj[2]);
				
				sensitiveWordslog.setBook(book);
				// typeName is set only when the book has a group type; otherwise it is left as it
				// was.
				if(book.getEnumBookGroupType() != null)
					sensitiveWordslog.setTypeName(book.getEnumBookGroupType().getDesc());
				senList.add(sensitiveWordslog);
			}
			
		}
		sensitiveWordlogRF.setItems(senList);
		return sensitiveWordlogRF;
	}
	
	/**
	 * 方法描述： 获取指定类别下最大ID
	 * @see com.ixletor.legion.manage.service.ISensitiveWordslogService#getMaxIdByObjectType(com.ixletor.legion.enums.EnumObjectType)
	 */
	@Override
	public int getMaxIdByObjectType(EnumObjectType type) {
		StringBuilder hql = new StringBuilder();
		hql.append("SELECT MAX(WL.id.objectId) FROM SensitiveWordslog WL WHERE ");
        // The NORMAL status value and the type value are written into the HQL as literals, not
        // bound as parameters.
        hql.append("WL.status = ").append(EnumSensitiveWords.NORMAL.getValue());
		hql.append(" AND ");
		hql.append("WL.id.objectType = ").append(type.getValue());
		// The single MAX(objectId) result is read through getObjectsCount and returned as an int.
		int findBy = getObjectsCount(hql.toString());
		return findBy;
	}
	
	/**
	 * 方法描述： 获取指定类别下指定对象的敏感列表
	 * @see com.ixletor.legion.manage.service.ISensitiveWordslogService#listSensitiveWordslog(int, com.ixletor.legion.enums.EnumObjectType, com.ixletor.legion.enums.EnumSensitiveWords, int, int)
	 */
	@Override
	public ResultFilter<SensitiveWordslog> listSensitiveWordslog(int objectId, EnumObjectType objectType, EnumSensitiveWords status, int pageSize, int pageNo) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		// All three conditions are equalities, and the results are ordered on createTime.
		propertyMap.put("id.objectId", objectId);
		propertyMap.put("id.objectType", objectType.getValue());
		propertyMap.put("status", status.getValue());
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		return getObjects(SensitiveWordslog.class, expressions, pageSize, pageNo, false, "createTime");
	}

	@Override
	public ResultFilter<SensitiveWordslog> listSensitiveWordslog(
			EnumObjectType objectType, EnumSensitiveWords status,
			int pageSize, int pageNo) {
		// This matches every object of the given type in the given status, ordered on createTime
		// like the overload above.
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("id.objectType", objectType.getValue());
		propertyMap.put("status", status.getValue());
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		return getObjects(SensitiveWordslog.class, expressions, pageSize, pageNo, false, "createTime");
	}

	@Override
	public void deleteAll() {
		StringBuilder hql = new StringBuilder();
		hql.append("DELETE FROM SensitiveWordslog");
		// openSession opens a new Hibernate session instead of joining the current one. The
		// finally block closes it even when the bulk delete throws.
		Session currentSession = getHibernateGenericDao().getSessionFactory().openSession();
		try {
			Query query = currentSession.createQuery(hql.toString());
			query.executeUpdate();
			currentSession.beginTransaction().commit();
		} finally {
			currentSession.close();
		}
		
	}
	
}
