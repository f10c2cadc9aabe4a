/*
 * Keeps each user's book-pack subscriptions, stored as UserBookpack rows keyed by uid and sid, and
 * computes their validity windows. A purchase is first stored with status 0 by addUserBookpack and
 * is later switched on by orderId through validUserBookpack or giveUserBookpack. Both of those set
 * the user's current status 1 row for the same pack to 0 and carry its remaining time into the new
 * invalidTime. Most queries are HQL or SQL strings built by concatenation and run through
 * BaseService helpers. Several lookups also write status 0 back to rows whose create-to-invalid
 * window no longer contains the current time.
 */
package com.ixletor.legion.bookpack.service;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.entity.user.UserExtend;
import com.ixletor.legion.accounts.service.impl.UserExtendService;
import com.ixletor.legion.bookpack.entity.BookItem;
import com.ixletor.legion.bookpack.entity.BookPack;
import com.ixletor.legion.bookpack.entity.UserBookpack;
import com.ixletor.legion.bookpack.entity.UserBookpackDonate;
import com.ixletor.legion.bookpack.entity.UserSignedInfo;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.msgcenter.entity.SidUid;
import com.ixletor.legion.shelf.service.IShelfService;
import com.ixletor.legion.utils.ShelfProtos;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.impl.BookService;
import com.ixletor.legion.writing.review.service.impl.ContactService;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.jdbc.Work;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.stereotype.Service;

@Service
public class UserBookpackService extends BaseService{
	@Resource
	BookPackService     bookPackService;
	@Resource
	UserSignedInfoService userSignedInfoService;
	@Resource
	BookItemService     bookItemService;
	@Resource
	IShelfService       shelfService;
	@Resource
	UserExtendService   extendService;
	@Resource
	ContactService      contactService;
	@Resource
	BookService         bookService;
	/**
	 * Used only by buyBookPackCount, to cache per-pack subscriber counts.
	 */
	@Resource
	ISpyMemcachedService spyMemcachedService;
	/**
	 * A null uid or sid drops that filter, so passing both as null pages over every row, newest
	 * createTime first.
	 */
	public ResultFilter<UserBookpack> getUserBookpackPage(Integer uid,Integer sid,int pageSize,int pageNo){
		StringBuilder hql = new StringBuilder("FROM UserBookpack b where 1=1 ");
		if(uid != null){
			hql.append(" and b.uid = " + uid);
		}
		if(sid != null){
			hql.append(" and b.sid = " + sid);
		}
		hql.append("  order BY b.createTime DESC");
		List<UserBookpack> list = getHibernateGenericDao().findBy(hql.toString(), pageNo, pageSize);
		int count = 0;
		// The count query runs only when the page holds rows, so a pageNo past the end reports a
		// total of 0 even when matching rows exist.
		if (list.size() > 0) {
			count = getHibernateGenericDao().getResultCount(hql.toString(),
					null).intValue();
		}
		ResultFilter<UserBookpack> page = new ResultFilter<UserBookpack>(count, pageSize, pageNo);
		page.setItems(list);
		return page;
	}
	
	public UserBookpack findById(int id){
		return getObject(UserBookpack.class, id);
	}

	/**
	 * The row starts at status 0 with no invalidTime. validUserBookpack later finds it by orderId,
	 * so each orderId should map to one row.
	 */
	public void addUserBookpack(int sid,int uid,int months,double price,long orderId,int autobuy,Integer autoPayChannel,Integer signInfoId,Integer source){
	    UserBookpack userBookpack = new UserBookpack();
		userBookpack.setSid(sid);
		userBookpack.setUid(uid);
		userBookpack.setBuyMonths(months);
		userBookpack.setAutoPay(autobuy);
		userBookpack.setBuyPrice(price);
		userBookpack.setOrderId(orderId);
		userBookpack.setCreateTime(new Date());
		userBookpack.setStatus(0);
		userBookpack.setAutoPayChannel(autoPayChannel);
		userBookpack.setSignInfoId(signInfoId);
		userBookpack.setSource(source);
		addObject(userBookpack);
	}
	/**
	 * 支付成功后 设置有效时间 以及自动续费
	 * @param orderId
	 * @param iosExpireDate
	 * @return
	 */
	public UserBookpack validUserBookpack(long orderId,Date iosExpireDate){
		// The order must already have a row from addUserBookpack. The result is dereferenced
		// without a null check, and buyMonths is unboxed to int.
		UserBookpack userBookpack = getObjectByProperty(UserBookpack.class, "orderId", orderId);
		int months = userBookpack.getBuyMonths();
		long milliseconds = 0;
		
		//check if have new bookpack, and the old one is not invalid
		String hql = "from UserBookpack where uid = " + userBookpack.getUid() + "  and  sid = " + userBookpack.getSid() + "  and status = 1";
		List<UserBookpack> list = getHibernateGenericDao().findBy(hql);		
		// Only the first status 1 row for this uid and sid is used. If the current time lies
		// inside its window, the time it has left is carried over. For example, an old pack ending
		// ten days from now adds ten days to the new one. The old row is set to status 0 whether
		// or not anything was carried.
		if (list != null && list.isEmpty() == false) {
			//set old bookpack invalid
			UserBookpack old = list.get(0); 
			long now = new Date().getTime();
			if(now >= old.getCreateTime().getTime() && now <= old.getInvalidTime().getTime())
			{
				milliseconds = old.getInvalidTime().getTime() - now;
			}
			old.setStatus(0);
			updateObject(old);
		}
		// Path with an expiry supplied: the expiry plus the carried time is moved one day forward.
		// The yyyy-MM-dd format and parse then drop the time of day. An expiry at 15:20 on day D
		// becomes 00:00 on day D+1, in the JVM default time zone.
		if (iosExpireDate != null) {//自动续费
			long validmilliseconds = iosExpireDate.getTime() + milliseconds;
			Calendar c = Calendar.getInstance();
			c.setTime(new Date(validmilliseconds));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
			c.add(Calendar.DAY_OF_YEAR, 1);
			String date = sdf.format(c.getTime());
			try
			{
				userBookpack.setInvalidTime(sdf.parse(date));
			} catch (ParseException e)
			{
				// A parse failure is only logged, which leaves invalidTime as it was (null for a
				// new row).
				e.printStackTrace();
			}
		}else {
			// Path without an expiry: the window counts from createTime plus the carried time.
			// Twelve months means 365 days, and any other value means months times 30 days, so 3
			// months adds 90 days.
			long validmilliseconds = userBookpack.getCreateTime().getTime() + milliseconds;
			Calendar c = Calendar.getInstance();  //这里Calendar.getInstance()默认了当前时间 
			c.setTime(new Date(validmilliseconds)); 
			if(months == 12){
				c.add(Calendar.DAY_OF_YEAR, 365); //设置为一年后 
			}
			else {
				c.add(Calendar.DAY_OF_YEAR, months * 30); //设置为一个月后 
			}
			SimpleDateFormat sdf0 = new SimpleDateFormat("HH:mm:ss");//设置日期格式
			// A result already at midnight is kept. Otherwise the end is rounded up to the next
			// midnight, so a 1-month pack created at 14:05 ends at 00:00 on day 31.
			if ("00:00:00".equals(sdf0.format(c.getTime()))) {
				userBookpack.setInvalidTime(c.getTime());
			}
			else {
				// 改为次日零时为结束时间
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
				c.add(Calendar.DAY_OF_YEAR, 1); //隔天
				String date = sdf.format(c.getTime());
				try
				{
					userBookpack.setInvalidTime(sdf.parse(date));
				} catch (ParseException e)
				{
					e.printStackTrace();
				}
			}
		}
		// Activation happens only here, after invalidTime is set, so readers that filter on status
		// 1 always find an end time on this row.
		userBookpack.setStatus(1);
		updateObject(userBookpack);
		
		// Applies only to sid other than 7 with autoPay 1. Bounds are read from the cached
		// "book_pack_activity" shelf: the name of the first shelf object is the start and the name
		// of the second is the end.
		if (userBookpack.getSid() != 7 && userBookpack.getAutoPay() == 1) {
			byte[][] cacheKeys = new byte[1][];
			cacheKeys[0] = "book_pack_activity".getBytes();
			List<ShelfProtos.ShelfProto.Shelf> shelf = shelfService.getShelfFromCache(cacheKeys);
			if (null != shelf && shelf.size()>0 && null != shelf.get(0) && !shelf.get(0).getShelfObjectList().isEmpty()) {
				ShelfProtos.ShelfProto.ShelfObject sf0 = shelf.get(0).getShelfObjectList().get(0);
				// Index 1 is read after only an emptiness check, so the shelf must hold at least
				// two objects here.
				ShelfProtos.ShelfProto.ShelfObject sf1 = shelf.get(0).getShelfObjectList().get(1);
				SimpleDateFormat format = new SimpleDateFormat ( "yyyy-MM-dd HH:mm");
				String now = format.format(new Date());
				String start = sf0 == null?"":sf0.getName();
				String end = sf1 == null?"":sf1.getName();
				// Finds this user's auto-pay rows for this sid that have an invalidTime and whose
				// createTime falls between the start and end strings, both ends included.
				String hql_ = new StringBuilder ()
					       .append("from UserBookpack")
					       .append(" where uid = ")
					       .append(userBookpack.getUid())
					       .append(" and sid = ")
					       .append(userBookpack.getSid())
					       .append(" and createTime>='")
					       .append(start)
					       .append("' and createTime<='")
					       .append(end)
					       .append("'")
					       .append(" and autoPay = 1")
					       .append(" and invalidTime is not null ")
					       .toString ();
				List<UserBookpack> autoPayPacks = findBy(hql_, null);
				// With more than one such row the method returns at once, so the extra grant below
				// is made only while at most one matching row exists in the activity window.
				if (autoPayPacks.size()>1) {
				    return userBookpack;
				}
				
				
				// The start and end names are compared as strings with the current "yyyy-MM-dd
				// HH:mm" time. This gives time order only if the names use that same layout. An
				// empty start or end skips the grant.
				if (StringUtils.isNotEmpty(start) && StringUtils.isNotEmpty(end) && now.compareTo(start)>=0 && now.compareTo(end)<=0) {
					String hql1 = "from UserBookpack where uid = " + userBookpack.getUid() + "  and  sid = 7 and status = 1";
					List<UserBookpack> list3 = findBy(hql1, null);
					// An active sid 7 row gets a new invalidTime of this pack's invalidTime plus
					// 30 days, not its own time plus 30. For example, a pack ending at midnight on
					// day 31 sets the sid 7 row to day 61.
					if (list3!=null && !list3.isEmpty()) {
						UserBookpack bookpack = list3.get(0);
						Calendar cal = Calendar.getInstance();
						cal.setTime(userBookpack.getInvalidTime());
						cal.add(Calendar.DAY_OF_YEAR, 30); //升级新套餐
						bookpack.setInvalidTime(cal.getTime());
						updateObject(bookpack);
					}else {
	                    // With no active sid 7 row, a free one is created with the same create and
	                    // invalid times, price 0, orderId 0 and source 1.
	                    UserBookpack bookpack = new UserBookpack();
	                    bookpack.setUid(userBookpack.getUid());
	                    bookpack.setBuyMonths(userBookpack.getBuyMonths());
	                    bookpack.setSid(7);
	                    bookpack.setBuyPrice(0d);
	                    bookpack.setCreateTime(userBookpack.getCreateTime());
	                    bookpack.setInvalidTime(userBookpack.getInvalidTime());
	                    bookpack.setStatus(1);
	                    bookpack.setAutoPay(0);
	                    bookpack.setOrderId(0l);
	                    bookpack.setSource(1);
	                    addObject(bookpack);
					}
                    
				}
			}
		}
		return userBookpack;
		
	}
	/**
	 * 判断用户是否有effect的单个书包	
	 * @param sid
	 * @param uid
	 * @return
	 */
	public UserBookpack getValidUserBookpack(int sid,int uid){
		// Checks status only, not the time window, and returns the first row in whatever order the
		// query yields.
		String hql = "FROM UserBookpack b where b.sid = " + sid + " and b.uid = " + uid + " and b.status = 1";
		List<UserBookpack>bookpacks = getHibernateGenericDao().findBy(hql, null);
		if(bookpacks != null && bookpacks.isEmpty() == false){
			return bookpacks.get(0);
		}
		else return null;
	}
	
	/**
	 * 同名称包验证是否有效
	 * @param sid
	 * @param uid
	 * @return
	 */
	public UserBookpack getValidBookpackOfUser(int sid,int uid){
		// Also requires invalidTime on or after DateUtil.getDate(), compared in HQL against that
		// string.
		String hql = "FROM UserBookpack b where b.sid = " + sid + " and b.uid = " + uid + " and b.status = 1 and b.invalidTime >= '" + DateUtil.getDate()+"'";
		List<UserBookpack>bookpacks = getHibernateGenericDao().findBy(hql, null);
		if(bookpacks != null && bookpacks.isEmpty() == false){
			return bookpacks.get(0);
		}
		return null;
	}
	
	/**
	 * Counts rows of every status, so expired and pending purchases are included.
	 */
	public int getUserBookpackCountOfSinglePackSingleUser(int sid,int uid){
		String hql = "SELECT count(1) FROM UserBookpack b where b.sid = " + sid + " and b.uid = " + uid;
		return getObjectsCount(hql);
	}
	/**
	 * 判断能否购买该书包
	 * return null:可以
	 * return errinfo不可以
	 * @param sid
	 * @param uid
	 * @return
	 */
	public String checkUserBookpack(int sid,int uid){
		// A null result means the purchase is allowed. Any earlier row for this uid and sid, in
		// any status, triggers the checks. The BookPack for sid is assumed to exist.
		String hql = "FROM UserBookpack b where b.sid = " + sid + " and b.uid = " + uid;
		List<UserBookpack>bookpacks = getHibernateGenericDao().findBy(hql, null);
		if(bookpacks != null && bookpacks.isEmpty() == false){
			BookPack bookPack = getObject(BookPack.class, sid);
			// The repeatBuy check runs first. A pack that allows repeats is then refused unless
			// its type is 1.
			if(bookPack.getRepeatBuy() == 0){
				return "该书包不能重复购买";
			}
			else if(bookPack.getType() != 1){//不是普通包
				return "该书包不能购买";
			}
		}
		return null;
	}
	
	/**
	 * 获取uid用户有效的书包
	 * @param uid
	 * @return
	 */
	public List<UserBookpack> getValidUserBookpackList(int uid){
		String hql = "FROM UserBookpack b where b.uid = " + uid + " and b.status = 1";
		List<UserBookpack>bookpacks = getHibernateGenericDao().findBy(hql, null);
		if(bookpacks != null){
			// The loop runs backwards so that remove(i) does not shift rows not yet visited. Each
			// expired row is saved with status 0 before it is dropped from the result.
			for (int i = bookpacks.size() - 1; i >= 0 ; i--) {
				UserBookpack userBookpack = bookpacks.get(i);
				long now = new Date().getTime();
				if(now < userBookpack.getCreateTime().getTime() || now > userBookpack.getInvalidTime().getTime()){
					userBookpack.setStatus(0);
					updateObject(userBookpack);
					bookpacks.remove(i);
				}
			}
		}
		return bookpacks;
	}
	/**
	 * 会员标识
	 * @param uid
	 * @param sid
	 * @return
	 */
	public boolean isBookPackUser(int uid,int sid){
		// Only the first active auto-pay row is looked at. The user counts as a member only when
		// that row's signed info has status "NORMAL". signInfoId is unboxed to int.
		String hql = "FROM UserBookpack b where b.uid = " + uid + " and b.sid = " + sid + " and b.status = 1 and b.autoPay = 1";
		List<UserBookpack>bookpacks = getHibernateGenericDao().findBy(hql, null);
		if(bookpacks != null && bookpacks.isEmpty() == false){
			 UserBookpack bookpack = bookpacks.get(0);
			 int infoid = bookpack.getSignInfoId();
			 UserSignedInfo info = getObject(UserSignedInfo.class,infoid);
			 if("NORMAL".equals(info.getStatus()))
				 return true;
		}
		return false;
	}
	/**
	 * 获取待续费 续费的用户书包
	 * @return
	 */
	public List<UserBookpack> getAutoPayPackList(){
		Calendar calendar = Calendar.getInstance();  
		calendar.add(Calendar.DAY_OF_MONTH, 2);
		// Selects active auto-pay rows whose invalidTime lies between DateUtil.getDate() and two
		// days from now. Rows whose signed info is not "NORMAL" are then removed, iterating
		// backwards.
		String hql = "FROM UserBookpack b where b.status = 1 and b.autoPay = 1 and b.invalidTime >= '"+DateUtil.getDate()+"' and b.invalidTime <= '"+DateUtil.format(calendar.getTime(),"yyyy-MM-dd HH:mm:ss")+"'";
		List<UserBookpack>bookpacks = getHibernateGenericDao().findBy(hql, null);
		if(bookpacks != null){
			for (int i = bookpacks.size()-1; i >= 0; i--) {
				UserBookpack userBookpack = bookpacks.get(i);
				int infoid = userBookpack.getSignInfoId();
				UserSignedInfo info = userSignedInfoService.findById(infoid);
				if (!"NORMAL".equals(info.getStatus()))
					bookpacks.remove(i);
			}
		}
		return bookpacks;
	}
	
	/**
	 * Returns legion_pack_user ids, not entities. The window is exclusive on both ends: the signed
	 * info's invalid_time must lie strictly between two days ago and two days ahead.
	 */
	public List<Integer> getIOSAutoPayPackList(){
	    Calendar before = Calendar.getInstance();
	    before.add(Calendar.DAY_OF_MONTH, -2);
	    
		Calendar after = Calendar.getInstance();  
		after.add(Calendar.DAY_OF_MONTH, 2);
		String start = DateUtil.format(before.getTime(),"yyyy-MM-dd HH:mm:ss");
		String end = DateUtil.format(after.getTime(),"yyyy-MM-dd HH:mm:ss");
		String sql = new StringBuilder()
				.append(" SELECT  u.id  FROM  legion_pack_user u ")
				.append(" LEFT JOIN legion_pack_signed_info i ON u.sign_info_id = i.id ")
				.append(" WHERE  u.auto_pay = 1  AND u.auto_pay_channel = 2 ")
				// 签约状态正常
				.append(" AND i.`status`='NORMAL' ")
				// 有效时间快过期
				.append(" AND i.invalid_time < '")
				.append(end)
				.append("' ")
				.append(" AND i.invalid_time > '")
				.append(start)
				.append("'")
				.toString();  
		List<Integer> bpids = queryListBySQL(sql);
		return bpids;
	}
	/**
	 * 获取待续费 续费的用户书包test
	 * @return
	 */
	public List<UserBookpack> getAutoPayPackListTest(){
		Calendar calendar = Calendar.getInstance();  
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		// Unlike getAutoPayPackList, this has no lower bound and a one-day horizon, so active
		// auto-pay rows that have already passed their invalidTime are included too.
		String hql = "FROM UserBookpack b where b.status = 1 and b.autoPay = 1 and b.invalidTime <= '"+DateUtil.format(calendar.getTime(),"yyyy-MM-dd HH:mm:ss")+"'";
		List<UserBookpack>bookpacks = getHibernateGenericDao().findBy(hql, null);
		if(bookpacks != null){
			for (int i = bookpacks.size()-1; i >= 0; i--) {
				UserBookpack userBookpack = bookpacks.get(i);
				int infoid = userBookpack.getSignInfoId();
				UserSignedInfo info = userSignedInfoService.findById(infoid);
				if (!"NORMAL".equals(info.getStatus()))
					bookpacks.remove(i);
			}
		}
		return bookpacks;
	}

	public List<UserBookpack> getExpire(String date){
		// Selects non-auto-pay rows with sid below 8 whose invalidTime falls inside the day bounds
		// that DateUtil.startTime and DateUtil.endTime give for the date string.
		StringBuilder hql = new StringBuilder("from UserBookpack where autoPay = 0 and sid < 8 ");
		hql.append(" and invalidTime >= '").append(DateUtil.startTime(date)).append("'");
		hql.append(" and invalidTime <= '").append(DateUtil.endTime(date)).append("'");
		List<UserBookpack> userBookpacks = findBy(hql.toString(), null);
		return userBookpacks;
	}
	/**
	 * 结算
	 * @param offset
	 * @return
	 */
	public List<UserBookpack> getUserBookpackListBySettlement(int offset){
		// Returns a page of 100 paid rows, ordered by id, that ended before the first day of the
		// current month. The offset counts raw rows before filtering, so a page can hold fewer
		// than 100 without being the last.
		String sql = "SELECT * FROM legion_pack_user u WHERE  u.buy_price > 0 and u.invalid_time is not null and u.invalid_time < '"+DateUtil.getFirstDayOfCurrentMonth()+"' ORDER BY id limit "+offset+", 100";
		List<UserBookpack>userBookpacks = null;
		try {
			userBookpacks = queryListBySQL(sql, UserBookpack.class);
			if(userBookpacks != null && userBookpacks.isEmpty() == false){
				for (int i = userBookpacks.size()-1; i >= 0; i--) {
					UserBookpack userBookpack = userBookpacks.get(i);
					BookPack bp = bookPackService.findById(userBookpack.getSid());
					// Rows whose BookPack is missing are kept. Rows whose pack has a null type or
					// any type other than 1 are removed.
					if(bp != null)//普通包
					{
						if(bp.getType() == null || bp.getType() != 1)
						{
							userBookpacks.remove(i);
						}
					}
				}
			}
		} catch (Exception e) {
			// On any exception the method returns what was assigned so far: null if the query
			// failed, or a partly filtered list.
			e.printStackTrace();
		}
		return userBookpacks;
	}
	public void updateUserBookpack(UserBookpack userBookpack)
	{
		updateObject(userBookpack);
	}
	
	/**
	 * Only the single pack id returned by hasBook is checked. A matching row outside its window is
	 * set to status 0 and null is returned.
	 */
	public UserBookpack isBookInUserPack(int uid,int bookId)	{
		int bookPackId = bookItemService.hasBook(bookId);
		String hql = "FROM UserBookpack b where b.uid = " + uid + " and b.sid = " + bookPackId + " and b.status = 1";
		List<UserBookpack>bookpacks = getHibernateGenericDao().findBy(hql, null);
		if(bookpacks != null && bookpacks.isEmpty() == false){
			UserBookpack bookpack = bookpacks.get(0);
			//判断是否在有效期内
			Date now = new Date();
			if(bookpack.getCreateTime().getTime() <= now.getTime() && bookpack.getInvalidTime().getTime() >= now.getTime()){
				return bookpack;
			}else{
				bookpack.setStatus(0);
				updateObject(bookpack);
			}
		}
		return null;
	}
	
	
	/**
	 * 是否拥有 新书期书包的权限
	 * @param uid
	 * @param bookId
	 * @return
	 */
	public boolean isBookInNovicePack(int uid,int bookId){
		// Checks status 1 rows only, with no time window, and limits them to packs of type 4, 5 or
		// 6 that contain the book.
		String sql =	"select it.book_id FROM legion_pack_user pu left join legion_pack_book pb on pu.sid = pb.id left join legion_pack_item it on it.sid = pb.id  where pb.type in (4,5,6) and pu.uid = " + uid +" and pu.status = 1"
						+" and it.book_id = "+bookId;
		// Opens a separate Session from the factory instead of the template's, so it must be
		// closed in the finally block.
		Session session = this.getHibernateGenericDao().getHibernateTemplate().getSessionFactory().openSession();
		try
		{
			List<Object[]> objects = session.createSQLQuery(sql).list();
			if(objects == null || objects.isEmpty()){
				return false;
			}
			else
			{
				return true;
			}
		} finally
		{
			session.close();
		}
		
	}
	/**
	 *判断用户是否所有书包满足书籍
	 * @param userId
	 * @param bookId
	 * @return 有效书包id，没有则返回-1
	 */
	public int isBookInUserBookPack(int userId, int bookId) {
		// Collects every pack sid that contains the book. Returns -1 if none do, or if the user
		// holds none of them as an active row.
		List<BookItem> list = bookItemService.findByBookId(bookId);
		Set<Integer> sids = new HashSet<Integer>();
		if (list != null && list.isEmpty() == false)
		{
			for (BookItem bi : list)
			{
				sids.add(bi.getBookItemID().getSid());
			}
		} else
			return -1;

		String hql = "FROM UserBookpack b where b.status = 1 and b.uid = " + userId;
		List<UserBookpack> bookpacks = getHibernateGenericDao().findBy(hql, null);
		if (bookpacks != null)
		{
			for (UserBookpack bookpack : bookpacks)
			{
				// The first matching row decides the result. If it is out of its window it is set
				// to status 0 and -1 is returned, even when a later row in the list would still be
				// valid.
				if (sids.contains(bookpack.getSid()))
				{
					// 判断是否在有效期内
					Date now = new Date();
					if (bookpack.getCreateTime().getTime() <= now.getTime() && bookpack.getInvalidTime().getTime() >= now.getTime())
					{
						return bookpack.getSid();
					}
					else
					{
						bookpack.setStatus(0);
						this.updateObject(bookpack);
						return -1;
					}
				}
			}
		}
		return -1;

	}
	
	public List<Integer> getUserIds(Integer sid){
		List<Integer> list = new ArrayList<Integer>();
		StringBuffer sb = new StringBuffer();
		// A uid appears once per matching row, so a user with several active packs is listed
		// several times when sid is null.
		sb.append("FROM UserBookpack b where b.status = 1 and b.invalidTime >= '"+ DateUtil.getDate()+"'");
		if (sid != null)
			sb.append(" and b.sid = " + sid);
		List<UserBookpack> bookpacks = getHibernateGenericDao().findBy(sb.toString(), null);
		if (bookpacks != null) {
			for (UserBookpack obj : bookpacks)
				list.add(obj.getUid());
		}
		return list;
	}
	
	/**
	 * 书包4、5、6中有效的用户书包（分页）
	 *
	 * @param pageNo
	 * @param pageSize
	 * @return the user bookpacks
	 */
	public List<UserBookpack> getAllInvalidUsers(int pageNo,int pageSize) {
		StringBuffer sb = new StringBuffer();
		// Returns one page of rows with status 1 in sids 4, 5 or 6 whose invalidTime is on or
		// after DateUtil.getDate().
		sb.append("FROM UserBookpack b where b.status = 1 and b.sid in (4,5,6) and b.invalidTime >= '" + DateUtil.getDate() + "'");
		List<UserBookpack> bookpacks = getHibernateGenericDao().findBy(sb.toString(), pageNo, pageSize, null);
		return bookpacks;
	}

	public boolean isPackUser(int userId,String sid){
		// sid 为逗号分隔的数字列表，直接拼入SQL前先校验
		if (sid == null || !sid.trim().matches("\\d+(\\s*,\\s*\\d+)*")) {
			return false;
		}
		// Ignores status and checks only that invalidTime is on or after DateUtil.getDate().
		String sql = "SELECT * FROM legion_pack_user p WHERE p.uid = " + userId + " AND p.sid IN (" + sid + ") AND p.invalid_time >= '"+ DateUtil.getDate() + "'";
		List<UserBookpack> list = queryListBySQL(sql, UserBookpack.class);
		boolean f = list!=null&&list.size()>0;
		return f;
	}

	
	
	
	
	
	public void addNewUserPack(int uid){
		UserExtend extend = extendService.getUserExtend(uid);
		// Every branch below assigns type. A missing UserExtend or gender 0 or 3 gives 4, gender 2
		// gives 5, and any other gender gives 6.
		int type = 3;
		if(extend != null){
			if(extend.getGender() == 0 || extend.getGender() == 3){
				type = 4;
			}else if(extend.getGender() == 2){
				type = 5;
			}else{
				type = 6;
			}
		}else{
			type = 4;
		}
		List<BookPack> bookPacks = bookPackService.findByType(type);
		if(bookPacks != null){
			for(BookPack bp:bookPacks){
				String hql = "FROM UserBookpack b where b.sid = " + bp.getId() + " and b.uid = " + uid;
				List<UserBookpack>userbookpacks = getHibernateGenericDao().findBy(hql, null);
				// A pack is granted only if the user has never held a row for it, in any status,
				// so calling this again adds nothing.
				if(userbookpacks ==null || userbookpacks.isEmpty()){
					Date now = new Date();
					Calendar invalidtime = Calendar.getInstance();
					// Adding 2*60 hours makes the free grant last 120 hours, that is five days
					// from now.
					invalidtime.add(Calendar.HOUR, 2*60);
					UserBookpack bookpack = new UserBookpack();
					bookpack.setUid(uid);
					bookpack.setBuyMonths(0);
					bookpack.setSid(bp.getId());
					bookpack.setBuyPrice(0d);
					bookpack.setCreateTime(now);
					bookpack.setInvalidTime(invalidtime.getTime());
					bookpack.setStatus(1);
					bookpack.setAutoPay(0);
					bookpack.setOrderId(0l);
					addObject(bookpack);
					List<BookItem> bookItems = bookItemService.findBookListBySid(bp.getId());
					if(bookItems != null){
						for(BookItem bi:bookItems){
							// A failure while following one book is logged and the loop moves on
							// to the remaining books, so the pack row stays even if some follows
							// fail.
							try{
								Book book = bookService.getBook(bi.getBookItemID().getBookId());
								if(book != null)
								{
									contactService.addFollow(book.getId(),EnumObjectType.BOOK,uid);
								}
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Keyset paging by uid. The caller passes the returned maxUserId back in to get the next page.
	 * A null sid returns an empty map with neither key.
	 */
	public Map<String, Object> getUserIdsByPage(Integer sid,int maxUserId,int pageSize){
		Map<String,Object> resultMap = new HashMap<String,Object>();
		List<Integer> uidList = new ArrayList<Integer>();
		StringBuffer sb = new StringBuffer();
		sb.append("select * FROM legion_pack_user b where b.status = 1 and b.invalid_time >= '"+ DateUtil.getDate()+"'");
		if (sid != null){
			sb.append(" and b.sid = " + sid);
			// The limit counts rows, not users. Duplicate uids, which sit next to each other
			// because of the ordering, are skipped, so uidList can be shorter than pageSize.
			sb.append(" and b.uid>"+maxUserId+" order by b.uid limit "+pageSize);
			List<UserBookpack> bookpacks = queryListBySQL(sb.toString(), UserBookpack.class);
			int newMaxUserId = 0;
			if (bookpacks != null) {
				for (UserBookpack obj : bookpacks){
					int tempUid = obj.getUid();
					if(uidList.contains(tempUid)){
						continue;
					}
					uidList.add(tempUid);
					if(tempUid > newMaxUserId){
						newMaxUserId = tempUid;
					}
				}
					
			}
			// An empty page leaves maxUserId at 0.
			resultMap.put("maxUserId", newMaxUserId);
			resultMap.put("uidList", uidList);
		}
		return resultMap;
	}
	
	/**
	 * 查找用户失效时间 在preThatDay 天的用户书包集合
	 * @param preThatDay
	 * @return
	 */
	public List<UserBookpack>getInvalidTimePreThatDayUserBookpackList(int preThatDay)
	{
		// Matches rows whose invalid day is exactly preThatDay calendar days after today. For
		// example, 3 selects packs ending three days from today. Because the day must also be
		// after today, 0 or a negative value returns nothing.
		String sql = "select id,sid,uid,buy_months,create_time,buy_price,invalid_time,status,auto_pay,order_id,auto_pay_channel,sign_info_id,is_settlement,source " +
					 " from legion_pack_user where status=1 and auto_pay=0 and (TO_DAYS(invalid_time) > TO_DAYS(current_timestamp)) and ((TO_DAYS(invalid_time) - TO_DAYS(current_timestamp)) = "+preThatDay+")";
		return queryListBySQL(sql, UserBookpack.class);
	}
	
	/**
	 * 查找用户失效日期为当天的用户书包集合	（自动续费的除外）
	 * @return
	 */
	public List<UserBookpack> getInvalidTimeEndDayUserBookpackList()
	{
		
		// No status filter applies, so both active and inactive non-auto-pay rows ending today are
		// returned.
		String sql = "select id,sid,uid,buy_months,create_time,buy_price,invalid_time,status,auto_pay,order_id,auto_pay_channel,sign_info_id,is_settlement,source " +
					" from legion_pack_user where auto_pay=0 and (TO_DAYS(invalid_time)=TO_DAYS(current_timestamp)) ";

		return queryListBySQL(sql, UserBookpack.class);
	}
	
	
	/**
	 * 查找用户失效日期在  当天的用户书包集合	（自动续费的除外）
	 * @return
	 */
	public List<SidUid> getInvalidTimeEndDayUserBookpackListV2()
	{
		
		// Uses JDBC inside a transaction on the template's session. For each uid and sid it takes
		// the row with the latest create_time, and keeps it only if it is a non-auto-pay row with
		// status 0 ending today.
		return (List<SidUid>) this.getHibernateGenericDao().getHibernateTemplate().execute(new HibernateCallback<List<SidUid>>() {
			
			@Override
			public List<SidUid> doInHibernate(Session session) throws HibernateException, SQLException {
				List<SidUid> list = new ArrayList<SidUid>();
				try {
					session.beginTransaction();
					session.doWork(new Work() {
						
						public void execute(Connection connection) throws SQLException {
							// Two rows with the same latest create_time for one uid and sid both
							// join and both appear in the result.
							String sql = "SELECT lpu.sid,lpu.uid FROM  (   SELECT uid,sid,max(create_time) AS create_time   FROM legion_pack_user   GROUP BY uid,sid  ) t INNER JOIN legion_pack_user lpu ON t.uid = lpu.uid AND t.sid = lpu.sid AND t.create_time = lpu.create_time WHERE  lpu.auto_pay = 0 and lpu.`status`=0  AND (  TO_DAYS(lpu.invalid_time) = TO_DAYS(CURRENT_TIMESTAMP) ) ";
							
							Statement statement = null;
							ResultSet resultSet = null;							
							try {
								statement = connection.createStatement();
								resultSet = statement.executeQuery(sql);
								while (resultSet.next()) {
									SidUid sidUid = new SidUid();
									sidUid.setSid(resultSet.getInt(1));
									sidUid.setUid(resultSet.getInt(2));
									
									list.add(sidUid);
								}
							}finally {								
								if (resultSet != null) {
									try {
										resultSet.close();
									} catch (SQLException e) {
										e.printStackTrace();
									}
								}
								if (statement != null) {
									try {
										statement.close();
									} catch (SQLException e) {
										e.printStackTrace();
									}
								}
							}
						
						}
					});
					session.getTransaction().commit();

				}catch(Exception e) {
					e.printStackTrace();
					return list;
				}
				finally {
					session.flush();
					session.clear();
				}
				
				return list;			
			}
		});

	}
	
	/**
	 * 获取书包 订阅人数
	 * @param sid
	 * @return
	 */
	public int buyBookPackCount(int sid)
	{
		// The count is cached per sid for 600 seconds, so it can be up to ten minutes behind. It
		// counts status 1 rows regardless of their time window.
		Long resultCount = (Long)spyMemcachedService.get("BOOKPACKNUM-"+sid);
		if(resultCount == null)  
		{
			String hql = "FROM UserBookpack b where b.sid = " + sid + " and b.status = 1";
			resultCount = getHibernateGenericDao().getResultCount(hql);
			spyMemcachedService.set("BOOKPACKNUM-"+sid,60*10,resultCount);
		}
		return resultCount.intValue();
	}

	/**
	 * Carries the old row's remaining time exactly as validUserBookpack does, but never uses an
	 * expiry date or the sid 7 grant.
	 */
	public UserBookpack giveUserBookpack(long orderId,int giveMonth) {
		UserBookpack userBookpack = getObjectByProperty(UserBookpack.class, "orderId", orderId);
		long milliseconds = 0;
		
		//check if have new bookpack, and the old one is not invalid
		String hql = "from UserBookpack where uid = " + userBookpack.getUid() + "  and  sid = " + userBookpack.getSid() + "  and status = 1";
		List<UserBookpack> list = getHibernateGenericDao().findBy(hql);		
		if (list != null && list.isEmpty() == false) {
			//set old bookpack invalid
			UserBookpack old = list.get(0); 
			long now = new Date().getTime();
			if(now >= old.getCreateTime().getTime() && now <= old.getInvalidTime().getTime())
			{
				milliseconds = old.getInvalidTime().getTime() - now;
			}
			old.setStatus(0);
			updateObject(old);
		}
		
		long validmilliseconds = userBookpack.getCreateTime().getTime() + milliseconds;
		Calendar c = Calendar.getInstance();  //这里Calendar.getInstance()默认了当前时间 
		c.setTime(new Date(validmilliseconds)); 
		// With giveMonth 0 or less, the earlier row has already been set to status 0, while this
		// row keeps its invalidTime and status.
		if(giveMonth > 0)//赠送
		{
			if(giveMonth == 12){
				c.add(Calendar.DAY_OF_YEAR, 365); //设置为一年后 
			}
			else {
				c.add(Calendar.DAY_OF_YEAR, giveMonth * 30); //设置为一个月后 
			}
			SimpleDateFormat sdf0 = new SimpleDateFormat("HH:mm:ss");//设置日期格式
			if ("00:00:00".equals(sdf0.format(c.getTime()))) {
				userBookpack.setInvalidTime(c.getTime());
			}
			else {
				// 改为次日零时为结束时间
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
				c.add(Calendar.DAY_OF_YEAR, 1); //隔天
				String date = sdf.format(c.getTime());
				try
				{
					userBookpack.setInvalidTime(sdf.parse(date));
				} catch (ParseException e)
				{
					e.printStackTrace();
				}
			}
			userBookpack.setStatus(1);
			updateObject(userBookpack);
			
			
			// Each extension is recorded in a UserBookpackDonate row, linked by the pack's id,
			// with the number of months given.
			UserBookpackDonate userBookpackDonate = new UserBookpackDonate();
			userBookpackDonate.setCreateTime(new Date());
			userBookpackDonate.setDonateMonths(giveMonth);
			userBookpackDonate.setPackId(userBookpack.getId());
			
			this.addObject(userBookpackDonate);
		}
		
		
		
		return userBookpack;
	}

}
