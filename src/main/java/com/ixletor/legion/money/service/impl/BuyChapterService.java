/*
 * Sells paid reading content and reports on what readers have paid. Purchases of single chapters,
 * batches of chapters or whole books look up a price from the chapter service or a book attribute
 * and check that the book is open. Each item is then paid for with tickets or with the account
 * balance through buyObject, which records a consume row and stamps the reader's last-buy time.
 * Reporting and payout methods sum consume prices, matching rows by an object key equal to the
 * item id times 10000 plus the object type value. The payout methods write one month-pay record
 * per book while holding this instance's lock. Auto-subscribe flags, refunds for books made free,
 * and batch discount previews use the same consume data.
 */
package com.ixletor.legion.money.service.impl;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.hibernate.CompareExpression;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IOperatorService;
import com.ixletor.legion.accounts.service.IUserOperationalConstraintService;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.attribute.service.IAttributeService;
import com.ixletor.legion.bookpack.entity.BookpackConsume;
import com.ixletor.legion.bookpack.service.BookpackConsumeService;
import com.ixletor.legion.enums.EnumContractPayType;
import com.ixletor.legion.enums.EnumExceptionInfo;
import com.ixletor.legion.enums.EnumMotieTicketType;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumSiteType;
import com.ixletor.legion.enums.attribute.EnumAttributeType;
import com.ixletor.legion.enums.money.EnumInjectKey;
import com.ixletor.legion.enums.money.EnumPayLogType;
import com.ixletor.legion.enums.money.EnumQueneType;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.enums.writing.EnumContractStatus;
import com.ixletor.legion.enums.writing.EnumFreeBookType;
import com.ixletor.legion.manage.entity.Copyright;
import com.ixletor.legion.manage.service.ICopyrightService;
import com.ixletor.legion.manage.service.IFreeBookService;
import com.ixletor.legion.money.entity.Consume;
import com.ixletor.legion.money.entity.Operator;
import com.ixletor.legion.money.entity.UMoney;
import com.ixletor.legion.money.service.IBuyChapterService;
import com.ixletor.legion.money.service.IInjectService;
import com.ixletor.legion.money.service.IMoneyCallBackService;
import com.ixletor.legion.money.service.IMonthPayService;
import com.ixletor.legion.money.service.INewMoneyService;
import com.ixletor.legion.money.service.ITicketService;
import com.ixletor.legion.utils.VolumeProtos;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.writing.book.entity.AutoSubscribe;
import com.ixletor.legion.writing.book.entity.AutoSubscribeID;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.entity.Volume;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.IChapterService;
import com.ixletor.legion.writing.book.service.IVolumeService;
import com.ixletor.legion.writing.review.entity.MemberGrowth;
import com.ixletor.legion.writing.review.service.IMemberGrowthService;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Spring singleton, so the synchronized(this) blocks in the payout methods serialise runs only
 * within this one bean instance.
 */
@Service
public class BuyChapterService extends BaseService implements IBuyChapterService {

	private static final Logger LOGGER = LoggerFactory.getLogger(BuyChapterService.class);

	@Resource
	private IBookService bookService;
	@Resource
	private IChapterService chapterService;
	@Resource
	private IVolumeService volumeService;
	@Resource
	private ICopyrightService copyrightService;
	@Resource
	private IMonthPayService monthPayService;
	@Resource
	private IOperatorService operatorService;
	@Resource
	private INewMoneyService newMoneyService;
	@Resource
	private IInjectService injectService;
	@Resource
	private IAttributeService attributeService;
	@Resource
	private IMemberGrowthService growthService;
	@Resource
	private ISpyMemcachedService spyMemcachedService;
	@Resource
	private IUserService userService;
	@Resource
	private IUserOperationalConstraintService userOperationalConstraintService;
	@Resource
	private IFreeBookService freeBookService;
	@Resource
	private ITicketService ticketService;
	@Resource
	private BookpackConsumeService bookpackConsumeService;


	@PostConstruct
	public void initDate() {
		// Runs after injection, when injectService is set, and registers this bean under the
		// UPAYMENT key so the inject service can call back into it.
		injectService.addService(EnumInjectKey.UPAYMENT, this);
	}

	@Override
	public int getMTB(double money, int operatorId) {
		// The operator's ratio scales the amount, and the int cast truncates toward zero; money
		// 2.5 at ratio 3 gives 7.5, returned as 7.
		Operator op = operatorService.getOperator(operatorId);
		return (int) (money * op.getRatio());
	}

	@Override
	public ResultFilter<Consume> listChapterConsumeLog(int chapterId,
			Date beginDate, Date endDate, int pageSize, int pageNo) {
		// A non-positive id returns null rather than an empty page, so callers must null-check.
		if (chapterId <= 0)
			return null;
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		// Consume rows are keyed by an object key built from the chapter id and the CHAPTER type,
		// so rows for other object types never match.
		propertyMap.put("id.objectIt",
				WingsStrUtil.getObjectIt(chapterId, EnumObjectType.CHAPTER));
		propertyMap.put("status", (byte) 0);
		Collection<HibernateExpression> expressions = this
				.formExpressionsByProperty(propertyMap, CompareType.Equal);

		// The begin date is inclusive and the end date is exclusive, and either may be null to
		// leave that side open.
		if (beginDate != null) {
			expressions.add(new CompareExpression("createTime", beginDate,
					CompareType.Ge));
		}
		if (endDate != null) {
			expressions.add(new CompareExpression("createTime", endDate,
					CompareType.Lt));
		}
		return this.getObjects(Consume.class, expressions, pageSize, pageNo,
				false, "createTime");
	}

	@Override
	public List<Object[]> listChapterConsumeByHour(int chapterId, Date beginDate, Date endDate) {
		// Any missing argument returns null, because the query below needs both bounds.
		if(chapterId<=0 || beginDate==null || endDate==null)
			return null;
		// HOUR gives the hour of the day, so a range spanning several days adds the same clock
		// hour of every day into one row; each row is [hour, sum of price].
		String hql = "SELECT HOUR(createTime), SUM(price) FROM Consume WHERE id.objectIt = "+WingsStrUtil.getObjectIt(chapterId, EnumObjectType.CHAPTER);
		hql+=" AND status = 0";
		// The dates are formatted by DateUtil.getDate and placed in the query as quoted literals
		// instead of bound parameters.
		hql+= " AND createTime >= '"+DateUtil.getDate(beginDate);
		hql+= "' AND createTime < '"+DateUtil.getDate(endDate)+"' GROUP BY HOUR(createTime)";
		return this.getHibernateGenericDao().findBy(hql,1,Integer.MAX_VALUE);
	}

	/**
	 * Returns the summed price of status-0 consumes for the chapter, or 0 for a non-positive id or
	 * when no row matches.
	 */
	@Override
	public int getChapterEarnings(int chapterId, Date beginDate, Date endDate) {
		if (chapterId <= 0)
			return 0;
		List<Object> olist = new ArrayList<Object>();
		String hql = "SELECT sum(c.price) FROM Consume c WHERE c.id.objectIt=?  AND c.status = ?";
		olist.add(WingsStrUtil.getObjectIt(chapterId, EnumObjectType.CHAPTER));
		olist.add((byte) 0);
		if (beginDate != null) {
			// Both bounds are exclusive here, while listChapterConsumeLog includes its begin date.
			hql += " AND c.createTime > ?";
			olist.add(beginDate);
		}
		if (endDate != null) {
			hql += " AND c.createTime < ?";
			olist.add(endDate);
		}
		List<Long> mlist = this.getHibernateGenericDao().findBy(hql, 1, 1, olist.toArray());
		// SUM yields a single null row when nothing matches, and this check turns that case into
		// 0.
		if (mlist != null && !mlist.isEmpty() && mlist.get(0) != null) {
			return mlist.get(0).intValue();
		}
		return 0;
	}

	@Override
	public ResultFilter<Consume> listBookConsumeLog(int userId, int bookId,
			int pageSize, int pageNO) {
		// Invalid ids give an empty page with total 0 rather than null.
		if (userId <= 0 || bookId <= 0)
			return new ResultFilter<Consume>(0, pageSize, pageNO);
		// Joins each consume to a chapter whose id times 10000 plus the CHAPTER type value equals
		// the consume key; chapter 7 matches key 70000 plus that value.
		String hql = "SELECT m FROM Consume m, Chapter c WHERE  m.id.userId=? and m.id.objectIt=c.id*?+? and c.bookId=?";
		// findBy takes the page number before the page size here, while the ResultFilter
		// constructor below takes the size first.
		List<Consume> list = this.getHibernateGenericDao().findBy(hql + " ORDER BY m.createTime DESC", pageNO, pageSize, userId, 10000, EnumObjectType.CHAPTER.getValue(), bookId);
		int count = 0;
		// The count query runs only when the page has rows; an empty page keeps total 0.
		if (list != null && list.size() > 0) {
			count = this.getHibernateGenericDao().getResultCount(hql, userId, 10000, EnumObjectType.CHAPTER.getValue(), bookId).intValue();
		}
		ResultFilter<Consume> crf = new ResultFilter<Consume>(count, pageSize, pageNO);
		crf.setItems(list);
		return crf;
	}

	@Override
	public Consume getEarliestBookConsumeLog(int userId, int bookId) {
		if (userId <= 0 || bookId <= 0)
			return null;
		String hql = "SELECT m FROM Consume m, Chapter c WHERE  m.id.userId=? and m.id.objectIt=c.id*?+? and c.bookId=? ORDER BY m.createTime ASC";
		// Sorts oldest first and reads one row, so the first match is the reader's earliest
		// chapter purchase in the book.
		List<Consume> list = this.getHibernateGenericDao().findBy(hql + " ",1, 1, userId, 10000, EnumObjectType.CHAPTER.getValue(), bookId);
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * Buys each id in order, and any restricted book throws. An earlier id in the array has
	 * already been processed when a later one throws.
	 */
	@Override
	public boolean buyObjects(int userId, int[] objectIds, EnumObjectType type, EnumSiteType site) throws LegionException {
		if(objectIds==null || objectIds.length==0)
			return false;
		IMoneyCallBackService service = this.getCallBackService(type);
		// A null callback service is accepted only for BOOK, because book prices come from an
		// attribute and not from a callback service.
		if(service==null && EnumObjectType.BOOK!=type)
			return false;		
		int money = 0;
		for(int objectId:objectIds){
			if(EnumObjectType.BOOK == type){
				Book book = bookService.getBook(objectId);
				User user = userService.getUser(userId);
				boolean canBuy = bookBuyRestrict(book,user);
				if(!canBuy){
					throw new LegionException(EnumExceptionInfo.PAYED_book_BUY_COUNT_OVER_LIMIT);
				}
				// The book price is read from the CLASSIC_ZHEKOU_PRICE attribute. If it is zero or
				// negative and the book is not free, it falls back to 500.
				money = attributeService.getAttributeIntValue(objectId, EnumObjectType.BOOK, EnumAttributeType.CLASSIC_ZHEKOU_PRICE);
				if (money <= 0 && !book.isFree()) {
					money = (int) 500;
				}
				// Tickets are tried first. Only when the ticket purchase returns false is the
				// account balance charged through buyObject.
				boolean flag = buyBookWithMTTicket(user.getId(), book.getId(),money,site);
				if(!flag)
				buyObject(userId, objectId, type, money, site);
			}else if (EnumObjectType.CHAPTER == type) {
				MemberGrowth member = growthService.getMemberGrowth(userId);
				money = service.getMoney(objectId, type);
				Chapter chapter = chapterService.getChapter(objectId);
				Book book = bookService.getBook(chapter.getBookId());
				
				User user = userService.getUser(userId);
				boolean canBuy = bookBuyRestrict(book,user);
				if(!canBuy){
					throw new LegionException(EnumExceptionInfo.PAYED_book_BUY_COUNT_OVER_LIMIT);
				}
				// The price actually charged comes from getSalePrice, which also takes the
				// reader's member growth record.
				money = chapterService.getSalePrice(book, chapter, member);
				buyObject(userId, objectId, type, money, site);
			}
		}
		return true;
	}
	
	/**
	 * Kept for old callers. A chapter is charged getDiscountPrice with the given batch discount,
	 * and a book is charged its attribute price straight from the balance, with no ticket attempt
	 * and no fallback price.
	 */
	@Override
	@Deprecated
	public boolean buyObjects(int userId, int[] objectIds, EnumObjectType type, EnumSiteType site, double batchDiscount) throws LegionException {
		if(objectIds==null || objectIds.length==0)
			return false;
		// Only BOOK and CHAPTER get past this guard, because getCallBackService maps only CHAPTER
		// to a service.
		IMoneyCallBackService service = this.getCallBackService(type);
		if(service==null && EnumObjectType.BOOK!=type)
			return false;		
		int money = 0;
		for(int objectId:objectIds){
			if(EnumObjectType.BOOK == type){
				Book book = bookService.getBook(objectId);
				User user = userService.getUser(userId);
				boolean canBuy = bookBuyRestrict(book,user);
				if(!canBuy){
					throw new LegionException(EnumExceptionInfo.PAYED_book_BUY_COUNT_OVER_LIMIT);
				}
				money = attributeService.getAttributeIntValue(objectId, EnumObjectType.BOOK, EnumAttributeType.CLASSIC_ZHEKOU_PRICE);
			}else if (EnumObjectType.CHAPTER == type) {
				money = service.getMoney(objectId, type);
				Chapter chapter = chapterService.getChapter(objectId);
				Book book = bookService.getBook(chapter.getBookId());
				
				User user = userService.getUser(userId);
				boolean canBuy = bookBuyRestrict(book,user);
				if(!canBuy){
					throw new LegionException(EnumExceptionInfo.PAYED_book_BUY_COUNT_OVER_LIMIT);
				}
				money = chapterService.getDiscountPrice(book, chapter, batchDiscount);
			}
			buyObject(userId, objectId, type, money, site);
		}
		return true;
	}

	/**
	 * CHAPTER maps to the chapter service, which also supplies prices. Every other type gives
	 * null, which callers treat as unsupported.
	 */
	private IMoneyCallBackService getCallBackService(EnumObjectType objectType) {
		switch (objectType) {
		case CHAPTER:
			return this.chapterService;
		default:
			return null;
		}
	}

	private boolean buyObject(int userId, int objectId, EnumObjectType type, int money, EnumSiteType site) throws LegionException {
		// A zero price counts as success and writes no consume row.
		if (money == 0)
			return true;
		// An item the user already owns returns true without charging again, so repeated purchases
		// are harmless.
		if (newMoneyService.everBuyObject(userId, objectId, type)) {
			return true;
		}
		UMoney uMoney = newMoneyService.getUserMoney(userId);
		// The price is compared with the balance after conversion by getRealMoney. A missing money
		// row or a short balance throws PAY_MONEY_INSUFFICIENT before anything is recorded.
		if (uMoney == null || uMoney.getMoney() < WingsStrUtil.getRealMoney(money)) {
			throw new LegionException(EnumExceptionInfo.PAY_MONEY_INSUFFICIENT);
		}
		// A consume that cannot be recorded throws PAY_FAIL. On success the user's
		// last-buy-chapter time is set to now, which isNeedToBuyChapter later reads.
		boolean suc = this.newMoneyService.addConsume(userId, objectId, type, money, site);
		if (suc) {
			attributeService.setAttribute(userId, EnumObjectType.PEOPLE,
					EnumAttributeType.USER_LAST_BUY_CHAPTER_TIME, 0,
					DateUtil.getDate(new Date()));
		} else {
			throw new LegionException(EnumExceptionInfo.PAY_FAIL);
		}
		return suc;
	}

	@Override
	public boolean buyBook(int userId, int bookId, EnumSiteType site) throws LegionException {
		// Buys every fee chapter of the book at its list price. Chapters already owned or priced
		// at zero are skipped inside buyObject.
		ResultFilter<Volume> vrf = volumeService.listVolume(bookId);
		IMoneyCallBackService service = this.getCallBackService(EnumObjectType.CHAPTER);
		if (service == null) {
			return false;
		}
		// A book without volumes lists its fee chapters under volume id 0. Otherwise the fee
		// chapters are listed volume by volume.
		if (vrf.getItems() == null || vrf.getItems().size() <= 0) {
			List<Chapter> clist = chapterService.listFeeChapterByVolume(bookId, 0);
			for (Chapter c : clist) {
				int money = service.getMoney(c.getId(), EnumObjectType.CHAPTER);
				this.buyObject(userId, c.getId(), EnumObjectType.CHAPTER, money, site);
			}
		} else {
			for (Volume v : vrf.getItems()) {
				List<Chapter> clist = chapterService.listFeeChapterByVolume(bookId, v.getId());
				for (Chapter c : clist) {
					int money = service.getMoney(c.getId(), EnumObjectType.CHAPTER);
					this.buyObject(userId, c.getId(), EnumObjectType.CHAPTER, money, site);
				}
			}
		}
		return true;
	}

	@Override
	public boolean everBuyChapter(int objectId, int userId) {
		// The arguments are passed as (userId, objectId), the reverse of this method's own
		// parameter order.
		return newMoneyService.everBuyObject(userId, objectId,EnumObjectType.CHAPTER);
	}


	private boolean isWuxian(int bookId) {
		return false;
	}

	/**
	 * The payout methods consult this before processing a book, and a book is paid out only when
	 * it returns true.
	 */
	private boolean allowPass(Book book) {
		return false;
	}


	@Override
	public void setDivideMoney(int bookId, int year, int month, int operatorId) {
		// Nothing happens before the month's deal day. A bookId of 0 means every book with chapter
		// sales that month.
		Date dealDay = DateUtil.getDealDayByMonth(year, month);
		if(new Date().before(dealDay))
			return;
		if (bookId == 0) {
			setAllDivideMoney(year, month, operatorId);
		} else {
			Book b = bookService.getBook(bookId);
			if(allowPass(b))
				setBookDivideMoney(b, year, month, operatorId);
		}
	}

	private void setAllDivideMoney(int year, int month, int operatorId) {
			// The lock keeps two runs in this instance from both passing the already-paid check
			// and writing duplicate records.
			synchronized(this){
				// The month window runs from the first day of the month, inclusive, to the first
				// day of the next month, exclusive.
				Date firstDay = DateUtil.getFirstDayByMonth(year, month);
				Date endDay = DateUtil.getFirstDayByNextMonth(year, month);
				double monthMoney = 0.0;
				double payMoney = 0.0;
				Date dealDate = DateUtil.getDealDayByMonth(year, month);
				// Sums status-0 chapter consumes grouped by the book that owns the chapter, giving
				// rows of [bookId, sum].
				String hql = "SELECT w.bookId,sum(c.price) FROM Consume c , Chapter w where c.id.objectIt=w.id*10000+? and c.createTime>=? and c.createTime <? and c.status=? group by w.bookId";
				List<Object[]> mlist = this.getHibernateGenericDao().findBy(hql, 1, Integer.MAX_VALUE,EnumObjectType.CHAPTER.getValue(),firstDay, endDay,(byte)0);
				for(Object[] obj:mlist){
					// Concatenating with an empty string and parsing accepts either an Integer or
					// a Long from the query.
					int bookId = Integer.parseInt(obj[0]+"");
					Book book = bookService.getBook(bookId);
					if(book==null || !allowPass(book))
						continue;
					// A book that already has a DIVIDE record for the month is skipped, so a rerun
					// adds only missing books.
					if(monthPayService.getMonthPay(bookId, year, month, EnumPayLogType.DIVIDE)!=null)
						continue;
					int mtb = Integer.parseInt(obj[1]+"");
					monthMoney = WingsStrUtil.getRealMoney(mtb);
					Copyright copyright = copyrightService.getCopyright(book.getId());
					int rato = 50;
					if (copyright != null && copyright.getWiredPercent() > 0)
						rato = copyright.getWiredPercent();
					payMoney = WingsStrUtil.get3PointRealMoney(monthMoney * rato / 100);
					monthPayService.addMonthPay(book.getId(), year, month, monthMoney, payMoney, EnumPayLogType.DIVIDE, operatorId, dealDate,null);
				}
			}
	}

	private void setBookDivideMoney(Book b, int year, int month, int operatorId) {
		synchronized(this){		
			// Returns at once when the book was already paid for the month, so the single-book
			// path cannot pay twice.
			if(monthPayService.getMonthPay(b.getId(), year, month, EnumPayLogType.DIVIDE)!=null)
				return;
			Date firstDay = DateUtil.getFirstDayByMonth(year, month);
			Date endDay = DateUtil.getFirstDayByNextMonth(year, month);
			double monthMoney = 0.0;
			double payMoney = 0.0;
			String hql = "SELECT sum(c.price) FROM Consume c, Chapter w WHERE c.id.objectIt=w.id*10000 + ? and w.bookId=? AND c.createTime>=? AND c.createTime<? AND c.status=?";
			List<Long> mlist = this.getHibernateGenericDao().findBy(hql, 1, 1, EnumObjectType.CHAPTER.getValue(), b.getId(), firstDay, endDay, (byte) 0);
			int mtb = 0;
			// With no sales the sum stays 0, and a zero record is still written for the month.
			if (mlist != null && mlist.size()>0 && mlist.get(0)!=null)
				mtb = mlist.get(0).intValue();
			monthMoney = WingsStrUtil.getRealMoney(mtb);
			Copyright copyright = copyrightService.getCopyright(b.getId());
			int rato = 50;
			if (copyright != null && copyright.getWiredPercent() > 0)
				rato = copyright.getWiredPercent();
			payMoney = WingsStrUtil.get3PointRealMoney(monthMoney * rato / 100);
			monthPayService.addMonthPay(b.getId(), year, month, monthMoney, payMoney, EnumPayLogType.DIVIDE, operatorId, DateUtil.getDealDayByMonth(year, month), null);
		}
	}

	@Override
	public void setBookDivideMoney(int bookId, int year, int month, int operatorId) {
		// Pays from whole-book purchases, whose consume key is the book id times 10000 plus the
		// BOOK type value, instead of from chapter purchases.
		Date dealDay = DateUtil.getDealDayByMonth(year, month);
		if(new Date().before(dealDay))
			return;
		if (bookId == 0) {
			setAllBookDivideMoney(year, month, operatorId);
		} else {
			Book b = bookService.getBook(bookId);
			if(allowPass(b))
				setBookDivideMoney2(b, year, month, operatorId);
		}
	}
	
	private void setAllBookDivideMoney(int year, int month, int operatorId) {
		synchronized(this){
			Date firstDay = DateUtil.getFirstDayByMonth(year, month);
			Date endDay = DateUtil.getFirstDayByNextMonth(year, month);
			double monthMoney = 0.0;
			double payMoney = 0.0;
			Date dealDate = DateUtil.getDealDayByMonth(year, month);
			// Groups status-0 whole-book consumes in the month window by book id.
			String hql = "SELECT b.id, SUM(c.price) FROM Consume c , Book b WHERE c.id.objectIt = b.id * 10000 + ? AND c.createTime >= ? AND c.createTime < ? AND c.status = ? GROUP BY b.id";
			List<Object[]> mlist = this.getHibernateGenericDao().findBy(hql, 1,Integer.MAX_VALUE, EnumObjectType.BOOK.getValue(), firstDay, endDay, (byte) 0);
			for(Object[] obj:mlist){
				int bookId = Integer.parseInt(obj[0]+"");
				Book book = bookService.getBook(bookId);
				if(book==null || !allowPass(book))
					continue;
				if(monthPayService.getMonthPay(bookId, year, month, EnumPayLogType.DIVIDE)!=null)
					continue;
				int mtb = Integer.parseInt(obj[1]+"");
				monthMoney = WingsStrUtil.getRealMoney(mtb);
				Copyright copyright = copyrightService.getCopyright(book.getId());
				int rato = 60;
				if (copyright != null)
					rato = copyright.getWiredPercent();
				payMoney = WingsStrUtil.get3PointRealMoney(monthMoney * rato / 100);
				monthPayService.addMonthPay(book.getId(), year, month, monthMoney, payMoney, EnumPayLogType.DIVIDE, operatorId, dealDate,null);
			}
		}
	}	

	private void setBookDivideMoney2(Book b, int year, int month, int operatorId) {
		synchronized(this){		
			// Skips a book that already has a DIVIDE record for the month, the same rule as in the
			// all-books run.
			if(monthPayService.getMonthPay(b.getId(), year, month, EnumPayLogType.DIVIDE)!=null)
				return;
			Date firstDay = DateUtil.getFirstDayByMonth(year, month);
			Date endDay = DateUtil.getFirstDayByNextMonth(year, month);
			double monthMoney = 0.0;
			double payMoney = 0.0;
			String hql = "SELECT SUMM(c.price) FROM Consume c, Book b WHERE c.id.objectIt = b.id * 10000 + ? AND b.id = ? AND c.createTime >= ? AND c.createTime < ? AND c.status = ?";
			List<Long> mlist = this.getHibernateGenericDao().findBy(hql, 1, 1, EnumObjectType.BOOK.getValue(), b.getId(), firstDay, endDay, (byte) 0);
			int mtb = 0;
			if (mlist != null && mlist.size()>0 && mlist.get(0)!=null)
				mtb = mlist.get(0).intValue();
			monthMoney = WingsStrUtil.getRealMoney(mtb);
			Copyright copyright = copyrightService.getCopyright(b.getId());
			int rato = 60;
			if (copyright != null)
				rato = copyright.getWiredPercent();
			payMoney = WingsStrUtil.get3PointRealMoney(monthMoney * rato / 100);
			monthPayService.addMonthPay(b.getId(), year, month, monthMoney, payMoney, EnumPayLogType.DIVIDE, operatorId, DateUtil.getDealDayByMonth(year, month), null);
		}
	}

	@Override
	public ResultFilter<AutoSubscribe> listAutoSubscribe(int userId) {
		// Only status 0 counts as active; cancelled rows hold -1.
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();

		propertyMap.put("id.userId", userId);
		propertyMap.put("status", (byte) 0);
		Collection<HibernateExpression> expressions = this.formExpressionsByProperty(propertyMap, CompareType.Equal);
		// Returns at most the first 100 active subscriptions.
		return this.getObjects(AutoSubscribe.class, expressions, 100, 1, false, "createTime");
	}



	@Override
	public boolean isAutoSubscribe(int userId, int bookId) {
		// Subscriptions are keyed by the (userId, bookId) pair, so each pair has at most one row.
		AutoSubscribeID id = new AutoSubscribeID();
		id.setBookId(bookId);
		id.setUserId(userId);
		AutoSubscribe as = getObject(AutoSubscribe.class, id);
		return as != null && as.getStatus() == 0;
	}

	@Override
	public void addAutoSubscribe(int userId, int bookId) {
		AutoSubscribeID id = new AutoSubscribeID();
		id.setBookId(bookId);
		id.setUserId(userId);
		AutoSubscribe as = getObject(AutoSubscribe.class, id);
		// A cancelled row is reactivated instead of inserting a duplicate key. A row with any
		// other status is left unchanged.
		if (as != null) {
			if(as.getStatus()==-1){
				as.setStatus((byte) 0);
				updateObject(as);
			}
			return;
		}
		as = new AutoSubscribe();
		as.setId(id);
		as.setStatus((byte) 0);
		as.setCreateTime(new Date());
		addObject(as);
	}

	@Override
	public void cancelAutoSubscribe(int userId, int bookId) {
		AutoSubscribeID id = new AutoSubscribeID();
		id.setBookId(bookId);
		id.setUserId(userId);
		AutoSubscribe as = getObject(AutoSubscribe.class, id);
		// Cancelling is a soft delete to status -1. It is a no-op when no row exists or the row is
		// already cancelled.
		if (as == null || (as != null && as.getStatus()==-1))
			return;
		as.setStatus((byte) -1);
		updateObject(as);
	}

	@Override
	public List<Object[]> batVIPChapterConsume(int bookId) {
		// Selects chapters that have a publish time after the epoch, inspectStatus -2 and open
		// false, optionally limited to one book.
		String hql = "SELECT id FROM Chapter where publishTime is not null and publishTime>? and inspectStatus=-2 and open=false";
		if(bookId>0)
			hql+=" and bookId="+bookId;
		List<Integer> clist = this.getHibernateGenericDao().findBy(hql,1,Integer.MAX_VALUE,new Date(0));
		// Returns null, not an empty list, when no chapter qualifies.
		if(clist==null || clist.size()==0)
			return null;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT c.id.userId, sum(price) FROM Consume c WHERE c.id.objectIt in (");
		for(Integer c:clist){
			sb.append(WingsStrUtil.getObjectIt(c, EnumObjectType.CHAPTER));
			sb.append(",");
		}
		// Removes the trailing comma left by the loop before closing the IN list.
		sb.delete(sb.length()-1, sb.length());
		sb.append(")");
		// Each row is [userId, total price] over the selected chapters.
		return this.getHibernateGenericDao().findBy(sb.toString()+" group by c.id.userId", null);
	}

	@Override
	public boolean refundFreeUserMoney(int editerId, int bookId) {
		Book book = bookService.getBook(bookId);
		if (book == null) {
			return false;
		}
		// Finds, per user, the total they paid for chapters of the book that are now free, status
		// 0 and open.
		String hql = "SELECT m.id.userId,sum(m.price) FROM Chapter c , Consume m where m.id.objectIt=c.id*?+? and c.bookId=? and c.free=? and c.status=? and c.open=? group by m.id.userId";

		List<Object[]> list = this.getHibernateGenericDao().findBy(hql,
				1,Integer.MAX_VALUE, 10000, EnumObjectType.CHAPTER.getValue(),
				bookId, true, (byte) 0, true);
		if (list == null || list.size() == 0)
			return false;

		// One refund day is computed for the whole run and combined with the book id into the
		// refund key.
		int day = WingsStrUtil.getRefundDay(new Date());
		for (Object[] ri : list) {
			int userId = Integer.valueOf(ri[0] + "");
			int mtb = Integer.valueOf(ri[1] + "");
			// Users whose total is zero or less are not queued.
			if (mtb > 0) {
				addMotieConsumelog(book, day, userId, mtb);
			}
		}
		return true;
	}

	private boolean addMotieConsumelog(Book book, int day, int userId, int mtb) {
		// Queues a BOOKREFUND payment for the user, keyed by the book id and refund day, and
		// always reports success.
		newMoneyService.addUPayment(userId, WingsStrUtil.getRefundLongObjectIt(book.getId(), day), mtb, EnumQueneType.BOOKREFUND, false);
		return true;
	}	

	public List<Consume> listUnFinishChapterConsume(
			Date beginDate, Date endDate) {
		List<Object> olist = new ArrayList<Object>();
		String hql = "SELECT m from Consume m, Chapter c, Copyright b where m.id.objectIt=c.id*10000+? and c.bookId=b.id and b.status !=? and b.payType !=? and (m.updateTime is null or m.updateTime =?) ";
		olist.add(EnumObjectType.CHAPTER.getValue());
		olist.add(EnumContractStatus.CANCEL.getValue());
		olist.add(EnumContractPayType.MAIDUAN.getValue());
		olist.add(new Date(0));
		if (beginDate != null) {
			hql += " AND m.createTime >= ?";
			olist.add(beginDate);
		}
		Calendar c = Calendar.getInstance();
		// The end date covers its whole day: an end of the 10th becomes a bound of less than the
		// 11th.
		if (endDate != null) {
			c.setTime(endDate);
			c.add(Calendar.DATE, 1);
			hql += " AND m.createTime < ?";
			olist.add(c.getTime());
		}
		return this.getHibernateGenericDao().findBy(hql,1,Integer.MAX_VALUE, olist.toArray());
	}

	@Override
	public int[] getUnPayedChapterCountByChapter(int userId, int chapterId) {
		Chapter chapter = chapterService.getChapter(chapterId);
		// The result is {count, total price}, and it is {0,0} when the chapter is missing or the
		// book is closed, at status -1 or free.
		if(chapter==null)
			return new int[]{0,0};
		Book book = bookService.getBook(chapter.getBookId());
		if(!book.isOpen() || book.getStatus()==-1 || book.isFree())
			return new int[]{0,0};
		List<VolumeProtos.VolumeProto.ChapterDetail> list =chapterService.listFeeChapterByChapterFromCache(chapterId);
		int count = 0;
		int money = 0; 
		// Counts every cached fee-chapter entry. Only entries whose chapter still loads add to the
		// price.
		for(VolumeProtos.VolumeProto.ChapterDetail c:list){
			count++;
			Chapter feeChapter = chapterService.getChapter(c.getChapterId());
			if (feeChapter != null) {
				// The book is attached before getMotiePrice, which may depend on book fields for
				// its price.
				feeChapter.setBook(book);
				money+=feeChapter.getMotiePrice();
			}
		}
		return new int[]{count,money};
	}

	@Override
	public boolean buyAllUnPayedChapterByChapter(int userId, int chapterId, int money, EnumSiteType site) throws LegionException {
		// Balance checks and recording are left to batAddConsume. Only a successful batch stamps
		// the last-buy time.
		boolean suc = newMoneyService.batAddConsume(userId, chapterId,money, site);
		if (suc) {
			attributeService.setAttribute(userId, EnumObjectType.PEOPLE,
					EnumAttributeType.USER_LAST_BUY_CHAPTER_TIME, 0,
					DateUtil.getDate(new Date()));
		}
		return suc;
	}	

	@Override
	public Double getTotalRefund(int bookId, int userId, Date beginDate, Date endDate) {
		List<Object> olist = new ArrayList<Object>();
		String hql = "SELECT sum(money) FROM BookRefund where status = ? ";
		olist.add((byte)0);
		if(bookId>0){
			hql+=" AND id.bookId=?";
			olist.add(bookId);
		}
		if(userId>0){
			hql+=" AND id.userId=?";
			olist.add(userId);
		}
		if (beginDate != null) {
			hql += " AND createTime >= ?";
			olist.add(beginDate);
		}
		// The end date includes its whole day by bounding at the start of the next day.
		Calendar c = Calendar.getInstance();
		if (endDate != null) {
			c.setTime(endDate);
			c.add(Calendar.DATE, 1);
			hql += " AND createTime < ?";
			olist.add(c.getTime());
		}
		List<Long> list = this.getHibernateGenericDao().findBy(hql,olist.toArray());
		// Returns 0.0 when nothing matches. Otherwise the summed amount is converted with
		// getRealMoney.
		if (list == null || list.size() <= 0 || list.get(0)==null)
			return 0.0;
		return WingsStrUtil.getRealMoney(list.get(0).intValue());
	}
	@Override
	public void batUnFinishedToRedis(){
		String hql = "SELECT r FROM BookRefund r where status=? and  (r.finishTime is null or r.finishTime = ?)";
	}
	
	@Override
	public void setFinishTime(int userId, long objectIt, EnumQueneType type) {
		if(type!=EnumQueneType.BOOKREFUND)
			return;
		WingsStrUtil.getBookIdFromRefundLongObjectIt(objectIt);
		WingsStrUtil.getDayFromRefundLongObjectIt(objectIt);
	}

	@Override
	public boolean setUserLastBuyChapterTime(int userId) {
		// Resets the last-buy time to the creation time of the user's latest chapter consume. The
		// attribute is left unchanged when there is none, and the method returns true either way.
		Consume consume = newMoneyService.getUserLastBuyChapterConsume(userId);
		if(consume!=null)
			attributeService.setAttribute(userId, EnumObjectType.PEOPLE, EnumAttributeType.USER_LAST_BUY_CHAPTER_TIME, 0, DateUtil.getDate(consume.getCreateTime()));
		return true;
	}

	@Override
	public boolean buyChapterWithMotieTicket(int userId, int chapterId,	int money, int bookId, EnumSiteType site) throws LegionException {
		if(chapterId==0)
			return false;
		// m is the chapter's list price. A requested amount above it, a zero ticket balance, or a
		// balance below the amount all return false so the caller can fall back to paying with
		// money.
		int m = chapterService.getMoney(chapterId, EnumObjectType.CHAPTER);
		if(money>m)
			return false;
		int total = ticketService.getBalance(userId, EnumMotieTicketType.COMMON);
		if(total==0 || total<money)
			return false;
		// The ticket consume is recorded at the list price m, not at the requested amount. With m
		// 30 and a ticket balance of 25, the check above returns false first.
		boolean result = ticketService.addConsume(userId, chapterId, m, EnumObjectType.MOTIETICKET, site, bookId);
		if(result)
			attributeService.setAttribute(userId, EnumObjectType.PEOPLE, EnumAttributeType.USER_LAST_BUY_CHAPTER_TIME, 0,  DateUtil.getDate(new Date()));
		return result;
	}

	@Override
	public boolean buyBookWithMTTicket(int userId, int bookId, int bookPrice,EnumSiteType site) throws LegionException {
		if(bookId == 0){
			return false;
		}
		int total = ticketService.getBalance(userId, EnumMotieTicketType.COMMON);
		// A ticket balance below the price returns false, so buyObjects falls back to the account
		// balance.
		if(total<bookPrice){
			return false;
		}
		// The book id is passed both as the purchased object and as the book reference.
		boolean result = ticketService.addConsume(userId, bookId, bookPrice,
				EnumObjectType.MOTIETICKET_BOOK, site, bookId);
		return result;
	}
	@Override
	public boolean buyAllUnPayedChapterByChapterWithMotieTicket(int userId,	int chapterId, int money,EnumSiteType site) throws LegionException {
		if(chapterId==0)
			return false;
		return false;
	}

	@Override
	public boolean bookBuyRestrict(Book book, User user) {
		boolean canBuy = false;
		if(null!=book && book.isOpen() && book.getStatus() == 0){
			canBuy = true;
		}
		return canBuy;
	}

	@Override
	public int buyMoreChapter(Chapter chapter, UserVOOld userVO,
			boolean useTicket, boolean auto, EnumFreeBookType efnt,
			EnumSiteType siteType, int buyCount) throws LegionException {
		Book book = bookService.getBook(chapter.getBookId());
		// When the book is in the free-book list for this type, no chapter is counted as needing
		// purchase.
		boolean isFreeBook = freeBookService.existFreeBook(book.getId(),efnt);
		if(auto){
			addAutoSubscribe(userVO.getId(), book.getId());
		}
		List<Integer> chapterIdList = new LinkedList<Integer>();
		int needByCount = 0;
		int money = 0;
		int moneyTotal = newMoneyService.getAccountBalances(userVO.getId());
		int ticketTotal = ticketService.getBalance(userVO.getId(), EnumMotieTicketType.COMMON);
		// Walks forward from the given chapter through the cached chapter order until buyCount
		// chargeable chapters are found or the book ends. With buyCount 0 nothing is bought, and
		// with a negative count the walk runs to the last chapter.
		while(chapter != null && needByCount != buyCount){
			if(!chapter.isFree() && !isFreeBook && isNeedToBuy(chapter,book,userVO.getId())){
				int cm = chapterService.getMoney(chapter.getId(), EnumObjectType.CHAPTER);
				needByCount++;
				chapterIdList.add(chapter.getId());
				money += cm;
			}
			chapter = chapterService.getNextChapterFromCache(chapter.getId());
		}
		// The discount depends on how many chapters need buying: 25 chapters at 10 each give money
		// 250 and, at 0.9, discountMoney 225.
		double batchDiscount = getBatchDiscount(needByCount);
		int discountMoney =  new BigDecimal(money * batchDiscount).setScale(0, RoundingMode.HALF_UP).intValue();
		// Throws only when the tickets cannot cover the full price and the balance cannot cover
		// the discounted price.
		if(ticketTotal < money  && moneyTotal < discountMoney){
				throw new LegionException(EnumExceptionInfo.PAY_BONUS_INSUFFICIENT);
			}
		if(chapterIdList.size() == needByCount) {
			for (int i = 0; i < chapterIdList.size(); i++) {
				int chapterId = chapterIdList.get(i);
				Chapter c = chapterService.getChapter(chapterId);
				int chapterPrice = chapterService.getMoney(c.getId(),EnumObjectType.CHAPTER);
				// Each chapter is tried with tickets at full price first. If that fails, the
				// balance is charged the batch-discounted price, which can throw for a short
				// balance partway through.
				boolean success = buyChapterWithMotieTicket(userVO.getId(), chapterId,chapterPrice,book.getId(),siteType);
				if(!success){
					int chapterDiscount = chapterService.getDiscountPrice(book, c, batchDiscount);
					buyObject(userVO.getId(), chapterId, EnumObjectType.CHAPTER,chapterDiscount, siteType);
				}
			}
			return needByCount;
		}
		return 0;
	}
	
	@Override
	public boolean isNeedToBuy(Chapter c,Book book,int userId){
		
		// A missing chapter, one at status -1, or one that is not open never needs buying.
		if(c==null || c.getStatus() == -1 || !c.isOpen())
			return false;
		// For BOTH-group books, a reader who bought the whole book also need not buy its chapters.
		if(book != null && book.getGroup() == EnumBookGroupType.BOTH.getValue()){
			// Both branches also require a priced book, a non-free chapter, a reader who is not
			// the book's author, and a positive isNeedToBuyChapter.
			return (book != null  && book.isBookPrice() && !c.isFree()  && book.getUserId()!=userId && isNeedToBuyChapter(userId,c) && !newMoneyService.everBuyObject(userId, book.getId(), EnumObjectType.BOOK));
		} else {
			return  book != null  && book.isBookPrice() && !c.isFree() && book.getUserId()!=userId && isNeedToBuyChapter(userId,c) ;
		}
	}

	private boolean isNeedToBuyChapter(int userId, Chapter c) {
		String attribute = attributeService.getAttributeStringValue(userId, EnumObjectType.PEOPLE,  EnumAttributeType.USER_LAST_BUY_CHAPTER_TIME);
		// A chapter published after the stored last-buy time is reported as needing purchase
		// without a per-chapter ownership lookup. Otherwise the consume record decides.
		if (attribute != null && c.getPublishTime().after(DateUtil.parse(attribute))&& new Date().after(DateUtil.getDayZeroClock(new Date(), -1)))
			return true;
		return !everBuyChapter(c.getId(), userId);
	}

	
	@Override
	public List<Integer> getAutoSubscribe(int userId){
		List<Integer> autoSubscribes = new ArrayList<>();
		StringBuilder hql = new StringBuilder();
		hql.append("select au.id.bookId from AutoSubscribe au " +
				"where au.id.userId=? and au.status=?");
		// Returns the book ids of the user's active (status 0) subscriptions, read straight from
		// the query result.
		List findBy = this.getHibernateGenericDao().findBy(hql.toString(), 1,Integer.MAX_VALUE, userId,(byte)0);
		return findBy;
	}

	@Override
	public List<Book> getAllAutoSubscribeBooks(int userId) {
		List<Integer> autoSubscribe = getAutoSubscribe(userId);
		List<Book> bookList = new ArrayList<>();
		if(null != autoSubscribe && !autoSubscribe.isEmpty()){
			for (int i = 0; i < autoSubscribe.size(); i++) {
					// Each book is decorated with its author's view object and its last chapter,
					// which costs three lookups per subscribed book.
					Book book = bookService.getBook(autoSubscribe.get(i));
					UserVOOld personVO = userService.getUserVOOld(book.getUserId());
					book.setUserVO(personVO);
					book.setLastChapter(chapterService.getChapter(book.getLastChapterId()));
					bookList.add(book);
			}
		}
		return bookList;
	}

	@Override
	public Map<String, Object> getUnBuyChapterOfBatch(int userId, int bookId,int chapterId) {
		Map<String,Object> result = new HashMap<>();
		int size =0;
		double discount = 1.0;
		List<Chapter> unBuyList = getUnBuyChapterList(userId,bookId,chapterId);
		Book book = bookService.getBook(bookId);
		// One row per discount tier (20, 50, 100 and 200 chapters), each holding [original total,
		// discounted total].
		int[][] sumArr = {{0,0},{0,0},{0,0},{0,0}};
		int originalPrice = 0;
		int userDiscountPrice = 0;
		if(unBuyList !=null && unBuyList.size()>0){
			size = unBuyList.size();
			for (int i = 0; i < size; i++) {
				Chapter chapter = unBuyList.get(i);
				// The original price comes from the book price and the chapter's word count.
				int price = chapterService.getPrice(book.getPrice(), chapter.getWords());
				// A tier is filled only when at least that many unbought chapters exist, and then
				// from the first N of them. With 60 unbought chapters, rows 0 and 1 sum the first
				// 20 and first 50, and rows 2 and 3 stay at 0.
				if(20 <= size && i < 20){
						sumArr[0][0] += price; //原价
						sumArr[0][1] += chapterService.getDiscountPrice(book, chapter, 0.9);//优惠价格
					}
				if(50 <= size && i < 50){
						sumArr[1][0] += price;
						sumArr[1][1] += chapterService.getDiscountPrice(book, chapter, 0.8);
					}
				if(100 <= size && i < 100){
						sumArr[2][0] += price;
						sumArr[2][1] += chapterService.getDiscountPrice(book, chapter, 0.7);
					}
				if(200 <= size && i < 200){
						sumArr[3][0] += price;
						sumArr[3][1] += chapterService.getDiscountPrice(book, chapter, 0.6);
					}
			}
		}
		
		result.put("bookId", bookId);
		result.put("chapterId",chapterId);
		result.put("discount", sumArr);
		result.put("unBuyCount", size);
		result.put("unBuyDiscount", discount);
		result.put("originalPrice", originalPrice);
		result.put("discountPrice", userDiscountPrice);
		return result;
	}

	
	/**
	 * 查询用户指定章节之后未购买的章节
	 * 最多比价200个
	 * @param userId
	 * @param bookId
	 * @param chapterId
	 * @return
	 */
	private List<Chapter> getUnBuyChapterList(int userId, int bookId,int chapterId) {
		// Builds a set of already bought chapter ids from the user's consumes for the book. When
		// userId is 0 or below the set stays empty, so every non-free chapter counts as unbought.
		List<Chapter> unBuyList = new ArrayList<>();
		Map<Integer,Consume> consumeMap = new HashMap<>();
		List<Consume> consumeList = userId > 0 ? 
				newMoneyService.listChapterOfUser(userId, bookId) : null;
		if(consumeList !=null && consumeList.size()>0){
			for (Consume consume : consumeList) {
				consumeMap.put(consume.getObjectId(),consume);
			}
		}
		Chapter chapter = chapterService.getChapter(chapterId);
		// Starts at the given chapter itself and stops after 200 unbought chapters, matching the
		// largest discount tier.
		while(chapter != null && unBuyList.size() < 200){
			if(!chapter.isFree() && !consumeMap.containsKey(chapter.getId())){
				unBuyList.add(chapter);
			}
			chapter = chapterService.getNextChapterFromCache(chapter.getId());
		}
		return unBuyList;
	}
	
	/**
	 * 批量购买优惠规则
	 * 20<=chapterCount<50 9折
     *	50<=chapterCount<100 8折
     *	100<=chapterCount<200 7折
     *	200<=chapterCount  6折
	 * @param buyCount
	 * @return
	 */
	private double getBatchDiscount(int buyCount){
		// Each rule covers the half-open range [min, max) and gives a discount of the third value
		// times 0.1, so 50 chapters give 0.8 and 19 give 1.0. BigDecimal makes 0.1 times 9 exactly
		// 0.9 before doubleValue.
		int[][] discountRules = {  
						 { 20, 50, 9 },  
						 { 50, 100, 8 },  
						 { 100, 200, 7 },   
						 { 200, Integer.MAX_VALUE , 6 } }; 
		for (int i = 0; i < discountRules.length; i++) {
			int[] rule = discountRules[i];
			int min = rule[0];
			int max = rule[1];
			int discount = rule[2];
			if(min <= buyCount && buyCount<max){
				return new BigDecimal("0.1").multiply(new BigDecimal(discount)).doubleValue();
			}
		}
		return 1.0;
	}
	
	@Override
	public boolean buyObjectsForBookPack(int sid,int userId, int[] objectIds,EnumObjectType type,EnumSiteType site) {
		// Only CHAPTER has a callback service, so any other type returns false before any row is
		// written.
		if(objectIds==null || objectIds.length==0)
			return false;
		IMoneyCallBackService service = this.getCallBackService(type);
		if(service==null)
			return false;
		for(int objectId:objectIds){
			// Each chapter is recorded at its list price from the chapter service.
			int money = service.getMoney(objectId, type);
			buyObjectForBookPack(sid,userId, objectId, type, money, site);
		}
		return true;
	}
	
	public void buyObjectForBookPack(int sid,int userId, int objectId, EnumObjectType type, int money, EnumSiteType site) {
		// An object the user already holds through a book pack is skipped, so repeated calls write
		// no duplicate.
		if(bookpackConsumeService.everBuy(userId, objectId, type))
			return;
		int bookId = 0;
		// The book id stays 0 when the chapter or book cannot be found, and the row is still
		// written.
		if(type==EnumObjectType.CHAPTER){
			Chapter chapter = chapterService.getChapter(objectId);
			if(chapter!=null){
				bookId = chapter.getBookId();
			}
		}else if(type==EnumObjectType.BOOK){
			Book book = bookService.getBook(objectId);
			if(book!=null){
				bookId = objectId;
			}
		}
		
		BookpackConsume bookpackConsume = new BookpackConsume();
		bookpackConsume.setBookId(bookId);
		bookpackConsume.setCreateTime(new Date());
		// The object key is built from the object id and type, the same form of key used by the
		// consume queries.
		bookpackConsume.setObjectIt(WingsStrUtil.getObjectIt(objectId, type));
		bookpackConsume.setPrice(money);
		bookpackConsume.setSid(sid);
		bookpackConsume.setSite((int)site.getValue());
		bookpackConsume.setUserId(userId);
		bookpackConsumeService.addBookpackConsume(bookpackConsume);
		
	}
	
}
