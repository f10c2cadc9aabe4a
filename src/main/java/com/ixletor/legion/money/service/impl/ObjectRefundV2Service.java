/*
 * Refunds money that users paid for purchased objects such as chapters and books, and reports and
 * settles those refunds. Each refund is stored as an ObjectRefundV2 row. The user is then credited
 * through newMoneyService.addUPayment, a negative consume entry is booked, and the row gets a
 * finish time. Queries tie a refund to a chapter by matching objectIt to the chapter id times
 * 10000 plus the CHAPTER type value, so refunds can be grouped by book. Monthly settlement sums a
 * book's open chapter refunds into a REFUNDSUB month-pay entry, and listing and totals filter by
 * book, user and creation-date range.
 */
package com.ixletor.legion.money.service.impl;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.hibernate.CompareExpression;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumOperationType;
import com.ixletor.legion.enums.EnumSiteType;
import com.ixletor.legion.enums.money.EnumInjectKey;
import com.ixletor.legion.enums.money.EnumPayLogType;
import com.ixletor.legion.enums.money.EnumQueneType;
import com.ixletor.legion.manage.entity.Copyright;
import com.ixletor.legion.manage.service.ICopyrightService;
import com.ixletor.legion.manage.service.IOperateService;
import com.ixletor.legion.money.entity.Consume;
import com.ixletor.legion.money.entity.ObjectRefundV2;
import com.ixletor.legion.money.service.IDonateService;
import com.ixletor.legion.money.service.IInjectService;
import com.ixletor.legion.money.service.IMonthPayService;
import com.ixletor.legion.money.service.INewMoneyService;
import com.ixletor.legion.money.service.IObjectRefundV2Service;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.IChapterService;
import com.ixletor.legion.writing.book.service.impl.BookService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class ObjectRefundV2Service extends BaseService implements
		IObjectRefundV2Service {
	private static final Logger LOGGER = LoggerFactory
			.getLogger(ObjectRefundV2Service.class);

	@Resource
	private INewMoneyService newMoneyService;
	@Resource
	private IInjectService injectService;
	@Resource
	private IOperateService operateService;
	@Resource
	private IMonthPayService monthPayService;
	@Resource
	private ICopyrightService copyrightService;
	@Resource(type = BookService.class)
	private IBookService bookService;
	@Resource
	private IChapterService chapterService;
	@Resource
	private IDonateService donateService;

	@Override
	public void batUnFinishedToRedis() {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("status", (byte) 0);
		propertyMap.put("finishTime", new Date(0));
		formExpressionsByProperty(propertyMap, CompareType.Equal);
	}

	/**
	 * Acts only for OBJECTREFUND queue entries and splits the combined objectIt back into id and
	 * type. A finish time of null or epoch zero both count as unset, and only an unset time is
	 * stamped, so a repeated call keeps the first timestamp.
	 */
	@Override
	public void setFinishTime(int userId, long objectIt, EnumQueneType type) {
		if (type != EnumQueneType.OBJECTREFUND)
			return;
		ObjectRefundV2 refund = getObjectRefundV2(userId,
				WingsStrUtil.getObjectId(objectIt),
				WingsStrUtil.getObjectType(objectIt));
		if (refund != null
				&& (refund.getFinishTime() == null || refund.getFinishTime()
						.getTime() == 0)) {
			refund.setFinishTime(new Date());
			updateObject(refund);
		}
	}

	@Override
	@PostConstruct
	public void initDate() {
		injectService.addService(EnumInjectKey.UPAYMENT, this);
	}

	/**
	 * Refunds every buyer who paid more than the given price. The first call reads only the page
	 * count for pages of 100, and the pages are then fetched from 1 to that count, so an object
	 * with no purchases loops zero times. Example: a purchase at 30 with price 20 refunds 10.
	 */
	@Override
	public void refundV2ObjectGtPrice(int objectId, EnumObjectType objectType,
			int price) {
		ResultFilter<Consume> consumeRF = newMoneyService.listObjectConsumeLog(
				objectId, objectType, 100, 1);
		int count = consumeRF.getPageCount();
		LOGGER.debug("pageCount = " + count);
		int refundCount = 0;
		for (int i = 1; i <= count; i++) {
			consumeRF = newMoneyService.listObjectConsumeLog(objectId,
					objectType, 100, i);
			for (Consume consume : consumeRF.getItems()) {
				if (consume.getPrice() > price) {
					int refundPrice = consume.getPrice() - price;
					addObjectRefundV2(consume.getId().getUserId(),
							consume.getObjectId(),
							consume.getEnumObjectType(), refundPrice);
					// Counts each attempt, including users who already had an open refund, because
					// addObjectRefundV2 returns without paying again in that case.
					refundCount++;
				}
			}
		}
		LOGGER.debug("refundCount=" + refundCount);
	}

	private boolean allowPass(Book book) {
		return false;
	}

	/**
	 * Does nothing before the month's deal day from DateUtil.getDealDayByMonth. A bookId of 0
	 * settles all books, and any other id settles that book only.
	 */
	@Override
	public void setRefundV2Money(int bookId, int year, int month, int operatorId) {
		Date dealDay = DateUtil.getDealDayByMonth(year, month);
		if (new Date().before(dealDay))
			return;

		if (bookId == 0)
			setAllRefundV2Money(year, month, operatorId);
		else {
			Book b = bookService.getBook(bookId);
			if (allowPass(b))
				setBookRefundV2Money(b, year, month, operatorId);
		}

	}

	/**
	 * Sums open chapter refunds created within the month, grouped by book. A book is skipped if it
	 * no longer loads, if it fails allowPass, or if it already has a REFUNDSUB month pay, so
	 * rerunning for the same month adds no second entry.
	 */
	private void setAllRefundV2Money(int year, int month, int operatorId) {
		Date firstDay = DateUtil.getFirstDayByMonth(year, month);
		Date endDay = DateUtil.getFirstDayByNextMonth(year, month);

		double monthMoney = 0;
		double payMoney = 0;
		Date dealDate = DateUtil.getDealDayByMonth(year, month);
		String hql = "SELECT w.bookId,sum(r.money) FROM ObjectRefundV2 r , Chapter w where r.objectIt=w.id*10000+? and r.createTime>=? and r.createTime <? and r.status=? group by w.bookId";
		List<Object[]> mlist = this.getHibernateGenericDao().findBy(hql, 1,
				Integer.MAX_VALUE,
				EnumObjectType.CHAPTER.getValue(), firstDay, endDay,
				(byte) 0);
		for (Object[] obj : mlist) {
			int bookId = Integer.parseInt("" + obj[0]);
			Book book = bookService.getBook(bookId);
			if (book == null)
				continue;
			if (!allowPass(book)) // exclude
				continue;
			// check if payed
			if (monthPayService.getMonthPay(bookId, year, month,
					EnumPayLogType.REFUNDSUB) != null)
				continue;

			// The aggregate comes back as an untyped Object, so it is parsed through its string
			// form and then converted with getRealMoney.
			int mtb = Integer.parseInt("" + obj[1]);
			monthMoney = WingsStrUtil.getRealMoney(mtb);
			Copyright copyright = copyrightService.getCopyright(book.getId());
			int rato = 60;
			if (copyright != null)
				rato = copyright.getWiredPercent();

			payMoney = WingsStrUtil
					.get3PointRealMoney(monthMoney * rato / 100);

			monthPayService
					.addMonthPay(book.getId(), year, month, monthMoney,
							payMoney, EnumPayLogType.REFUNDSUB, operatorId,
							dealDate, null);
		}
	}

	/**
	 * Single-book version of the monthly settlement, with the already-paid check done first.
	 */
	private void setBookRefundV2Money(Book b, int year, int month, int operatorId) {
		// check if payed
		if (monthPayService.getMonthPay(b.getId(), year, month,
				EnumPayLogType.REFUNDSUB) != null)
			return;
		Date firstDay = DateUtil.getFirstDayByMonth(year, month);
		Date endDay = DateUtil.getFirstDayByNextMonth(year, month);
		// add monthPay
		double monthMoney = 0;
		double payMoney = 0;
		String hql = "SELECT sum(r.money) FROM ObjectRefundV2 r, Chapter w WHERE r.objectIt=w.id*10000 + ? and w.bookId=? AND r.createTime>=? AND r.createTime<? AND r.status=?";
		List<Long> mlist = this.getHibernateGenericDao().findBy(hql, 1, 1,
				EnumObjectType.CHAPTER.getValue(), b.getId(), firstDay, endDay,
				(byte) 0);

		// An aggregate sum over no rows comes back null, so mtb stays 0 and a zero-value month pay
		// is still recorded.
		int mtb = 0;
		if (mlist != null && mlist.size() > 0 && mlist.get(0) != null)
			mtb = mlist.get(0).intValue();
		monthMoney = WingsStrUtil.getRealMoney(mtb);
		Copyright copyright = copyrightService.getCopyright(b.getId());
		int rato = 60;
		if (copyright != null)
			rato = copyright.getWiredPercent();

		payMoney = WingsStrUtil.get3PointRealMoney(monthMoney * rato / 100);
		monthPayService.addMonthPay(b.getId(), year, month, monthMoney,
				payMoney, EnumPayLogType.REFUNDSUB, operatorId,
				DateUtil.getDealDayByMonth(year, month), null);
	}

	@Override
	public void runRefundV2() {
	}

	/**
	 * Refunds every buyer of the object. The userId and mtb lists are read as parallel lists
	 * matched by index. The logged operation reports the count of all buyers, while the returned
	 * array holds the number of successful refunds and their summed MTB. A null objectType returns
	 * null before any lookup.
	 */
	@Override
	public int[] refundObjectV2(int objectId, EnumObjectType objectType,
			int editorId) {
		if (objectType == null)
			return null;

		Map<String, List<Integer>> map = newMoneyService.listObjectBuyerMTBs(
				objectId, objectType);
		List<Integer> idlist = map.get("userId");
		List<Integer> mtblist = map.get("mtb");

		int count = idlist.size();
		int totalId = 0;
		int totalMtb = 0;
		int userId = 0;
		int mtb = 0;
		for (int i = 0; i < count; i++) {
			userId = idlist.get(i);
			mtb = mtblist.get(i);
			boolean suc = addObjectRefundV2(userId, objectId, objectType, mtb);
			if (suc) {
				totalId++;
				totalMtb += mtb;
			}
		}

		operateService.addOperation(editorId, objectId, objectType,
				EnumOperationType.REFUND_OBJECT_MTB, "人数:" + count + "总MTB:"
						+ totalMtb);

		return new int[] { totalId, totalMtb };
	}

	/**
	 * Does not pay again while an open refund exists for the same user and object, and returns
	 * true in that case.
	 */
	private boolean addObjectRefundV2(int userId, int objectId,
			EnumObjectType objectType, int mtb) {
		ObjectRefundV2 refund = getObjectRefundV2(userId, objectId, objectType);
		if (refund != null)
			return true;

		refund = new ObjectRefundV2();
		refund.setUserId(userId);
		refund.setObjectIt(WingsStrUtil.getObjectIt(objectId, objectType));
		refund.setMoney(mtb);
		refund.setCreateTime(new Date());

		// Must run before the payment call, because the payment's objectIt is built from the
		// refund id that persisting is relied on to assign.
		addObject(refund);

		boolean suc = newMoneyService.addUPayment(
				refund.getUserId(),
				WingsStrUtil.getObjectIt(refund.getId(),
						EnumObjectType.OBJECT_REFUND), mtb,
				EnumQueneType.OBJECTREFUND, false);
		// When addUPayment reports failure, the row stays without a finish time and the method
		// still returns true.
		if (suc) {
			try {
				// Books the refund as a consume entry with the negated amount, so a refund of 30
				// records -30. On LegionException the error is logged, the finish time is left
				// unset and false is returned.
				newMoneyService.addConsumeByOther(refund.getUserId(),
						refund.getObjectIt(), refund.getId(),
						EnumObjectType.OBJECT_REFUND, refund.getMoney() * -1,
						EnumSiteType.WEB);
				refund.setFinishTime(new Date());
				updateObject(refund);
			} catch (LegionException e) {
				LOGGER.error("", e);
				return false;
			}
		}
		return true;
	}

	/**
	 * Matches only open refunds (status 0) for the user and the combined objectIt. It takes the
	 * first item of a page of up to 100 ordered by createTime and returns null when nothing
	 * matches.
	 */
	@Override
	public ObjectRefundV2 getObjectRefundV2(int userId, int objectId,
			EnumObjectType objectType) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("status", (byte) 0);
		propertyMap.put("userId", userId);
		propertyMap.put("objectIt",
				WingsStrUtil.getObjectIt(objectId, objectType));
		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.Equal);

		ResultFilter<ObjectRefundV2> rf = getObjects(ObjectRefundV2.class,
				expressions, 100, 1, false, "createTime");
		return rf.getTotalCount() > 0 ? rf.getItems().get(0) : null;
	}

	@Override
	public ObjectRefundV2 getObjectRefundV2(int id) {
		return getObject(ObjectRefundV2.class, id);
	}

	/**
	 * The end date is moved with DateUtil.getNextZeroDate and then compared with strict less-than.
	 * A positive bookId switches to the chapter-join query, because a book filter needs the
	 * Chapter entity. A userId of 0 or less means any user.
	 */
	@Override
	public ResultFilter<ObjectRefundV2> listRefundV2(int bookId, int userId,
			Date beginDate, Date endDate, int pageSize, int pageNO) {
		if (endDate != null)
			endDate = DateUtil.getNextZeroDate(endDate);

		if (bookId > 0)
			return listRefundV2ByBook(bookId, userId, beginDate, endDate,
					pageSize, pageNO);

		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		if (userId > 0)
			propertyMap.put("userId", userId);
		propertyMap.put("status", (byte) 0);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.Equal);

		if (beginDate != null)
			expressions.add(new CompareExpression("createTime", beginDate,
					CompareType.Ge));
		if (endDate != null)
			expressions.add(new CompareExpression("createTime", endDate,
					CompareType.Lt));

		return getObjects(ObjectRefundV2.class, expressions, pageSize, pageNO);
	}

	/**
	 * Positional parameters are collected in olist in the same order as the ? placeholders, and
	 * the status value is appended last to match the trailing AND r.status=?. The bookId and
	 * userId ints are written directly into the HQL text. The total count is queried only when the
	 * page is non-empty; otherwise it is 0.
	 */
	private ResultFilter<ObjectRefundV2> listRefundV2ByBook(int bookId,
			int userId, Date beginDate, Date endDate, int pageSize, int pageNO) {
		List<Object> olist = new ArrayList<Object>();
		String hql = "SELECT r FROM ObjectRefundV2 r, Chapter c WHERE r.objectIt=c.id*10000 + ? ";
		olist.add(EnumObjectType.CHAPTER.getValue());
		if (bookId > 0)
			hql += " and c.bookId=" + bookId;
		if (userId > 0)
			hql += " and r.userId=" + userId;
		if (beginDate != null) {
			hql += " and r.createTime >= ?";
			olist.add(beginDate);
		}
		if (endDate != null) {
			hql += " and r.createTime < ?";
			olist.add(endDate);
		}
		olist.add((byte) 0);

		List<ObjectRefundV2> list = this.getHibernateGenericDao().findBy(
				hql + " AND r.status=?", pageNO, pageSize, olist.toArray());
		int count = 0;
		if (list.size() > 0)
			count = this.getHibernateGenericDao().getResultCount(
					hql + " AND r.status=?", (Object[]) olist.toArray())
					.intValue();

		ResultFilter<ObjectRefundV2> rf = new ResultFilter<ObjectRefundV2>(
				count, pageSize, pageNO);
		rf.setItems(list);
		return rf;
	}

	/**
	 * Sums refund money under the same filters as listRefundV2 and converts it with getRealMoney.
	 * It returns 0.0 when the sum is null or there are no rows, and the Long sum is narrowed to
	 * int before conversion.
	 */
	@Override
	public double getTotalRefundV2(int bookId, int userId, Date beginDate,
			Date endDate) {
		if (endDate != null)
			endDate = DateUtil.getNextZeroDate(endDate);

		if (bookId > 0)
			return getTotalRefundV2ByBook(bookId, userId, beginDate, endDate);

		List<Object> olist = new ArrayList<Object>();
		String hql = "SELECT sum(money) FROM ObjectRefundV2 where status = ? ";
		olist.add((byte) 0);
		if (userId > 0) {
			hql += " AND userId=?";
			olist.add(userId);
		}
		if (beginDate != null) {
			hql += " AND createTime >= ?";
			olist.add(beginDate);
		}
		if (endDate != null) {
			hql += " AND createTime < ?";
			olist.add(endDate);
		}

		List<Long> list = this.getHibernateGenericDao().findBy(hql,
				(Object[]) olist.toArray());

		if (list != null && list.size() > 0 && list.get(0) != null)
			return WingsStrUtil.getRealMoney(list.get(0).intValue());
		return 0.0D;
	}

	/**
	 * Book-level sum using the same chapter join and the same parameter order as
	 * listRefundV2ByBook.
	 */
	private double getTotalRefundV2ByBook(int bookId, int userId,
			Date beginDate, Date endDate) {
		List<Object> olist = new ArrayList<Object>();
		String hql = "SELECT sum(r.money) FROM ObjectRefundV2 r, Chapter c WHERE r.objectIt=c.id*10000 + ? ";
		olist.add(EnumObjectType.CHAPTER.getValue());
		if (bookId > 0)
			hql += " and c.bookId=" + bookId;
		if (userId > 0)
			hql += " and r.userId=" + userId;
		if (beginDate != null) {
			hql += " and r.createTime >= ?";
			olist.add(beginDate);
		}
		if (endDate != null) {
			hql += " and r.createTime < ?";
			olist.add(endDate);
		}
		olist.add((byte) 0);

		List<Long> list = this.getHibernateGenericDao().findBy(hql + " AND r.status=?",
				olist.toArray());

		if (list != null && list.size() > 0 && list.get(0) != null)
			return WingsStrUtil.getRealMoney(list.get(0).intValue());
		return 0.0D;
	}

	/**
	 * Dispatches by type: a chapter refunds one purchase, and a book refunds all chapter purchases
	 * of that book. Any other type returns 0.
	 */
	@Override
	public int refundV2UserBuy(int userId, int objectId,
			EnumObjectType objectType) {
		if (objectType == EnumObjectType.CHAPTER)
			return refundV2UserBuyChapter(userId, objectId);
		else if (objectType == EnumObjectType.BOOK)
			return refundV2UserBuyBook(userId, objectId);
		return 0;
	}

	/**
	 * Refunds a whole-book purchase at its full price, but only when the consume record exists
	 * with status 0. It returns that price whatever addObjectRefundV2 reports.
	 */
	@Override
	public int refundV2UserBuyBookAll(int userId, int bookId) {
		Consume c = newMoneyService.getConsume(bookId, EnumObjectType.BOOK,
				userId);
		if (c != null && c.getStatus() == 0) {
			addObjectRefundV2(userId, c.getObjectId(), c.getEnumObjectType(),
					c.getPrice());
			return c.getPrice();
		}
		return 0;

	}

	/**
	 * Joins the user's open consume rows to the book's chapters through the same objectIt
	 * encoding, refunds each at its paid price and returns the sum of those prices.
	 */
	private int refundV2UserBuyBook(int userId, int bookId) {
		String hql = "SELECT c FROM Consume c, Chapter w WHERE c.id.userId = ? and c.id.objectIt = w.id * 10000 + ? and w.bookId = ? AND c.status = ?";
		List<Object> olist = new ArrayList<Object>();
		olist.add(userId);
		olist.add(EnumObjectType.CHAPTER.getValue());
		olist.add(bookId);
		olist.add((byte) 0);

		List<Consume> list = this.getHibernateGenericDao().findBy(hql,
				olist.toArray());
		int mtb = 0;
		for (Consume c : list) {
			addObjectRefundV2(userId, c.getObjectId(), c.getEnumObjectType(),
					c.getPrice());
			mtb += c.getPrice();
		}
		return mtb;
	}

	/**
	 * Refunds one chapter purchase at its paid price when the consume record has status 0, and
	 * returns 0 when there is no such purchase.
	 */
	private int refundV2UserBuyChapter(int userId, int chapterId) {
		Consume c = newMoneyService.getConsume(chapterId,
				EnumObjectType.CHAPTER, userId);
		if (c != null && c.getStatus() == 0) {
			addObjectRefundV2(userId, c.getObjectId(), c.getEnumObjectType(),
					c.getPrice());
			return c.getPrice();
		}
		return 0;
	}

	/**
	 * Unlike refundV2UserBuyChapter, this refunds the given price rather than the paid price and
	 * returns the result of addObjectRefundV2. It returns false when there is no open purchase of
	 * the chapter.
	 */
	@Override
	public boolean tempMoneyRefundV2(int userId, int chapterId, int price) {
		Consume c = newMoneyService.getConsume(chapterId,
				EnumObjectType.CHAPTER, userId);
		if (c != null && c.getStatus() == 0) {
			return addObjectRefundV2(userId, c.getObjectId(),
					c.getEnumObjectType(), price);
		}
		return false;
	}
}
