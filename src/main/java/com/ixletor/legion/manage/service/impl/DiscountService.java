/*
 * Manages per-book discounts stored through Hibernate and copied into memcached, and charges a
 * user for a batch of fee chapters at a discount rate. Writes go to the database and to a cache
 * key built from the book id and discount type, with an expiry equal to the seconds left until the
 * discount's end time. getDiscount reads only that cache. getAboutMoney combines the cached
 * discount, the first fee chapter found by raw SQL or an HQL fallback, and the user's unpaid
 * chapter count. batAddConsume prices each chapter not yet bought, saves consume and analytics
 * rows and debits the balance inside one Hibernate transaction.
 */
package com.ixletor.legion.manage.service.impl;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.hibernate.CompareExpression;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.EnumExceptionInfo;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumSiteType;
import com.ixletor.legion.enums.writing.EnumFreeBookType;
import com.ixletor.legion.manage.entity.Discount;
import com.ixletor.legion.manage.service.IDiscountService;
import com.ixletor.legion.money.entity.Consume;
import com.ixletor.legion.money.entity.ConsumeAnalytics;
import com.ixletor.legion.money.entity.ConsumeID;
import com.ixletor.legion.money.entity.Donate;
import com.ixletor.legion.money.entity.UMoney;
import com.ixletor.legion.money.service.IBuyChapterService;
import com.ixletor.legion.money.service.IDonateService;
import com.ixletor.legion.money.service.INewMoneyService;
import com.ixletor.legion.open.entity.CpConsumeRecord;
import com.ixletor.legion.open.service.ICpConsumeRecordService;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.IChapterService;
import com.ixletor.legion.writing.book.service.impl.BookService;
import com.ixletor.legion.writing.review.service.IMemberGrowthService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.SessionFactoryUtils;
import org.springframework.stereotype.Service;

@Service
public class DiscountService extends BaseService implements IDiscountService {
	private static final Logger LOGGER = LoggerFactory.getLogger(DiscountService.class);
	@Resource
	private IChapterService chapterService;
	
	@Resource(type=BookService.class)
	private IBookService bookService;
	
	@Resource
	private IMemberGrowthService growthService;
	
	@Resource
	private INewMoneyService newMoneyService;
	
	@Resource
	private IDonateService donateService;
	
	@Resource
	private ISpyMemcachedService spyMemcachedService;

	@Resource
	protected IBuyChapterService buyChapterService;
	
	@Resource
	private ICpConsumeRecordService consumeRecordService;
	
	public Discount addDiscount(Discount discount) {
		discount = this.addDiscountBy(discount);
		// Expiry is the seconds from now until endTime, so an end time two hours ahead gives 7200;
		// addDiscountBy runs first so the persisted discount is what gets cached.
		int expir = (int) ((discount.getEndTime().getTime() - new Date().getTime()) / 1000);
		// Same key format that updateDiscount writes and getDiscount reads; all three must stay in
		// step.
		String key = "BOOK_DISCOUNT_KEY:"+discount.getBookId()+"_"+discount.getType();
		spyMemcachedService.set(key, expir, discount);
		setFirstChapterIdCache(discount);
		return discount;
	}
	
	public Discount updateDiscount(Discount discount) {
		// With status -1 the cached discount is overwritten by an empty string that expires after
		// one second, and the first-fee-chapter cache is left as it is.
		if(discount.getStatus()==-1){
			String key = "BOOK_DISCOUNT_KEY:"+discount.getBookId()+"_"+discount.getType();
			spyMemcachedService.set(key, 1, "");
		}else{
			int expir = (int) ((discount.getEndTime().getTime() - new Date().getTime()) / 1000);
			String key = "BOOK_DISCOUNT_KEY:"+discount.getBookId()+"_"+discount.getType();
			spyMemcachedService.set(key,expir, discount);
			setFirstChapterIdCache(discount);
		}
		// The database row is updated after the cache in both branches.
		updateObject(discount);
		return discount;
	}

	/**
	 * Caches the id of the first chapter returned by listFeeChapterByBook under a per-book key
	 * with the same expiry as the discount; nothing is cached when the list is null or empty.
	 */
	private void setFirstChapterIdCache(Discount discount) {
		List<Chapter> list = chapterService.listFeeChapterByBook(discount.getBookId());
		if(list!=null&&list.size()>0){
			int expir = (int) ((discount.getEndTime().getTime() - new Date().getTime()) / 1000);
			spyMemcachedService.set("DISCOUNT_FIRST_FEE_CHAPTERID:"+discount.getBookId(), expir, list.get(0).getId());
		}
	}

	public Discount getDiscount(int id) {
		return getObject(Discount.class, id);
	}
	
	/**
	 * A bookId of 0 matches any book and a null type matches any type; status 0 is always
	 * required, and when isAll is false only discounts whose endTime is at or after now are kept.
	 */
	public ResultFilter<Discount> listDiscount(int bookId, boolean isAll, EnumFreeBookType type, int pageSize, int pageNO) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		if(bookId != 0)	propertyMap.put("bookId", bookId);
		if(type!=null)	propertyMap.put("type", (byte)type.getValue());
		propertyMap.put("status", (byte)0);
		Collection<HibernateExpression> expressions = this.formExpressionsByProperty(propertyMap,
				CompareType.Equal);
		if(!isAll)	expressions.add(new CompareExpression("endTime",new Date(),CompareType.Ge));
		return this.getObjects(Discount.class, expressions, pageSize, pageNO,true);	
	}

	/**
	 * Finds the first fee chapter by raw SQL joining chapters to their volumes, both with status 0
	 * and free=0, ordered by volume sequence and then chapter sequence, limit 1. The book id is
	 * appended straight into the SQL text.
	 */
	public int getFirstFeeChapter( int bookId ) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("select chapter.id from wings_writing_volume volume,wings_writing_chapter chapter ");
		buffer.append(" where chapter.volume_id=volume.id and chapter.status=0 and volume.status=0 and chapter.book_id=");
		buffer.append(bookId);
		buffer.append(" and chapter.free=0 ");
		buffer.append(" order by volume.sequence,chapter.sequence limit 1 ");
		int chapterId = 0;
		Session session = null;
		Connection con = null;
		try {
			try {
				session = getHibernateGenericDao().getHibernateTemplate()
						.getSessionFactory().openSession();
				con = SessionFactoryUtils.getDataSource(session.getSessionFactory())
						.getConnection();
				PreparedStatement ps = con.prepareStatement(buffer.toString());
				ResultSet rs = ps.executeQuery();
				// With limit 1 the loop runs at most once, leaving chapterId at 0 when no row
				// matches.
				while (rs.next()) {
					chapterId = rs.getInt(1);
				}
				rs.close();
				ps.close();
				session.flush();
				con.close();
				session.close();
			} catch (SQLException e) {
				LOGGER.error("", e);
			} finally {
				// The connection is closed here as well as inside the try, so it is released even
				// when the query throws.
				if (!con.isClosed()) {
					con.close();
				}
			}
		} catch (HibernateException e) {
			LOGGER.error("", e);
		} catch (SQLException e) {
			LOGGER.error("", e);
		} finally {
			if (session.isOpen()) {
				session.close();
			}
		}
		// A result of 0 means the SQL found nothing, so the fallback looks for open, non-free,
		// status-0 chapters with volumeId 0, takes the first by sequence, and returns 0 if there
		// is none.
		if(chapterId!=0)return chapterId;
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("bookId", bookId);
		propertyMap.put("open", true);
		propertyMap.put("free", false);
		propertyMap.put("status", (byte)0);
		propertyMap.put("volumeId", 0);
		Collection<HibernateExpression> expressions = this.formExpressionsByProperty(propertyMap,
				CompareType.Equal);
		List<Chapter> chapterList = getObjects(Chapter.class, expressions,1, 1, true, "sequence").getItems();
		if (chapterList != null && chapterList.size() > 0) {
			return chapterList.get(0).getId();
		}
		return 0;
	}

	/**
	 * 批量购买
	 * @param userId
	 * @param chapterId
	 * @param money
	 * @param site
	 * @param rate
	 * @return
	 * @throws LegionException
	 */
	public boolean batAddConsume(int userId, int chapterId,double money, EnumSiteType site, int rate) throws LegionException {
		// Non-positive user, chapter or money values, or an unknown chapter, all fail with
		// OBJECT_NOT_EXIST before any session is opened.
		if(userId<=0||money<=0||chapterId<=0)throw new LegionException(EnumExceptionInfo.OBJECT_NOT_EXIST);
		Chapter chapter = chapterService.getChapter(chapterId);
		if(chapter==null)throw new LegionException(EnumExceptionInfo.OBJECT_NOT_EXIST);
		Book book = bookService.getBook(chapter.getBookId());
		// Closed, status -1 or free books are rejected with PAYED_NONEED because there is nothing
		// to charge.
		if(!book.isOpen()||book.getStatus()==-1||book.isFree()) throw new LegionException(EnumExceptionInfo.PAYED_NONEED);
		// Only chapters the user has never bought go into buylist; each gets its Book attached.
		List<Chapter> list = chapterService.listFeeChapterByChapter(chapterId);
		List<Chapter> buylist = new ArrayList<Chapter>();
		int totalMoney = 0;
		for(Chapter c:list){
			if(!newMoneyService.everBuyObject(userId, c.getId(), EnumObjectType.CHAPTER)){
				c.setBook(book);
				buylist.add(c);
			}
		}
		LOGGER.warn("The totalMone is:"+totalMoney+"The money is:"+money);
		Session session = null;
		Transaction tx = null;
		try {
			session = getHibernateGenericDao().getHibernateTemplate().getSessionFactory().openSession();
			tx = session.beginTransaction();
			// The starting balance is read once; umoney then falls by each chapter's discounted
			// price so every consume row records the balance left after it.
			UMoney umobj = (UMoney) session.get(UMoney.class, userId);
			double umoney = umobj.getMoney();
			int totalMTB = 0;
			List<Consume> consumeList = new ArrayList<Consume>();
			for(Chapter c:buylist){
				int price = c.getMotiePrice();
				double realPrice = WingsStrUtil.getRealMoney(price);
				// rate is a percentage: rate 80 charges 80% of the chapter's real-money price.
				realPrice = realPrice*rate/100;
				Consume consume = new Consume();
				ConsumeID id = new ConsumeID();
				id.setObjectIt(WingsStrUtil.getObjectIt(c.getId(), EnumObjectType.CHAPTER));
				id.setUserId(userId);
				consume.setId(id);
				// The stored price stays in integer units, rounded with Math.rint (half to even);
				// price 15 at rate 50 gives 7.5, stored as 8.
				consume.setPrice((int)Math.rint((double)price*rate/100d));
				consume.setCreateTime(new Date());
				consume.setLeftMoney(WingsStrUtil.get2PointRealMoney(umoney-realPrice));
				consume.setSite(site.getValue());
				session.save(consume);
				// totalMTB sums the same rounded prices, so the amount debited matches the sum of
				// the stored consume prices.
				totalMTB += (int)Math.rint((double)price*rate/100d);
				umoney-=realPrice;
				saveConsumeAnalytics(session,consume);
				consumeList.add(consume);
			}
			// delUserMoney throws PAY_MONEY_INSUFFICIENT when the balance is short; the
			// LegionException branch then rolls back every consume row saved above. An empty
			// buylist still commits and returns true.
			delUserMoney(session, userId, WingsStrUtil.getRealMoney(totalMTB));
			tx.commit();
			session.close();
			return true;
		} catch (HibernateException e) {
			if (tx != null)
				tx.rollback();
			throw new LegionException(EnumExceptionInfo.ACCOUNTS_LOCKED,
					e.getCause());
		} catch (LegionException e) {
			if (tx != null)
				tx.rollback();
			throw e;
		}catch (Exception e) {
			if(tx!=null) tx.rollback();
			throw new LegionException(null,e);
		}finally {
			if (session.isOpen())
				session.close();
		}
	}
	
	/**
	 * The book id comes from the consumed object: a chapter's book for CHAPTER, a donation's book
	 * for DONATE, and 0 for PRIZE, any other type or a missing chapter or donation.
	 */
	private void saveConsumeAnalytics(Session session,Consume c) {
		int bookId = 0;
		if(c.getEnumObjectType()==EnumObjectType.CHAPTER){
			Chapter chapter = chapterService.getChapter(c.getObjectId());
			if(chapter!=null)	bookId = chapter.getBookId();
		}else if(c.getEnumObjectType()==EnumObjectType.DONATE){
			Donate donate = donateService.getDonate(c.getObjectId());
			if(donate!=null)	bookId = donate.getBookId();
		}else if(c.getEnumObjectType()==EnumObjectType.PRIZE){
			
		}
		c.setBookId(bookId);
		// The analytics row copies the consume fields and shares its id.
		ConsumeAnalytics ca =  new ConsumeAnalytics();
		ca.setBookId(bookId);
		ca.setCreateTime(c.getCreateTime());
		ca.setFinishTime(c.getFinishTime());
		ca.setLeftMoney(c.getLeftMoney());
		ca.setPrice(c.getPrice());
		ca.setSite(c.getSite());
		ca.setStatus(c.getStatus());
		ca.setId(c.getId());
		session.save(ca);
		CpConsumeRecord consumeRecord = consumeRecordService.getCpConsumeRecordByConsume(c,session);
		// A CP consume record is saved only when the service builds one for this consume.
		if(consumeRecord != null){
			session.save(consumeRecord);
		}
	}
	
	/**
	 * Rereads the account in the caller's session so the debit commits or rolls back with the
	 * consume rows; a missing account counts as insufficient money.
	 */
	private UMoney delUserMoney(Session session,int userId, double money)
			throws LegionException {
		UMoney uMoney = (UMoney) session.get(UMoney.class, userId);
		if (uMoney == null || uMoney.getMoney() < money)
			throw new LegionException(EnumExceptionInfo.PAY_MONEY_INSUFFICIENT);
		uMoney.setMoney(WingsStrUtil.get3PointRealMoney(uMoney.getMoney()
				- money));
		session.update(uMoney);
		return uMoney;
	}

	/**
	 * Reads only the cache, with no database fallback, and returns the discount only while now
	 * lies strictly between its createTime and endTime; a cache miss or a time outside that window
	 * gives null.
	 */
	public Discount getDiscount(int bookId, EnumFreeBookType type) {
		Object result = spyMemcachedService.get("BOOK_DISCOUNT_KEY:"+bookId+"_"+type.getValue());
		if(result!=null){
			Discount discount = (Discount)result;
			long currentTime = new Date().getTime();
			if(currentTime>discount.getCreateTime().getTime()&&currentTime<discount.getEndTime().getTime())
				return discount;
		}
		return null;
	}
	
	/**
	 * Queries the database directly with no status or time filter and returns the first row of a
	 * one-item page, or null.
	 */
	public Discount getDiscountBy(int bookId, EnumFreeBookType type) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("bookId", bookId);
		propertyMap.put("type", (byte)type.getValue());
		Collection<HibernateExpression> expressions = this.formExpressionsByProperty(propertyMap,
				CompareType.Equal);
		ResultFilter<Discount> rf = this.getObjects(Discount.class,expressions,1,1,true);
		if(!rf.getItems().isEmpty()) return rf.getItems().get(0);
		return null;
	}
	
	/**
	 * Returns 0 unless a discount is active in the cache. Otherwise it takes element 1 of the
	 * unpaid result for the first fee chapter and applies the rate with integer division: 250 at
	 * rate 85 gives 21250/100 = 212.
	 */
	public int getAboutMoney(int bookId, EnumFreeBookType type, int userId) {
		Discount discount = getDiscount(bookId, type);
		if(discount!=null){
			int chapterId = getFirstFeeChapter(bookId);
			int[] unPayCount = buyChapterService.getUnPayedChapterCountByChapter(userId,chapterId);
			return unPayCount[1]*discount.getRate()/100;
		}
		return 0;
	}
	
	/**
	 * Only persists the discount; addDiscount adds the cache writes around it.
	 */
	public Discount addDiscountBy(Discount discount) {
		this.addObject(discount);
		return discount;
	}
	
}
