/*
 * Records gifts that users send to books, charges the sender through the money service, and keeps
 * per-book gift totals and counts in the attribute store and in memcached. addDonate saves an
 * unpaid Donate row first, then charges for it; on success it marks the row paid, rewrites the
 * book's DONATE attribute from getBookTotalDonate, and finally bumps the cached count through
 * setBookDonateCountPPToCache. Listing, counting and ranking queries only see rows with status 0
 * and payStatus true, so delDonate's status -1 hides a gift from them. Settlement methods join
 * Consume to Donate on objectIt = gift id × 10000 + the DONATE type value and write month pay
 * records, and their synchronized blocks share the instance monitor with the synchronized counter
 * method.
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
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.attribute.service.IAttributeService;
import com.ixletor.legion.attribute.service.IObjectService;
import com.ixletor.legion.enums.EnumExceptionInfo;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumSiteType;
import com.ixletor.legion.enums.attribute.EnumAttributeType;
import com.ixletor.legion.enums.money.EnumPayLogType;
import com.ixletor.legion.enums.writing.EnumDonateType;
import com.ixletor.legion.manage.service.IEventService;
import com.ixletor.legion.money.entity.Donate;
import com.ixletor.legion.money.service.IDonateService;
import com.ixletor.legion.money.service.IMonthPayService;
import com.ixletor.legion.money.service.INewMoneyService;
import com.ixletor.legion.shelf.service.IShelfService;
import com.ixletor.legion.utils.ShelfProtos;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.impl.BookService;
import com.ixletor.legion.writing.review.entity.DonateKing;
import com.ixletor.legion.writing.review.service.IDonateKingService;
import com.ixletor.legion.writing.review.service.IMessageService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class DonateService extends BaseService implements IDonateService {
	@Resource
	private IEventService eventService;
	@Resource
	private INewMoneyService newMoneyService;
	@Resource(type=BookService.class)
	private IBookService bookService;
	@Resource
	private IMonthPayService monthPayService;
	@Resource
	private IObjectService objectService;
	@Resource
	private IMessageService messageService;
	@Resource
	private IUserService userService;
	@Resource
	private IAttributeService attributeService;
	@Resource
	private IShelfService shelfService;
	@Resource
	private ISpyMemcachedService spyMemcachedService;
	@Resource
	private IDonateKingService donateKingService;
	/**
	 * 添加礼物
	 * 
	 * @param userId
	 * @param bookId
	 * @param type
	 * @param count
	 *            礼物个数
	 * @param content
	 *            虎皮内容
	 * @param event
	 *            是否生成事件
	 * @param site
	 *            网站来源
	 * @return
	 * @throws LegionException
	 */
	@Override
	public Donate addDonate(int userId, int bookId, EnumDonateType type,
			int count, String content, boolean event, EnumSiteType site)
					throws LegionException {
		// Invalid input returns null instead of throwing, before anything is stored or charged, so
		// callers must check for null.
		if (type == null || userId <= 0 || bookId <= 0 || count <= 0) {
			return null;
		}
		// Count is capped before pricing, so a request for 50000 items is priced and stored as
		// 10000.
		if(count > 10000) {
			count = 10000;
		}
		Book book = bookService.getBook(bookId);
		// A missing book or one with status -1 is rejected with null before any row is written.
		if(book == null || book.getStatus() == -1) {
			return null;
		}
		if (content != null && content.length() > 140) {
			content = content.substring(0, 140);
		}
		// The row is saved unpaid first so it has an id for addConsume; if addConsume returns
		// false it stays unpaid and the payStatus-true queries ignore it.
		Donate donate = addDonate(userId, bookId, type, content, count);
		// Total cost is price × count, e.g. price 100 and count 3 give 300; a non-positive result
		// throws PAY_MONEY_INSUFFICIENT after the row was already saved.
		int money = type.getPrice() * count;
		if(money <= 0) {
			throw new LegionException(EnumExceptionInfo.PAY_MONEY_INSUFFICIENT);
		}
		boolean suc = newMoneyService.addConsume(userId, donate.getId(),EnumObjectType.DONATE, money, site);
		if (suc){
			donate.setPayStatus(true);
			this.updateObject(donate);
			// A second consume of money/10 is recorded under PENGCHANG with 0L as the other party;
			// integer division makes 300 give 30 and any amount under 10 give 0.
			newMoneyService.addConsumeByOther(userId, 0L, donate.getId(),
					EnumObjectType.PENGCHANG, money/10, site);
			//修改totalCeoin
			attributeService.setAttribute(bookId, EnumObjectType.BOOK, EnumAttributeType.DONATE
					, getBookTotalDonate(bookId), null);
			userService.getUserVOOld(userId);
			if (event) {
				eventService.addEvent(userId, EnumObjectType.PEOPLE,
							donate.getId(), EnumObjectType.DONATE, new Date());
			}
		}
		// This runs after the if block, so the cached count is incremented even when addConsume
		// returned false.
		setBookDonateCountPPToCache(bookId);//缓存计数+1
		return donate;
	}
	
	@SuppressWarnings("unused")
	private void lottery2014MayDonate(Donate donate) {
		List<Donate> list = null;
		Object obj = spyMemcachedService.get("LOTTERY_CHARGE_KEY");
		if (obj != null) {
			list = (List<Donate>)obj;
		} else {
			list = new ArrayList<Donate>();
		}
		list.add(donate);
		int seconds = (int) ((DateUtil
				.parse("2015-05-08 00:00:00").getTime() - new Date()
				.getTime()) / 1000);
		spyMemcachedService.set("LOTTERY_CHARGE_KEY", seconds, list);
	}

	/**
	 * 增加礼物
	 * 
	 * @param userId
	 * @param type
	 * @param count
	 * @param content
	 * @return
	 */
	private Donate addDonate(int userId, int bookId, EnumDonateType type,
			String content, int count) {
		// Status 0 means not deleted; type stores the enum's numeric value, which the HQL CASE
		// expressions map back to a price.
		Donate d = new Donate();
		d.setUserId(userId);
		d.setBookId(bookId);
		d.setType(type.getValue());
		d.setCount(count);
		d.setContent(content);
		d.setStatus((byte) 0);
		d.setPayStatus(false);
		d.setCreateTime(new Date());
		this.addObject(d);
		return d;
	}

	/**
	 * 获取书的所有礼品
	 * 
	 * @param bookId
	 * @param pageSize
	 * @param pageNo
	 * @return
	 */
	@Override
	public ResultFilter<Donate> listBookDonate(int bookId, Date beginDate,
			Date endDate, int pageSize, int pageNo) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("bookId", bookId);
		propertyMap.put("status", (byte)0);
		propertyMap.put("payStatus", true);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.Equal);
		if (beginDate != null) {
			expressions.add(new CompareExpression("createTime", beginDate,
					CompareType.Ge));
		}
		if (endDate != null) {
			// endDate is treated as a whole day: one day is added and a strict less-than is used,
			// so an endDate at midnight of day D matches createTime before midnight of D+1.
			Calendar c = Calendar.getInstance();
			c.setTime(endDate);
			c.add(Calendar.DATE, 1);
			expressions.add(new CompareExpression("createTime", c.getTime(),
					CompareType.Lt));
		}
		ResultFilter<Donate> drf = this.getObjects(
				Donate.class, expressions, pageSize, pageNo, false, "createTime");
		return drf;
	}

	/**
	 * 获取某书获得各纬度礼品的时间段的列表表
	 * 
	 * @param bookId
	 *            0 为统计所有图书的礼物排行
	 * @param type
	 * @param beginDate
	 * @param endDate
	 * @param pageSize
	 * @param pageNo
	 * @return
	 */
	@Override
	public ResultFilter<Donate> listBookDonate(int bookId, EnumDonateType type,
			Date beginDate, Date endDate, int pageSize, int pageNo) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		// bookId 0 leaves out the book filter, so gifts of every book are matched.
		if (bookId != 0) { // 0为所有
			propertyMap.put("bookId", bookId);
		}
		propertyMap.put("status", (byte)0);
		propertyMap.put("payStatus", true);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.Equal);
		if (beginDate != null) {
			expressions.add(new CompareExpression("createTime", beginDate,
					CompareType.Ge));
		}
		// Unlike the other overload, endDate here is an exclusive bound with no day added.
		if (endDate != null) {
			expressions.add(new CompareExpression("createTime", endDate,
					CompareType.Lt));
		}
		if (type != null) {
			expressions.add(new CompareExpression("type", type.getValue(),
					CompareType.Gt));
		}
		ResultFilter<Donate> drf = this.getObjects(Donate.class, expressions,
				pageSize, pageNo, true, "createTime");
		return drf;
	}

	/**
	 * 获取某书获得各纬度礼品的列表
	 * 
	 * @param bookId
	 * @param pageSize
	 * @param pageNo
	 * @return
	 */
	@Override
	public ResultFilter<Donate> listRankBookDonate(int bookId, int pageSize,
			int pageNo) {
		// status = 0 未删除
		String hql = "SELECT d.id FROM Donate d WHERE d.bookId=? and d.status=? and d.payStatus =? order by d"
				+ ".count * case d.type";
		// One WHEN per EnumDonateType maps a stored type value to its price, so the ORDER BY ranks
		// gifts by count × price; values outside the enum fall to ELSE 0, and ties go to the
		// higher id.
		for (EnumDonateType type : EnumDonateType.values()) {
			hql += " when " + type.getValue() + " then " + type.getPrice();
		}
		hql += " else 0 end desc, d.id desc";
		// This findBy takes pageNo before pageSize; only ids come back, and each Donate is then
		// loaded separately through getDonate.
		List<Object> olist = this.getHibernateGenericDao().findBy(hql, pageNo,
				pageSize, bookId, (byte) 0, true);
		int count = 0;
		if(olist != null && olist.size() > 0) {
			// The total is queried only when the page has rows, so an empty page reports a total
			// of 0.
			count = this.getBookDonateCount(bookId); 
		}
		List<Donate> list = new ArrayList<Donate>();
		for (Object obj : olist) {
			list.add(this.getDonate(StringUtil.str2Int(obj + "")));
		}
		ResultFilter<Donate> drf = new ResultFilter<Donate>(count, pageSize,
				pageNo);
		drf.setItems(list);
		return drf;
	}
	
	/**
	 * 获取送礼物次数
	 * @param bookId
	 * @return
	 */
	@Override
	public int getBookDonateCount(int bookId) {
		// Counts gift rows, not items: a single gift of 5 items adds 1.
		String hql = "SELECT d.id FROM Donate d WHERE d.bookId=? and d.status=? and d.payStatus =?";
		return (this.getHibernateGenericDao().getResultCount(hql, bookId, (byte)0, true)).intValue();
	}
	
	/**
	 * 获取送礼物属性
	 * @param bookId
	 * @return
	 */
	@Override
	public int getBookDonateTotal(int bookId) {
		// Reads the stored attribute written by addDonate and batDonateTotal instead of summing
		// the database.
		return this.attributeService.getAttributeIntValue(bookId, EnumObjectType.BOOK, EnumAttributeType.DONATE);
	}
	
	/**
	 * 获取某书礼物的具体价格
	 * @param bookId
	 * @return
	 */
	private int getBookTotalDonate(int bookId) {
		// Sums count × price over paid, non-deleted rows; e.g. rows (count 2, price 100) and
		// (count 1, price 500) give 700. A null or empty result list yields 0.
		String hql = "SELECT sum(d.count * case d.type";
		for (EnumDonateType type : EnumDonateType.values()) {
			hql += " when " + type.getValue() + " then " + type.getPrice();
		}
		hql += " else 0 end) FROM Donate d WHERE d.bookId=? and d.status=? and d.payStatus =?";
		List<Long> list = this.getHibernateGenericDao().findBy(hql, bookId, (byte)0, true);
		if (list != null && list.size() > 0) {
			return list.get(0).intValue();
		}
		return 0;
	}

	/**
	 * 取得一个礼物
	 */
	@Override
	public Donate getDonate(int id) {
		return (Donate) this.getObject(Donate.class, id);
	}

	@Override
	public void delDonate(int id, int editorId) {
		// Soft delete only; the book's DONATE attribute and the cached count are not recalculated
		// here.
		Donate donate = getDonate(id);
		if (donate != null) {
			donate.setStatus((byte) -1);
			this.updateObject(donate);
		}
	}

	/**
	 * 是否允许结算
	 * 
	 * @param book
	 * @return
	 */
	private boolean allowPass(Book book) {
		return false;
	}

	@Override
	public void setAllDonate(int bookId, int year, int month, int editorId) {
		// Nothing is settled before the month's deal day; bookId 0 settles all books, otherwise
		// the one book, and the existing-month-pay check keeps a book from being paid twice for a
		// month.
		Date dealDay = DateUtil.getDealDayByMonth(year, month);
		if(new Date().before(dealDay)) {
			return ;
		}
		if (bookId == 0) {
			setAllDonateMoney(year, month, editorId);
		} else {
			Book b = bookService.getBook(bookId);
			if (allowPass(b) && monthPayService.getMonthPay(b.getId(), year, month, EnumPayLogType.DONATE) == null) {
				setBookDonateMoney(b, year, month, editorId);
			}
		}
	}

	/**
	 * 结算所有书的礼物
	 */
	private void setAllDonateMoney(int year, int month, int editorId) {
		// Locking the instance keeps two settlements in this service from both passing the
		// month-pay check and inserting duplicate records.
		synchronized (this) {
			Date firstDay = DateUtil.getFirstDayByMonth(year, month);
			Date endDay = DateUtil.getFirstDayByNextMonth(year, month);
			double monthMoney = 0, payMoney = 0;
			Date dealDate = DateUtil.getDealDayByMonth(year, month);
			// Each consume is matched to its gift by objectIt = gift id × 10000 + DONATE's value,
			// and prices are summed per book over [first day of month, first day of next month);
			// page 1 with Integer.MAX_VALUE fetches every row.
			String hql = "SELECT d.bookId,sum(c.price) FROM Consume c , Donate d where c.id"
					+ ".objectIt=d"
					+ ".id*10000+? and c.createTime>=? and c.createTime <? and d.status=? and c.status=? group by d.bookId";
			List<Object[]> mlist = this
					.getHibernateGenericDao().findBy(hql,1, Integer.MAX_VALUE,
							EnumObjectType.DONATE.getValue(),
							firstDay, endDay, (byte) 0, (byte) 0);
			for (Object[] obj : mlist) {
				int bookId = Integer.parseInt(obj[0] + "");
				Book book = this.bookService.getBook(bookId);
				if (book == null || !allowPass(book) || monthPayService.getMonthPay(bookId, year, month, EnumPayLogType.DONATE) != null) {
					continue;
				}
				// The summed consume price goes through getRealMoney, and the book's pay is 70% of
				// that passed to get3PointRealMoney; e.g. monthMoney 100 gives 70 before that
				// call.
				int mtb = Integer.parseInt(obj[1] + "");
				monthMoney = WingsStrUtil.getRealMoney(mtb);
				payMoney = WingsStrUtil.get3PointRealMoney(monthMoney * 70 / 100);
				monthPayService.addMonthPay(book.getId(), year, month, monthMoney, payMoney,
						EnumPayLogType.DONATE, editorId, dealDate, null);

			}
		}
	}

	/**
	 * 结算某本书的礼物
	 * 
	 * @param book
	 * @param year
	 * @param month
	 */
	private void setBookDonateMoney(Book b, int year, int month, int editorId) {
		synchronized (this) {
			Date firstDay = DateUtil.getFirstDayByMonth(year, month);
			Date endDay = DateUtil.getFirstDayByNextMonth(year, month);
			// Same join for one book; when no consumes exist the sum is null, mtb stays 0, and a
			// zero-amount pay record is still added.
			String hql = "SELECT sum(c.price) FROM Donate d, Consume c WHERE c.id"
					+ ".objectIt=d.id*10000+? and d.bookId=? and d.status=? and c.status=? AND c.createTime >= ? AND c" +
					".createTime < ? ";
			double monthMoney = 0, payMoney = 0;
			List<Long> mlist = this
					.getHibernateGenericDao().findBy(hql,1, 1, EnumObjectType.DONATE.getValue(),
							b.getId(), (byte) 0, (byte) 0, firstDay, endDay);
			int mtb = 0;
			if (mlist != null && mlist.size() > 0 && mlist.get(0) != null) {
				mtb = mlist.get(0).intValue();
				
			}
			monthMoney = WingsStrUtil.getRealMoney(mtb);
			payMoney = WingsStrUtil.get3PointRealMoney(monthMoney * 70 / 100);
			monthPayService.addMonthPay(b.getId(), year, month, monthMoney, payMoney,
					EnumPayLogType.DONATE, editorId, DateUtil.getDealDayByMonth(year, month), null);
		}
	}
	
	/**
	 * 每天最热分润
	 * @param book
	 * @param year
	 * @param month
	 */
	@Override
	public void setDonateKingMoney(Book book, int year, int month, int editorId) {
		// Walks the month day by day: tempEndTime from getPreDayByDate(firstDay, -1) is both the
		// exclusive end of that day's query and the next loop start. Days without a DonateKing are
		// skipped; a null book looks kings up with id 0.
		synchronized (this) {
			if (book != null && !allowPass(book)) {
				return;
			}
			Date firstDay = DateUtil.getFirstDayByMonth(year, month);
			Date endDay = DateUtil.getFirstDayByNextMonth(year, month);
			Date tempEndTime;
			while (firstDay.before(endDay)) {
				DonateKing donateKing = donateKingService.getDonateKingByTime(book != null ? book.getId() : 0, firstDay);
				tempEndTime = DateUtil.getPreDayByDate(firstDay, -1);
				if (null == donateKing) {
					firstDay = tempEndTime;
					continue;
				}
				String hql = "SELECT SUM(c.price) FROM Donate d, Consume c WHERE c.id.objectIt = d.id * 10000 + ? AND d.bookId = ? AND d.status = ? AND c.status = ? AND c.createTime >= ? AND c.createTime < ? ";
				// The day's consume prices are summed for the king's book, not for the passed
				// book.
				List<Long> mlist = this.getHibernateGenericDao().findBy(hql,1, 1, EnumObjectType.DONATE.getValue(), donateKing.getBookId(), (byte) 0, (byte) 0, firstDay, tempEndTime);
				int mtb = 0;
				if (mlist != null && mlist.size() > 0 && mlist.get(0) != null) {
					mtb = mlist.get(0).intValue();
				}
				double monthMoney = WingsStrUtil.getRealMoney(mtb);
				// The king share is the 30% left after 70%, e.g. 100 gives 30, and each king day
				// adds its own DONATEKING pay record.
				double payMoney = WingsStrUtil.get3PointRealMoney(monthMoney - monthMoney * 70 / 100);
				monthPayService.addMonthPay(donateKing.getBookId(), year, month, monthMoney, payMoney,
						EnumPayLogType.DONATEKING, editorId, DateUtil.getDealDayByMonth(year, month), null);
				firstDay = tempEndTime;
			}
		}
	}

	/**
	 * 被删除时被调用的函数
	 */
	@Override
	public boolean delObjectCalled(int id, EnumObjectType objectType, UserVOOld user) {
		// Only DONATE answers true; no cleanup is done on deletion.
		if (objectType != EnumObjectType.DONATE) {
			return false;
		}
		
		return true;
	}

	@Override
	public Object getObjectCalled(int objectId, EnumObjectType objectType) {
		// Other object types get null; DONATE returns the row, or whatever getObject gives for an
		// unknown id.
		if(objectType != EnumObjectType.DONATE) {
			return null;
		}
		return this.getDonate(objectId);
	}

	@Override
	public int getObjectUserIdCalled(int objectId, EnumObjectType objectType) {
		if(objectType != EnumObjectType.DONATE) {
			return 0;
		}
		// Returns 0 for other types and for a missing gift.
		Donate donate = this.getDonate(objectId);
		if(donate != null) {
			return donate.getUserId();
		}
		return 0;
	}

	@Override
	public Object getWholeObjectCalled(int objectId, EnumObjectType objectType) {
		if(objectType != EnumObjectType.DONATE) {
			return null;
		}
		return this.objectService.getWholeDonate(objectId, true);
	}

	/**
	 * 批处理totalCoin
	 */
	@Override
	public void batDonateTotal() {
		// Rebuilds every book's DONATE attribute from summed consume prices, also requiring the
		// consume's user to be the gift's sender, whereas addDonate sums count × price from gift
		// rows; books with no matching consumes are left as they are.
		String hql = "SELECT d.bookId, sum(c.price) FROM Donate d, Consume c WHERE c.id"
					+ ".objectIt=d.id*10000+? and d.userId=c.id.userId and d.status=? and d.payStatus =? group by d.bookId";
		List<Object[]> list = this.getHibernateGenericDao().findBy(hql, EnumObjectType.DONATE.getValue()
				, (byte)0, true);
		for(Object[] lo : list) {
			this.attributeService.setAttribute(Integer.valueOf("" + lo[0]), EnumObjectType.BOOK, EnumAttributeType.DONATE,
					Integer.valueOf("" + lo[1]), null);
		}
	}
	
	/**
	 * 从配置文件中获取礼物排行榜
	 * @return
	 */
	@Override
	public List<Integer> getDonateRankByConfig() {
		// Reads the cached shelf "zhuanti_male_donate"; its book ids form the IN list and the
		// fallback order, and substring(1) drops the leading comma.
		byte[][] fields = { "zhuanti_male_donate".getBytes() };
		List<ShelfProtos.ShelfProto.Shelf> slist = this.shelfService.getShelfFromCache(fields);
		String bookIds = "";
		List<Integer> templist = new ArrayList<Integer>();
		for(ShelfProtos.ShelfProto.ShelfObject shelf : slist.get(0).getShelfObjectList()) {
			bookIds += "," + shelf.getId();
			templist.add(shelf.getId());
		}
		// The window start is a fixed timestamp picked by comparing now against set points; the
		// end is DateUtil.getZeroDate of now.
		String createTime = "2014-12-08 00:00:00";
		if(new Date().getTime() >= DateUtil.parse("2014-12-22 00:00:00").getTime())  {
			createTime = "2014-12-21 00:00:00";
		}
		if(new Date().getTime() >= DateUtil.parse("2014-12-29 00:00:00").getTime())  {
			createTime = "2014-12-28 00:00:00";
		}
		// MOD(objectIt, 10000) and (objectIt - 41) / 10000 undo the id × 10000 + type encoding to
		// recover the gift id.
		String hql = "SELECT d.bookId FROM Consume c, Donate d WHERE c.status = 0 AND MOD(c.id.objectIt, 10000) = 41" 
					+ " AND c.createTime >= '" + createTime + "'";
		hql += " AND c.createTime < '" + DateUtil.getDate(DateUtil.getZeroDate(new Date())); 
		hql += "' AND d.bookId IN (";
		hql += bookIds.substring(1 , bookIds.length());
		hql += ") AND d.id = ((c.id.objectIt - 41) / 10000)";
		hql += "GROUP BY d.bookId ORDER BY SUM(c.price) DESC";
		List<Integer> list = this.getHibernateGenericDao().findBy(hql);
		// Shelf books with no consumes in the window are appended after the ranked ones in shelf
		// order, so every shelf book appears once.
		if(list.size() < slist.get(0).getShelfObjectList().size()) {
			templist.removeAll(list);
			list.addAll(templist);
		}
		return list;
	}
	
	/**
	 * 根据bookId时间获取排行榜
	 * @param bookId
	 * @return
	 */
	@Override
	public List<Integer> getDonateRankByBook(int bookId, Date beginTime) {
		// Returns one user id per giver to this book, ordered by their summed consume price,
		// highest first.
		String hql = "SELECT c.id.userId FROM Consume c, Donate d WHERE c.status = 0 AND MOD(c.id.objectIt, 10000) = 41" 
			+ " AND c.createTime >= '" + DateUtil.getDate(beginTime);
		hql += "' AND c.createTime < '" + DateUtil.getDate(DateUtil.getZeroDate(new Date())); 
		hql += "' AND d.bookId = " + bookId;
		hql += " AND d.id = ((c.id.objectIt - 41) / 10000)";
		hql += "GROUP BY c.id.userId ORDER BY SUM(c.price) DESC";
		List<Integer> list = this.getHibernateGenericDao().findBy(hql);
		return list;
	}

	/**
	 * 从缓存获取书的虎皮送礼人次数
	 * @param bookId
	 * @return
	 */
	@Override
	public int getBookDonateCountFromCache(int bookId) {
		String donateCountKey = EnumAttributeType.DONATECOUNT.toString() + bookId; 
		Integer count = (Integer)spyMemcachedService.get(donateCountKey);
		// A cache miss or cached 0 falls back to the DONATECOUNT attribute; if that is 0 too, the
		// count is recounted and written to both attribute and cache with expiry 0. A non-zero
		// attribute is returned without being cached.
		if(count == null || count == 0) {
			count = attributeService.getAttributeIntValue(bookId, EnumObjectType.BOOK, EnumAttributeType.DONATECOUNT);
			if(count == 0) {//计数表没有根据缓存来,调用礼物次数方法重新算一遍
				count = getBookDonateCount(bookId);
				attributeService.setAttribute(bookId, EnumObjectType.BOOK, EnumAttributeType.DONATECOUNT, count, null);
				spyMemcachedService.set(donateCountKey, 0, count);
			}
		}
		return count.intValue();
	}

	/**
	 * 刷新缓存中书的虎皮送礼人次数,及计数器+1
	 * @param bookId
	 * @return
	 */
	@Override
	synchronized public int setBookDonateCountPPToCache(int bookId) {
		String donateCountKey = EnumAttributeType.DONATECOUNT.toString() + bookId; 
		Integer count = (Integer)spyMemcachedService.get(donateCountKey);
		// On a miss the count is rebuilt as getBookDonateCount + 1 and saved as the attribute; on
		// a hit only the cache is incremented, so the attribute lags until the next miss.
		if(count == null) {
			count = getBookDonateCount(bookId) + 1;
			attributeService.setAttribute(bookId, EnumObjectType.BOOK, EnumAttributeType.DONATECOUNT, count, null);
		} else {
			count = count + 1;
		}
		spyMemcachedService.set(donateCountKey, 0, count);
		return count;
	}
	
}
