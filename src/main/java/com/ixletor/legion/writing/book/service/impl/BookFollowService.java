/*
 * Keeps per-user, per-book follow totals (BookFollow rows whose follow value grows by the amounts
 * users spend on a book) and per-book follow-level settings, and keeps a cached follower count per
 * book. execute and runTask drain pending consume rows in pages. Each page is summed by book and
 * user, the sums are added to new or existing BookFollow rows in a separately opened Hibernate
 * session, and the page's rows are deleted in the same transaction, so refetching page 1 returns
 * the next batch. The other methods query consume records with HQL or raw SQL to total spending or
 * to map books to users. The two count methods keep a memcached key and a book attribute in step
 * with the BookFollow row count.
 */
package com.ixletor.legion.writing.book.service.impl;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.accounts.web.vo.FollowLevelVO;
import com.ixletor.legion.attribute.service.IAttributeService;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.attribute.EnumAttributeType;
import com.ixletor.legion.enums.writing.EnumBookFollowLevel;
import com.ixletor.legion.money.entity.ConsumeID;
import com.ixletor.legion.money.entity.ConsumeTemp;
import com.ixletor.legion.money.entity.Donate;
import com.ixletor.legion.money.entity.ObjectRefundV2;
import com.ixletor.legion.money.service.IDonateService;
import com.ixletor.legion.money.service.IObjectRefundV2Service;
import com.ixletor.legion.utils.WingsReflectUtil;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.BookFollow;
import com.ixletor.legion.writing.book.entity.BookFollowID;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.entity.FollowLevel;
import com.ixletor.legion.writing.book.service.IBookFollowService;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.IChapterService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.SessionFactoryUtils;
import org.springframework.stereotype.Service;

import weibo4j.org.json.JSONObject;

@Service
public class BookFollowService extends BaseService implements IBookFollowService {
	private static final Logger LOGGER = LoggerFactory.getLogger(BookFollowService.class);
	@Resource private IChapterService chapterService;
	@Resource private IDonateService donateService;
	/**
	 * Injected by concrete type BookService; it is used only to read the book's group type in
	 * addFollowLevel.
	 */
	@Resource(type=BookService.class) private IBookService bookService;
	@Resource private IObjectRefundV2Service objectRefundV2Service;
	/**
	 * Holds follower counts under the key FOLLOWCOUNT name plus book id; only the two cache
	 * methods at the end read or write it.
	 */
	@Resource private ISpyMemcachedService spyMemcachedService;
	@Resource private IAttributeService attributeService;
	@Override
	public ResultFilter<BookFollow> listBookFollow(int bookId, int pageSize, int pageNo) {
        HashMap<String, Object> propertyMap = new HashMap<>();
        propertyMap.put("id.bookId", bookId);
        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
        return getObjects(BookFollow.class, expressions, pageSize, pageNo, false, "follow");
	}
	
	@Override
	public int getBookFollowCount(int bookId) {
		StringBuilder hql = new StringBuilder();
		hql.append("SELECT COUNT(*) FROM BookFollow WHERE id.bookId = ?");
		Object backObject = getHibernateGenericDao().getHibernateTemplate().find(hql.toString(), bookId).listIterator().next();
		Integer count = Long.valueOf((Long) backObject).intValue();
		return count;
	}
	
	@Override
	public BookFollow getBookFollow(int userId, int bookId) {
		BookFollowID bfID = new BookFollowID();
		bfID.setBookId(bookId);
		bfID.setUserId(userId);
		return getObject(BookFollow.class, bfID);
	}

	@Override
	public void addFollowLevel(int bookId, String[] levels) {
		int i = 0;
		List datas = new ArrayList();
		Book book = bookService.getBook(bookId);
		List<FollowLevelVO> listEnum = EnumBookFollowLevel.getLevel(book.getEnumBookGroupType());
		// If levels is null or its length differs from the enum list, nothing is collected, and an
		// empty datas list is still saved, replacing any stored levels.
		if (levels != null && levels.length == listEnum.size()) {
			for (String level : levels) {
				// A single blank level aborts the whole call before anything is written, leaving
				// the stored settings unchanged.
				if (!StringUtil.strNotNull(level)) {
					return;
				}
			}
			List<FollowLevelVO> list = new ArrayList<FollowLevelVO>();
			for (String level : levels) {
				// i advances for every level, so level k always takes the threshold of enum entry
				// k.
				int follow = listEnum.get(i).getFollow();
				if (StringUtil.strNotNull(level)) {
					FollowLevelVO vo = new FollowLevelVO();
					vo.setFollow(follow);
					vo.setLevel(level);
					list.add(vo);
				}
				i++;
			}
			// The final order comes from FollowLevelVO's own comparison, not from the input order.
			Collections.sort(list);
			for (FollowLevelVO followLevelVO : list) {
				Map map = new HashMap();
				map.put("follow", followLevelVO.getFollow());
				map.put("level", followLevelVO.getLevel());
				datas.add(map);
			}
		}
		Map map = new HashMap();
		map.put("datas", datas);
		JSONObject json = new JSONObject(map);
		String content = json.toString();
		// Upsert: a book with no row gets a new one with id equal to the book id; otherwise only
		// the content is replaced.
		FollowLevel fl = this.getFollowLevel(bookId);
		if (fl == null) {
			fl = new FollowLevel();
			fl.setContent(content);
			fl.setId(bookId);
			this.addObject(fl);
		} else {
			fl.setContent(content);
			this.updateObject(fl);
		}
	}
	
	@Override
	public FollowLevel getFollowLevel(int bookId) {
		return getObject(FollowLevel.class, bookId);
	}
	
	@SuppressWarnings("unchecked")
	private void execute(String className) {
	    int pageSize = 1000;
	    Class clazz = WingsReflectUtil.getClass(className);
	    ResultFilter consumeRF = listConsume(clazz, pageSize, 1);
	    System.out.println(className + " size:" + consumeRF.getTotalCount());
	    int index = 1;
	    while (consumeRF.getTotalCount() > 0) {
		    System.out.println(" page:" + (index));
	    	Map<String,Integer> map = new HashMap<String,Integer>();
	    	for (Object consume : consumeRF.getItems()) {
	    		// Rows with status -1 add nothing to the sums but are still deleted with the rest
	    		// of the page.
	    		byte status = (Byte)WingsReflectUtil.getObjectValueByField(consume, "status");
	    		if (status == -1) {
	    			continue;
	    		}
	    		
	    		ConsumeID id = (ConsumeID)WingsReflectUtil.getObjectValueByField(consume, "id");
	    		long objectIt = id.getObjectIt();
	    		EnumObjectType objectType = WingsStrUtil.getObjectType(objectIt);
	    		int objectId = WingsStrUtil.getObjectId(objectIt);
	    		int userId = id.getUserId();
	    		int bookId = 0;
	    		int price = (Integer)WingsReflectUtil.getObjectValueByField(consume, "price");
	    		
	    		// Only chapter and donate records map to a book; any other type is skipped here
	    		// yet still deleted below.
	    		if (objectType == EnumObjectType.CHAPTER) {
	    			Chapter chapter = chapterService.getChapter(objectId);
	    			bookId = chapter.getBookId();
	    		} else if (objectType == EnumObjectType.DONATE) {
	    			Donate donate = donateService.getDonate(objectId);
	    			bookId = donate.getBookId();
	    		} else {
	    			continue;
	    		}
	    		// Both ids are ints, so the key splits back on "_" into exactly two parts, as done
	    		// when the sums are written.
	    		String mapKey = bookId + "_" + userId;
	    		Integer mapValue = map.get(mapKey);
	    		if (mapValue != null) {
	    			price += mapValue;
	    		}
	    		map.put(mapKey, price);
	    	}
	        
	        // A fresh session and transaction make the follow updates and the page deletion commit
	        // or roll back together.
	        Session session = getHibernateGenericDao().getSessionFactory().openSession();
	        Transaction tx = session.beginTransaction();
	        Set<String> set = map.keySet();
	        try {
				for (String string : set) {
					Integer price = map.get(string);
					String[] strAry = string.split("_");
					int bookId = StringUtil.str2Int0(strAry[0]);
					int userId = StringUtil.str2Int0(strAry[1]);
					BookFollow bf = getBookFollow(userId, bookId);
					if (bf == null) {
						bf = new BookFollow();
						BookFollowID id = new BookFollowID();
						id.setBookId(bookId);
						id.setUserId(userId);
						bf.setId(id);
						bf.setFollow(price);
						session.save(bf);
						continue;
					} else {
						int follow = bf.getFollow();
						follow += price;
						bf.setFollow(follow);
						session.update(bf);
					}
				}
				for (Object consume : consumeRF.getItems()) {
					session.delete(consume);
				}
				tx.commit();
			} catch (HibernateException e) {
				tx.rollback();
				LOGGER.error("", e);
				// Breaking is required: after a rollback the same rows stay in place, and
				// refetching page 1 would loop on them forever.
				break;
			} finally {
				if (session != null) {
					session.close();
				}
			}
	        // Page 1 again, because the rows just committed were deleted and the next batch now
	        // comes first.
	        consumeRF = listConsume(clazz, pageSize, 1);
	        index++;
	    }
	}

    @Override
    public void init() {
    	String className = "com.motie.wings.pojo.money.ConsumeTemp1";
    	execute(className);
    	className = "com.motie.wings.pojo.money.ConsumeTemp2";
    	execute(className);
    	System.out.println("excute over.....");
    }
	
	/**
	 * An empty property map produces no filter, so this returns a page of every row of the class.
	 */
	public <T> ResultFilter<T> listConsume(Class<T> clazz, int pageSize, int pageNo) {
        HashMap<String, Object> propertyMap = new HashMap<String, Object>();

        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
        return getObjects(clazz, expressions, pageSize, pageNo);
    }

	@Override
	public void runTask() {
	    int pageSize = 1000;
	    ResultFilter<ConsumeTemp> consumeTempRF = listConsumeTemp(pageSize, 1);
	    while (consumeTempRF.getTotalCount() >= pageSize) {
	    	Map<String,Integer> map = new HashMap<String,Integer>();
	    	for (ConsumeTemp consume : consumeTempRF.getItems()) {
	    		if (consume.getStatus() == -1) {
	    			continue;
	    		}
	    		long objectIt = consume.getId().getObjectIt();
	    		EnumObjectType objectType = WingsStrUtil.getObjectType(objectIt);
	    		int objectId = WingsStrUtil.getObjectId(objectIt);
	    		int userId = consume.getId().getUserId();
	    		int bookId = 0;
	    		int price = consume.getPrice();
	    		
	    		if (objectType == EnumObjectType.CHAPTER) {
	    			Chapter chapter = chapterService.getChapter(objectId);
	    			bookId = chapter.getBookId();
	    		} else if (objectType == EnumObjectType.DONATE) {
	    			Donate donate = donateService.getDonate(objectId);
	    			bookId = donate.getBookId();
	    		} else if (objectType == EnumObjectType.OBJECT_REFUND){
	    			ObjectRefundV2 objectRefundV2 = objectRefundV2Service.getObjectRefundV2(objectId);
	    			if (objectRefundV2 != null) {
	    				int chapterId = WingsStrUtil.getObjectId(objectRefundV2.getObjectIt());
	    				Chapter chapter = chapterService.getChapter(chapterId);
	    				bookId = chapter.getBookId();
	    			}
	    		} else {
	    			continue;
	    		}
	    		String mapKey = bookId + "_" + userId;
	    		if (map.containsKey(mapKey)) {
	    			price += map.get(mapKey);
	    		}
	    		map.put(mapKey, price);
	    	}
	        
	        Session session = getHibernateGenericDao().getSessionFactory().openSession();
	        Transaction tx = session.beginTransaction();
	        Set<String> set = map.keySet();
	        try {
				for (String string : set) {
					Integer price = map.get(string);
					String[] strAry = string.split("_");
					int bookId = StringUtil.str2Int0(strAry[0]);
					int userId = StringUtil.str2Int0(strAry[1]);
					BookFollow bf = getBookFollow(userId, bookId);
					if (bf == null) {
						bf = new BookFollow();
						BookFollowID id = new BookFollowID();
						id.setBookId(bookId);
						id.setUserId(userId);
						bf.setId(id);
						bf.setFollow(price);
						session.save(bf);
						continue;
					} else {
						int follow = bf.getFollow();
						follow += price;
						bf.setFollow(follow);
						session.update(bf);
					}
				}
				for (ConsumeTemp consume : consumeTempRF.getItems()) {
					session.delete(consume);
				}
				tx.commit();
			} catch (HibernateException e) {
				tx.rollback();
				LOGGER.error("", e);
				break;
			} catch (Exception e) {
				tx.rollback();
				LOGGER.error("", e);
				break;
			} finally {
				if (session != null) {
					session.close();
				}
			}

	        consumeTempRF = listConsumeTemp(pageSize, 1);
	    }
	}
	
	@Override
	public void addConsumeTemp(int userId, int objectId, EnumObjectType objectType, int price, byte status, Date createTime) {
		ConsumeID id = new ConsumeID();
		id.setObjectIt(WingsStrUtil.getObjectIt(objectId, objectType));
		id.setUserId(userId);
		ConsumeTemp temp = new ConsumeTemp();
		temp.setId(id);
		temp.setStatus(status);
		temp.setCreateTime(createTime);
		temp.setPrice(price);
		this.addObject(temp);
	}
	
	@Override
	public ConsumeTemp getConsumeTemp(int userId, int objectId, EnumObjectType objectType) {
		ConsumeID id = new ConsumeID();
		id.setObjectIt(WingsStrUtil.getObjectIt(objectId, objectType));
		id.setUserId(userId);
		return this.getObject(ConsumeTemp.class, id);
	}

	@Override
	public ResultFilter<ConsumeTemp> listConsumeTemp(int pageSize, int pageNo) {
        HashMap<String, Object> propertyMap = new HashMap<String, Object>();

        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
        return getObjects(ConsumeTemp.class, expressions, pageSize, pageNo, true, "createTime");
    }

	@Override
	public int getTotalPriceByUserId(int userId, int bookId, Date endTime) {
		Session session = null;
		Connection con = null;
		try {
			try {
	            session = getHibernateGenericDao().getHibernateTemplate().getSessionFactory().openSession();
	            String sql = "SELECT sum(price) FROM wings_money_consume where user_id = ";
	            sql += userId;
	            sql += " and status = 0 and ((object_it % 10000 = " + EnumObjectType.DONATE.getValue() + " and (object_it - (object_it % 10000))  / 10000  in ";
	            sql += "(SELECT id FROM wings_money_donate where user_id = ";
	            sql += userId;
	            sql += " and book_id = ";
	            sql += bookId;
	            sql += ")) or (object_it % 10000 = " + EnumObjectType.CHAPTER.getValue() + " and (object_it - (object_it % 10000)) / 10000 in (SELECT id FROM wings_writing_chapter where book_id = ";
	            sql += bookId;
	            sql += ")))";
	            // With an end time, only rows created before it and after a fixed start are
	            // counted; the end bound is exclusive.
	            if (endTime != null) {
	            	sql += "and create_time >= '2012-01-01 00:00:00' and create_time < '";
	            	sql += DateUtil.format(endTime, "yyyy-MM-dd HH:mm:ss");
	            	sql += "'";
	            }
	            // This connection is not managed by the session, so it is closed explicitly here
	            // and again in the finally block.
	            con = SessionFactoryUtils.getDataSource(session.getSessionFactory()).getConnection();
				PreparedStatement ps = con.prepareStatement(sql);
		        ResultSet rs = ps.executeQuery();
		        int price = 0;
		        // SUM returns a single row, and SQL NULL (no matching rows) is read by getInt as
		        // 0.
		        while (rs.next()){ 
		           price = rs.getInt(1);
		        }
		        rs.close();
		        ps.close();
		        session.flush();
		        con.close();
		        session.close();
		        
		        return price;
	        } catch (HibernateException e) {
	        	LOGGER.error("", e);
	        } catch (SQLException e) {
				LOGGER.error("", e);
			} finally {
				if (!con.isClosed()) {
					con.close();
				}
			}
		} catch (SQLException e) {
			LOGGER.error("", e);
			return 0;
		} finally {
			if (session.isOpen()) {
				session.close();
			}
		}
        return 0;
	}
	
	@Override
	public void updateBookFollow(int userId, int bookId, int price) {
		BookFollow bf = getBookFollow(userId, bookId);
		if (bf != null) {
			bf.setFollow(price);
			this.updateObject(bf);
			setBookFollowCountPPToCache(bookId);
		}
	}
	@Override
	public List<Integer> getUserIdList(Date ctime, Date etime) {
		StringBuffer hql = new StringBuffer();
		hql.append("SELECT DISTINCT c.id.userId FROM Consume c WHERE status = 0");
		hql.append(" AND MOD(id.objectIt, 10000) = ");
		hql.append(EnumObjectType.CHAPTER.getValue());
		hql.append(" AND createTime >= '");
		hql.append(DateUtil.getDate(ctime));
		hql.append("' AND createTime < '");
		hql.append(DateUtil.getDate(etime));
		hql.append("'");
		List<Integer> userIdlist = (List<Integer>)getHibernateGenericDao().findBy(hql.toString());
		System.out.println("userIdListSize:" + userIdlist.size());
		return userIdlist;
	}
	@Override
	public Map<Integer,Integer> getBookIdList(Date ctime, Date etime) {
		StringBuffer hql = new StringBuffer();
		hql.append("SELECT id.userId, id.objectIt FROM Consume WHERE status = 0");
		hql.append(" AND MOD(id.objectIt, 10000) = ");
		hql.append(EnumObjectType.DONATE.getValue());
		hql.append(" AND createTime >= '");
		hql.append(DateUtil.getDate(ctime));
		hql.append("' AND createTime < '");
		hql.append(DateUtil.getDate(etime));
		hql.append("'");
		List<Object[]> bookIdlist = (List<Object[]>)getHibernateGenericDao().findBy(hql.toString());
		Map<Integer,Integer> map = new HashMap<Integer,Integer>();
		for (Object[] bookId : bookIdlist) {
			// The object key is read through its string form, so any numeric type Hibernate
			// returns parses as a long.
			int donateId = WingsStrUtil.getObjectId(Long.parseLong("" + bookId[1]));
			Donate donate = donateService.getDonate(donateId);
			if (donate != null) {
				map.put(donate.getBookId(), StringUtil.str2Int("" + bookId[0]));
			}
		}
		System.out.println("bookIdMapSize:" + map.size());
		return map;
	}
	@Override
	public Map<Integer, Integer> getUserBuyBookIdList(
			Map<Integer, Integer> map,
			int userId,
			Date ctime,
			Date etime) {
		StringBuffer hql = new StringBuffer();
		hql.append("SELECT id.objectIt FROM Consume WHERE status = 0");
		hql.append(" AND id.userId = ");
		hql.append(userId);
		hql.append(" AND MOD(id.objectIt, 10000) = ");
		hql.append(EnumObjectType.CHAPTER.getValue());
		hql.append(" AND createTime >= '");
		hql.append(DateUtil.getDate(ctime));
		hql.append("' AND createTime < '");
		hql.append(DateUtil.getDate(etime));
		hql.append("'");
		List<Long> objectItList = (List<Long>)getHibernateGenericDao().findBy(hql.toString());
		for (Long objectIt : objectItList) {
			Chapter chapter = chapterService.getChapter(WingsStrUtil.getObjectId(objectIt));
			map.put(chapter.getBookId(), userId);
		}
		return map;
	}
	
	@Override
	public int getBookFollowCountFromCache(int bookId){
		String donateCountKey = EnumAttributeType.FOLLOWCOUNT.toString() + bookId;
		Integer count = (Integer)spyMemcachedService.get(donateCountKey);
		if(count == null){
			count = attributeService.getAttributeIntValue(bookId, EnumObjectType.BOOK, EnumAttributeType.FOLLOWCOUNT);
			if(count == 0){
				count = getBookFollowCount(bookId);
				attributeService.setAttribute(bookId, EnumObjectType.BOOK, EnumAttributeType.FOLLOWCOUNT, count,null);
				spyMemcachedService.set(donateCountKey, count, 0);
			}
		}
		return count;
	}

	@Override
	public synchronized int setBookFollowCountPPToCache(int bookId) {
		String donateCountKey = EnumAttributeType.FOLLOWCOUNT.toString() + bookId;
		Integer count = (Integer)spyMemcachedService.get(donateCountKey);
		if(count == null){
			count = getBookFollowCount(bookId) + 1;
			attributeService.setAttribute(bookId, EnumObjectType.BOOK, EnumAttributeType.FOLLOWCOUNT, count,null);
		} else {
			count++;
		}
		spyMemcachedService.set(donateCountKey, count, 0);
		return count;
	}
}
