/*
 * Keeps reader balances (UMoney), purchase records (Consume), incoming credits (UPayment) and
 * per-source author earnings (Money) in step, and serves the reports built on them. Each write
 * opens its own Hibernate session from the session factory, begins a transaction, commits, and on
 * failure rolls back and mostly rethrows a LegionException, with HibernateException mapped to
 * ACCOUNTS_LOCKED. Purchases deduct the buyer's UMoney and save a Consume plus a ConsumeAnalytics
 * copy that carries the resolved book id. Credits go through a UPayment whose finishTime stays
 * null or epoch 0 until it is applied, either at once or later from the queue behind
 * moneyRedisService. Author payouts drain Money rows in EnumQueneType order and store the amounts
 * taken as JSON in the AuthorCash description, which the reversal methods parse back. Every object
 * is keyed by an objectIt from WingsStrUtil.getObjectIt, and the HQL reads the object type back as
 * objectIt modulo 10000.
 */
package com.ixletor.legion.money.service.impl;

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
import com.ixletor.framework.utils.Jaskson;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IOperatorService;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.attribute.service.IObjectService;
import com.ixletor.legion.enums.EnumExceptionInfo;
import com.ixletor.legion.enums.EnumJedisPrefixType;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumSiteType;
import com.ixletor.legion.enums.festival.EnumLotteryObjectType;
import com.ixletor.legion.enums.money.EnumAuthorCashType;
import com.ixletor.legion.enums.money.EnumCashStatus;
import com.ixletor.legion.enums.money.EnumPayLogType;
import com.ixletor.legion.enums.money.EnumPayStatus;
import com.ixletor.legion.enums.money.EnumPayViewType;
import com.ixletor.legion.enums.money.EnumQueneType;
import com.ixletor.legion.festival.entity.Lottery;
import com.ixletor.legion.festival.entity.LotteryTicketID;
import com.ixletor.legion.festival.entity.LotteryTicketLog;
import com.ixletor.legion.money.entity.AuthorCash;
import com.ixletor.legion.money.entity.Consume;
import com.ixletor.legion.money.entity.ConsumeAnalytics;
import com.ixletor.legion.money.entity.ConsumeID;
import com.ixletor.legion.money.entity.ConsumeTask;
import com.ixletor.legion.money.entity.Cooperator;
import com.ixletor.legion.money.entity.Donate;
import com.ixletor.legion.money.entity.Money;
import com.ixletor.legion.money.entity.MoneyID;
import com.ixletor.legion.money.entity.Operator;
import com.ixletor.legion.money.entity.PayLog;
import com.ixletor.legion.money.entity.Prize;
import com.ixletor.legion.money.entity.TopUp;
import com.ixletor.legion.money.entity.UMoney;
import com.ixletor.legion.money.entity.UPayment;
import com.ixletor.legion.money.entity.UPaymentID;
import com.ixletor.legion.money.service.IBuyChapterService;
import com.ixletor.legion.money.service.IDonateService;
import com.ixletor.legion.money.service.IMoneyInspectService;
import com.ixletor.legion.money.service.IMoneyRedisCallbackService;
import com.ixletor.legion.money.service.IMoneyRedisService;
import com.ixletor.legion.money.service.IMonthPayService;
import com.ixletor.legion.money.service.INewMoneyService;
import com.ixletor.legion.money.web.vo.AuthorMoneyVO;
import com.ixletor.legion.money.web.vo.MoneyVO;
import com.ixletor.legion.money.web.vo.OperatorMoneyVO;
import com.ixletor.legion.open.entity.CpConsumeRecord;
import com.ixletor.legion.open.service.ICpConsumeRecordService;
import com.ixletor.legion.rank.service.IRankService;
import com.ixletor.legion.utils.WingsReflectUtil;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.IChapterService;
import com.ixletor.legion.writing.book.service.impl.BookService;
import com.ixletor.legion.writing.review.entity.MemberGrowth;
import com.ixletor.legion.writing.review.service.IMessageService;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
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
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.SessionFactoryUtils;
import org.springframework.stereotype.Service;

/**
 * 货币处理类，实现了币的发放，消费记录，币的兑换
 * 
 */
@Service
public class NewMoneyService extends BaseService implements INewMoneyService {
	private static final Logger LOGGER = LoggerFactory.getLogger(NewMoneyService.class);
	/**
	 * 货币审核业务类
	 */
	@Resource
	private IMoneyInspectService moneyInspectService;
	@Resource
	private IMoneyRedisService moneyRedisService;
	@Resource
	private IChapterService chapterService;
	/**
	 * The type attribute makes Spring inject the BookService implementation by class, so which
	 * bean is picked does not depend on the field name or on how many IBookService beans exist.
	 */
	@Resource(type = BookService.class)
	private IBookService bookService;
	@Resource
	private IMonthPayService monthPayService;
	@Resource
	private IObjectService objectService;
	@Resource
	private IDonateService donateService;
	@Resource
	private IUserService userService;
	@Resource
	private IJedisCacheService jedisCacheService;
	@Resource
	private IRankService rankService;
	@Resource
	private IOperatorService operatorService;
	@Resource
	private IMessageService messageService;
	@Resource
	private IBuyChapterService buyChapterService;
	@Resource
	private ISpyMemcachedService spyMemcachedService;
	@Resource
	private ICpConsumeRecordService consumeRecordService;

	/**
	 * Each of these HQL strings ends right after "id.userId=", so callers append the numeric user
	 * id directly. The sum form returns a single null row when the user has no Money rows at all.
	 */
	private static final String TOTALCASHABLEHQL = "SELECT sum(money) FROM Money m WHERE id.userId=";// 用户总的可提钱
	private static final String POSITIVE_CASHABLE_HQL = "SELECT m FROM Money m WHERE money>0 and id.userId=";// 用户正的可提钱
	private static final String NEGATIVE_CASHABLE_HQL = "SELECT m FROM Money m WHERE money<0 and id.userId=";// 用户负的可提钱

	/**
	 * getAuthorMoney uses this prefix; delAuthorMoney uses the positive-rows prefix below.
	 */
	public static String getTotalcashablehql() {
		return TOTALCASHABLEHQL;
	}

	public static String getPositiveCashablehql() {
		return POSITIVE_CASHABLE_HQL;
	}

	public static String getNegativeCashableHql() {
		return NEGATIVE_CASHABLE_HQL;
	}

	/**
	 * Turns the decimal balance into whole units by multiplying by 100 and rounding, e.g. 12.3
	 * becomes 1230. A user with no UMoney row reports 0 rather than failing.
	 */
	@Override
	public int getAccountBalances(int userId) {
		UMoney uMoney = getUserMoney(userId);
		int balance = uMoney == null ? 0 : (int) Math.round(uMoney.getMoney() * 100);
		return balance;
	}

	/**
	 * 添加捆绑销售消耗
	 * 
	 * @param userId
	 * @param objectId
	 * @param objectType
	 * @param price
	 * @param site
	 * @return true
	 */
	@Override
	public boolean addConsumeForBookPack(int userId, int objectId, EnumObjectType objectType,
			int price, EnumSiteType site) {
		// userId 0, a price of 0 or less, or a failed save returns false. The buyer's balance is
		// only read, to fill leftMoney, and nothing is deducted here. bookId starts at 0, and
		// saveConsumeAnalytics sets the real one.
		if (userId == 0 || price <= 0) {
			return false;
		}
		// The ConsumeID pairs the buyer with the combined object key, so a second pack purchase of
		// the same object by the same user collides with the first record on save and ends in the
		// catch below.
		Consume consume = new Consume();
		ConsumeID id = new ConsumeID();
		UMoney uMoney = getUserMoney(userId);
		double leftMoney = 0d;
		if (uMoney != null) {
			leftMoney = uMoney.getMoney();
		}
		id.setObjectIt(WingsStrUtil.getObjectIt(objectId, objectType));
		id.setUserId(userId);
		consume.setId(id);
		consume.setPrice(price);
		consume.setCreateTime(new Date());
		consume.setSite(site.getValue());
		consume.setLeftMoney(leftMoney);
		consume.setBookId(0);
		Session session = null;
		Transaction tx = null;
		try {
			// A fresh session is opened here and closed on both paths: explicitly after commit,
			// and again in finally when an exception skipped that close.
			session = getHibernateGenericDao().getHibernateTemplate().getSessionFactory().openSession();
			// 开启事务
			tx = session.beginTransaction();
			// 添加消费记录
			session.save(consume);
			// 保存消费分析
			saveConsumeAnalytics(session, consume);
			// 提交修改
			tx.commit();
			session.close();
		} catch (Exception e) {
			if (tx != null) {
				tx.rollback();
			}
			// Unlike addConsume, failures here are printed and reported as false instead of being
			// rethrown.
			e.printStackTrace();
			return false;
		} finally {
			if (session.isOpen()) {
				session.close();
			}
		}
		return true;
	}

	/**
	 * Charges a user for one object and records the purchase. userId 0 or a price of 0 or less
	 * returns false before anything is read. The deduction, the Consume and the ConsumeAnalytics
	 * share one transaction, so an insufficient balance leaves no purchase behind.
	 */
	@Override
	public boolean addConsume(int userId, int objectId, EnumObjectType objectType, int price, EnumSiteType site) throws LegionException{
		if (userId == 0 || price <= 0) {
			return false;
		}
		Consume consume = new Consume();
		ConsumeID id = new ConsumeID();
		id.setObjectIt(WingsStrUtil.getObjectIt(objectId, objectType));
		id.setUserId(userId);
		consume.setId(id);
		consume.setPrice(price);
		consume.setCreateTime(new Date());
		consume.setSite(site.getValue());
		// The chapter's book id is set before the transaction; saveConsumeAnalytics later writes
		// its own resolved book id onto the same persistent Consume, and Hibernate flushes that
		// change at commit.
		if (objectType == EnumObjectType.CHAPTER) {
			Chapter chapter = chapterService.getChapter(objectId);
			if (chapter != null) {
				consume.setBookId(chapter.getBookId());
			}
		}
		Session session = null;
		Transaction tx = null;
		try {
			session = getHibernateGenericDao().getHibernateTemplate().getSessionFactory().openSession();
			tx = session.beginTransaction();
			// 修改用户金钱
			UMoney uMoney = delUserMoney(session, userId, WingsStrUtil.getRealMoney(price));
			consume.setLeftMoney(uMoney.getMoney());
			// 添加消费记录
			session.save(consume);
			// 保存消费分析
			saveConsumeAnalytics(session, consume);
			// 提交修改
			tx.commit();
			session.close();
			// The monthly counter in Redis is touched only for chapter purchases and only after
			// the database commit has succeeded.
			if (objectType == EnumObjectType.CHAPTER) {
				// 设置用户月消费
				setMTBCount(userId, price);
			}
		} catch (HibernateException e) {
			if (tx != null) {
				tx.rollback();
			}
			// Only the cause of the Hibernate failure is passed on, wrapped in ACCOUNTS_LOCKED.
			throw new LegionException(EnumExceptionInfo.ACCOUNTS_LOCKED, e.getCause());
		} catch (LegionException e) {
			if (tx != null) {
				tx.rollback();
			}
			throw e;
		} catch (Exception e) {
			if (tx != null) {
				tx.rollback();
			}
			throw new LegionException(null, e);
		} finally {
			if (session.isOpen()) {
				session.close();
			}
		}
		return true;
	}
	
	/**
	 * Adds price to the user's spending counter for the current month, kept in the hash
	 * "attribute:map" under "int:MonthMTB" followed by the yyyyMM month and the user id. While it
	 * works, the user id sits in the sorted set "key_monthly_flag", scored with the current time,
	 * and is removed at the end. The old value is read and incremented only when the id was not
	 * already in that set on entry, e.g. stored "300" plus price 50 is written back as "350". A
	 * missing or empty field starts from price alone.
	 */
	private void setMTBCount(int userId, int price) {
		int mtbCount = 0;
		Set<String> set = jedisCacheService.zrange(EnumJedisPrefixType.MEMBERMONTHLYSERVICE, "key_monthly_flag", 0, -1);
		boolean errorFlag = set != null && set.contains(userId + "");
		
		jedisCacheService.zadd(EnumJedisPrefixType.MEMBERMONTHLYSERVICE, "key_monthly_flag", System.currentTimeMillis(), userId + "");
		if (!errorFlag) {
			String hgetmtb = jedisCacheService.hget(EnumJedisPrefixType.MEMBERMONTHLYSERVICE, "attribute:map", "int:MonthMTB" + DateUtil.format(new Date(), "yyyyMM") + userId);
			mtbCount = price;
			if (hgetmtb != null && !"".equals(hgetmtb)) {
				mtbCount = (Integer.parseInt(hgetmtb) + price);
			}
		}
		jedisCacheService.hset(EnumJedisPrefixType.MEMBERMONTHLYSERVICE, "attribute:map", "int:MonthMTB" + DateUtil.format(new Date(), "yyyyMM") + userId, mtbCount+"");
		jedisCacheService.zrem(EnumJedisPrefixType.MEMBERMONTHLYSERVICE, "key_monthly_flag", userId + "");

	}
	
	/**
	 * Records a purchase of objectId/objectType by copying timing and book id from the user's
	 * existing Consume for the object encoded in objectIt, without moving any money. If that
	 * source record is missing, both times become now and bookId 0. leftMoney is a snapshot of the
	 * current balance, or 0 with no account. userId 0 returns false; the price is not checked.
	 */
	@Override
	public boolean addConsumeByOther(int userId, long objectIt, int objectId, EnumObjectType objectType, int price, EnumSiteType site) throws LegionException {
		if (userId == 0) {
			return false;
		}
		Session session = null;
		Transaction tx = null;
		try {
			session = getHibernateGenericDao().getHibernateTemplate().getSessionFactory().openSession();
			tx = session.beginTransaction();
			// These reads go through BaseService outside the new session, so they see committed
			// data only.
			Consume buyCon = getConsume(WingsStrUtil.getObjectId(objectIt), WingsStrUtil.getObjectType(objectIt), userId);
			UMoney leftMoney = getUserMoney(userId);
			Consume consume = new Consume();
			ConsumeID cid = new ConsumeID();
			cid.setUserId(userId);
			cid.setObjectIt(WingsStrUtil.getObjectIt(objectId, objectType));
			consume.setId(cid);
			consume.setPrice(price);
			consume.setLeftMoney(leftMoney == null ? 0d : leftMoney.getMoney());
			consume.setCreateTime(buyCon != null ? buyCon.getCreateTime() : new Date());
			consume.setFinishTime(buyCon != null ? buyCon.getFinishTime() : new Date());
			consume.setSite(site.getValue());
			consume.setBookId(buyCon != null ? buyCon.getBookId() : 0);
			//记录消费记录
			session.save(consume);
			//入库cp cpconsumerecord 数据
			CpConsumeRecord consumeRecord = consumeRecordService.getCpConsumeRecordByConsume(consume, session);
			if(consumeRecord != null){
				session.save(consumeRecord);
			}
			//添加 任务领取功能
			ConsumeTask task = new ConsumeTask();
			ConsumeID id = new ConsumeID();
			id.setObjectIt(WingsStrUtil.getObjectIt(objectId, objectType));
			id.setUserId(userId);
			task.setId(id);
			task.setValue(consume.getPrice());
			task.setStatus(consume.getStatus());
			task.setCreateTime(consume.getCreateTime());
			session.save(task);
			tx.commit();
			session.close();
		} catch (HibernateException e) {
			if (tx != null) {
				tx.rollback();
			}
			throw new LegionException(EnumExceptionInfo.ACCOUNTS_LOCKED, e.getCause());
		} catch (Exception e) {
			if (tx != null) {
				tx.rollback();
			}
			throw new LegionException(null, e);
		} finally {
			if (session.isOpen()) {
				session.close();
			}
		}
		return true;
	}

	
	/**
	 * Resolves the book behind a purchase and saves its ConsumeAnalytics copy plus any CP consume
	 * record within the caller's session. Chapters and donates give their stored bookId; a BOOK
	 * purchase uses its own object id, but only when the book still exists; PRIZE and every other
	 * type leave 0. The caller must commit, and must have saved the Consume first because the CP
	 * lookup receives it.
	 */
	private void saveConsumeAnalytics(Session session, Consume c) {
		int bookId = 0;
		if (c.getEnumObjectType() == EnumObjectType.CHAPTER) {
			Chapter chapter = chapterService.getChapter(c.getObjectId());
			if (chapter != null) {
				bookId = chapter.getBookId();
			}
		} else if (c.getEnumObjectType() == EnumObjectType.DONATE) {
			Donate donate = donateService.getDonate(c.getObjectId());
			if (donate != null) {
				bookId = donate.getBookId();
			}
		} else if (c.getEnumObjectType() == EnumObjectType.BOOK) {
			Book book = bookService.getBook(c.getObjectId());
			if (book != null) {
				bookId = c.getObjectId();
			}
		} else if (c.getEnumObjectType() == EnumObjectType.PRIZE) {
		}
		// 回写消费记录所属书籍
		c.setBookId(bookId);
		// 设置 消费分析
		ConsumeAnalytics ca = new ConsumeAnalytics();
		ca.setBookId(bookId);
		ca.setCreateTime(c.getCreateTime());
		ca.setFinishTime(c.getFinishTime());
		ca.setLeftMoney(c.getLeftMoney());
		ca.setPrice(c.getPrice());
		ca.setSite(c.getSite());
		ca.setStatus(c.getStatus());
		// The analytics row shares the Consume's composite id, which is how listConsume and
		// resetConsumeTypeToSpecial find it again.
		ca.setId(c.getId());
		session.save(ca);
		//入库cp cpconsumerecord 数据
		CpConsumeRecord consumeRecord = consumeRecordService.getCpConsumeRecordByConsume(c, session);
		if(consumeRecord != null){
			session.save(consumeRecord);
		}
	}

	/**
	 * Backfills ConsumeAnalytics for active purchases that lack one, reading 5000 rows per page
	 * with optional site and date filters. Both dates must be given for the range to apply, and
	 * they are spliced into the HQL as quoted strings. Rows whose analytics already exist are
	 * skipped, so reading a page again adds nothing. The loop ends on the first empty page.
	 */
	@Override
	public void listConsume(EnumSiteType site, Date beginDate, Date endDate) {
		long start = System.currentTimeMillis();
		StringBuffer hql = new StringBuffer();
		hql.append("FROM Consume WHERE status = 0");
		if (site != null) {
			hql.append(" AND site = ");
			hql.append(site.getValue());
		}
		if (beginDate != null && endDate != null) {
			hql.append(" AND createTime >= '");
			hql.append(DateUtil.getDate(beginDate));
			hql.append("' AND createTime < '");
			hql.append(DateUtil.getDate(endDate)).append("'");
		}
		LOGGER.debug("beginQuery");
		List<Consume> list = getHibernateGenericDao().findBy(hql.toString(), 1, 5000);
		LOGGER.debug(" {} ", System.currentTimeMillis() - start);
		LOGGER.debug("endQuery && beginfor");
		int i = 1;
		int count = 0;
		while (list != null && list.size() > 0) {
			for (Consume c : list) {
				// Each lookup and each addObject runs on its own, with no shared transaction, so a
				// failure part-way leaves the earlier rows saved.
				ConsumeAnalytics ca = getObject(ConsumeAnalytics.class, c.getId());
				if (ca != null) {
					continue;
				}
				int bookId = 0;
				if (c.getEnumObjectType() == EnumObjectType.CHAPTER) {
					Chapter chapter = chapterService.getChapter(c.getObjectId());
					if (chapter != null) {
						bookId = chapter.getBookId();
					}
				} else if (c.getEnumObjectType() == EnumObjectType.DONATE) {
					Donate donate = donateService.getDonate(c.getObjectId());
					if (donate != null) {
						bookId = donate.getBookId();
					}
				} else if (c.getEnumObjectType() == EnumObjectType.BOOK) {
					Book book = bookService.getBook(c.getObjectId());
					if (book != null) {
						bookId = book.getId();
					}
				}

				ca = new ConsumeAnalytics();
				ca.setBookId(bookId);
				ca.setCreateTime(c.getCreateTime());
				ca.setFinishTime(c.getFinishTime());
				ca.setLeftMoney(c.getLeftMoney());
				ca.setPrice(c.getPrice());
				ca.setSite(c.getSite());
				ca.setStatus(c.getStatus());
				ca.setId(c.getId());
				addObject(ca);
			}
			LOGGER.debug("endfor " + i + " size " + (count += list.size()));
			// The post-increment passes the current value of i and then advances it, so the page
			// numbers requested here run 1, 2, 3 and so on after the first read.
			list = getHibernateGenericDao().findBy(hql.toString(), i++, 5000);
		}
		LOGGER.debug(" {} ", System.currentTimeMillis() - start);
	}

	/**
	 * Buys every still-unowned fee chapter that chapterService.listFeeChapterByChapter returns for
	 * chapterId, in one transaction. Invalid ids or a missing chapter throw OBJECT_NOT_EXIST, a
	 * closed, status -1 or free book throws PAYED_NONEED, and a book the user may no longer buy
	 * throws PAYED_book_BUY_COUNT_OVER_LIMIT. money is the amount the caller agreed to pay; the
	 * actual charge is the sum of the sale prices.
	 */
	@Override
	public boolean batAddConsume(int userId, int chapterId, int money, EnumSiteType site) throws LegionException {
		if (userId <= 0 || money <= 0 || chapterId <= 0) {
			throw new LegionException(EnumExceptionInfo.OBJECT_NOT_EXIST);
		}
		Chapter chapter = chapterService.getChapter(chapterId);
		if (chapter == null) {
			throw new LegionException(EnumExceptionInfo.OBJECT_NOT_EXIST);
		}
		Book book = bookService.getBook(chapter.getBookId());
		if (!book.isOpen() || book.getStatus() == -1 || book.isFree()) {
			throw new LegionException(EnumExceptionInfo.PAYED_NONEED);
		}
		
		User user = userService.getUser(userId);
		boolean canBuy = buyChapterService.bookBuyRestrict(book, user);
		if(!canBuy){
			throw new LegionException(EnumExceptionInfo.PAYED_book_BUY_COUNT_OVER_LIMIT);
		}
		
		List<Chapter> list = chapterService.listFeeChapterByChapter(chapterId);
		List<Chapter> buylist = new ArrayList<Chapter>();
		MemberGrowth member = null;
		int totalMoney = 0;
		for (Chapter c : list) {
			// everBuyObject also counts MOTIETICKET and SPECIAL_CHAPTER purchases, so chapters
			// owned either of those ways are left out of the batch.
			if (!everBuyObject(userId, c.getId(), EnumObjectType.CHAPTER)) {
				c.setBook(book);
				buylist.add(c);
			}
		}
		// money must be at least the sum of the sale prices, computed with member null, of the
		// chapters still to buy; otherwise PAYED_MONEY_NOT_MATCH is thrown.
		for (Chapter c : buylist) {
			// Example: three unbought chapters priced 10, 12 and 15 give a total of 37, so money
			// 40 passes and money 30 throws. With nothing left to buy the total is 0, no Consume
			// is written, and the deduction below leaves the balance unchanged.
			totalMoney += chapterService.getSalePrice(book, c, member);
		}
		if (totalMoney > money) {
			throw new LegionException(EnumExceptionInfo.PAYED_MONEY_NOT_MATCH);
		}
		Session session = null;
		Transaction tx = null;
		try {
			session = getHibernateGenericDao().getHibernateTemplate().getSessionFactory().openSession();
			tx = session.beginTransaction();
			// The balance is read inside the transaction so each record's leftMoney can show the
			// running balance after its own chapter.
			double umoney = ((UMoney) session.get(UMoney.class, userId)).getMoney();
			int totalMTB = 0;
			List<Consume> consumeList = new ArrayList<Consume>();
			for (Chapter c : buylist) {
				int price = 0;
				price = chapterService.getSalePrice(book, c, member);
				double realPrice = WingsStrUtil.getRealMoney(price);
				Consume consume = new Consume();
				ConsumeID id = new ConsumeID();
				id.setObjectIt(WingsStrUtil.getObjectIt(c.getId(), EnumObjectType.CHAPTER));
				id.setUserId(userId);
				consume.setId(id);
				consume.setPrice(price);
				consume.setCreateTime(new Date());
				// leftMoney is the running balance minus this chapter's real price, rounded to two
				// places, and umoney is then reduced, so later records show a lower remaining
				// balance.
				consume.setLeftMoney(WingsStrUtil.get2PointRealMoney(umoney - realPrice));
				consume.setSite(site.getValue());
				session.save(consume);
				// 累计消费金额
				totalMTB += price;
				umoney -= realPrice;
				saveConsumeAnalytics(session, consume);
				consumeList.add(consume);
			}
			// 修改用户金钱
			delUserMoney(session, userId, WingsStrUtil.getRealMoney(totalMTB));
			tx.commit();
			session.close();
			// Sets the memcached key SPECIAL_CHAPTER_BAT_USER plus the user id with expiry
			// argument 300000 (60 * 1000 * 5), only after a successful commit.
			spyMemcachedService.set("SPECIAL_CHAPTER_BAT_USER" + userId, 60 * 1000 * 5, userId);
			//设置用户月消费
			setMTBCount(userId, totalMTB);
		} catch (HibernateException e) {
			if (tx != null) {
				tx.rollback();
			}
			throw new LegionException(EnumExceptionInfo.ACCOUNTS_LOCKED, e.getCause());
		} catch (LegionException e) {
			if (tx != null) {
				tx.rollback();
			}
			throw e;
		} catch (Exception e) {
			if (tx != null) {
				tx.rollback();
			}
			throw new LegionException(null, e);
		} finally {
			if (session.isOpen()) {
				session.close();
			}
		}
		return true;
	}

	/**
	 * Builds the composite key of a UPayment from user and object key; nothing is read or saved.
	 */
	private UPaymentID getUPaymentID(int userId, long objectIt) {
		UPaymentID id = new UPaymentID();
		id.setUserId(userId);
		id.setObjectIt(objectIt);
		return id;
	}

	/**
	 * Plain primary-key lookup through BaseService, returning null when absent.
	 */
	private UPayment getUPayment(UPaymentID id) {
		return getObject(UPayment.class, id);
	}

	/**
	 * 获取用户自己的UP账
	 * 
	 * @param userId
	 * @param objectIt
	 */
	@Override
	public UPayment getUPayment(int userId, long objectIt) {
		// Returns the user's credit record for one source object, or null; its finishTime shows
		// whether it has been applied.
		UPaymentID id = getUPaymentID(userId, objectIt);
		return getUPayment(id);
	}

	/**
	 * Creates a credit of mtb units for a user and applies it now or later, always returning true.
	 * An existing record for the same user and objectIt returns true at once, so a repeated call
	 * never credits twice. addDBUPayment commits the record with no finishTime before any money
	 * moves; a non-immediate credit is then appended to the queue, and a failed immediate credit
	 * is pushed to the front of the queue for runTaskAddUPayment.
	 */
	@Override
	public boolean addUPayment(int userId, long objectIt, int mtb, EnumQueneType type, boolean immediate) {
		UPayment up = getUPayment(userId, objectIt);
		if (up != null) {
			return true;
		}
		double money = WingsStrUtil.getRealMoney(mtb);
		up = addDBUPayment(userId, objectIt, type, money, new Date());
		if (!immediate) {
			moneyRedisService.addLast(up.getId().toString(), type);
			return true;
		}
		try {
			addUserMoney(getUPaymentID(userId, objectIt), userId, money);
		} catch (LegionException e) {
			moneyRedisService.addFirst(up.getId().toString(), type);
		}
		return true;
	}

	/**
	 * Returns the user's credits of one queue type as whole units, the HQL multiplying the summed
	 * money by 100, e.g. 1.5 and 2.25 give 375.0. With oneDay set, only records finished between
	 * today's midnight and the next midnight, both ends included, are counted. A null sum becomes
	 * 0.
	 */
	@Override
	public double getTotalUPaymentMTB(int userId, EnumQueneType type, boolean oneDay) {
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT sum(money) * 100 FROM UPayment where id.userId = ");
		sql.append(userId);
		sql.append(" and type = ");
		sql.append(type.getValue());
		if (oneDay) {
			sql.append(" and finishTime <= '");
			sql.append(DateUtil.getDate(DateUtil.getNextZeroDate(new Date())));
			sql.append("' and finishTime >= '");
			sql.append(DateUtil.getDate(DateUtil.getZeroDate(new Date())));
			sql.append("'");
		}
		List totalMoney = getHibernateGenericDao().findBy(sql.toString());
		double total = totalMoney.get(0) == null ? 0 : (Double) totalMoney.get(0);
		return total;
	}

	/**
	 * One-off batch that creates lottery ticket logs for active TOPUP or TRANSFER credits created
	 * in a fixed time window. Credits are read 1000 at a time ordered by createTime, at offsets 0,
	 * 1000, 2000 and so on until a page comes back empty. Every log is saved in a single session
	 * and committed at the end. A HibernateException is logged and rolled back without being
	 * rethrown.
	 */
	@Override
	public void batAddLottery() {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("status", (byte) 0);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		expressions.add(new CompareExpression("createTime", DateUtil.parse("2013-08-08 00:00:00"), CompareType.Ge));
		expressions.add(new CompareExpression("createTime", DateUtil.parse("2013-08-08 08:00:00"), CompareType.Lt));
		expressions.add(new LogicalExpression(new CompareExpression("type", EnumQueneType.TOPUP.getValue(), CompareType.Equal),
				new CompareExpression("type", EnumQueneType.TRANSFER.getValue(), CompareType.Equal), LogicalType.Or));
		int startIndex = 0;
		int rowSize = 1000;
		Session session = getHibernateGenericDao().getSessionFactory().openSession();
		Transaction trx = session.beginTransaction();
		LotteryTicketLog ltl;
		
		try {
			List<UPayment> paymentList = getObjectsWithStart(UPayment.class, expressions, startIndex, rowSize, true, "createTime");
			while (paymentList.size() > 0) {
				for (UPayment uPayment : paymentList) {
					UserVOOld userVO = userService.getUserVOOld(uPayment.getId().getUserId());
					// Staff users are skipped, and so are credits of any other queue type.
					if (!(uPayment.getEnumQueneType() == EnumQueneType.TOPUP || uPayment.getEnumQueneType() == EnumQueneType.TRANSFER) || userVO.isStaff()) {
						continue;
					}
					LOGGER.debug(DateUtil.getDate(uPayment.getCreateTime()) + "  " + uPayment.getId().getUserId() + "  "+uPayment.getMoney());
					// A null log, returned for amounts under 6, is simply not saved.
					ltl = getLotteryTicketLog(uPayment.getId().getUserId(), uPayment.getMoney(), uPayment.getId().getObjectIt(), EnumLotteryObjectType.getEnum(uPayment.getEnumQueneType()));
					if (ltl != null) {
						session.save(ltl);
					}
				}
				startIndex++;
				paymentList = getObjectsWithStart(UPayment.class, expressions, (startIndex * rowSize), rowSize, true, "createTime");
			}
			trx.commit();
			session.close();
		} catch (HibernateException e) {
			LOGGER.error("", e);
			trx.rollback();
		} finally {
			if (session.isOpen()) {
				session.close();
			}
		}
	}

	/**
	 * Applies one queued credit: it stamps the UPayment's finishTime and adds the amount to UMoney
	 * in one transaction, creating the account with that amount if it is missing. The new balance
	 * is rounded to three places, e.g. 10.005 plus 1.2 gives 11.205. A missing UPayment fails on
	 * its first use, and the failure is wrapped in a LegionException after rollback.
	 */
	private void addUserMoney(UPaymentID id, int userId, double money) throws LegionException {
		boolean lottery = false;
		Session session = null;
		Transaction tx = null;
		try {
			session = getHibernateGenericDao().getHibernateTemplate().getSessionFactory().openSession();
			tx = session.beginTransaction();
			//修改user payment状态
			UPayment up = (UPayment) session.get(UPayment.class, id);
			// Once finishTime is set, runTaskAddUPayment and batUnFinishUPayment no longer treat
			// this credit as pending, so setting it in the same transaction as the credit keeps
			// the two from drifting apart.
			up.setFinishTime(new Date());
			session.update(up);
			//充值时效验是否给予彩票 默认不给
			if (up.getEnumQueneType() == EnumQueneType.TOPUP && lottery) {
				LotteryTicketLog ltl = getLotteryTicketLog(up.getId().getUserId(), money, up.getId().getObjectIt(),
						EnumLotteryObjectType.getEnum(up.getEnumQueneType()));
				if (ltl != null) {
					session.save(ltl);
				}
			}
			// 修改用户金钱
			UMoney uMoney = (UMoney) session.get(UMoney.class, userId);
			if(uMoney == null){
				uMoney = new UMoney(userId,money);
				session.save(uMoney);
			} else {
				uMoney.setMoney(WingsStrUtil.get3PointRealMoney(uMoney.getMoney() + money));
				session.update(uMoney);
			} 
			// 提交修改
			tx.commit();
			session.close();
		} catch (HibernateException e) {
			if (tx != null) {
				tx.rollback();
			}
			throw new LegionException(EnumExceptionInfo.ACCOUNTS_LOCKED, e.getCause());
		} catch (Exception e) {
			if (tx != null) {
				tx.rollback();
			}
			throw new LegionException(null, e);
		} finally {
			if (session.isOpen()) {
				session.close();
			}
		}
	}
	
	private void lottery2015May(UPayment payment,UserVOOld userVO){
	}
	
	/**
	 * Builds an unsaved LotteryTicketLog for a credit, or returns null when money is below 6.
	 * Status 0 and a finishTime of epoch 0 mark it as not yet used. The amount is converted to
	 * whole units by WingsStrUtil.getRealBi and used for the ticket count. The remark is the JSON
	 * of a map from LotteryTicketID to ticket count; with no matching lottery it is the JSON of an
	 * empty map.
	 */
	private LotteryTicketLog getLotteryTicketLog(int userId, double money, long objectId, EnumLotteryObjectType type) {
		if(money < 6){
			return null;
		}
		LotteryTicketLog log = new LotteryTicketLog();
		log.setObjectId(objectId);
		log.setType(type.getValue());
		log.setStatus((byte) 0);
		log.setCreateTime(new Date());
		log.setFinishTime(new Date(0));
		int mtb = WingsStrUtil.getRealBi(money);
		Map<LotteryTicketID, Integer> map = new HashMap<LotteryTicketID, Integer>();
		// Loads every Lottery in one page, but only the lottery whose id equals 23 is used; each
		// match replaces the map rather than adding to it.
		ResultFilter<Lottery> lrf = getObjects(Lottery.class, null, Integer.MAX_VALUE, 1);
		for (Lottery lo : lrf.getItems()) {
			// 只处理id为23的彩票活动
			if(lo.getId() != 23){
				continue;
			}
			LotteryTicketID id = new LotteryTicketID();
			id.setUserId(userId);
			id.setLotteryId(lo.getId());
			map = setLTLRemark(id, mtb, objectId);
		}
		log.setRemark(Jaskson.toJsonString(map));
		return log;
	}

	/**
	 * 设置彩票记录备注，里面包含用户获取每个彩票的个数
	 * 
	 * @param id
	 * @param mtb
	 * @return 彩票id与张数的对应关系
	 */
	private Map<LotteryTicketID, Integer> setLTLRemark(LotteryTicketID id, int mtb, long objectId) {
		// The entry starts at 0 tickets, so the returned map always holds this id even when no
		// tickets are earned.
		Map<LotteryTicketID, Integer> map = new HashMap<LotteryTicketID, Integer>();
		map.put(id, 0);
		TopUp topUp = null;
		if(topUp == null){
			return map;
		}
		Operator operator = operatorService.getOperator(topUp.getOperatorId());
		// 非合作方10的渠道按充值档位折算彩票张数
		if(operator != null && operator.getCooperatorId() != 10){
			int count = 0;
			int num1 = mtb / 10000;
			count = num1 * 15;
			mtb -= num1 * 10000;
			int num2 = mtb / 5000;
			count += num2 * 7;
			mtb -= num2 * 5000;
			int num3 = mtb / 3000;
			count += num3 * 4;
			mtb -= num3 * 3000;
			int num4 = mtb / 1000;
			count += num4 * 1;
			if(count > 0){
				map.put(id, count);
			}
		}
		
		// 合作方10的渠道按充值档位折算彩票张数
		if(operator != null && operator.getCooperatorId() == 10){
			int count = 0;
			int num1 = mtb / (19800);
			count = num1 * 35;
			mtb -= num1 * (19800);
			int num2 = mtb / (9800);
			count += num2 * 15;
			mtb -= num2 * 9800;
			int num3 = mtb / 5000;
			count += num3 * 7;
			mtb -= num3 * 5000;
			int num4 = mtb / 3000;
			count += num4 * 4;
			mtb -= num4 * 3000;
			int num5 = mtb / 1200;
			count += num5 * 2;
			mtb -= num5 * 1200;
			int num6 = mtb / 600;
			count += num6 * 1;
			if(count > 0){
				map.put(id, count);
			}
		}
		return map;
	}

	/**
	 * Persists a new credit at once through addObject, outside any caller transaction, with its
	 * amount rounded to three places and no finishTime. A missing finishTime is what later runs
	 * treat as not yet applied.
	 */
	private UPayment addDBUPayment(int userId, long topupId, EnumQueneType type, double money, Date createTime) {
		UPaymentID pid = new UPaymentID();
		pid.setUserId(userId);
		pid.setObjectIt(topupId);
		UPayment payment = new UPayment();
		payment.setId(pid);
		payment.setMoney(WingsStrUtil.get3PointRealMoney(money));
		payment.setType(type.getValue());
		payment.setCreateTime(createTime);
		addObject(payment);
		return payment;
	}

	/**
	 * Queue worker: objectIt is the string form of a UPaymentID, as written by addUPayment and
	 * batUnFinishUPayment. Only a record whose finishTime is null or epoch 0 is credited, so a
	 * duplicate queue entry for an applied credit does nothing. After crediting, the callback
	 * service for the record's queue type is told to set its own finish time. It returns true
	 * whether or not anything was done, and errors from addUserMoney propagate.
	 */
	@Override
	public boolean runTaskAddUPayment(String objectIt) throws LegionException {
		UPaymentID upId = new UPaymentID(objectIt);
		UPayment up = getUPayment(upId);
		if (up != null && (up.getFinishTime() == null || up.getFinishTime().getTime() == 0)) {
			addUserMoney(upId, up.getId().getUserId(), up.getMoney());
			IMoneyRedisCallbackService service = moneyRedisService.getService(up.getEnumQueneType());
			service.setFinishTime(up.getId().getUserId(), up.getId().getObjectIt(), up.getEnumQueneType());
		}
		return true;
	}

	/**
	 * Pays an author's requested amount out of their earnings at once, storing an AuthorCash that
	 * is already PAYED. delAuthorMoney drains the Money rows and throws AUTHOR_CASH_OVER_MAX if
	 * they cannot cover the amount, which rolls the whole transaction back. The PayLog gets the
	 * negative amount and a remark made of the creation date plus the TRANSFER description. No
	 * UPayment or UMoney change is made in this method.
	 */
	@Override
	public AuthorCash applyTransferDelMoney(int authorId, double money) throws LegionException {
		AuthorCash authorCash = new AuthorCash();
		authorCash.setUserId(authorId);
		authorCash.setCreateMonth(getMonthDate(new Date()));
		authorCash.setMoney(money);
		authorCash.setPayStatus(EnumCashStatus.WAIT.getValue());
		authorCash.setCreateTime(new Date());
		authorCash.setType(EnumAuthorCashType.TRANSFER.getValue());
		Session session = null;
		Transaction tx = null;
		try {
			session = getHibernateGenericDao().getHibernateTemplate().getSessionFactory().openSession();
			tx = session.beginTransaction();
			//扣作者money明细
			Map<MoneyID, Double> map = delAuthorMoney(session, authorCash.getUserId(), authorCash.getMoney());
			// The description keeps how much came from each Money row, which is what
			// delAuthorCashMoney and backAuthorCashMoney parse to move money back.
			authorCash.setDescription(Jaskson.toJsonString(map));
			// 保存payLog
			PayLog cashlog = addPayLog(authorCash.getUserId(), 0, null, -authorCash.getMoney(), EnumPayLogType.TRANSFER, 0,
					DateUtil.getDateyyyy_MM_dd(authorCash.getCreateTime()) + EnumPayLogType.TRANSFER.getDesc(), authorCash.getCreateTime(),
					authorCash.getCreateTime(), null, null, authorCash.getCreateTime());
			session.save(cashlog);
			//保存cash,state == payed
			authorCash.setPayLogId(cashlog.getId());
			authorCash.setPayStatus(EnumCashStatus.PAYED.getValue());
			session.save(authorCash);
			tx.commit();
			session.close();
			return authorCash;
		} catch (HibernateException e) {
			if (tx != null) {
				tx.rollback();
			}
			throw new LegionException(EnumExceptionInfo.ACCOUNTS_LOCKED, e.getCause());
		} catch (LegionException e) {
			if (tx != null) {
				tx.rollback();
			}
			throw e;
		} catch (Exception e) {
			if (tx != null) {
				tx.rollback();
			}
			throw new LegionException(null, e);
		} finally {
			if (session.isOpen()) {
				session.close();
			}
		}
	}

	/**
	 * Requeues every credit whose finishTime is null or epoch 0 at the back of its type's queue.
	 * Because runTaskAddUPayment checks finishTime again, records that are queued twice are
	 * credited only once.
	 */
	@Override
	public void batUnFinishUPayment() {
		String hql = "SELECT u FROM UPayment u WHERE u.finishTime is null or u.finishTime = ?";
		List<UPayment> list = getHibernateGenericDao().findBy(hql, 1, Integer.MAX_VALUE, new Date(0));
		for (UPayment u : list) {
			moneyRedisService.addLast(u.getId().toString(), u.getEnumQueneType());
		}
	}


	/**
	 * Completes an author transfer that is still WAIT and unfinished by moving the amount from
	 * earnings to the author's reader balance, all in one transaction. Any other state rolls back
	 * and returns false. The new UPayment is keyed by the raw AuthorCash id with type TRANSFER,
	 * and the cash row ends PAYED, finished, and linked to a negative TRANSFER PayLog.
	 */
	@Override
	public boolean addAuthorTransferMoney(int authorCashId) throws LegionException {
		Session session = null;
		Transaction tx = null;
		try {
			session = getHibernateGenericDao().getHibernateTemplate().getSessionFactory().openSession();
			tx = session.beginTransaction();
			// 获取AuthorCash
			AuthorCash authorCash = (AuthorCash) session.get(AuthorCash.class, authorCashId);
			// A finishTime of epoch 0 counts as not finished, the same convention the UPayment
			// records use.
			if (authorCash == null || authorCash.getPayStatus() != EnumCashStatus.WAIT.getValue() || (authorCash.getFinishTime() != null && authorCash.getFinishTime().getTime() > 0)) {
				tx.rollback();
				session.close();
				return false;
			}
			// 修改作者money状态
			Map<MoneyID, Double> map = delAuthorMoney(session, authorCash.getUserId(), authorCash.getMoney());
			// 修改UPayment并保存
			UPayment userPay = getUPayment(authorCash.getUserId(), authorCash.getId(), EnumQueneType.TRANSFER, authorCash.getMoney(),
					new Date());
			session.save(userPay);
			// 增加用户金钱
			addUserMoney(session, authorCash.getUserId(), authorCash.getMoney());
			// 保存AuthorCash信息
			authorCash.setFinishTime(new Date());
			authorCash.setDescription(Jaskson.toJsonString(map));
			authorCash.setPayStatus(EnumCashStatus.PAYED.getValue());
			// 保存payLog
			PayLog cashlog = addPayLog(authorCash.getUserId(), 0, null, -authorCash.getMoney(), EnumPayLogType.TRANSFER, 0,
					DateUtil.getDateyyyy_MM_dd(authorCash.getCreateTime()) + EnumPayLogType.TRANSFER.getDesc(), authorCash.getCreateTime(),
					authorCash.getFinishTime(), null, null, authorCash.getFinishTime());
			session.save(cashlog);
			// 设置AuthorCash paylogId
			authorCash.setPayLogId(cashlog.getId());
			session.update(authorCash);
			tx.commit();
			session.close();
		} catch (HibernateException e) {
			if (tx != null) {
				tx.rollback();
			}
			throw new LegionException(EnumExceptionInfo.ACCOUNTS_LOCKED, e.getCause());
		} catch (LegionException e) {
			if (tx != null) {
				tx.rollback();
			}
			throw e;
		} catch (Exception e) {
			if (tx != null) {
				tx.rollback();
			}
			throw new LegionException(null, e);
		} finally {
			if (session.isOpen()) {
				session.close();
			}
		}
		return true;
	}
	
	/**
	 * Builds an unsaved PayLog; the caller must save it to get an id. A positive objectId with no
	 * objectType throws PAY_LOG_MAX_ERROR, so objectId 0 with a null type is how callers record a
	 * log with no object. The status is always set to PAY here.
	 */
	private PayLog addPayLog(int userId, int objectId, EnumObjectType objectType, double money, EnumPayLogType type, int operatorId, String remark,
			Date createTime, Date dealTime, Date passFirTime, Date passSecTime, Date payTime) throws LegionException {
		if (objectId > 0 && objectType == null) {
			throw new LegionException(EnumExceptionInfo.PAY_LOG_MAX_ERROR);
		}
		PayLog payLog = new PayLog();
		payLog.setUserId(userId);
		payLog.setObjectIt(WingsStrUtil.getObjectIt(objectId, objectType));
		payLog.setMoney(money);
		payLog.setType(type.getValue());
		payLog.setRemark(remark);
		payLog.setPayStatus(EnumPayStatus.PAY.getValue());
		payLog.setOperatorId(operatorId);
		payLog.setCreateTime(createTime);
		payLog.setDealTime(dealTime);
		payLog.setPassFirTime(passFirTime);
		payLog.setPassSecTime(passSecTime);
		payLog.setPayTime(payTime);
		return payLog;
	}	

	/**
	 * 按类型顺序扣除作者可提现明细，余额不足时抛出异常
	 * 
	 * @param session
	 * @param userId
	 * @param money
	 * @return 各明细扣除的金额
	 * @throws LegionException
	 */
	private Map<MoneyID, Double> delAuthorMoney(Session session, int userId, double money) throws LegionException {
		// Example: rows in type order holding 30 and 50 with money 60: the first is drained to 0,
		// leaving 30, then the second drops to 20; the map records 30 for each. An exact match
		// leaves money at 0, so the next row, if there is one, gets a zero entry before the loop
		// breaks. Rows are already updated when AUTHOR_CASH_OVER_MAX is thrown, so the caller's
		// rollback is what undoes them.
		Map<MoneyID, Double> map = new HashMap<MoneyID, Double>();
		List<Money> list = session.createQuery(getPositiveCashablehql() + userId).list();
		list = sortMoneyList(list);
		for (Money md : list) {
			if (md.getMoney() > money) {
				md.setMoney(WingsStrUtil.get3PointRealMoney(md.getMoney() - money));
				session.update(md);
				map.put(md.getId(), money);
				money = 0;
				break;
			} else {
				money = WingsStrUtil.get3PointRealMoney(money - md.getMoney());
				map.put(md.getId(), md.getMoney());
				md.setMoney(0);
				session.update(md);
			}
		}
		if (money > 0) {
			throw new LegionException(EnumExceptionInfo.AUTHOR_CASH_OVER_MAX);
		}
		return map;
	}

	/**
	 * Deducts money from the user's balance inside the caller's session. A missing account or one
	 * below the amount throws PAY_MONEY_INSUFFICIENT; a balance exactly equal to the amount goes
	 * down to 0. The result is rounded to three places and the updated entity is returned.
	 */
	private UMoney delUserMoney(Session session, int userId, double money) throws LegionException {
		UMoney uMoney = (UMoney) session.get(UMoney.class, userId);
		if (uMoney == null || uMoney.getMoney() < money) {
			throw new LegionException(EnumExceptionInfo.PAY_MONEY_INSUFFICIENT);
		}
		uMoney.setMoney(WingsStrUtil.get3PointRealMoney(uMoney.getMoney() - money));
		session.update(uMoney);
		return uMoney;
	}

	/**
	 * Adds money inside the caller's session, creating the account with that amount when none
	 * exists; there is no lower or upper limit.
	 */
	private void addUserMoney(Session session, int userId, double money) {
		UMoney uMoney = (UMoney) session.get(UMoney.class, userId);
		if (uMoney == null) {
			uMoney = new UMoney(userId,money);
			session.save(uMoney);
		} else {
			uMoney.setMoney(WingsStrUtil.get3PointRealMoney(uMoney.getMoney() + money));
			session.update(uMoney);
		}
	}

	/**
	 * A Money row is keyed by user, source object and queue type, so one book can hold separate
	 * rows per earning type.
	 */
	private MoneyID getMoneyID(int userId, long objectIt, EnumQueneType type) {
		MoneyID id = new MoneyID();
		id.setUserId(userId);
		id.setObjectIt(objectIt);
		id.setType(type.getValue());
		return id;
	}

	/**
	 * Adds to the author's Money row for this key inside the caller's session, creating it with
	 * the amount when absent; the new value is rounded to three places.
	 */
	private void addAuthorMoney(Session session, int userId, long objectIt, EnumQueneType type, double money) {
		MoneyID id = getMoneyID(userId, objectIt, type);
		Money m = (Money) session.get(Money.class, id);
		if (m == null) {
			m = new Money(id, money);
			session.save(m);
		} else {
			m.setMoney(WingsStrUtil.get3PointRealMoney(m.getMoney() + money));
			session.update(m);
		}
	}

	/**
	 * Groups the rows by type and returns the groups in the declaration order of EnumQueneType,
	 * keeping the query order inside each group; this order decides which earnings delAuthorMoney
	 * spends first. A row whose type value matches no enum constant is left out of the result and
	 * is never drawn on.
	 */
	private List<Money> sortMoneyList(List<Money> mlist) {
		Map<Integer, List<Money>> map = new HashMap<Integer, List<Money>>();
		List<Money> list = new ArrayList<Money>();
		for (Money md : mlist) {
			if (map.get(md.getId().getType()) != null) {
				list = map.get(md.getId().getType());
				list.add(md);
			} else {
				list = new ArrayList<Money>();
				list.add(md);
				map.put(md.getId().getType(), list);
			}
		}
		List<Money> result = new ArrayList<Money>();
		for (EnumQueneType t : EnumQueneType.values()) {
			List<Money> list2 = map.get(t.getValue());
			if (list2 != null) {
				for (Money m : list2) {
					result.add(m);
				}
			}
		}
		return result;
	}

	/**
	 * Finishes a PAYED cash payout that is not yet finished: each Money row named in its
	 * description is reduced by the amount listed, and a negative row is created when the row is
	 * missing. The cash gets a finishTime and a negative EARNINGS PayLog is linked to it. Any
	 * other state rolls back and returns false. backAuthorCashMoney is the reverse and requires
	 * the finishTime this method sets.
	 */
	@Override
	public boolean delAuthorCashMoney(int authorCashId) throws LegionException {
		Session session = null;
		Transaction tx = null;
		try {
			session = getHibernateGenericDao().getHibernateTemplate().getSessionFactory().openSession();
			tx = session.beginTransaction();
			AuthorCash authorCash = (AuthorCash) session.get(AuthorCash.class, authorCashId);
			//查看状态
			if (authorCash == null || authorCash.getPayStatus() != EnumCashStatus.PAYED.getValue() || (authorCash.getFinishTime() != null && authorCash.getFinishTime().getTime() > 0)) {
				tx.rollback();
				session.close();
				return false;
			}
			//释放作者明细money
			List<Money> list = WingsStrUtil.listMoneyDetailFromDescption(authorCash.getDescription());
			for(Money m : list){
				Money dbmoney = (Money) session.get(Money.class,m.getId());
				if(dbmoney == null){
					dbmoney = new Money();
					dbmoney.setId(m.getId());
					dbmoney.setMoney(WingsStrUtil.get3PointRealMoney(-m.getMoney()));
					session.save(dbmoney);
				}else{
					dbmoney.setMoney(WingsStrUtil.get3PointRealMoney(dbmoney.getMoney() - m.getMoney()));
					session.update(dbmoney);
				}
			}
			//清理作者cash,保存payLog
			authorCash.setFinishTime(new Date());
			PayLog cashlog = addPayLog(authorCash.getUserId(), 0, null, -authorCash.getMoney(), EnumPayLogType.EARNINGS, 0,
					authorCash.getRemark(), authorCash.getCreateTime(), authorCash.getAuthorPayTime(), null, null, authorCash.getFinishTime());
			session.save(cashlog);
			authorCash.setPayLogId(cashlog.getId());
			session.update(authorCash);
			tx.commit();
			session.close();
		} catch (HibernateException e) {
			if (tx != null) {
				tx.rollback();
			}
			LOGGER.error("", e);
			throw new LegionException(EnumExceptionInfo.ACCOUNTS_LOCKED, e.getCause());
		} catch (Exception e) {
			if (tx != null) {
				tx.rollback();
			}
			LOGGER.error("", e);
			throw new LegionException(null, e);
		} finally {
			if (session.isOpen()) {
				session.close();
			}
		}
		return true;
	}

	/**
	 * Reverses a finished PAYED payout: the amounts in the description go back onto the author's
	 * Money rows, the cash returns to PASSSEC with finishTime and authorPayTime at epoch 0, and
	 * its PayLog is marked DELETE. A cash that is not PAYED, or not finished, returns false. An
	 * inspection log is written for both status changes, recording adminId.
	 */
	@Override
	public boolean backAuthorCashMoney(int authorCashId,int adminId) throws LegionException {
		Session session = null;
		Transaction tx = null;
		try {
			session = getHibernateGenericDao().getHibernateTemplate().getSessionFactory().openSession();
			tx = session.beginTransaction();
			AuthorCash authorCash = (AuthorCash) session.get(AuthorCash.class, authorCashId);
			//查看状态
			if (authorCash == null || authorCash.getPayStatus() != EnumCashStatus.PAYED.getValue() || authorCash.getFinishTime() == null || authorCash.getFinishTime().getTime() == 0) {
				tx.rollback();
				session.close();
				return false;
			}
			//返回作者余额
			List<Money> list = WingsStrUtil.listMoneyDetailFromDescption(authorCash.getDescription());
			for(Money m : list){
				Money dbmoney = (Money) session.get(Money.class,m.getId());
				dbmoney.setMoney(WingsStrUtil.get3PointRealMoney(dbmoney.getMoney() + m.getMoney()));
				session.update(dbmoney);
			}
			authorCash.setFinishTime(new Date(0));
			authorCash.setAuthorPayTime(new Date(0));
			authorCash.setPayStatus(EnumCashStatus.PASSSEC.getValue());
			//保存信息并回退payLog
			moneyInspectService.addMoneyInspectLog(authorCashId, EnumObjectType.CASH, adminId, EnumCashStatus.PAYED,EnumCashStatus.PASSSEC, "");
			
			// The PayLog is loaded through monthPayService rather than this session, and
			// session.update attaches it so the status change is written at this commit.
			PayLog cashlog = monthPayService.getPayLog(authorCash.getPayLogId());
			cashlog.setPayStatus(EnumPayStatus.DELETE.getValue());
			moneyInspectService.addMoneyInspectLog(authorCash.getPayLogId(), EnumObjectType.PAYLOG,adminId,EnumPayStatus.PASSSEC ,EnumPayStatus.DELETE, "");
			
			session.update(cashlog);
			session.update(authorCash);
			
			tx.commit();
			session.close();
		} catch (HibernateException e) {
			if (tx != null) {
				tx.rollback();
			}
			LOGGER.error("", e);
			throw new LegionException(EnumExceptionInfo.ACCOUNTS_LOCKED, e.getCause());
		} catch (Exception e) {
			if (tx != null) {
				tx.rollback();
			}
			LOGGER.error("", e);
			throw new LegionException(null, e);
		} finally {
			if (session.isOpen()) {
				session.close();
			}
		}
		return true;
	}

	/**
	 * Returns two index-aligned lists for every active purchase of one object: "userId" holds the
	 * buyer at position i and "mtb" the price that buyer paid. All purchases are read in one page.
	 */
	@Override
	public Map<String, List<Integer>> listObjectBuyerMTBs(int objectId, EnumObjectType objectType) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("id.objectIt", WingsStrUtil.getObjectIt(objectId, objectType));
		propertyMap.put("status", (byte) 0);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		ResultFilter<Consume> trf = getObjects(Consume.class, expressions, Integer.MAX_VALUE, 1);
		List<Integer> userIdlist = new ArrayList<Integer>(trf.getTotalCount());
		List<Integer> mtblist = new ArrayList<Integer>(trf.getTotalCount());
		for (Consume c : trf.getItems()) {
			userIdlist.add(c.getId().getUserId());
			mtblist.add(c.getPrice());
		}
		Map<String, List<Integer>> map = new HashMap<String, List<Integer>>(trf.getTotalCount());
		map.put("userId", userIdlist);
		map.put("mtb", mtblist);
		return map;
	}

	private void addTopUpMoney(long topUpId) throws HibernateException {
		Session session = null;
		Transaction tx = null;
		try {
			session = getHibernateGenericDao().getHibernateTemplate().getSessionFactory().openSession();
			tx = session.beginTransaction();
			TopUp topUp = (TopUp) session.get(TopUp.class, topUpId);
			if (topUp == null || topUp.getUpdateTime() == null || topUp.getUpdateTime().getTime() == 0
					|| (topUp.getFinishTime() != null && topUp.getFinishTime().getTime() > 0)) {
				tx.rollback();
				session.close();
				return;
			}
			topUp.setFinishTime(new Date());
			session.update(topUp);
			double gainMoney = WingsStrUtil.getRealMoney(topUp.getRealBi());
			UPayment userPay = getUPayment(topUp.getUserId(), topUpId, EnumQueneType.TOPUP, gainMoney, new Date());
			session.save(userPay);
			addUserMoney(session, topUp.getUserId(), gainMoney);
			tx.commit();
			session.close();
		} catch (HibernateException e) {
			if (tx != null) {
				tx.rollback();
			}
			throw e;
		} finally {
			if (session.isOpen()) {
				session.close();
			}
		}
	}

	/**
	 * Despite sharing its name with the lookup above, this only builds an unsaved UPayment with
	 * the amount rounded to three places; the caller saves it in its own session.
	 */
	private UPayment getUPayment(int userId, long topupId, EnumQueneType type, double money, Date createTime) {
		UPaymentID pid = new UPaymentID();
		pid.setUserId(userId);
		pid.setObjectIt(topupId);
		UPayment payment = new UPayment();
		payment.setId(pid);
		payment.setMoney(WingsStrUtil.get3PointRealMoney(money));
		payment.setType(type.getValue());
		payment.setCreateTime(createTime);
		return payment;
	}

	/**
	 * Converts every active purchase whose object type code is 6 into a Prize. The object's owner,
	 * read through the "userId" field, becomes the taker and the buyer the giver, and the remark
	 * carries the object's "name". Each purchase is handled in its own transaction, so a failure
	 * throws after earlier conversions have already been committed.
	 */
	@Override
	public void batChangeReviewBonusToPrize() throws LegionException{
		String hql = "SELECT c FROM Consume c where mod(id.objectIt,10000)=6 and status=0 ";
		List<Consume> list = getHibernateGenericDao().findBy(hql, 1, Integer.MAX_VALUE);
		for (Consume c : list) {
			Session session = null;
			Transaction tx = null;
			Object object = objectService.getObject(c.getObjectId(), c.getEnumObjectType());
			int takerId = (Integer) WingsReflectUtil.getObjectValueByField(object, "userId");
			String objectName = (String)WingsReflectUtil.getObjectValueByField(object, "name");
			long oldObjectIt = c.getId().getObjectIt();
			try {
				session = getHibernateGenericDao().getHibernateTemplate().getSessionFactory().openSession();
				tx = session.beginTransaction();
				Prize p = new Prize();
				p.setGiverId(c.getId().getUserId());
				p.setObjectIt(oldObjectIt);
				p.setTakerId(takerId);
				p.setRemark("奖励精评:"+objectName);
				p.setPayStatus(true);
				p.setCreateTime(c.getCreateTime());
				// The Prize must be saved first so its generated id exists before it is folded
				// into the new objectIt.
				session.save(p);
				long newObjectIt = WingsStrUtil.getObjectIt(p.getId(), EnumObjectType.PRIZE);

				// The Consume key is changed with a bulk HQL update because it is part of the
				// primary key and cannot be set on a loaded entity; the key values are
				// concatenated into the statement.
				String cql = "update Consume c set c.id.objectIt=" + newObjectIt + " where c.id.userId="
						+ c.getId().getUserId() + " and c.id.objectIt=" + c.getId().getObjectIt();
				session.createQuery(cql).executeUpdate();

				UPaymentID pid = new UPaymentID();
				pid.setUserId(takerId);
				pid.setObjectIt(oldObjectIt);
				// The taker's credit is looked up by the old key and, when present, moved to the
				// new key with queue type PRIZE, so the purchase and the credit keep matching
				// keys.
				UPayment uPayment = (UPayment) session.get(UPayment.class, pid);
				if (uPayment != null) {
					String uql = "update UPayment u set u.id.objectIt=" + newObjectIt + ",type="
							+ EnumQueneType.PRIZE.getValue() + " where u.id.userId=" + uPayment.getId().getUserId()
							+ " and u.id.objectIt=" + uPayment.getId().getObjectIt();
					session.createQuery(uql).executeUpdate();
				}
				tx.commit();
				session.close();
			} catch (HibernateException e) {
				if (tx != null) {
					tx.rollback();
				}
				throw new LegionException(EnumExceptionInfo.ACCOUNTS_LOCKED, e.getCause());
			} catch (Exception e) {
				if (tx != null) {
					tx.rollback();
				}
				throw new LegionException(null, e);
			} finally {
				if (session.isOpen()) {
					session.close();
				}
			}
		}
	}

	/**
	 * Credits an approved earnings PayLog to the author's Money row. The preconditions are checked
	 * on a copy read outside any session: the log must be PASSSEC with payTime null or epoch 0,
	 * otherwise the method returns quietly. A non-numeric payLogId throws NumberFormatException
	 * before any session is opened.
	 */
	@Override
	public void addPayLogMoney(String payLogId) throws LegionException {
		PayLog payLog = monthPayService.getPayLog(Integer.valueOf(payLogId));
		if (payLog == null || payLog.getPayStatus() != EnumPayStatus.PASSSEC.getValue() || (payLog.getPayTime() != null && payLog.getPayTime().getTime() > 0)) {
			return;
		}
		Session session = null;
		Transaction tx = null;
		try {
			session = getHibernateGenericDao().getHibernateTemplate().getSessionFactory().openSession();
			tx = session.beginTransaction();
			// The log is read again inside the session so the payTime stamp and the Money credit
			// commit together; once payTime is set, a repeated call stops at the precondition
			// check.
			payLog = (PayLog) session.get(PayLog.class,Integer.valueOf(payLogId));
			payLog.setPayTime(new Date());
			session.update(payLog);
			addAuthorMoney(session, payLog.getUserId(), WingsStrUtil.getObjectIt(payLog.getObjectId(), payLog.getObjectType()),
					EnumQueneType.getEnum(payLog.getEnumConsumeType()), payLog.getMoney());
			tx.commit();
			session.close();
		} catch (HibernateException e) {
			if (tx != null) {
				tx.rollback();
			}
			throw new LegionException(EnumExceptionInfo.ACCOUNTS_LOCKED, e.getCause());
		} catch (Exception e) {
			if (tx != null) {
				tx.rollback();
			}
			throw new LegionException(null, e);
		} finally {
			if (session.isOpen()) {
				session.close();
			}
		}
	}

	/**
	 * 获取用户余额
	 * 
	 * @param userId
	 */
	@Override
	public UMoney getUserMoney(int userId) {
		// Returns null when the user has never had an account; callers such as getAccountBalances
		// turn that into 0.
		return getObject(UMoney.class, userId);
	}

	/**
	 * 获取作者可提现的钱数
	 * 
	 * @param userId
	 */
	@Override
	public double getAuthorMoney(int userId) {
		// Sums every Money row of the author, negative ones included, and passes the total through
		// WingsStrUtil.getCashMoney. A user with no rows yields a null sum and returns 0.
		List<Double> list = getHibernateGenericDao().findBy(getTotalcashablehql() + userId, 1, 1);
	 	if (list != null && list.size() > 0 && list.get(0) != null) {
			return WingsStrUtil.getCashMoney((Double) list.get(0));
		}
		return 0;
	}
	
	private void addAuthorMoney(int userId, long objectIt, EnumQueneType type, double money) {
		MoneyID id = getMoneyID(userId, objectIt, type);
		Money m = getObject(Money.class, id);
		if (m == null) {
			m = new Money(id, money);
			addObject(m);
		} else {
			m.setMoney(WingsStrUtil.get3PointRealMoney(m.getMoney() + money));
			updateObject(m);
		}
	}
	
	private void addAuthorCash(int authorId, double money, int id, Date createTime, List<Integer> payLogIds) {
		AuthorCash authorCash = new AuthorCash();
		authorCash.setUserId(authorId);
		authorCash.setCreateMonth(getMonthDate(createTime));
		authorCash.setMoney(money);
		authorCash.setCreateTime(createTime);
		authorCash.setType(EnumAuthorCashType.CASH.getValue());
		Session session = null;
		Transaction tx = null;
		try {
			session = getHibernateGenericDao().getHibernateTemplate().getSessionFactory().openSession();
			tx = session.beginTransaction();
			double total = 0;
			Map<String, Double> map = new HashMap<String, Double>();
			for (int pid : payLogIds) {
				PayLog p = (PayLog) session.get(PayLog.class, pid);
				if (p.getMoney() == 0) {
					continue;
				}
				ResultFilter<PayLog> plrf = monthPayService.listPayLog(pid, Integer.MAX_VALUE, 1);
				for (PayLog pl : plrf.getItems()) {
					if (pl.getEnumConsumeType() == EnumPayLogType.TAX) {
						continue;
					}
					total += pl.getMoney();
					MoneyID mid = getMoneyID(pl.getUserId(), WingsStrUtil.getObjectIt(pl.getObjectId(), pl.getObjectType()),
							EnumQueneType.getEnum(pl.getEnumConsumeType()));
					Money m = (Money) session.get(Money.class, mid);
					if (m == null) {
						m = new Money(mid, -pl.getMoney());
						session.save(m);
					} else {
						m.setMoney(WingsStrUtil.get3PointRealMoney(m.getMoney() - pl.getMoney()));
						session.update(m);
					}
					if (map.get(mid.toString()) == null) {
						map.put(mid.toString(), pl.getMoney());
					} else {
						map.put(mid.toString(), WingsStrUtil.get3PointRealMoney(map.get(mid.toString()) + pl.getMoney()));
					}
				}
			}
			authorCash.setDescription(Jaskson.toJsonString(map));
			authorCash.setPayStatus(EnumCashStatus.PAYED.getValue());
			authorCash.setFinishTime(createTime);
			session.save(authorCash);
			if (WingsStrUtil.get2PointRealMoney(total) != money) {
				LOGGER.debug("finish bat cash：" + authorId + "---------ids：" + payLogIds);
			}
			tx.commit();
			session.close();
		} catch (HibernateException e) {
			if (tx != null) {
				tx.rollback();
			}
			LOGGER.error("error：" + authorId + "---------ids：" + payLogIds);
			throw e;
		} finally {
			if (session.isOpen()) {
				session.close();
			}
		}
	}

	/**
	 * Gives the month as a yyyyMM integer, e.g. any day in month M of year Y becomes Y * 100 + M.
	 * Only the year and month reach the format, so the time-of-day resets do not change the
	 * result.
	 */
	private static int getMonthDate(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return Integer.valueOf(new SimpleDateFormat("yyyyMM").format(c.getTime()));
	}

	/**
	 * 列出用户消耗数据
	 * 
	 * @param userId
	 * @param beginDate
	 * @param endDate
	 * @param pageNo
	 * @param pageSize
	 * @see INewMoneyService#listUserConsumeLog(int,
	 *      java.util.Date, java.util.Date, int, int)
	 */

	@Override
	public ResultFilter<Consume> listUserConsumeLog(int userId, Date beginDate, Date endDate, int pageNo, int pageSize) {
		// Item use, item and BEILV purchases are left out, and both dates are required because
		// they are spliced in as quoted strings. The total count is queried only when the
		// requested page has rows, so a page past the end reports a total of 0.
		StringBuffer hql = new StringBuffer();
		hql.append("FROM Consume WHERE status = 0 AND id.userId = ");
		hql.append(userId);
		hql.append(" AND MOD(id.objectIt, 10000) != ");
		hql.append(EnumObjectType.ITEM_USE.getValue());
		hql.append(" AND MOD(id.objectIt, 10000) != ");
		hql.append(EnumObjectType.ITEM.getValue());
		hql.append(" AND MOD(id.objectIt, 10000) != ");
		hql.append(EnumObjectType.BEILV.getValue());
		hql.append(" AND createTime >= '");
		hql.append(DateUtil.getDate(beginDate));
		hql.append("' AND createTime < '");
		hql.append(DateUtil.getDate(endDate));
		hql.append("' ORDER BY createTime DESC");
		List<Consume> list = getHibernateGenericDao().findBy(hql.toString(), pageNo, pageSize);
		int count = 0;
		if (list != null && list.size() > 0) {
			count = getHibernateGenericDao().getResultCount(hql.toString()).intValue();
		}
		ResultFilter<Consume> cRF = new ResultFilter<Consume>(count, pageSize, pageNo);
		cRF.setItems(list);
		return cRF;
	}

	/**
	 * Pages active purchases newest first; userId 0 means every user, a null type means every
	 * type, and the date range applies only when both ends are given. As in listUserConsumeLog,
	 * the total is counted only when the page is not empty.
	 */
	@Override
	public ResultFilter<Consume> listConsumeByUser(int userId, EnumObjectType objectType, Date beginDate, Date endDate, int pageNo, int pageSize) {
		StringBuffer hql = new StringBuffer();
		hql.append("FROM Consume WHERE status = 0 ");
		if (userId != 0) {
			hql.append("AND id.userId = ").append(userId);
		}
		if (beginDate != null && endDate != null) {
			hql.append(" AND createTime >= '");
			hql.append(DateUtil.getDate(beginDate));
			hql.append("' AND createTime < '");
			hql.append(DateUtil.getDate(endDate)).append("'");
		}
		if (objectType != null) {
			hql.append(" AND MOD(id.objectIt, 10000) = ");
			hql.append(objectType.getValue());
		}
		hql.append(" ORDER BY createTime DESC");
		List<Consume> list = getHibernateGenericDao().findBy(hql.toString(), pageNo, pageSize);
		int count = 0;
		if (list != null && list.size() > 0) {
			count = getHibernateGenericDao().getResultCount(hql.toString()).intValue();
		}
		ResultFilter<Consume> cRF = new ResultFilter<Consume>(count, pageSize, pageNo);
		cRF.setItems(list);
		return cRF;
	}

	/**
	 * The object key and status 0 are the only filters; note the parameters arrive as pageSize
	 * then pageNo.
	 */
	@Override
	public ResultFilter<Consume> listObjectConsumeLog(int objectId, EnumObjectType objectType, int pageSize, int pageNo) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("id.objectIt", WingsStrUtil.getObjectIt(objectId, objectType));
		propertyMap.put("status", (byte) 0);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);

		return getObjects(Consume.class, expressions, pageSize, pageNo);
	}

	/**
	 * Returns spending and income for a user keyed by view type, or null for userId 0. Credits are
	 * summed per queue type and converted to whole units; purchases are summed per type code, with
	 * ITEM_USE, BEILV and PENGCHANG skipped. Purchase totals are put after credit totals, so they
	 * replace any credit total mapped to the same view type.
	 */
	@Override
	public Map<EnumPayViewType, Integer> listUserMoneyByType(int userId, Date beginDate, Date endDate) {
		Map<EnumPayViewType, Integer> map = new HashMap<EnumPayViewType, Integer>();
		if (userId == 0) {
			return null;
		}
		List<Object[]> list = getPaymentMoneyByType(userId, beginDate, endDate, "UPayment");
		for (Object[] obj : list) {
			map.put(EnumPayViewType.getEnum(EnumQueneType.getEnum(Byte.valueOf(obj[0] + "").byteValue())), WingsStrUtil.getRealBi(Double.valueOf(obj[1] + "")));
		}

		list = getConsumeMoneyByType(userId, beginDate, endDate);
		for (Object[] obj : list) {
			if (EnumObjectType.getEnum(Byte.valueOf(obj[0] + "")) == EnumObjectType.ITEM_USE
					|| EnumObjectType.getEnum(Byte.valueOf(obj[0] + "")) == EnumObjectType.BEILV
					|| EnumObjectType.getEnum(Byte.valueOf(obj[0] + "")) == EnumObjectType.PENGCHANG) {
				continue;
			}
			if (EnumPayViewType.getEnum(EnumObjectType.getEnum(Byte.valueOf(obj[0] + "").byteValue())) != null) {
				map.put(EnumPayViewType.getEnum(EnumObjectType.getEnum(Byte.valueOf(obj[0] + "").byteValue())), Integer.valueOf(obj[1] + ""));
			}
			// A SPECIAL_CHAPTER total is added to any existing BUYCHAPTER entry, e.g. 120 already
			// there plus 30 gives 150, or starts it when none exists.
			if (EnumObjectType.getEnum(Byte.valueOf(obj[0] + "")) == EnumObjectType.SPECIAL_CHAPTER) {
				if (map.containsKey(EnumPayViewType.BUYCHAPTER)) {
					map.put(EnumPayViewType.BUYCHAPTER, (Integer) map.get(EnumPayViewType.BUYCHAPTER) + Integer.valueOf(obj[1] + ""));
					continue;
				}
				map.put(EnumPayViewType.BUYCHAPTER, Integer.valueOf(obj[1] + ""));
			}
		}
		return map;
	}

	/**
	 * Sums active rows of the named table per type for one user; the table name is concatenated
	 * into the HQL, so only entity names such as UPayment or APayment work. Adding one day to
	 * endDate and comparing with < makes the end date count as a whole day when it is given at
	 * midnight. userId 0 returns null.
	 */
	private List<Object[]> getPaymentMoneyByType(int userId, Date beginDate, Date endDate, String table) {
		if (userId == 0) {
			return null;
		}
		List<Object> olist = new ArrayList<Object>();
		String hql = "SELECT type,sum(money) FROM " + table + " p where p.id.userId=?";
		olist.add(userId);
		if (beginDate != null) {
			hql += " and createTime >= ? ";
			olist.add(beginDate);
		}
		if (endDate != null) {
			Calendar c = Calendar.getInstance();
			c.setTime(endDate);
			c.add(Calendar.DATE, 1);
			hql += " and createTime < ?";
			olist.add(c.getTime());
		}
		hql += " and status=?";
		olist.add((byte) 0);
		return getHibernateGenericDao().findBy(hql + " group by type", 1, Integer.MAX_VALUE, olist.toArray());
	}

	/**
	 * Same filters as getPaymentMoneyByType but over Consume, grouping by the type code, objectIt
	 * modulo 10000, and summing prices.
	 */
	private List<Object[]> getConsumeMoneyByType(int userId, Date beginDate, Date endDate) {
		if (userId == 0) {
			return null;
		}
		List<Object> olist = new ArrayList<Object>();
		String hql = "SELECT mod(id.objectIt, 10000), sum(price) FROM Consume p where p.id.userId=?";
		olist.add(userId);
		if (beginDate != null) {
			hql += " and createTime >= ? ";
			olist.add(beginDate);
		}
		if (endDate != null) {
			Calendar c = Calendar.getInstance();
			c.setTime(endDate);
			c.add(Calendar.DATE, 1);
			hql += " and createTime < ?";
			olist.add(c.getTime());
		}
		hql += " and status=?";
		olist.add((byte) 0);
		hql = hql + " group by mod(id.objectIt, " + 10000 + ")";
		return getHibernateGenericDao().findBy(hql, 1, Integer.MAX_VALUE, olist.toArray());
	}

	/**
	 * Sums AuthorCash amounts per cash type for one user, with the same one-day extension of
	 * endDate; status 0 is fixed in the HQL rather than passed as a parameter.
	 */
	private List<Object[]> getAuthorCashMoneyByType(int userId, Date beginDate, Date endDate) {
		if (userId == 0) {
			return null;
		}
		List<Object> olist = new ArrayList<Object>();
		String hql = "SELECT type,sum(money) FROM AuthorCash p where p.id.userId=? and status=0";
		olist.add(userId);
		if (beginDate != null) {
			hql += " and createTime >= ? ";
			olist.add(beginDate);
		}
		if (endDate != null) {
			Calendar c = Calendar.getInstance();
			c.setTime(endDate);
			c.add(Calendar.DATE, 1);
			hql += " and createTime < ?";
			olist.add(c.getTime());
		}
		return getHibernateGenericDao().findBy(hql + " group by type", 1, Integer.MAX_VALUE, olist.toArray());
	}

	/**
	 * 列出作者消耗数据
	 * 
	 * @param userId
	 * @param beginDate
	 * @param endDate
	 * @see INewMoneyService#listAuthorMoneyByType(int,
	 *      java.util.Date, java.util.Date)
	 */
	@Override
	public Map<EnumPayViewType, Double> listAuthorMoneyByType(int userId, Date beginDate, Date endDate) {
		// Credits from APayment are rounded to two places before being stored. Cash totals are
		// added afterwards and overwrite a credit entry that maps to the same view type.
		Map<EnumPayViewType, Double> map = new HashMap<EnumPayViewType, Double>();
		if (userId == 0) {
			return null;
		}
		List<Object[]> list = getPaymentMoneyByType(userId, beginDate, endDate, "APayment");
		for (Object[] obj : list) {
			map.put(EnumPayViewType.getEnum(EnumQueneType.getEnum(Byte.valueOf(obj[0] + "").byteValue())), WingsStrUtil.get2PointRealMoney(Double.valueOf(obj[1]
					+ "")));
		}
		list = getAuthorCashMoneyByType(userId, beginDate, endDate);
		for (Object[] obj : list) {
			map.put(EnumPayViewType.getEnum(EnumAuthorCashType.getEnum(Byte.valueOf(obj[0] + "").byteValue())), Double.valueOf(obj[1] + ""));
		}
		return map;
	}

	/**
	 * Pages the rows of one view type; the table, columns, type test and status filter all come
	 * from the EnumPayViewType, so each type selects from its own table. For BUYCHAPTER the type
	 * test matches SPECIAL_CHAPTER or the view's own type, and the parameters are added in that
	 * order to fit the two placeholders. Rows come oldest first when beginDate is given and newest
	 * first otherwise.
	 */
	@Override
	public ResultFilter<MoneyVO> listUserMoneyByType(int userId, EnumPayViewType type, Date beginDate, Date endDate, int PageSize, int pageNo) {
		List<Object> olist = new ArrayList<Object>();
		String hql = "SELECT " + type.getUserIdStr() + "," + type.getObjectItStr() + "," + type.getMoneyStr() + ",c.createTime," + type.getValue()
				+ " FROM " + type.getTable() + " c WHERE ";
		if (type == EnumPayViewType.BUYCHAPTER) {
			hql += "(" + type.getTypeStr() + " = ? OR " + type.getTypeStr() + " = ? )";
			olist.add(EnumObjectType.SPECIAL_CHAPTER.getValue());// 同时包含特殊章节
		} else {
			hql += type.getTypeStr() + " = ? ";
		}
		olist.add(type.getType());
		if (userId > 0) {
			hql += " AND c.id.userId = ? ";
			olist.add(userId);
		}
		if (beginDate != null) {
			hql += " AND c.createTime >= ?";
			olist.add(beginDate);
		}
		if (endDate != null) {
			Calendar c = Calendar.getInstance();
			c.setTime(endDate);
			c.add(Calendar.DATE, 1);
			hql += " AND c.createTime < ?";
			olist.add(c.getTime());
		}
		hql += type.getStatusStr();
		List<Object[]> list = null;
		if (beginDate != null) {
			list = getHibernateGenericDao().findBy(hql + " order by c.createTime asc", pageNo, PageSize, olist.toArray());
		} else {
			list = getHibernateGenericDao().findBy(hql + " order by c.createTime desc", pageNo, PageSize, olist.toArray());
		}
		int count = 0;
		if (list != null && list.size() > 0) {
			// The count reuses the HQL and parameters without the ORDER BY, and runs only when the
			// page has rows.
			count = getHibernateGenericDao().getResultCount(hql, olist.toArray()).intValue();
		}
		ResultFilter<MoneyVO> rf = new ResultFilter<MoneyVO>(count, PageSize, pageNo);
		rf.setItems(Object2VO(list, type));
		return rf;
	}
	
	/**
	 * 管理员：列出用户独享章节消耗
	 * 
	 * @param userId
	 * @param type
	 * @param beginDate
	 * @param endDate
	 * @param contentSearch
	 * @param PageSize
	 * @param pageNo
	 * @return 消耗列表
	 */
	@Override
	public ResultFilter<MoneyVO> listUserMoneyByTypeManage(int userId, EnumPayViewType type, Date beginDate, Date endDate, String contentSearch,
			int PageSize, int pageNo) {
		// Chapter and book views join their entity on the id taken from objectIt divided by 10000
		// and converted to UNSIGNED; only the chapter views add the name LIKE filter, wrapping
		// contentSearch in % signs. Each of the four purchase views then tests one fixed object
		// type code, and other views use the view's own type.
		List<Object> olist = new ArrayList<Object>();
		String hql = "SELECT " + type.getUserIdStr() + "," + type.getObjectItStr() + "," + type.getMoneyStr() + ",c.createTime," + type.getValue()
				+ " FROM " + type.getTable() + " c ";
		// 针对按章节名称搜索
		if (type == EnumPayViewType.BUYCHAPTER || type == EnumPayViewType.BUY_CHAPTER_TICK) {
			hql += ",Chapter p where p.id = CONVERT(c.id.objectIt/" + 10000 + ",UNSIGNED) ";
			if (StringUtil.strNotNull(contentSearch)) {
				hql += " AND p.name like ?";
				olist.add("%" + contentSearch + "%");
			}
		}else if(type == EnumPayViewType.BUY_ALL_BOOK ||type == EnumPayViewType.BUY_ALL_BOOK_TICK){
			hql += ",Book b where b.id = CONVERT(c.id.objectIt/" + 10000 + ",UNSIGNED) ";
			
		}
		else {
			hql += " where 1=1";
		}

		if (type == EnumPayViewType.BUYCHAPTER || type == EnumPayViewType.BUY_CHAPTER_TICK ||type == EnumPayViewType.BUY_ALL_BOOK ||type == EnumPayViewType.BUY_ALL_BOOK_TICK ) {
			hql += " AND " + type.getTypeStr() + " = ? ";
			if(type == EnumPayViewType.BUYCHAPTER){
				olist.add(EnumObjectType.CHAPTER.getValue());
			}else if(type == EnumPayViewType.BUY_CHAPTER_TICK){
				olist.add(EnumObjectType.MOTIETICKET.getValue());
			}else if(type == EnumPayViewType.BUY_ALL_BOOK){
				olist.add(EnumObjectType.BOOK.getValue());
			}else if(type == EnumPayViewType.BUY_ALL_BOOK_TICK){
				olist.add(EnumObjectType.MOTIETICKET_BOOK.getValue());
			}
			
		} else {
			hql += " AND " + type.getTypeStr() + " = ? ";
			olist.add(type.getType());
		}
		if (userId > 0) {
			hql += " AND c.id.userId = ? ";
			olist.add(userId);
		}
		if (beginDate != null) {
			hql += " AND c.createTime >= ?";
			olist.add(beginDate);
		}
		if (endDate != null) {
			Calendar c = Calendar.getInstance();
			c.setTime(endDate);
			c.add(Calendar.DATE, 1);
			hql += " AND c.createTime < ?";
			olist.add(c.getTime());
		}
		hql += type.getStatusStr();
		List<Object[]> list = null;
		try {
			// Ordering chapter views by p.id as well keeps purchases made at the same time in
			// chapter order; a failing query is logged and leaves list null, which yields an empty
			// page with count 0.
			if (type == EnumPayViewType.BUYCHAPTER || type == EnumPayViewType.BUY_CHAPTER_TICK) {// 章节以实际购买章节排序
				list = getHibernateGenericDao().findBy(hql + " order by c.createTime DESC,p.id DESC", pageNo, PageSize, olist.toArray());
			} else{
				list = getHibernateGenericDao().findBy(hql + " order by c.createTime DESC", pageNo, PageSize, olist.toArray());
			}
		} catch (Exception e) {
			LOGGER.error("", e);
		}
		int count = 0;
		if (list != null && list.size() > 0) {
			count = getHibernateGenericDao().getResultCount(hql, olist.toArray()).intValue();
		}
		ResultFilter<MoneyVO> rf = new ResultFilter<MoneyVO>(count, PageSize, pageNo);
		rf.setItems(Object2VO(list, type));
		return rf;
	}

	/**
	 * Lists active purchases of the seven listed types, newest first. The loop appends " OR "
	 * after every clause and the delete removes the last four characters, e.g. two types give "(a
	 * = ? OR b = ? )". Purchases with the same createTime come out with the higher leftMoney
	 * first.
	 */
	@Override
	public ResultFilter<Consume> listUserConsume(int userId, Date beginDate, Date endDate, int PageSize, int pageNo) {
		List<Object> olist = new ArrayList<Object>();
		EnumObjectType[] type = new EnumObjectType[] { EnumObjectType.BOOK_PACK, EnumObjectType.CHAPTER, EnumObjectType.DONATE, EnumObjectType.BOOK,
				EnumObjectType.SPECIAL_CHAPTER, EnumObjectType.MOTIETICKET, EnumObjectType.MOTIETICKET_BOOK };

		StringBuilder hql = new StringBuilder();
		hql.append(" FROM Consume c WHERE (");
		for (EnumObjectType enumObjectType : type) {
			hql.append("MOD(id.objectIt, 10000) = ? ");
			olist.add(enumObjectType.getValue());
			hql.append(" OR ");
		}
		hql.delete(hql.length() - 4, hql.length());
		hql.append(")");

		if (userId > 0) {
			hql.append(" AND c.id.userId = ? ");
			olist.add(userId);
		}
		if (beginDate != null) {
			hql.append(" AND c.createTime >= ?");
			olist.add(beginDate);
		}
		if (endDate != null) {
			Calendar c = Calendar.getInstance();
			c.setTime(endDate);
			c.add(Calendar.DATE, 1);
			hql.append(" AND c.createTime < ?");
			olist.add(c.getTime());
		}
		hql.append(" AND status=");
		hql.append(0);
		List<Consume> list = getHibernateGenericDao().findBy(hql + " order by c.createTime DESC,leftMoney DESC", pageNo, PageSize, olist.toArray());
		int count = 0;
		if (list != null && list.size() > 0) {
			count = getHibernateGenericDao().getResultCount(hql.toString(), olist.toArray()).intValue();
		}
		ResultFilter<Consume> rf = new ResultFilter<Consume>(count, PageSize, pageNo);
		rf.setItems(list);
		return rf;
	}

	/**
	 * Turns query rows into MoneyVOs. Three-column rows are read as user, amount and type; any
	 * other row as user, objectIt, amount, createTime and type, with createTime expected to be a
	 * Timestamp. For TOPUP views the objectIt is parsed as a TopUp id to fetch its operator,
	 * giving 0 when the TopUp is missing. A null or empty input gives an empty list.
	 */
	private List<MoneyVO> Object2VO(List<Object[]> olist, EnumPayViewType type) {
		List<MoneyVO> list = new ArrayList<MoneyVO>();
		if (null != olist && olist.size() > 0) {
			for (Object[] obj : olist) {
				if (obj.length == 3) {
					MoneyVO m = new MoneyVO();
					m.setUserId(Integer.valueOf(obj[0] + ""));
					m.setPrice(WingsStrUtil.get3PointRealMoney(Double.valueOf(obj[1] + "")));
					m.setType(Byte.valueOf(obj[2] + ""));
					list.add(m);
				} else {
					MoneyVO m = new MoneyVO();
					m.setUserId(Integer.valueOf(obj[0] + ""));
					m.setObjectIt(obj[1] + "");
					if (type == EnumPayViewType.TOPUP && !StringUtil.isEmpty(m.getObjectIt())) {
						Long topupId = Long.valueOf(m.getObjectIt());
						TopUp topUp = getObject(TopUp.class, topupId);
						m.setOperatorId(topUp == null ? 0 : topUp.getOperatorId());
					}
					m.setPrice(WingsStrUtil.get3PointRealMoney(Double.valueOf(obj[2] + "")));
					m.setCreateTime(new Date(((Timestamp) obj[3]).getTime()));
					m.setType(Byte.valueOf(obj[4] + ""));
					list.add(m);
				}
			}
		}
		return list;
	}

	/**
	 * 获取总量钱
	 * 
	 * @param userId
	 * @param type
	 * @param beginDate
	 * @param endDate
	 * @see INewMoneyService#getTotalMoneyByType(int,
	 *      com.ixletor.legion.enums.money.EnumPayViewType, java.util.Date,
	 *      java.util.Date)
	 */
	@Override
	public Double getTotalMoneyByType(int userId, EnumPayViewType type, Date beginDate, Date endDate) {
		// Uses the same type filters as the paged listUserMoneyByType but requires a user id; a
		// null sum returns 0.0 and any other sum is rounded to three places.
		List<Object> olist = new ArrayList<Object>();
		String hql = "SELECT sum(" + type.getMoneyStr() + ") FROM " + type.getTable() + " c WHERE c.id.userId = ? AND ";
		olist.add(userId);
		if (type == EnumPayViewType.BUYCHAPTER) {
			hql += "(" + type.getTypeStr() + " = ? OR " + type.getTypeStr() + " = ? )";
			olist.add(EnumObjectType.SPECIAL_CHAPTER.getValue());
		} else {
			hql += type.getTypeStr() + " = ? ";
		}
		olist.add(type.getType());
		if (beginDate != null) {
			hql += " AND c.createTime >= ?";
			olist.add(beginDate);
		}
		if (endDate != null) {
			Calendar c = Calendar.getInstance();
			c.setTime(endDate);
			c.add(Calendar.DATE, 1);
			hql += " AND c.createTime < ?";
			olist.add(c.getTime());
		}
		hql += type.getStatusStr();

		List<Double> list = getHibernateGenericDao().findBy(hql, olist.toArray());

		if (list != null && list.size() > 0 && list.get(0) != null) {
			return WingsStrUtil.get3PointRealMoney(Double.valueOf(list.get(0) + ""));
		}
		return 0D;
	}


	/**
	 * A purchase counts only while its status is 0, so refunded records (-1) read as not bought. A
	 * chapter is also owned through a MOTIETICKET or SPECIAL_CHAPTER record with the same object
	 * id, and a book through a MOTIETICKET_BOOK record; any other type is checked only directly.
	 */
	@Override
	public boolean everBuyObject(int userId, int objectId, EnumObjectType type) {
		Consume c = getConsume(objectId, type, userId);
		boolean result = c != null && c.getStatus() == 0;
		if (!result) {
			if (type == EnumObjectType.CHAPTER) {
				c = getConsume(objectId, EnumObjectType.MOTIETICKET, userId);
				result = (c != null && c.getStatus() == 0);
				if (!result) {
					type = EnumObjectType.SPECIAL_CHAPTER;
				}
			}
		}
		if (!result) {
			if (type == EnumObjectType.BOOK) {
				c = getConsume(objectId, EnumObjectType.MOTIETICKET_BOOK, userId);
				result = (c != null && c.getStatus() == 0);
			}
		}
		if (!result && type == EnumObjectType.SPECIAL_CHAPTER) {
			c = getConsume(objectId, type, userId);
			result = c != null && c.getStatus() == 0;
		}
		return result;
	}

	/**
	 * Direct key lookup that returns the record whatever its status; callers check getStatus
	 * themselves.
	 */
	@Override
	public Consume getConsume(int objectId, EnumObjectType objectType, int userId) {
		ConsumeID id = new ConsumeID();
		id.setObjectIt(WingsStrUtil.getObjectIt(objectId, objectType));
		id.setUserId(userId);
		return getObject(Consume.class, id);
	}

	/**
	 * Sums every Money row, negative ones included, for each user that has a UserAuthor row, with
	 * the largest author id first; a positive authorId limits the result to that author.
	 */
	@Override
	public ResultFilter<AuthorMoneyVO> listAuthorMoney(int authorId, int pageSize, int pageNO) {
		List<Object> olist = new ArrayList<Object>();
		String hql = "SELECT ua.id,sum(m.money) FROM UserAuthor ua, Money m WHERE ua.id = m.id.userId";
		if (authorId > 0) {
			hql += " AND m.id.userId=?";
			olist.add(authorId);
		}
		List<Object[]> rlist = getHibernateGenericDao().findBy(hql + " group by ua.id order by ua.id desc", pageNO, pageSize, olist.toArray());
		List<AuthorMoneyVO> list = new ArrayList<AuthorMoneyVO>();
		for (Object[] obj : rlist) {
			AuthorMoneyVO vo = new AuthorMoneyVO();
			vo.setUserId(Integer.valueOf(obj[0] + ""));
			vo.setMoney(Double.valueOf(obj[1] + ""));
			list.add(vo);
		}
		ResultFilter<AuthorMoneyVO> rf = new ResultFilter<AuthorMoneyVO>(pageSize, pageSize, pageNO);
		rf.setItems(list);
		return rf;
	}

	/**
	 * Sums active APayment amounts for one month, from the first day of the month up to the first
	 * day of the next, grouped by user. A positive userId and a non-null type narrow the rows;
	 * amounts are rounded to three places.
	 */
	@Override
	public List<MoneyVO> listAuthorMoneyByType(int userId, EnumQueneType type, int year, int month) {
		List<Object> olist = new ArrayList<Object>();
		String hql = "SELECT id.userId,sum(money),type FROM APayment where createTime>=? and createTime<?";
		olist.add(DateUtil.getFirstDayByMonth(year, month));
		olist.add(DateUtil.getFirstDayByNextMonth(year, month));
		if (userId > 0) {
			hql += " and id.userId=?";
			olist.add(userId);
		}
		if (type != null) {
			hql += " and type=?";
			olist.add(type.getValue());
		}
		hql += " and status=?";
		olist.add((byte) 0);
		hql += " group by id.userId";
		List<Object[]> list = getHibernateGenericDao().findBy(hql, 1, Integer.MAX_VALUE, olist.toArray());
		List<MoneyVO> molist = new ArrayList<MoneyVO>();
		if (list != null && list.size() > 0 && list.get(0) != null) {
			for (Object[] obj : list) {
				MoneyVO m = new MoneyVO();
				m.setUserId(Integer.valueOf(obj[0] + ""));
				m.setPrice(WingsStrUtil.get3PointRealMoney(Double.valueOf(obj[1] + "")));
				m.setType(Byte.valueOf(obj[2] + ""));
				molist.add(m);
			}
		}
		return molist;
	}

	@Override
	public ResultFilter<Money> listAuthorMoneyDetail(int authorId) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("id.userId", authorId);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		return getObjects(Money.class, expressions, Integer.MAX_VALUE, 1);
	}
	
	
	/**
	 * Rows at exactly 0, such as those drained by delAuthorMoney, are left out.
	 */
	@Override
	public ResultFilter<Money> listAuthorMoneyDetailNot0(int authorId) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("id.userId", authorId);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		expressions.add(new CompareExpression("money", 0d, CompareType.NotEqual));
		return getObjects(Money.class, expressions, Integer.MAX_VALUE, 1);
	}

	/**
	 * Moves a paid PASSSEC PayLog back to PASSFIR and takes its amount off the matching Money row.
	 * A log that is not PASSSEC or has no payTime returns false. If the row holds less than the
	 * log's amount, PAY_MONEY_INSUFFICIENT is thrown and the transaction rolls back. The
	 * inspection log is written only after a successful commit.
	 */
	@Override
	public boolean rejectPassedSecInspectPay(int paglogId, int editorId) throws LegionException {
		PayLog payLog = monthPayService.getPayLog(paglogId);
		if (payLog == null || payLog.getPayStatus() != EnumPayStatus.PASSSEC.getValue() || payLog.getPayTime() == null) {
			return false;
		}
		Session session = null;
		Transaction tx = null;
		try {
			session = getHibernateGenericDao().getHibernateTemplate().getSessionFactory().openSession();
			tx = session.beginTransaction();
			payLog = (PayLog) session.get(PayLog.class, paglogId);
			MoneyID mid = getMoneyID(payLog.getUserId(), WingsStrUtil.getObjectIt(payLog.getObjectId(), payLog.getObjectType()), EnumQueneType.getEnum(payLog.getEnumConsumeType()));
			Money m = (Money)session.get(Money.class, mid);
			if(m.getMoney() < payLog.getMoney()){
				throw new LegionException(EnumExceptionInfo.PAY_MONEY_INSUFFICIENT);
			}
			payLog.setPayStatus(EnumPayStatus.PASSFIR.getValue());
			payLog.setPayTime(null);
			session.update(payLog);
			m.setMoney(WingsStrUtil.get3PointRealMoney(m.getMoney() - payLog.getMoney()));
			session.update(m);
			tx.commit();
			session.close();
			moneyInspectService.addMoneyInspectLog(paglogId, EnumObjectType.PAYLOG, editorId, EnumPayStatus.PASSSEC, EnumPayStatus.PASSFIR, "");
			return true;
		} catch (HibernateException e) {
			if (tx != null) {
				tx.rollback();
			}
			throw new LegionException(EnumExceptionInfo.ACCOUNTS_LOCKED, e.getCause());
		} catch (LegionException e) {
			if (tx != null) {
				tx.rollback();
			}
			throw e;
		} catch (Exception e) {
			if (tx != null) {
				tx.rollback();
			}
			throw new LegionException(null, e);
		} finally {
			if (session.isOpen()) {
				session.close();
			}
		}
	}

	/**
	 * 删除消费记录
	 * 
	 * @param userId
	 *            用户id
	 * @param objectId
	 *            对象id
	 * @param objectType
	 *            对象类型
	 * @return boolean 操作结果
	 */
	@Override
	public boolean delConsume(int userId, int objectId, EnumObjectType objectType) throws LegionException {
		// Refunds a purchase. A zero id or null type returns false, and a missing purchase or
		// object throws OBJECT_NOT_EXIST. Chapter and donate refunds need the object's book to
		// exist; they credit the buyer, mark the purchase -1 and, for a donate, the donate too.
		// Prize refunds credit the giver, debit the taker without a floor and void the taker's
		// credit. Any other type returns false with nothing changed.
		if (userId == 0 || objectId == 0 || objectType == null) {
			return false;
		}
		ConsumeID id = new ConsumeID();
		id.setUserId(userId);
		id.setObjectIt(WingsStrUtil.getObjectIt(objectId, objectType));
		Consume consume = getConsume(objectId, objectType, userId);
		if (consume == null) {
			throw new LegionException(EnumExceptionInfo.OBJECT_NOT_EXIST);
		}
		Object object = objectService.getObject(objectId, objectType);
		if (object == null) {
			throw new LegionException(EnumExceptionInfo.OBJECT_NOT_EXIST);
		}
		Session session = null;
		Transaction tx = null;
		Book book = null;
		switch (objectType) {
		case CHAPTER:
		case DONATE:
			Object bookId = WingsReflectUtil.getObjectValueByField(object, "bookId");
			book = bookService.getBook(Integer.valueOf(bookId + ""));
			if (book == null) {
				throw new LegionException(EnumExceptionInfo.OBJECT_NOT_EXIST);
			}
			try {
				session = getHibernateGenericDao().getHibernateTemplate().getSessionFactory().openSession();
				tx = session.beginTransaction();
				// 修改消费者用户金钱
				addUserMoney(session, consume.getId().getUserId(), WingsStrUtil.getRealMoney(consume.getPrice()));
				// 修改消费记录状态
				consume.setStatus((byte) -1);
				session.update(consume);
				if (objectType == EnumObjectType.DONATE) {
					// 修改打赏状态
					WingsReflectUtil.setObjectValueByField(object, "status", (byte) -1, byte.class);
					session.update(object);
				}
				tx.commit();
				session.close();
			} catch (HibernateException e) {
				if (tx != null) {
					tx.rollback();
				}
				throw new LegionException(EnumExceptionInfo.ACCOUNTS_LOCKED, e.getCause());
			} catch (Exception e) {
				if (tx != null) {
					tx.rollback();
				}
				throw new LegionException(null, e);
			} finally {
				if (session.isOpen()) {
					session.close();
				}
			}
			return true;
		case PRIZE:
			Prize p = (Prize) object;
			try {
				session = getHibernateGenericDao().getHibernateTemplate().getSessionFactory().openSession();
				tx = session.beginTransaction();
				// 修改打赏者用户金钱
				addUserMoney(session, p.getGiverId(), WingsStrUtil.getRealMoney(consume.getPrice()));
				// 修改被打赏者现金
				delUserMoneyNoLimit(session, p.getTakerId(), WingsStrUtil.getRealMoney(consume.getPrice()));
				// 修改消费记录状态
				consume.setStatus((byte) -1);
				session.update(consume);
				// 修改打赏状态
				WingsReflectUtil.setObjectValueByField(object, "status", (byte) -1, byte.class);
				session.update(object);
				// 作废被打赏者的入账记录
				UPayment up = getUPayment(p.getTakerId(), p.getId() * 10000 + 50);
				up.setStatus((byte) -1);
				session.update(up);
				tx.commit();
				session.close();
			} catch (HibernateException e) {
				if (tx != null) {
					tx.rollback();
				}
				throw new LegionException(EnumExceptionInfo.ACCOUNTS_LOCKED, e.getCause());
			} catch (LegionException e) {
				if (tx != null) {
					tx.rollback();
				}
				throw e;
			} catch (Exception e) {
				if (tx != null) {
					tx.rollback();
				}
				throw new LegionException(null, e);
			} finally {
				if (session.isOpen()) {
					session.close();
				}
			}
			return true;
		default:
			return false;
		}
	}

	/**
	 * Unlike delUserMoney, only a missing account throws; the balance may go negative, e.g. 1.0
	 * minus 3.0 leaves -2.0.
	 */
	private UMoney delUserMoneyNoLimit(Session session, int userId, double money) throws LegionException {
		UMoney uMoney = (UMoney) session.get(UMoney.class, userId);
		if (uMoney == null) {
			throw new LegionException(EnumExceptionInfo.PAY_MONEY_INSUFFICIENT);
		}
		uMoney.setMoney(WingsStrUtil.get3PointRealMoney(uMoney.getMoney() - money));
		session.update(uMoney);
		return uMoney;
	}

	/**
	 * Recomputes a user's balance as the sum of every UPayment amount, whatever its status, minus
	 * the active purchase prices converted by getRealMoney. ITEM_USE, ITEM, BEILV, MOTIETICKET and
	 * PENGCHANG purchases are left out of the prices. The account is written only when the stored
	 * value differs from the result, rounded to three places.
	 */
	@Override
	public void resetUserMoney(int userId) {
		Session session = null;
		Transaction tx = null;
		try {
			session = getHibernateGenericDao().getHibernateTemplate().getSessionFactory().openSession();
			tx = session.beginTransaction();
			List<Double> blist = session.createQuery("select sum(money) from UPayment u where u.id.userId=" + userId).list();
			double totalUMoney = 0;
			if (blist != null && blist.size() > 0 && blist.get(0) != null) {
				totalUMoney = (double) blist.get(0);
			}
			LOGGER.warn("" + totalUMoney);
			StringBuffer hql = new StringBuffer("select sum(c.price) from Consume c where c.id.userId=" + userId + " and c.status="
					+ 0);
			hql.append(" AND MOD(id.objectIt, 10000) != ");
			hql.append(EnumObjectType.ITEM_USE.getValue());
			hql.append(" AND MOD(id.objectIt, 10000) != ");
			hql.append(EnumObjectType.ITEM.getValue());
			hql.append(" AND MOD(id.objectIt, 10000) != ");
			hql.append(EnumObjectType.BEILV.getValue());
			hql.append(" AND MOD(id.objectIt, 10000) != ");
			hql.append(EnumObjectType.MOTIETICKET.getValue());
			hql.append(" AND MOD(id.objectIt, 10000) != ");
			hql.append(EnumObjectType.PENGCHANG.getValue());
			List<Long> clist = session.createQuery(hql.toString()).list();
			double consumeMoney = 0;
			if (clist != null && clist.size() > 0 && clist.get(0) != null) {
				consumeMoney = WingsStrUtil.getRealMoney((int) (long) clist.get(0));
			}
			LOGGER.warn("" + consumeMoney);
			double balance = WingsStrUtil.get3PointRealMoney(totalUMoney - consumeMoney);
			UMoney uMoney = (UMoney) session.get(UMoney.class, userId);
			if (uMoney.getMoney() != balance) {
				LOGGER.debug("edit user money:" + userId + "old:" + uMoney.getMoney() + "new:" + balance);
				uMoney.setMoney(balance);
				session.update(uMoney);
			}
			tx.commit();
			session.close();
		} finally {
			if (session.isOpen()) {
				session.close();
			}
		}
	}

	/**
	 * Sums, per Money key string, the amounts recorded in the descriptions of every active PAYED
	 * AuthorCash, so the result shows how much each earnings row has paid out.
	 */
	private Map<String, Double> getCashMap(int userId) {
		Map<String, Double> cashMap = new HashMap<String, Double>();
		String hql = "select c from AuthorCash c where c.userId=? and c.status=? and c.payStatus = ?";
		List<AuthorCash> cashlist = getHibernateGenericDao().findBy(hql, 1, Integer.MAX_VALUE, userId, (byte) 0, EnumCashStatus.PAYED.getValue());
		for (AuthorCash c : cashlist) {
			List<Money> mlist = WingsStrUtil.listMoneyDetailFromDescption(c.getDescription());
			for (Money m : mlist) {
				Double cash = (Double) cashMap.get(m.getId().toString());
				cashMap.put(m.getId().toString(), WingsStrUtil.get3PointRealMoney(cash == null ? m.getMoney() : cash + m.getMoney()));
			}
		}
		return cashMap;
	}

	private long getMoneyOjbectIt(long objectIt, EnumQueneType type) {
		switch (type) {
		case DIVIDE:
		case DONATE:
			Object object = objectService.getObject(WingsStrUtil.getObjectId(objectIt), WingsStrUtil.getObjectType(objectIt));
			Object bookId = WingsReflectUtil.getObjectValueByField(object, "bookId");
			return WingsStrUtil.getObjectIt(Integer.valueOf(bookId + ""), EnumObjectType.BOOK);
		case NEWREWARD:
		case REWARD:
		case FINISHREWARD:
		case MAINTANCE:
		case BONUS:
		case OTHERS:
			PayLog payLog = monthPayService.getPayLog((int) objectIt);
			return WingsStrUtil.getObjectIt(payLog.getObjectId(), payLog.getObjectType());
		}
		return 0;
	}

	@Override
	public void resetAuthorMoney(int userId) throws LegionException {
		Map<String, Double> cashMap = getCashMap(userId);
		Map<String, Double> paymentMap = new HashMap<String, Double>();
		Session session = null;
		Transaction tx = null;
		try {
			session = getHibernateGenericDao().getHibernateTemplate().getSessionFactory().openSession();
			tx = session.beginTransaction();
			for (Map.Entry<String, Double> entry : paymentMap.entrySet()) {
				String[] split = entry.getKey().split("#");
				MoneyID moneyID = new MoneyID();
				moneyID.setUserId(Integer.valueOf(split[0]));
				moneyID.setObjectIt(Long.valueOf(split[1]));
				moneyID.setType(Integer.valueOf(split[2]));
				Money money = (Money) session.get(Money.class, moneyID);
				if (money == null) {
					throw new LegionException(EnumExceptionInfo.OBJECT_NOT_EXIST);
				}
				Double cash = cashMap.get(entry.getKey());
				money.setMoney(WingsStrUtil.get3PointRealMoney(entry.getValue() - (cash == null ? 0 : cash)));
				session.update(money);
			}
			tx.commit();
			session.close();
		} finally {
			if (session.isOpen()) {
				session.close();
			}
		}
	}

	/**
	 * 统计充值渠道到账（预估）信息
	 * 
	 * @param beginDate
	 *            开始
	 * @param endDate
	 *            结束时间
	 * @return List<OperatorMoneyVO>充值渠道到账（预估）信息
	 */
	@Override
	public List<OperatorMoneyVO> listTopupMoneyByOperator(Date beginDate, Date endDate) {
		// Totals confirmed top-ups per operator: updateTime must be set and after epoch 0, with an
		// optional [beginDate, endDate) range. Values are parsed from their string form through
		// StringUtil.
		List<Object> olist = new ArrayList<Object>();
		String hql = "SELECT operatorId,sum(realMoney), sum(realBi) FROM TopUp where updateTime is not null and updateTime>?";
		olist.add(new Date(0));
		if (beginDate != null) {
			hql += " and updateTime >= ?";
			olist.add(beginDate);
		}
		if (endDate != null) {
			hql += " and updateTime <?";
			olist.add(endDate);
		}
		hql += "  group by operatorId";
		List<Object[]> list = getHibernateGenericDao().findBy(hql, 1, Integer.MAX_VALUE, olist.toArray());

		List<OperatorMoneyVO> rlist = new ArrayList<OperatorMoneyVO>();
		for (Object[] obj : list) {
			OperatorMoneyVO vo = new OperatorMoneyVO();
			vo.setOperatorId(StringUtil.str2Int(obj[0] + ""));
			vo.setTotalMoney(StringUtil.str2Double(obj[1] + ""));
			vo.setRealBi(StringUtil.str2Int(obj[2] + ""));
			rlist.add(vo);
		}
		return rlist;
	}

	/**
	 * 统计每个月充值渠道到账（预估）信息
	 * 
	 * @param beginDate
	 *            开始
	 * @param endDate
	 *            结束时间
	 * @return List<OperatorMoneyVO>充值渠道到账（预估）信息
	 */
	@Override
	public List<OperatorMoneyVO> listTopupMoneyByOperatorByMonth(Date beginDate, Date endDate) {
		// The native SQL returns a row per month and cooperator, then UNION ALL adds one row per
		// cooperator with month 13 holding the whole window's totals. A UNION takes its column
		// names from the first select, so getListbySql can read realMoney and realBi for every
		// row.
		StringBuffer buffer = new StringBuffer();
		buffer
				.append("select c.id,c.name,sum(real_money) as realMoney,sum(real_bi) as realBi ,date_format(t.update_time,'%m') as month from wings_money_topup t,wings_accounts_operator o, wings_accounts_cooperator c ");
		buffer.append("where t.operator_id=o.id and c.id=o.cooperator_id and t.update_time>=str_to_date('2015-01','%Y-%m') and t.update_time<str_to_date('2015-12','%Y-%m')");
		buffer.append("group by month,c.id union all select c.id,c.name,sum(real_money) as reayMoney,sum(real_bi) as realBi ,13 as month from wings_money_topup t,wings_accounts_operator o, wings_accounts_cooperator c ");
		buffer.append("where t.operator_id=o.id and c.id=o.cooperator_id and t.update_time>=str_to_date('2015-01','%Y-%m') and t.update_time<str_to_date('2015-12','%Y-%m')");
		buffer.append("group by c.id");
		List<OperatorMoneyVO> rlist = getListbySql(buffer.toString());
		return rlist;
	}

	/**
	 * Rebuilds Money rows from the logs in two separate transactions. The first adds every PayLog
	 * at PASSSEC or later, except EARNINGS, TRANSFER and TAX logs; the second subtracts the detail
	 * stored in every PAYED AuthorCash. The first commit stands even if the second transaction
	 * fails.
	 */
	@Override
	public void batPaylogToMoney() throws Exception {
		String hql = "SELECT p FROM PayLog p WHERE p.payStatus>=? and p.type not in(?,?,?)";
		List<PayLog> list = getHibernateGenericDao().findBy(hql, 1, Integer.MAX_VALUE, EnumPayStatus.PASSSEC.getValue(),
				EnumPayLogType.EARNINGS.getValue(), EnumPayLogType.TRANSFER.getValue(), EnumPayLogType.TAX.getValue());
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("payStatus", EnumCashStatus.PAYED.getValue());
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		ResultFilter<AuthorCash> acrf = getObjects(AuthorCash.class, expressions, Integer.MAX_VALUE, 1);// 查询支付提现
		Session session = null;
		Transaction tx = null;
		try {
			session = getHibernateGenericDao().getHibernateTemplate().getSessionFactory().openSession();
			tx = session.beginTransaction();
			for (PayLog payLog : list) {
				addAuthorMoney(session, payLog.getUserId(), WingsStrUtil.getObjectIt(payLog.getObjectId(), payLog.getObjectType()),
						EnumQueneType.getEnum(payLog.getEnumConsumeType()), payLog.getMoney());
			}
			tx.commit();
			session.close();
			session = getHibernateGenericDao().getHibernateTemplate().getSessionFactory().openSession();
			tx = session.beginTransaction();
			for (AuthorCash ac : acrf.getItems()) {
				List<Money> mlist = WingsStrUtil.listMoneyDetailFromDescption(ac.getDescription());// 解析支付提现中的money明细
				for (Money m : mlist) {
					Money db = (Money) session.get(Money.class, m.getId());
					if (db == null) {
						db = new Money();
						db.setId(m.getId());
						db.setMoney(WingsStrUtil.get3PointRealMoney(-m.getMoney()));
						session.save(db);
					} else {
						db.setMoney(WingsStrUtil.get3PointRealMoney(db.getMoney() - m.getMoney()));
						session.update(db);
					}
				}
			}
			tx.commit();
			session.close();
		} catch (HibernateException e) {
			if (tx != null) {
				tx.rollback();
			}
			throw e;
		} finally {
			if (session.isOpen()) {
				session.close();
			}
		}

	}

	/**
	 * Runs native SQL on a connection taken from the session factory's data source rather than the
	 * session's own. The month column is stored in the Operator's logoUrl field and the cooperator
	 * name in a new Cooperator. An SQLException is dropped, and the rows read so far are returned.
	 */
	private List<OperatorMoneyVO> getListbySql(String sql) {
		List<OperatorMoneyVO> ListAll = new ArrayList<OperatorMoneyVO>();
		ListAll = (List<OperatorMoneyVO>) getHibernateGenericDao().getHibernateTemplate().execute(new HibernateCallback<List<OperatorMoneyVO>>() {
			@SuppressWarnings("resource")
			@Override
			public List<OperatorMoneyVO> doInHibernate(Session session) throws HibernateException {
				List<OperatorMoneyVO> all = new ArrayList<OperatorMoneyVO>();
				try {
					// 手动获取connection
					Connection con = SessionFactoryUtils.getDataSource(session.getSessionFactory()).getConnection();
					PreparedStatement ps = con.prepareStatement(sql);
					ResultSet rs = ps.executeQuery();
					while (rs.next()) {
						OperatorMoneyVO operatorMoney = new OperatorMoneyVO();
						operatorMoney.setRealBi(rs.getInt("realBi"));
						operatorMoney.setTotalMoney(rs.getDouble("realMoney"));
						Operator operator = new Operator();
						operatorMoney.setOperator(operator);
						operator.setLogoUrl(rs.getString("month"));
						Cooperator cooper = new Cooperator();
						cooper.setName(rs.getString("name"));
						operatorMoney.setCooperator(cooper);
						all.add(operatorMoney);
					}
					rs.close();
					ps.close();
					session.flush();
					con.close();
					session.close();
				} catch (SQLException e) {
				}
				return all;
			}
		});
		return ListAll;
	}

	/**
	 * Sums today's confirmed top-ups for operator 76 from the start of the day and logs a warning
	 * once the summed real money reaches 800. Grouping by the one operator gives at most one row,
	 * so realMoney ends as that row's sum or 0.
	 */
	@Override
	public void runMonitorPay() {
		List<Object> olist = new ArrayList<Object>();
		String hql = "SELECT operatorId,sum(realMoney), sum(realBi) FROM TopUp where updateTime is not null and operatorId=76 and updateTime>?";
		olist.add(new Date(0));
		Calendar beginDate = Calendar.getInstance();
		beginDate.set(Calendar.HOUR_OF_DAY, 0);
		beginDate.set(Calendar.MINUTE, 0);
		beginDate.set(Calendar.SECOND, 0);
		if (beginDate != null) {
			hql += " and updateTime >= ?";
			olist.add(beginDate.getTime());
		}
		hql += "  group by operatorId";
		List<Object[]> list = getHibernateGenericDao().findBy(hql, 1, Integer.MAX_VALUE, olist.toArray());
		List<OperatorMoneyVO> rlist = new ArrayList<OperatorMoneyVO>();
		double realMoney = 0;
		for (Object[] obj : list) {
			realMoney = StringUtil.str2Double(obj[1] + "");
		}
		if (realMoney >= 800) {
			LOGGER.warn("尊敬的用户，掌维充值渠道今日己达:[" + realMoney + "]，请息知。");
		}
	}

	/**
	 * Creates the missing PayLog for each PAYED AuthorCash of createMonth 201209 whose payLogId is
	 * 0: a negative EARNINGS log whose remark is the authorPayTime date plus the EARNINGS
	 * description. All the logs are saved and linked in one transaction.
	 */
	@Override
	public void batCashToPaylog() throws Exception{
		String hql = "SELECT ac FROM AuthorCash ac WHERE ac.createMonth=? and ac.payStatus=? and ac.payLogId=0";
		List<AuthorCash> list = getHibernateGenericDao().findBy(hql, 1, Integer.MAX_VALUE,201209,EnumCashStatus.PAYED.getValue());
		Session session = null;
		Transaction tx = null;
		try {
			session = getHibernateGenericDao().getHibernateTemplate().getSessionFactory().openSession();
			tx = session.beginTransaction();
			for(AuthorCash authorCash:list){
				PayLog cashlog = addPayLog(authorCash.getUserId(), 0, null, -authorCash.getMoney(), EnumPayLogType.EARNINGS, 0,
						DateUtil.getDateyyyy_MM_dd(authorCash.getAuthorPayTime()) + EnumPayLogType.EARNINGS.getDesc(), authorCash.getCreateTime(),
						authorCash.getAuthorPayTime(), null, null, authorCash.getFinishTime());
				session.save(cashlog);
				authorCash.setPayLogId(cashlog.getId());
				session.update(authorCash);
			}
			tx.commit();
			session.close();
		} catch (HibernateException e) {
			if (tx != null) {
				tx.rollback();
			}
			LOGGER.error("", e);
			throw e;
		} finally {
			if (session.isOpen()) {
				session.close();
			}
		}
	}

	/**
	 * Queues, in one pipeline call, each unpaid SUBSIDY PayLog at PASSSEC or later created after a
	 * fixed time, keyed by its id with the queue type taken from its consume type. Logs without an
	 * object type are skipped.
	 */
	@Override
	public void batSubsidyToRedis() throws Exception{
		String hql = "SELECT p FROM PayLog p WHERE createTime>='2012-10-01 00:00:00' and payTime is null and p.payStatus>=? and p.type=?";
		List<PayLog> list = getHibernateGenericDao().findBy(hql, 1, Integer.MAX_VALUE, EnumPayStatus.PASSSEC.getValue(), EnumPayLogType.SUBSIDY.getValue());
		Map<String, EnumQueneType> map = new HashMap<String, EnumQueneType>();
		for (PayLog pl : list) {
			if (pl.getObjectType() == null) {
				continue;
			}
			map.put(pl.getId() + "", EnumQueneType.getEnum(pl.getEnumConsumeType()));
		}
		moneyRedisService.pipeline(map);
	}

	/**
	 * Same as batSubsidyToRedis for REFUNDSUB logs, with its own fixed creation cutoff.
	 */
	@Override
	public void batMaintanceSubToRedis() throws Exception{
		String hql = "SELECT p FROM PayLog p WHERE createTime>='2012-12-01 00:00:00' and payTime is null and p.payStatus>=? and p.type=?";
		List<PayLog> list = getHibernateGenericDao().findBy(hql, 1, Integer.MAX_VALUE, EnumPayStatus.PASSSEC.getValue(), EnumPayLogType.REFUNDSUB.getValue());
		Map<String, EnumQueneType> map = new HashMap<String, EnumQueneType>();
		for (PayLog pl : list) {
			if (pl.getObjectType() == null) {
				continue;
			}
			map.put(pl.getId() + "", EnumQueneType.getEnum(pl.getEnumConsumeType()));
		}
		moneyRedisService.pipeline(map);
	}
	/**
	 * For each user from getAllChangedUserId, recomputes the balance as active credits minus
	 * active purchases of every type, both rounded to two places. Each difference is appended to a
	 * log file as the old and new values and then written through changeUserMoney, one transaction
	 * per user.
	 */
	@Override
	public void batModifyUserMoney() throws Exception{
		Map<Integer, Integer> map = getAllChangedUserId();
		BufferedWriter bw = null;
		try {
			bw = new BufferedWriter(new FileWriter("/usr/local/wings/modifyUserMoney.log",true));
			for (Map.Entry<Integer, Integer> e : map.entrySet()) {
				int userId = e.getKey();
				int outMtb = 0;
				double inMoney = 0;
				String hql = "SELECT sum(c.price) FROM Consume c WHERE c.id.userId=? and c.status=?";
				List<Long> llist = getHibernateGenericDao().findBy(hql, 1, 1, userId, (byte) 0);
				if (llist != null && llist.size() > 0 && llist.get(0) != null) {
					outMtb = (int) (long) llist.get(0);
				}
				hql = "SELECT sum(money) FROM UPayment u WHERE u.id.userId=? and u.status=?";
				List<Object> olist = getHibernateGenericDao().findBy(hql, 1, 1, userId, (byte) 0);
				if (olist != null && olist.size() > 0 && olist.get(0) != null) {
					inMoney = WingsStrUtil.get2PointRealMoney(Double.parseDouble(olist.get(0) + ""));
				}
				double leftMoney = WingsStrUtil.get2PointRealMoney(inMoney - WingsStrUtil.getRealMoney(outMtb));
				UMoney userMoney = getUserMoney(userId);
				if (leftMoney != userMoney.getMoney()) {
					bw.write("userId:"+userId+"____oldMoney:"+userMoney.getMoney()+"_____newMoney:"+leftMoney);
					bw.newLine();
					changeUserMoney(userId, leftMoney);
				}
			}
			bw.flush();
			bw.close();
			bw = null;
		} catch (Throwable e) {
			bw = null;
			throw e;
		}
	}
	
	/**
	 * Sets the balance to an absolute value, creating the account when it is missing; a
	 * HibernateException is rolled back, logged and rethrown.
	 */
	private void changeUserMoney(int userId, double newMoney){
		Session session = null;
		Transaction tx = null;
		try {
			session = getHibernateGenericDao().getHibernateTemplate().getSessionFactory().openSession();
			tx = session.beginTransaction();
			UMoney uMoney = (UMoney) session.get(UMoney.class, userId);
			if (uMoney == null) {
				uMoney = new UMoney(userId, newMoney);
				session.save(uMoney);
			} else {
				uMoney.setMoney(newMoney);
				session.update(uMoney);
			}
			tx.commit();
			session.close();
		} catch (HibernateException e) {
			if (tx != null) {
				tx.rollback();
			}
			LOGGER.error("", e);
			LOGGER.error("changeUserMoney execute error userId:"+userId, e);
			LOGGER.debug("changeUserMoney execute error userId:"+userId);
			throw e;
		} finally {
			if (session.isOpen()) {
				session.close();
			}
		}
	}

	/**
	 * Collects, as a map whose keys equal their values, the takers of prizes with id below 3217
	 * and the users with credits created in a fixed one-hour window.
	 */
	private Map<Integer, Integer> getAllChangedUserId() {
		Map<Integer, Integer> map = new HashMap<Integer, Integer>();
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("id", 3217);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Lt);
		ResultFilter<Prize> prf = getObjects(Prize.class, expressions, Integer.MAX_VALUE, 1);
		for (Prize up : prf.getItems()) {
			map.put(up.getTakerId(), up.getTakerId());
		}
		propertyMap.clear();
		expressions.clear();
		Calendar c = Calendar.getInstance();
		c.set(2012, 10, 5, 12, 30, 0);
		propertyMap = new HashMap<String, Object>();
		propertyMap.put("createTime", c.getTime());
		expressions = formExpressionsByProperty(propertyMap, CompareType.Gt);
		c.set(2012, 10, 5, 13, 30, 0);
		expressions.add(new CompareExpression("createTime", c.getTime(), CompareType.Lt));
		ResultFilter<UPayment> urf = getObjects(UPayment.class, expressions, Integer.MAX_VALUE, 1);
		for (UPayment u : urf.getItems()) {
			map.put(u.getId().getUserId(), u.getId().getUserId());
		}
		return map;
	}

	/**
	 * 获取用户上次购买章节信息
	 * 
	 * @param userId
	 * @return
	 * @see INewMoneyService#getUserLastBuyChapterConsume(int)
	 */
	@Override
	public Consume getUserLastBuyChapterConsume(int userId) {
		// The page size of 1 with newest-first order returns the user's latest active chapter
		// purchase, or null when there is none.
		String hql = "SELECT c FROM Consume c WHERE id.userId=? AND MOD(id.objectIt,10000)=? AND status = ? order by createTime desc";
		List<Consume> list = getHibernateGenericDao().findBy(hql, 1, 1, userId, EnumObjectType.CHAPTER.getValue(), (byte) 0);
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * 清理7天前的消费分析数据
	 * 
	 * @see INewMoneyService#runTask()
	 */
	@Override
	public void runTask() {
		// The cutoff is midnight seven days before today, e.g. a run at any hour of day D deletes
		// rows created before day D-7 at 00:00.
		Date date = DateUtil.getPreDayByDate(DateUtil.getZeroDate(new Date()), 7);
		getHibernateGenericDao().executeUpdate("DELETE FROM ConsumeAnalytics ca WHERE ca.createTime < ?", date);
	}

	/**
	 * Credits mtb units straight to the balance without creating a UPayment, so resetUserMoney and
	 * batModifyUserMoney, which rebuild balances from credits, do not count this amount. Failures
	 * are logged and not rethrown.
	 */
	@Override
	public void addUserMoneyByDirect(int userId, int mtb) {
		Session session = null;
		Transaction tx = null;
		try {
			session = getHibernateGenericDao().getHibernateTemplate().getSessionFactory().openSession();
			tx = session.beginTransaction();
			addUserMoney(session, userId, WingsStrUtil.getRealMoney(mtb));
			tx.commit();
			session.close();
		} catch (HibernateException e) {
			if (tx != null) {
				tx.rollback();
			}
			LOGGER.error("", e);
		} finally {
			if (session.isOpen()) {
				session.close();
			}
		}
	}
	
	@Override
	public void updateUPaymentTemp(UPayment up){
		updateObject(up);
	}

	/**
	 * @param uId
	 * @param btime
	 * @param etime
	 * @return
	 * @see INewMoneyService#checkPiracy(int, java.util.Date, java.util.Date)
	 */
	@Override
	public Map<Integer, List<Map<String, String>>> checkPiracy(int uId, Date btime, Date etime) {
		// Counts the user's active chapter purchases per book in an optional [btime, etime) range.
		// Purchases whose chapter or book is missing are skipped. The result maps the user to one
		// entry per book with bookId, buyCount, bookName, chargeCount from getFreeChapterCount,
		// and userName.
		int userId = uId;
		Map<Integer, List<Map<String, String>>> map1 = new HashMap<Integer, List<Map<String, String>>>();
		StringBuffer hql = new StringBuffer();
		hql.append("FROM Consume WHERE status = 0 AND id.userId = ?");
		hql.append(" AND MOD(id.objectIt, 10000) = ");
		hql.append(EnumObjectType.CHAPTER.getValue());
		if (btime != null && etime != null) {
			hql.append(" AND createTime >= '" + DateUtil.getDate(btime));
			hql.append("' AND createTime < '" + DateUtil.getDate(etime)).append("'");
		}
		List<Consume> list = getHibernateGenericDao().findBy(hql.toString(), new Object[] { userId });
		List<Map<String, String>> list1 = new ArrayList<Map<String, String>>();
		Map<Integer, Integer> map = new HashMap<Integer, Integer>();
		for (Consume com1 : list) {
			Chapter chapter = chapterService.getChapter(com1.getObjectId());
			if (chapter == null) {
				continue;
			}
			Book book = bookService.getBook(chapter.getBookId());
			if (book == null) {
				continue;
			}
			boolean result = map.containsKey(book.getId());
			if (result) {
				map.put(book.getId(), map.get(book.getId()).intValue() + 1);
			} else {
				map.put(book.getId(), 1);
			}

		}
		for (Integer key : map.keySet()) {
			Map<String, String> map2 = new HashMap<String, String>();
			Book book = bookService.getBook(key);
			map2.put("bookId", key + "");
			map2.put("buyCount", map.get(key) + "");
			map2.put("bookName", book.getName());
			map2.put("chargeCount", getFreeChapterCount(book.getId()) + "");
			map2.put("userName", userService.getUserVOOld(userId).getName());
			list1.add(map2);
		}
		map1.put(userId, list1);
		return map1;
	}

	/**
	 * Picks the limit users with the most active chapter purchases in [beginDate, endDate), with
	 * the date strings bound as parameters. Each is then mapped to the number of distinct books
	 * among their purchases, and purchases of missing chapters are ignored.
	 */
	@Override
	public Map<Integer, Integer> getCopyBookUserMap(String beginDate, String endDate, int limit) {
		long start = System.currentTimeMillis();
		Map<Integer, Integer> result = new HashMap<Integer, Integer>();
		StringBuffer hql = new StringBuffer();
		hql.append("SELECT id.userId FROM Consume WHERE status = 0");
		hql.append(" AND MOD(id.objectIt, 10000) = ");
		hql.append(EnumObjectType.CHAPTER.getValue());
		hql.append(" AND createTime >= ?");
		hql.append(" AND createTime < ?");
		hql.append(" GROUP BY id.userId ORDER BY COUNT(id.userId) DESC");
		List<Integer> list = getHibernateGenericDao().findBy(hql.toString(), 1, limit, beginDate, endDate);
		LOGGER.debug("listEnd: " + (System.currentTimeMillis() - start));
		StringBuffer hql2 = new StringBuffer();
		hql2.append("FROM Consume WHERE status = 0 AND id.userId = ?");
		hql2.append(" AND MOD(id.objectIt, 10000) = ");
		hql2.append(EnumObjectType.CHAPTER.getValue());
		hql2.append(" AND createTime >= ?");
		hql2.append(" AND createTime < ?");
		for (Integer userId : list) {
			Map<Integer, Integer> map = new HashMap<Integer, Integer>();
			List<Consume> list2 = getHibernateGenericDao().findBy(hql2.toString(), new Object[] { userId, beginDate, endDate });
			for (Consume com1 : list2) {
				Chapter chapter = chapterService.getChapter(com1.getObjectId());
				if (chapter != null) {
					map.put(chapter.getBookId(), chapter.getBookId());
				}
			}
			result.put(userId, map.size());
		}
		LOGGER.debug("CopyBookUser: " + (System.currentTimeMillis() - start));
		return result;
	}

	/**
	 * Counts a book's chapters whose free flag is 0; the count row is parsed from its string form.
	 */
	public int getFreeChapterCount(int bookId) {
		String hql = "SELECT COUNT(c) FROM Chapter c WHERE c.free = 0 AND c.bookId = ?";
		List<Integer> list = getHibernateGenericDao().findBy(hql.toString(), 1, Integer.MAX_VALUE, bookId);
		if (list.size() > 0) {
			return Integer.parseInt(list.get(0) + "");
		} else {
			return 0;
		}

	}

	/**
	 * Undoes a confirmed top-up: the TopUp is cleared (real money and units 0, order number and
	 * detail null, updateTime epoch 0, type 0), its credit is marked -1 and the credit's amount is
	 * taken off the balance. A missing TopUp, credit or account returns without committing, and
	 * the finally block closes the session.
	 */
	@Override
	public void rollBackTopUp(long topupId, int userId) throws LegionException {
		Session session = null;
		Transaction tx = null;
		try {
			session = getHibernateGenericDao().getHibernateTemplate().getSessionFactory().openSession();
			tx = session.beginTransaction();
			TopUp topUp = (TopUp) session.get(TopUp.class, topupId);
			UPayment payment = getUPayment(userId, topupId);
			// The credit and account are read through BaseService, not this session, and
			// session.update attaches them so the changes commit here.
			UMoney money = getUserMoney(userId);
			if (topUp == null || payment == null || money == null) {
				return;
			}
			topUp.setRealMoney(0);
			topUp.setRealBi(0);
			topUp.setOrderNO(null);
			topUp.setDetail(null);
			topUp.setUpdateTime(new Date(0));
			topUp.setType(0);
			session.update(topUp);
			payment.setStatus((byte) -1);
			session.update(payment);
			money.setMoney(money.getMoney() - payment.getMoney());
			session.update(money);
			tx.commit();
		} catch (HibernateException e) {
			if (tx != null) {
				tx.rollback();
			}
			throw new LegionException(EnumExceptionInfo.ACCOUNTS_LOCKED, e.getCause());
		} catch (Exception e) {
			if (tx != null) {
				tx.rollback();
			}
			throw new LegionException(null, e);
		} finally {
			if (session.isOpen()) {
				session.close();
			}
		}
	}

	/**
	 * Voids one credit and subtracts its amount from the balance; a missing credit or account
	 * returns with nothing committed.
	 */
	@Override
	public void rollBackPrize(long objectIt, int userId) throws LegionException {
		Session session = null;
		Transaction tx = null;
		try {
			session = getHibernateGenericDao().getHibernateTemplate().getSessionFactory().openSession();
			tx = session.beginTransaction();
			UPayment payment = getUPayment(userId, objectIt);
			UMoney money = getUserMoney(userId);
			if (payment == null || money == null) {
				return;
			}
			payment.setStatus((byte) -1);
			session.update(payment);
			money.setMoney(money.getMoney() - payment.getMoney());
			session.update(money);
			tx.commit();
		} catch (HibernateException e) {
			if (tx != null) {
				tx.rollback();
			}
			throw new LegionException(EnumExceptionInfo.ACCOUNTS_LOCKED, e.getCause());
		} catch (Exception e) {
			if (tx != null) {
				tx.rollback();
			}
			throw new LegionException(null, e);
		} finally {
			if (session.isOpen()) {
				session.close();
			}
		}
	}

	/**
	 * Pages PAY-status TRANSFER logs, for one user when userId is positive; the date range
	 * [beginDate, endDate) applies only when both are given.
	 */
	@Override
	public ResultFilter<PayLog> listTransferPaylog(int userId, Date beginDate, Date endDate, int pageSize, int pageNo) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		if (userId > 0) {
			propertyMap.put("userId", userId);
		}
		propertyMap.put("payStatus", EnumPayStatus.PAY.getValue());
		propertyMap.put("type", EnumPayLogType.TRANSFER.getValue());
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		if (beginDate != null && endDate != null) {
			expressions.add(new CompareExpression("createTime", beginDate, CompareType.Ge));
			expressions.add(new CompareExpression("createTime", endDate, CompareType.Lt));
		}
		ResultFilter<PayLog> plRF = getObjects(PayLog.class, expressions, pageSize, pageNo, false, "createTime");
		return plRF;
	}

	@Override
	public boolean delConsumeAnalytics(String date) {
		try {
			String hql = "DELETE ConsumeAnalytics WHERE createTime < '" + date + "'";
			return true;
		} catch (Exception e) {
			LOGGER.error("", e);
		}
		return false;
	}

	@Override
	public void resetConsumeAnalyticsBookId() {
		// Rereads the same page while it yields book ids, because those rows no longer match
		// bookId = 0, and moves on once a page leaves every row at 0. Chapter
		// and MOTIETICKET rows resolve through the chapter, DONATE and PENGCHANG rows through the
		// donate, and BOOK and MOTIETICKET_BOOK rows through the book itself.
		long start = System.currentTimeMillis();
		StringBuffer hql = new StringBuffer();
		hql.append("FROM ConsumeAnalytics a WHERE a.status = 0");
		hql.append(" AND a.bookId = 0");
		hql.append(" AND MOD(a.id.objectIt,10000) != " + EnumObjectType.PRIZE.getValue());
		LOGGER.debug("beginQuery");
		List<ConsumeAnalytics> list = getHibernateGenericDao().findBy(hql.toString(), 1, 5000);
		LOGGER.debug(" {} ", System.currentTimeMillis() - start);
		LOGGER.debug("endQuery && beginfor");
		int i = 1;
		int count = 0;
		while (list != null && list.size() > 0) {
			boolean changed = false;
			for (ConsumeAnalytics ca : list) {
				if (ca.getEnumObjectType() == EnumObjectType.PRIZE) {
					continue;
				}
				int bookId = 0;
				if (ca.getEnumObjectType() == EnumObjectType.CHAPTER || ca.getEnumObjectType() == EnumObjectType.MOTIETICKET) {
					Chapter chapter = chapterService.getChapter(ca.getObjectId());
					if (chapter != null) {
						bookId = chapter.getBookId();
					}
				} else if (ca.getEnumObjectType() == EnumObjectType.DONATE || ca.getEnumObjectType() == EnumObjectType.PENGCHANG) {
					Donate donate = donateService.getDonate(ca.getObjectId());
					if (donate != null) {
						bookId = donate.getBookId();
					}
				} else if (ca.getEnumObjectType() == EnumObjectType.BOOK || ca.getEnumObjectType() == EnumObjectType.MOTIETICKET_BOOK) {
					Book book = bookService.getBook(ca.getObjectId());
					if (book != null) {
						bookId = book.getId();
					}
				}
				ca.setBookId(bookId);
				updateObject(ca);
				if (bookId != 0) {
					changed = true;
				}
			}
			LOGGER.debug("endfor " + i + " size " + (count += list.size()));
			// A page that set any book id is read again at the same number, because those rows now
			// drop out of the bookId = 0 filter and later rows move up; rows left at 0 are still
			// written back through updateObject.
			if (!changed) {
				i++;
			}
			list = getHibernateGenericDao().findBy(hql.toString(), i, 5000);
		}
		LOGGER.debug(" {} ", System.currentTimeMillis() - start);
	}

	/**
	 * 获取本小时当前收入
	 * 
	 * @param bookId
	 * @param nDate
	 * @return
	 */
	@Override
	public int getTotalMoneyHour(int bookId, Date nDate) {
		// The window runs from the start of nDate's hour up to nDate itself, e.g. 14:25 covers
		// 14:00 to 14:25, and only active analytics rows with type code 4 are summed. An empty or
		// null sum gives 0.
		String hql = "SELECT SUM(c.price) FROM ConsumeAnalytics c WHERE c.bookId = ? AND MOD(c.id.objectIt, 10000) = 4 AND c.createTime >= ? AND c.createTime < ? AND c.status = 0";
		List<Integer> list = getHibernateGenericDao().findBy(hql, new Object[] { bookId, DateUtil.getHourZeroDate(nDate), nDate });
		if (list.size() > 0 && list.get(0) != null) {
			return Integer.parseInt(list.get(0) + "");
		} else {
			return 0;
		}
	}

	/**
	 * 获取本小时当前购买人数
	 * 
	 * @param bookId
	 * @param nDate
	 * @return
	 */
	@Override
	public Map<Integer, Integer> getTotalUserHour(int bookId, Date nDate) {
		// Uses the same hour window and filters as getTotalMoneyHour; the map's keys equal their
		// values, so it works as a set of buyers, and it is empty when nobody bought.
		Map<Integer, Integer> map = new HashMap<Integer, Integer>();
		String hql = "SELECT Distinct(c.id.userId) FROM ConsumeAnalytics c WHERE c.bookId = ? AND MOD(c.id.objectIt, 10000) = 4 AND c.createTime >= ? AND c.createTime < ? AND c.status = 0";
		List<Integer> list = getHibernateGenericDao().findBy(hql, new Object[] { bookId, DateUtil.getHourZeroDate(nDate), nDate });
		if (list.size() > 0 && list.get(0) != null) {
			for (Integer userId : list) {
				map.put(userId, userId);
			}
			return map;
		} else {
			return map;
		}
	}

	/**
	 * Marks a purchase and its analytics row -1 and saves an active copy keyed as SPECIAL_CHAPTER
	 * for the same object id, keeping price, leftMoney, times and site but not bookId. Any
	 * failure, including a missing analytics row, rolls back and returns false.
	 */
	@Override
	public boolean resetConsumeTypeToSpecial(Consume consume) {
		Session session = null;
		Transaction tx = null;
		try {
			session = getHibernateGenericDao().getHibernateTemplate().getSessionFactory().openSession();
			tx = session.beginTransaction();
			consume.setStatus((byte) -1);
			session.saveOrUpdate(consume);
			ConsumeAnalytics ca = getObject(ConsumeAnalytics.class, consume.getId());
			ca.setStatus((byte) -1);
			session.saveOrUpdate(ca);
			Consume ct = new Consume();
			ConsumeID id = new ConsumeID();
			id.setUserId(consume.getId().getUserId());
			id.setObjectIt(WingsStrUtil.getObjectIt(consume.getObjectId(), EnumObjectType.SPECIAL_CHAPTER));
			ct.setId(id);
			ct.setPrice(consume.getPrice());
			ct.setLeftMoney(consume.getLeftMoney());
			ct.setCreateTime(consume.getCreateTime());
			ct.setFinishTime(consume.getFinishTime());
			ct.setSite(consume.getSite());
			ct.setStatus((byte) 0);
			session.save(ct);
			tx.commit();
			session.close();
			return true;
		} catch (HibernateException e) {
			if (tx != null) {
				tx.rollback();
			}
		} catch (Exception e) {

			if (tx != null) {
				tx.rollback();
			}
		} finally {
			if (session.isOpen()) {
				session.close();
			}
		}
		return false;
	}

	/**
	 * The date range [beginDate, endDate) is added only when both are given; status 0 and the
	 * object key are always applied.
	 */
	@Override
	public ResultFilter<Consume> listConsumeByObjectIt(int obejctId, EnumObjectType type, Date beginDate, Date endDate, int pageSize, int pageNo) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("id.objectIt", WingsStrUtil.getObjectIt(obejctId, type));
		propertyMap.put("status", (byte) 0);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		if (beginDate != null && endDate != null) {
			expressions.add(new CompareExpression("createTime", beginDate, CompareType.Ge));
			expressions.add(new CompareExpression("createTime", endDate, CompareType.Lt));
		}
		ResultFilter<Consume> cRF = getObjects(Consume.class, expressions, pageSize, pageNo);

		return cRF;

	}

	/**
	 * Wraps listUserConsume; SPECIAL_CHAPTER purchases are shown as the CHAPTER view type and
	 * prices are rounded to three places.
	 */
	@Override
	public ResultFilter<MoneyVO> listBuyLogsOfUser(int userId, Date beginDate, Date endDate, int pageSize, int page) {
		ResultFilter<MoneyVO> moneys = null;
		ResultFilter<Consume> consumes = listUserConsume(userId, beginDate, endDate, pageSize, page);
		moneys = new ResultFilter<MoneyVO>(consumes.getTotalCount(), pageSize, page);

		List<MoneyVO> voList = new ArrayList<MoneyVO>();
		if (consumes != null) {
			for (Consume consume : consumes.getItems()) {
				MoneyVO mvo = new MoneyVO();
				mvo.setUserId(Integer.valueOf(consume.getId().getUserId() + ""));
				mvo.setObjectIt(consume.getId().getObjectIt() + "");
				mvo.setPrice(WingsStrUtil.get3PointRealMoney(Double.valueOf(consume.getPrice() + "")));
				mvo.setCreateTime(new Date(((Timestamp) consume.getCreateTime()).getTime()));
				if (EnumObjectType.getEnum(Byte.valueOf(consume.getObjectType() + "")) == EnumObjectType.SPECIAL_CHAPTER) {
					mvo.setType(EnumPayViewType.getEnum(EnumObjectType.CHAPTER).getValue());
				} else {
					mvo.setType(EnumPayViewType.getEnum(EnumObjectType.getEnum(Byte.valueOf(consume.getObjectType() + "").byteValue())).getValue());
				}
				voList.add(mvo);
			}
		}
		moneys.setItems(voList);
		return moneys;
	}

	/**
	 * 列出用户单章购买消耗
	 * 
	 * @param userId
	 * @param bookId
	 * @return
	 * @see com.ixletor.legion.money.service.INewMoneyService#listChapterOfUser(int,
	 *      int)
	 */
	@Override
	public List<Consume> listChapterOfUser(int userId, int bookId) {
		// Returns every active chapter purchase, optionally limited to one user and one book, in a
		// single unpaged query.
		List<Consume> consumeList = new ArrayList<Consume>();
		List<Object> olist = new ArrayList<Object>();
		EnumObjectType[] type = new EnumObjectType[] { EnumObjectType.CHAPTER };
		StringBuilder hql = new StringBuilder();
		hql.append("FROM Consume c WHERE (");
		for (EnumObjectType enumObjectType : type) {
			hql.append("MOD(id.objectIt, 10000) = ? ");
			olist.add(enumObjectType.getValue());
			hql.append(" OR ");
		}
		hql.delete(hql.length() - 4, hql.length());
		hql.append(")");

		if (userId > 0) {
			hql.append(" AND c.id.userId = ? ");
			olist.add(userId);
		}
		if(bookId > 0){
			hql.append(" AND c.bookId = ? ");
			olist.add(bookId);
		}
		hql.append(" AND status=");
		hql.append(0);
		List<Consume> list = getHibernateGenericDao().findBy(hql.toString(), olist.toArray());
		consumeList.addAll(list);
		list = null;
		return consumeList;
	}
	
	/**
	 * 批量修复单章购买中bookId为0的记录
	 * @param pageNo
	 * @param pageSize
	 */
	@Override
	public void batUpdateConsumeOfChapter(int pageNo,int pageSize){
		// Fills the book id of one page of active chapter purchases that still have bookId 0, and
		// purchases whose chapter no longer exists keep 0. Fixed rows stop matching the filter, so
		// on the next call the same page number covers different rows.
		List<Object> olist = new ArrayList<Object>();
		StringBuilder hql = new StringBuilder();
		hql.append("FROM Consume c WHERE ");
			hql.append("MOD(id.objectIt, 10000) = ? ");
			olist.add(EnumObjectType.CHAPTER.getValue());
		hql.append(" AND c.bookId = 0 ");
		hql.append(" AND status=");
		hql.append(0);
		List<Consume> list = getHibernateGenericDao().findBy(hql.toString(), pageNo,pageSize,olist.toArray());		
		if(list!=null&&list.size()>0){
			for(Consume c : list){
				if(c!=null&&c.getObjectType()==EnumObjectType.CHAPTER.getValue()&&c.getBookId()==0){
					Chapter chapter = chapterService.getChapter(c.getObjectId());
					if(chapter!=null){
						c.setBookId(chapter.getBookId());
						updateObject(c);
					}
				}
			}
		}
		
	}
}
