/*
 * Records book votes of several types as BookVote rows, where status 0 means live and -1 means
 * withdrawn, and keeps a per-book attribute counter through attributeService that follows those
 * rows. addBookVote, addBookVote4Admin and addBookMonthlyVote insert a row and then increment the
 * counter; delete and batchDelVote set rows to -1 and decrement it; batchRestSupportStatus
 * reverses that for SUPPORT votes; resetAttribute recounts live rows and writes the result back.
 * getAttributeType and getEnumBookVoteType map vote types to attribute types and back.
 * getNextVoterInOCS keeps a descending user-id cursor in memcached, and addBookVoteByRobot uses it
 * to choose who votes.
 */
package com.ixletor.legion.writing.review.service.impl;

import com.ixletor.framework.commons.cache.service.IJedisCacheService;
import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.hibernate.CompareExpression;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.hibernate.LogicalExpression;
import com.ixletor.framework.hibernate.LogicalType;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.entity.user.UserStaff;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.attribute.entity.Attribute;
import com.ixletor.legion.attribute.service.IAttributeService;
import com.ixletor.legion.enums.EnumExceptionInfo;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.accounts.EnumStaffPosition;
import com.ixletor.legion.enums.attribute.EnumAttributeType;
import com.ixletor.legion.enums.writing.EnumBookVoteType;
import com.ixletor.legion.utils.Constants;
import com.ixletor.legion.utils.RandomUtil;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.BookVote;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.impl.BookService;
import com.ixletor.legion.writing.review.entity.BookCompetitionV1;
import com.ixletor.legion.writing.review.entity.MemberMonthly;
import com.ixletor.legion.writing.review.service.IBookCompetitionService;
import com.ixletor.legion.writing.review.service.IBookGirlService;
import com.ixletor.legion.writing.review.service.IBookVoteService;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.stereotype.Service;

@Service
public class BookVoteService extends BaseService implements IBookVoteService {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(BookVoteService.class);
	
	@Resource private IAttributeService attributeService;
	@Resource private IBookGirlService bookGirlService;
	@Resource private IUserService userService;
	@Resource(type=BookService.class) private IBookService bookService;
	@Resource private IJedisCacheService jedisCacheService;
	@Resource private IBookCompetitionService competitionService;
	@Resource ISpyMemcachedService spyMemcachedService;

	
	/**
	 * Counts live rows (status 0) for one book and vote type straight from the BookVote table;
	 * resetAttribute uses this count to rebuild the counter.
	 */
	private int getBookVoteCount(int bookId, EnumBookVoteType type) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("bookId", bookId);
		propertyMap.put("type", type.getValue());
		propertyMap.put("status", (byte)0);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		return getObjectsCount(BookVote.class, expressions);
	}

	@Override
	public int getBookVoteCountFromAttribute(int bookId, EnumBookVoteType type) {
		// Reads the per-book counter that the add and delete methods keep, rather than counting
		// rows.
		return attributeService.getAttributeIntValue(bookId, EnumObjectType.BOOK, getAttributeType(type));
	}

	/**
	 * 添加魁星
	 * @param userId
	 * @param bookId
	 * @param type
	 * @return
	 */
	@Override
	public int addBookVote(int userId, int bookId, EnumBookVoteType type) throws LegionException {
		UserVOOld userVO = this.userService.getUserVOOld(userId);
		// Only YANQING votes need a user level of at least 1; other types skip both this check and
		// the time cutoff below.
		if (type == EnumBookVoteType.YANQING
			&& userVO.getLevel() < 1) {
			throw new LegionException(EnumExceptionInfo.OBJECT_NO_RIGHT);
		}
		if (type == EnumBookVoteType.YANQING 
			&& new Date().getTime() >= DateUtil.parse("2016-02-01 00:00:00").getTime()
		) {
			throw new LegionException(EnumExceptionInfo.BOOK_VOTE_OUT_TIME);
		}
		
		// The vote is refused when the used count is at or above the allowance; for example an
		// allowance of 50 with 50 already used raises BOOK_VOTE_TICKET_USE_OVER.
		int votedCount = this.getTodayVoteCount(userId, type);
		int totalTickets = this.getTotalTickets(userId, bookId, type);
			
		if (votedCount >= totalTickets) {
			throw new LegionException(EnumExceptionInfo.BOOK_VOTE_TICKET_USE_OVER);
		}
		
		BookVote bv = new BookVote();
		bv.setBookId(bookId);
		bv.setUserId(userId);
		bv.setType(type.getValue());
		bv.setCreateTime(new Date());
		bv.setStatus((byte)0);
		// The row is saved first; the ticket and counter updates follow, so the counter goes up
		// only after the insert call returns.
		addObject(bv);
		
		addBookTicket(userId, type);
		
		// Returns whatever attributeService.increase reports for the book's counter of this vote
		// type.
		return attributeService.increase(bookId, EnumObjectType.BOOK, getAttributeType(type));
	}
	
	@Override
	public int addBookMonthlyVote(int userId, int bookId, EnumBookVoteType type) throws LegionException {
		this.userService.getUserVOOld(userId);
		
		Book book = bookService.getBook(bookId);
		
		BookCompetitionV1 comp = this.competitionService.getInCompBook(bookId);
		
		// A monthly vote needs both an existing book and an entry for the book in getInCompBook.
		if (book == null || comp == null) {
			throw new LegionException(EnumExceptionInfo.OBJECT_NO_RIGHT);
		}
		
		//TODO 从memcache获取用户可投票按月投票数量
		
		List<MemberMonthly> monthlyList = null;
		int totalTickets = monthlyList.size();
		int result = 0;
		// Uses its own session and transaction rather than the DAO template, so the MemberMonthly
		// update and the vote insert commit together.
		Session session = getHibernateGenericDao().getSessionFactory().openSession();
		Transaction tx = session.beginTransaction();
		try {
			if (totalTickets <= 0) {
				throw new LegionException(EnumExceptionInfo.BOOK_VOTE_TICKET_USE_OVER);
			}
			
			// Uses up the first entitlement in the list by stamping it with the book and the vote
			// time.
			MemberMonthly monthly = monthlyList.get(0);
			monthly.setBookId(bookId);
			monthly.setVoteTime(new Date());
			session.update(monthly);
			
			BookVote bv = new BookVote();
			bv.setBookId(bookId);
			bv.setUserId(userId);
			bv.setType(type.getValue());
			bv.setCreateTime(new Date());
			bv.setStatus((byte)0);
			session.save(bv);
			
			tx.commit();
		
			// Runs only after the commit. It always bumps the MONTHLY counter, whatever type was
			// passed.
			result = attributeService.increase(bookId, EnumObjectType.BOOK, EnumAttributeType.BOOK_VOTE_TYPE_MONTHLY);

		} catch (HibernateException e) {
			LOGGER.error("", e);
		} finally {
			if (session != null)
				session.close();
		}
		return result;
	}
	
	@Override
	public void addBookVote4Admin(int userId, int bookId, EnumBookVoteType type) {
		// Same insert, ticket and counter sequence as addBookVote, but without the level, time
		// cutoff or ticket checks.
		BookVote bv = new BookVote();
		bv.setBookId(bookId);
		bv.setUserId(userId);
		bv.setType(type.getValue());
		bv.setCreateTime(new Date());
		bv.setStatus((byte)0);
		addObject(bv);
		
		addBookTicket(userId, type);
		
		attributeService.increase(bookId, EnumObjectType.BOOK, getAttributeType(type));
	}
	
	private double getMoney(int userId) {
		return 0;
	}
	
	@Override
	public int getTotalTickets(int userId, int bookId, EnumBookVoteType type) throws LegionException {
		
		/**
		 * 投魁星: 入围作品才可以投票，
		 * 社群管理员以上账号的登录用户，可以进行多票投票。
		 */
		if (type != null && type ==  EnumBookVoteType.YANQING) {
			// YANQING allowance. The book must be in a competition unless bookId is 0: with bookId
			// 0 and no competition, the else branch computes the allowance with no competition
			// check.
			BookCompetitionV1 comp = this.competitionService.getInCompBook(bookId);
			if (comp == null && bookId != 0) {
				throw new LegionException(EnumExceptionInfo.BOOK_VOTE_NO_YANQING);
			} else {
				//检查排行
				if (new Date().getTime() > DateUtil.parse("2016-01-01 00:00:00").getTime() 
					&& new Date().getTime() < DateUtil.parse("2016-02-01 00:00:00").getTime()) {
					// The ranking is checked only inside a fixed time window. For example, a
					// ranking of 60 passes, while 61 or 0 (0 being treated as unranked) raises
					// BOOK_VOTE_NO_JOIN.
					int ranking = this.competitionService.getCompBookRanking(bookId);
					if (ranking > 60 || ranking == 0)
						throw new LegionException(EnumExceptionInfo.BOOK_VOTE_NO_JOIN);
				}
				
				//特殊票数
				if (userId == 17 || userId == 1042732 || userId == 3525796 || userId == 892952) {
					// These listed user ids get a fixed allowance of 3000.
					return 3000;
				} else {
					//社群管理员及以上
					UserStaff staff = this.userService.getUserStaff(userId);
					// Staff in the MASTER, TEACHER or TEACHER_MASTER positions get 50; everyone
					// else, including users with no staff record, gets 1.
					if (staff != null 
						&& (staff.getPosition() == EnumStaffPosition.MASTER.getValue()
							|| staff.getPosition() == EnumStaffPosition.TEACHER.getValue()
							|| staff.getPosition() == EnumStaffPosition.TEACHER_MASTER.getValue())) {
						return 50;
					} else {
						return 1;
					}
				}
			}
		} else if (type != null && type == EnumBookVoteType.SUPPORT) {
			//支持票的数量
			double userMoney = getMoney(userId);
			int level = 0;
			if (userMoney >= Constants.BOOK_VOTE_TYPE_YANGQING_MONEY) {
				return 3 + level;
			} else if (userMoney > 0) {
				return 2 + level;
			} else {
				return 1;
			}
		}
		
		// A null type and any type not handled above get an allowance of 1.
		return 1;
	}

	@Override
	public int getTodayVoteCount(int userId, EnumBookVoteType type) {
		return 0;
	}
	
	@Override
	public void addBookTicket(int userId, EnumBookVoteType type) {
	}
	
	/**
	 * 类型转换
	 * @param type
	 * @return
	 */
	@Override
	public EnumAttributeType getAttributeType(EnumBookVoteType type) {
		// Vote types with no case here map to null. A null argument throws NullPointerException at
		// the switch on the enum.
		EnumAttributeType attrType = null;
		
		switch (type) {
		case SUPPORT : attrType = EnumAttributeType.BOOK_VOTE_TYPE_SUPPERT;
			break;
		case UNSUPPORT : attrType = EnumAttributeType.BOOK_VOTE_TYPE_UNSUPPERT;
			break;
		case YANQING : attrType = EnumAttributeType.BOOK_VOTE_TYPE_YANGQING;
			break;
		case MONTHLY : attrType = EnumAttributeType.BOOK_VOTE_TYPE_MONTHLY;
			break;
		}
		
		return attrType;
	}
	
	public static EnumBookVoteType getEnumBookVoteType(EnumAttributeType type) {
		// Inverse of getAttributeType. A null result lets resetAttribute skip attributes that are
		// not vote counters.
		EnumBookVoteType voteType = null;
		
		switch (type) {
		case BOOK_VOTE_TYPE_SUPPERT : voteType = EnumBookVoteType.SUPPORT;
			break;
		case BOOK_VOTE_TYPE_UNSUPPERT : voteType = EnumBookVoteType.UNSUPPORT;
			break;
		case BOOK_VOTE_TYPE_YANGQING : voteType = EnumBookVoteType.YANQING;
			break;
		case BOOK_VOTE_TYPE_MONTHLY : voteType = EnumBookVoteType.MONTHLY;
			break;
		}
		
		return voteType;
	}
	
	@Override
	public void batchDelVote(EnumBookVoteType type, Date beforeDate) {
		// Withdraws live votes of one type created before beforeDate, in batches of 1000, and
		// decrements each book's counter.
		int pageSize = 1000, count = 0 ;
		ResultFilter<BookVote> bvRF = listBookVote(type, beforeDate, pageSize, 1);
		// The loop count is fixed from the first query's page count; for example, 2500 matching
		// rows give 3 passes.
		count = bvRF.getPageCount();
		byte oldStatus = 0;
		for (int i = 1; i <= count; i++) {
			// Page 1 is fetched on every pass on purpose: each withdrawn row drops out of the
			// status-0 filter, so page 1 always holds the next batch.
			bvRF = listBookVote(type, beforeDate, pageSize, 1);
			System.out.println("book vote yanqing page = " + i);
			
			for (BookVote bv : bvRF.getItems()) {
				oldStatus = bv.getStatus();
				if (oldStatus == 0) {
					bv.setStatus((byte)-1);
					updateObject(bv);
					// The decrement uses the row's own stored type, mapped back to an attribute
					// type.
					attributeService.decrease(bv.getBookId(), EnumObjectType.BOOK, getAttributeType(EnumBookVoteType.getEnum(bv.getType())));
				}
			}
		}
	}
	
	@Override
	public void batchDelTempCompVote(EnumBookVoteType type, Date beforeDate) {
		// Withdraws live votes of the type created at or after beforeDate, loading them all in one
		// query with an Integer.MAX_VALUE page size.
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("type", type.getValue());
		propertyMap.put("status", (byte)0);
		propertyMap.put("type", type.getValue());
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		expressions.add(new CompareExpression("createTime", beforeDate, CompareType.Ge));
		ResultFilter<BookVote> bvRF = getObjects(BookVote.class, expressions, Integer.MAX_VALUE, 1);
		System.out.println("del temp comp vote...");
		// Collects each affected book once, so its counter is reset a single time instead of being
		// decremented per vote.
		Map<Integer, Integer> map = new HashMap<>();
		for (BookVote bv : bvRF.getItems()) {
			byte oldStatus = bv.getStatus();
			if (oldStatus == 0) {
				bv.setStatus((byte)-1);
				updateObject(bv);
				map.put(bv.getBookId(), bv.getBookId());
			}
		}
		for (Integer bookId : map.keySet()) {
			// The YANQING competition attribute is reset to 0 whatever type was passed.
			this.attributeService.resetCompAttr(bookId, EnumObjectType.BOOK, EnumAttributeType.BOOK_VOTE_TYPE_YANGQING, 0);
		}
	}
	
	@Override
	public void batchRestSupportStatus() {
		int pageSize = 1000, count = 0 ;
		ResultFilter<BookVote> bvRF = listBookVote(EnumBookVoteType.SUPPORT, pageSize, 1) ;
		count = bvRF.getPageCount();
		byte oldStatus = 0;
		for (int i = 1; i <= count; i++) {
			// Pages advance by i here, because this query filters on type only and changing the
			// status does not move rows between pages.
			bvRF = listBookVote(EnumBookVoteType.SUPPORT, pageSize, i) ;
			System.out.println("book vote support page = " + i);
			for (BookVote bv : bvRF.getItems()) {
				oldStatus = bv.getStatus();
				if (oldStatus == -1) {
					bv.setStatus((byte)0);
					updateObject(bv);
					attributeService.increase(bv.getBookId(), EnumObjectType.BOOK, getAttributeType(EnumBookVoteType.getEnum(bv.getType())));
				}
			}
		}
	}
	
	@Override
	public ResultFilter<BookVote> listBookVote(EnumBookVoteType type, int pageSize, int pageNO) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("type", type.getValue());
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		return getObjects(BookVote.class, expressions, pageSize, pageNO);
	}
	
	@Override
	public ResultFilter<BookVote> listBookVote(EnumBookVoteType type, Date bCreateTime, int pageSize, int pageNO) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("type", type.getValue());
		propertyMap.put("status", (byte)0);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		expressions.add(new CompareExpression("createTime", bCreateTime, CompareType.Lt));
		return getObjects(BookVote.class, expressions, pageSize, pageNO);
	}

	@Override
	public void delete(long id) {
		BookVote bv = getObject(BookVote.class, id);
		if (bv != null) {
			bv.setStatus((byte)-1);
			updateObject(bv);
			attributeService.decrease(bv.getBookId(), EnumObjectType.BOOK, getAttributeType(EnumBookVoteType.getEnum(bv.getType())));
		}
	}
	
	@Override
	public ResultFilter<BookVote> listBookVote(EnumBookVoteType type, Date beginTime, Date endTime, int bookId, int pageSize, int pageNO) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("type", type.getValue());
		propertyMap.put("bookId", bookId);
		propertyMap.put("status", (byte)0);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		// Both ends are exclusive: a vote made exactly at beginTime or endTime is not returned.
		expressions.add(new LogicalExpression(
				new CompareExpression("createTime", beginTime, CompareType.Gt), 
				new CompareExpression("createTime", endTime, CompareType.Lt), 
				LogicalType.And));
		return getObjects(BookVote.class, expressions, pageSize, pageNO);
	}
	
	@Override
	public ResultFilter<BookVote> listBookVote(EnumBookVoteType type, Date beginTime, Date endTime, int bookId, int userId, int pageSize, int pageNO) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("type", type.getValue());
		// A bookId or userId of 0 means no filter on that field.
		if (bookId != 0)
			propertyMap.put("bookId", bookId);
		if (userId != 0)
			propertyMap.put("userId", userId);
		propertyMap.put("status", (byte)0);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		expressions.add(new LogicalExpression(
				new CompareExpression("createTime", beginTime, CompareType.Gt), 
				new CompareExpression("createTime", endTime, CompareType.Lt), 
				LogicalType.And));
		return getObjects(BookVote.class, expressions, pageSize, pageNO);
	}
	
	@Override
	public void resetAttribute(int bookId, EnumObjectType objectType, EnumAttributeType type) {
		// Acts only for BOOK objects and attribute types that map back to a vote type. A positive
		// bookId recounts that one book; otherwise every matching book is recounted.
		if (type != null && objectType == EnumObjectType.BOOK) {
			EnumBookVoteType voteType = getEnumBookVoteType(type);
			if (voteType == null)
				return;
			//单个属性重置
			if (bookId > 0) {
				attributeService.setAttribute(bookId, EnumObjectType.BOOK, type, getBookVoteCount(bookId, voteType), null);
				return;
			}
			//批量重置
			int valueType = objectType.getValue() * 10000 + type.getValue();
			String hql = "SELECT a FROM Attribute a WHERE MOD(a.id, 100000000)= ?";
			int rowSize = 10000, startIndex = 0;
			// Reads 10000 rows at a time by start offset and stops at the first empty or null
			// batch.
			while (true) {
				List<Attribute> list = getHibernateGenericDao().findByWithStart(hql, startIndex, rowSize, valueType);
				if (list == null || list.size() == 0) {
					break;
				}
				
				for (Attribute a : list) {
					attributeService.setAttribute(a.getObjectId(), EnumObjectType.BOOK, type, getBookVoteCount(a.getObjectId(), voteType), null);
				}
				
				startIndex += rowSize;
				System.out.println("startIndex :"+startIndex+"_________rowSize :"+rowSize);
			}
		}
	}
	
	@Override
	public BookVote addBookVote4AdminIfNotExist(int userId, int bookId, EnumBookVoteType type) {
		// Finds any row for this user, book and type, whether live or withdrawn, and returns the
		// first one found.
		BookVote exist = getHibernateGenericDao().getHibernateTemplate().execute(new HibernateCallback<BookVote>() {
			@Override
			public BookVote doInHibernate(Session session) throws HibernateException {
				Query query = session.createQuery("from BookVote where userId=? and bookId=? and type=?");
				query.setInteger(0, userId);
				query.setInteger(1, bookId);
				query.setInteger(2, type.getValue());
				if (query.list().size() >= 1) {
					return (BookVote) query.list().get(0);
				}
				return null;
			}
		});
		// Inserts and calls addBookTicket only when no row exists, but leaves the counter
		// untouched. Returns the new row, or null when a row already existed.
		if (exist == null){
			BookVote bv = new BookVote();
			bv.setBookId(bookId);
			bv.setUserId(userId);
			bv.setType(type.getValue());
			bv.setCreateTime(new Date());
			bv.setStatus((byte) 0);
			addObject(bv);

			addBookTicket(userId, type);
			
			return bv;
		}
		return null;
	}
	
	@Override
	public void addAttribute4Admin(int userId, int bookId, EnumBookVoteType type, int increase) {
		// Moves the counter by an arbitrary amount without creating any vote row.
		attributeService.increase(bookId, EnumObjectType.BOOK, getAttributeType(type), increase);
	}

	@Override
	public int getNextVoterInOCS(){
		// The cursor lives under one memcached key with a 30-day expiry (60*60*24*30 = 2592000
		// seconds). When the key is absent it is seeded with a start value and the method
		// recurses.
		if (spyMemcachedService.get("VoteChangeDelayTaskVoters:getNextVoterInOCS") == null) {
			spyMemcachedService.set("VoteChangeDelayTaskVoters:getNextVoterInOCS", 60*60*24*30, 2999997);
			return getNextVoterInOCS();
		} else {
			// Returns the stored id when getTodayVoteCount reports no YANQING vote for it.
			// Otherwise the stored id is decremented and checked again; for example 100 with a
			// vote becomes 99. The returned id is not stored as used.
			int current = (Integer) spyMemcachedService.get("VoteChangeDelayTaskVoters:getNextVoterInOCS");
			int votedCount = getTodayVoteCount(current, EnumBookVoteType.YANQING);
			if (votedCount == 0) {
				return current;
			} else {
				spyMemcachedService.set("VoteChangeDelayTaskVoters:getNextVoterInOCS", 60*60*24*30, --current);
				return getNextVoterInOCS();
			}
		}
	}

	@Override
	public void addBookVoteByRobot(int bookId) {
		// The body runs once because of the return. It casts one YANQING vote, then SUPPORT votes
		// while i stays below RandomUtil.getNextInt(1, 5), which is drawn again on every loop
		// test.
		for (int userId = getNextVoterInOCS(), i = 0; i < 1; i++) {
			addBookVote4Admin(userId, bookId, EnumBookVoteType.YANQING);

			for (i = 0; i < RandomUtil.getNextInt(1, 5); i++) {
				addBookVote4Admin(userId, bookId, EnumBookVoteType.SUPPORT);
			}

			return;
		}
	}

	@Override
	public List<Integer> listBookVoteByType(EnumBookVoteType type, Date beginTime, Date endTime, int pageSize, int pageNo) {
		// Returns the ids of books with live votes of the type in the range [beginTime, endTime),
		// ordered by vote count with the most first, paged. The dates are concatenated into the
		// HQL as DateUtil.getDate strings.
		String hql = "SELECT bookId FROM BookVote WHERE status = 0 AND createTime >= '" + DateUtil.getDate(beginTime) + "'";
		hql += " AND createTime < '" + DateUtil.getDate(endTime) + "' AND type = " + type.getValue();
		hql +="GROUP BY bookId ORDER BY COUNT(bookId) DESC";
 		List<Integer> list = getHibernateGenericDao().findBy(hql, pageNo, pageSize);
		return list;
	}
 
	@Override
	public boolean delTempBookVote() {
		try {
			// Hard-deletes live YANQING rows for one fixed book within a fixed time window.
			// Returns true on success, or false after logging any exception.
			String hql = "DELETE BookVote WHERE status = 0 AND type = " + EnumBookVoteType.YANQING.getValue() + " AND createTime > '2015-08-04 00:00:00' AND createTime < '2015-08-06 00:00:00' and bookId=64500 ";
			getHibernateGenericDao().executeUpdate(hql);
			return true;
		} catch (Exception e) {
			LOGGER.error("", e);
		}
		return false;
	}

}
