/*
 * Keeps two linked ledgers of author income. MonthPay rows hold a book's money for one month and
 * pay type. PayLog rows hold a payable amount for a user and an object, and that amount moves
 * through an inspection status flow. Callers create and edit month pays together with their pay
 * log and soft-delete both by status. Pay logs then move from WAIT to PASSFIR to PASSSEC, or to
 * REJECT and back; each move writes an inspection log, and the final pass queues the log id in
 * Redis. Listing methods choose logs by staff position and fold them per user and per object into
 * view objects with totals and tax. Batch methods derive monthly chapter and donation income from
 * consume records in their own Hibernate transactions, and repair or re-check stored pay data.
 */
package com.ixletor.legion.money.service;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.hibernate.CompareExpression;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.entity.user.UserAuthor;
import com.ixletor.legion.accounts.entity.user.UserStaff;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.attribute.service.IObjectService;
import com.ixletor.legion.enums.EnumExceptionInfo;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumOperationType;
import com.ixletor.legion.enums.accounts.EnumStaffPosition;
import com.ixletor.legion.enums.money.EnumPayLogType;
import com.ixletor.legion.enums.money.EnumPayStatus;
import com.ixletor.legion.enums.money.EnumQueneType;
import com.ixletor.legion.enums.writing.EnumBookGradeType;
import com.ixletor.legion.manage.entity.Copyright;
import com.ixletor.legion.manage.service.ICopyrightService;
import com.ixletor.legion.manage.service.IOperateService;
import com.ixletor.legion.money.entity.MoneyInspectLog;
import com.ixletor.legion.money.entity.MonthPay;
import com.ixletor.legion.money.entity.PayLog;
import com.ixletor.legion.money.web.vo.AuthorMoneyVO;
import com.ixletor.legion.money.web.vo.PayLogObjectVO;
import com.ixletor.legion.money.web.vo.PayLogUserVO;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.impl.BookService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Most persistence goes through the inherited BaseService helpers (addObject, updateObject,
 * getObject, getObjects, formExpressionsByProperty) or the generic DAO's HQL findBy. The batch
 * writers instead open their own Hibernate session and transaction.
 */
@Service
public class MonthPayService extends BaseService implements IMonthPayService {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(MonthPayService.class);
	
	@Resource
	private IUserService userService;
	/**
	 * Injection is pinned to the BookService implementation type instead of being resolved from
	 * the interface alone.
	 */
	@Resource(type=BookService.class)
	private IBookService bookService ;
	@Resource
	private IObjectService objectService;
	@Resource
	private IOperateService operateService ;
	/**
	 * Receives the ids of pay logs that pass the second inspection, pushed to a queue chosen by
	 * the log's consume type. The same ids can be pushed again by batUnFinishedPayLogToRedis.
	 */
	@Resource
	private IMoneyRedisService redisService ;
	@Resource
	private ICopyrightService copyrightService ;
	@Resource
	private IMoneyInspectService moneyInspectService ;
	@Resource
	private INewMoneyService newMoneyService ;
	
	

	/**
	 * Returns null when the book does not exist. Otherwise the month pay is persisted first, then
	 * an optional pay log is created and linked, and the record is saved again. If addPayLog
	 * throws because the per-type cap is reached, the exception is only logged. The month pay is
	 * then returned without a pay log, and the operation record is skipped.
	 */
	@Override
	public MonthPay addMonthPay(int bookId, int year, int month , double monthMoney, double payMoney,
			EnumPayLogType type , int operatorId , Date dealDate , EnumBookGradeType rewardType){
		Book book = bookService.getBook(bookId);
		if(book == null) return null ;
		// The private overload rounds the month money to two decimals and persists the row at
		// once, so it exists even if the pay log step fails.
		MonthPay monthPay = addMonthPay(book , year, month, monthMoney, type , rewardType);
		PayLog log = null ;
		try {
			// A zero or negative pay amount creates no pay log, so payLogId stays unset and
			// getBookLeftMoney later subtracts nothing for this row.
			if(payMoney > 0) {
				log = addPayLog(book.getUserId() , book.getId() , EnumObjectType.BOOK , payMoney, type,
						operatorId, dealDate , "" + year + "年" + month + "月 " + "《" + book.getName() + "》" + type.getDesc());
			}
			// Linking happens after the pay log is saved, so the log's generated id is available
			// here.
			if(log != null) monthPay.setPayLogId(log.getId()) ;
			updateObject(monthPay) ;
			operateService.addOperation(operatorId, bookId, EnumObjectType.BOOK, EnumOperationType.MONTH_PAY_ADD, "添加monthPay记录") ;
		} catch (LegionException e) {
			LOGGER.error("" , e);
		}
		return monthPay ;
	}
	
	/**
	 * A pay log that has reached PASSFIR or beyond freezes the whole record. The method returns
	 * before the month money or grade change, and no operation is recorded. When no linked log is
	 * found, a new one is created with the month pay's remark.
	 */
	@Override
	public MonthPay updateMonthPay(int monthPayid, double monthMoney, double payMoney ,
			int operatorId , EnumBookGradeType rewardType , Date dealTime){
		MonthPay monthPay = getMonthPay(monthPayid) ;
		PayLog payLog = getPayLog(monthPay.getPayLogId()) ;
		if(payLog != null) {
			// Relies on pay status values being ordered along the inspection flow: anything at or
			// past PASSFIR counts as approved.
			if(payLog.getPayStatus() >= EnumPayStatus.PASSFIR.getValue()) return monthPay ;
			// The log keeps its object, type and remark. The type is rebuilt from the month pay's
			// stored type value, so the type's flag factor is reapplied to the new amount.
			updatePayLog(monthPay.getPayLogId() , payLog.getObjectId() , payLog.getObjectType() , 
					payMoney, EnumPayLogType.getEnum(monthPay.getType()), operatorId, dealTime, payLog.getRemark());
		}else {
			// A failure in addPayLog is logged and the edit of money and grade below still goes
			// ahead without a linked log.
			Book book = bookService.getBook(monthPay.getBookId()) ;
			PayLog log = null ;
			try {
				log = addPayLog(book.getUserId() , book.getId() , EnumObjectType.BOOK , payMoney,
						EnumPayLogType.getEnum(monthPay.getType()), operatorId, dealTime, monthPay.getRemark());
				if(log != null) monthPay.setPayLogId(log.getId()) ;
			} catch (LegionException e) {
				LOGGER.error("" , e);
			}		
		}
		monthPay.setMonthMoney(monthMoney);
		// A null reward type leaves the existing grade unchanged.
		if(rewardType != null) monthPay.setGrade(rewardType.getValue());
		updateObject(monthPay) ;
		operateService.addOperation(operatorId, monthPay.getBookId(), EnumObjectType.BOOK, EnumOperationType.MONTH_PAY_EDIT, "修改monthPay记录") ;
		return monthPay;
	}
	
	/**
	 * Builds and persists a MonthPay without a pay log. payMonth is always the first day of the
	 * month; getMonthPay and delBookMoney match on that exact value.
	 */
	private MonthPay addMonthPay(Book book , int year , int month , double money,
			EnumPayLogType type , EnumBookGradeType rewardType) {
		MonthPay cr = new MonthPay() ;
		cr.setBookId(book.getId());
		// Rounds to two decimals: 12.345 becomes Math.round(1234.5) = 1235, which is 12.35.
		cr.setMonthMoney(Math.round(money*100)/100.0);
		// The remark combines year, month, the book name and the type description. The same format
		// is used for the pay log remark in addMonthPay and in the batch jobs.
		cr.setPayMonth(DateUtil.getFirstDayByMonth(year, month));
		cr.setCreateTime(new Date()) ;
		cr.setRemark("" + year + "年" + month + "月 " + "《" + book.getName() + "》" + type.getDesc());
		cr.setType(type.getValue());
		if(rewardType != null) cr.setGrade(rewardType.getValue());
		addObject(cr);
		return cr ;
	}

	@Override
	public MonthPay getMonthPay(int id) {
		return this.getObject(MonthPay.class, id);
	}
	
	/**
	 * Finds the active (status 0) month pay for one book, month and type. Only the first row of a
	 * one-row page ordered by id is returned, so if duplicates exist only one is seen. Returns
	 * null when there are none. The batch getMonthPay uses this lookup to avoid creating a second
	 * row for the same month.
	 */
	@Override
	public MonthPay getMonthPay(int  bookId, int year ,  int month , EnumPayLogType type) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("bookId", bookId);
		propertyMap.put("payMonth", DateUtil.getFirstDayByMonth(year, month));
		propertyMap.put("type", type.getValue()) ;
		propertyMap.put("status", (byte)0) ;
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		ResultFilter<MonthPay> filter = getObjects(MonthPay.class, expressions, 1, 1, false, "id");
		if (filter.getTotalCount() > 0) {
			return filter.getItems().get(0);
		}
		return null ;
	}

	/**
	 * Sums the month money of every active row of this type dated before the given month. From
	 * that sum it subtracts the amount of each linked pay log that is not in DELETE status.
	 * Example: rows of 100 and 50 linked to logs of 60 (waiting) and 30 (deleted) give 150 - 60 =
	 * 90.
	 */
	@Override
	public double getBookLeftMoney(int bookId , EnumPayLogType type , int year , int month) {
		List<MonthPay> list = listMonthPay(bookId, type, year, month) ;
		// With no date filter (year at or below 2010, or month 0) the private listMonthPay covers
		// every month of the book.
		if(list == null) return 0.0 ;
		double money = 0.0 ;
		for (MonthPay mp : list) {
			money += mp.getMonthMoney() ;
			PayLog pl = getPayLog(mp.getPayLogId()) ;
			// A missing pay log, as for rows created with no pay amount, leaves the full month
			// money counted as unpaid.
			if(pl != null && pl.getPayStatus() != EnumPayStatus.DELETE.getValue()) {
				money -= pl.getMoney() ;
			}
		}
		return money;
	}

	/**
	 * Creates a WAIT pay log after checking the per-type cap, then records an operation. Throws
	 * PAY_LOG_MAX_ERROR when the cap is reached, leaving nothing persisted.
	 */
	@Override
	public PayLog addPayLog(int userId, int objectId, EnumObjectType objectType,
			double money, EnumPayLogType type , int operatorId , Date dealTime ,
			String remark) throws LegionException {
		int authorId = userId;
		//超过该类型的条数上限时不再添加
		ResultFilter<PayLog> prf = listPayLog(objectId, objectType, authorId, type, null, 0, 0, Integer.MAX_VALUE, 1);
		// The count query passes no status and year and month 0, so every existing log for this
		// object, user and type counts toward the cap, including deleted and rejected ones.
		if(prf.getItems().size() >= type.getCount()){
			throw new LegionException(EnumExceptionInfo.PAY_LOG_MAX_ERROR);
		}
		// The stored amount is the rounded input times the type's flag. updatePayLog applies the
		// same factor; addShortPayLog and the batch builder store the amount without it.
		double dbmoney = WingsStrUtil.get3PointRealMoney(money) * type.getFlag() ;
		PayLog payLog = new PayLog();
		payLog.setUserId(authorId);
		payLog.setObjectIt(WingsStrUtil.getObjectIt(objectId, objectType));
		payLog.setMoney(dbmoney);
		payLog.setRemark(remark);
		payLog.setCreateTime(new Date());
		payLog.setType(type.getValue());
		payLog.setOperatorId(operatorId);
		payLog.setDealTime(dealTime);
		// New logs enter the inspection flow at WAIT, so they stay editable through updatePayLog
		// until first approval.
		payLog.setPayStatus(EnumPayStatus.WAIT.getValue());
		addObject(payLog);
		
		operateService.addOperation(operatorId, objectId, objectType, EnumOperationType.PAY_LOG_ADD, "添加PAY_LOG记录") ;
		return payLog;
	}
	
	
	/**
	 * Short-work logs skip the cap check and the flag factor, and record no operation. They start
	 * directly at PASSFIR, so updatePayLog already refuses to change them.
	 */
	@Override
	public PayLog addShortPayLog(int userId , int shortId , double money , int operatorId , Date dealTime , String remark) throws LegionException {
		PayLog payLog = new PayLog();
		payLog.setUserId(userId);
		payLog.setObjectIt(WingsStrUtil.getObjectIt(shortId, EnumObjectType.SHORT));
		payLog.setMoney(WingsStrUtil.get3PointRealMoney(money));
		payLog.setRemark(remark);
		payLog.setCreateTime(new Date());
		payLog.setType(EnumPayLogType.SHORTBUYOUT.getValue());
		payLog.setOperatorId(operatorId);
		payLog.setDealTime(dealTime);
		payLog.setPayStatus(EnumPayStatus.PASSFIR.getValue());
		addObject(payLog);
		return payLog;
	}

	/**
	 * Returns null, and changes nothing, when the log is missing or already at PASSFIR or beyond.
	 * Otherwise it rewrites object, amount, type, operator, deal time and remark.
	 */
	@Override
	public PayLog updatePayLog(int id, int objectId, EnumObjectType objectType,
			double money, EnumPayLogType type , int operatorId , Date dealTime , String remark){
		PayLog payLog = getPayLog(id);
		if(payLog == null || payLog.getPayStatus() >= EnumPayStatus.PASSFIR.getValue()) return null ;
		payLog.setObjectIt(WingsStrUtil.getObjectIt(objectId, objectType));
		payLog.setMoney(WingsStrUtil.get3PointRealMoney(money) * type.getFlag());
		payLog.setType(type.getValue()) ;
		payLog.setOperatorId(operatorId) ;
		payLog.setDealTime(dealTime) ;
		payLog.setRemark(remark);
		
		// The operation is recorded before the save below, so it is logged even if the update
		// fails.
		operateService.addOperation(operatorId, objectId, objectType, EnumOperationType.PAY_LOG_EDIT, "修改PAY_LOG记录") ;
		
		return updatePayLog(payLog) ;
	}
	
	private PayLog updatePayLog(PayLog pl) {
		updateObject(pl) ;
		return pl ;
	}

	@Override
	public PayLog getPayLog(int id) {
		return getObject(PayLog.class, id);
	}
	
	/**
	 * Filters are appended to the HQL in the same order as their values are added to olist. Any
	 * new clause must add its parameters at the same point to keep positions aligned. All matches
	 * are fetched from row 1, and the result filter reports the list size as both total and page
	 * size on page 1.
	 */
	@Override
	public ResultFilter<PayLog> listPayLog(int objectId, EnumObjectType objectType,int userId, EnumPayLogType type ,EnumPayStatus payStatus ,int year , int month , int pageSize, int pageNO) {
		String hql = "SELECT p FROM PayLog p WHERE 1=1" ;
		List<Object> olist = new ArrayList<Object>() ;
		// The object filter applies only when both a positive id and a type are given.
		if(objectId > 0 && objectType != null) {
			hql = hql + " and objectIt=?" ;
			olist.add(WingsStrUtil.getObjectIt(objectId, objectType)) ;
		}
		if(type != null) {
			hql = hql + " and type=?" ;
			olist.add(type.getValue()) ;
		}
		// A user id of 0 means any user.
		if(userId != 0) {
			hql = hql + " and userId=?" ;
			olist.add(userId) ;
		}
		
		// The month window is half-open: from the first day of the month up to, but not including,
		// the first day of the next month.
		if(year > 2010 && month > 0) {
			hql = hql + " and dealTime>=? and dealTime <?" ;
			olist.add(DateUtil.getFirstDayByMonth(year, month));
			olist.add(DateUtil.getFirstDayByNextMonth(year, month));
		}
		if(payStatus != null) {
			hql = hql + " and payStatus=?";
			olist.add(payStatus.getValue());
		}
		
		List<PayLog> list = getHibernateGenericDao().findBy(hql, 1, Integer.MAX_VALUE, olist.toArray());
		ResultFilter<PayLog> prf = new ResultFilter<PayLog>(list.size(),list.size(),1) ;
		prf.setItems(list);
		return prf ;
	}

	@Override
	public ResultFilter<PayLog> listPayLog(int payLogId, int pageSize, int pageNO) {
		HashMap<String,Object> propertyMap = new HashMap<String,Object>() ;
		propertyMap.put("payLogId", payLogId) ;
		propertyMap.put("payStatus", EnumPayStatus.PAY.getValue()) ;
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap,CompareType.Equal) ;
		return getObjects(PayLog.class, expressions, pageSize, pageNO) ;
	}

	/**
	 * Lists a user's approved logs (PASSSEC or later), optionally of one type, newest first by
	 * createTime. Both date bounds are exclusive.
	 */
	@Override
	public ResultFilter<PayLog> listAuthorMoneyLog(int authorId,EnumPayLogType type, Date beginDate, Date endDate,int pagesize,
			int pageno) {
		HashMap<String,Object> propertyMap = new HashMap<String,Object>() ;
		propertyMap.put("userId",  authorId) ;
		if(type != null) propertyMap.put("type", type.getValue()) ;
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap,CompareType.Equal) ;
		expressions.add(new CompareExpression("payStatus", EnumPayStatus.PASSSEC.getValue(), CompareType.Ge));
		if(beginDate != null) expressions.add(new CompareExpression("createTime", beginDate, CompareType.Gt));
		if(endDate != null) expressions.add(new CompareExpression("createTime", endDate, CompareType.Lt));
		ResultFilter<PayLog> arf  = getObjects(PayLog.class, expressions, pagesize, pageno , true , "createTime");
		// Each row costs one user lookup. A missing operator gives an empty name rather than null.
		for (PayLog am : arf.getItems()) {
			User user = userService.getUser(am.getOperatorId()) ;
			am.setOperatorName(user == null ? "" : user.getName());
		}
		return arf ;
	}
	

	/**
	 * Sums the user's logs at PASSSEC or later and converts the total through getCashMoney. SQL
	 * SUM yields null when no row matches, which is why the null element is checked before
	 * returning 0.
	 */
	@Override
	public double getAuthorMoney(int authorId) {
		String hql = "SELECT sum(money) FROM PayLog WHERE userId=? and payStatus>=?" ;
		List<Double> list = getHibernateGenericDao().findBy(hql, 1,1 , authorId , EnumPayStatus.PASSSEC.getValue());
		if(list != null && list.size() > 0 && list.get(0) != null) {
			return WingsStrUtil.getCashMoney(list.get(0));
		}
		return 0;
	}

	/**
	 * Soft-deletes every active REWARD month pay of the book across all months, and soft-deletes
	 * each linked pay log. An operation is recorded once per call, and only when at least one row
	 * was found.
	 */
	@Override
	public void delMonthPay(int bookId,int operatorId) {
		LOGGER.info("excute bookId:" + bookId);
		// Year and month 0 disable the month bound in the private listMonthPay.
		List<MonthPay> list = listMonthPay(bookId, EnumPayLogType.REWARD, 0, 0) ;
		if(list == null || list.size() == 0) return ;
		LOGGER.info("delete reward for bookId:" + bookId);
		for (MonthPay mp : list) {
			if(mp.getStatus() == 0) {
				// delPayLog returns false when no log is found; the month pay is still marked
				// deleted.
				delPayLog(mp.getPayLogId(), operatorId);
				mp.setStatus((byte)-1) ;
				updateObject(mp) ;
			}
		}
		operateService.addOperation(operatorId, bookId, EnumObjectType.BOOK, EnumOperationType.MONTH_PAY_DEL, "删除monthPay记录") ;
	}

	@Override
	public void delMonthPayById(int id,int operatorId) {
		MonthPay mp = getMonthPay(id);
		if(mp != null) {
			if(mp.getPayLogId() != 0) delPayLog(mp.getPayLogId(), operatorId);
			mp.setStatus((byte) -1);
			updateObject(mp);
			operateService.addOperation(operatorId, mp.getBookId(), EnumObjectType.BOOK, EnumOperationType.MONTH_PAY_DEL, "删除monthPay记录") ;
		}
	}
	
	/**
	 * For active rows of one book, month and type with positive money, only those whose pay log is
	 * in REJECT are soft-deleted along with that log. Rows in any other state are kept. Always
	 * returns true.
	 */
	@Override
	public boolean delBookMoney(int bookId, EnumPayLogType logType, int year ,int month , int operatorId) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("type", logType.getValue());
		propertyMap.put("status", (byte)0);
		propertyMap.put("bookId", bookId);
		propertyMap.put("payMonth", DateUtil.getFirstDayByMonth(year, month));
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		// Rows with zero money were created without a pay log, so they are excluded here.
		expressions.add(new CompareExpression("monthMoney", new Double(0), CompareType.Gt));
		List<MonthPay> listMonthPay = getObjects(MonthPay.class, expressions, Integer.MAX_VALUE, 1, false, "id").getItems();
		for (MonthPay pay : listMonthPay) {
			if(pay.getStatus() == 0){
				PayLog palyLog = getPayLog(pay.getPayLogId()) ;
				// The status is read directly from the linked log, so each matching row is
				// expected to have one.
				if(palyLog.getEnumPayStatus() == EnumPayStatus.REJECT){
					LOGGER.info("bookId:"+bookId+" year:"+year+" month:"+month+" logType:"+logType.getDesc() +" del monthpay");
					pay.setStatus((byte)-1);
					delPayLog(pay.getPayLogId(),operatorId);
					LOGGER.info("bookId:"+bookId+" year:"+year+" month:"+month+" logType:"+logType.getDesc() +" del paylog");
					updateObject(pay) ;
				}
				
			}
		}
		return true ;
	}
	
	/**
	 * Lists active rows of one book and type. With a year above 2010 and a positive month, only
	 * months strictly before that month are included; otherwise every month is.
	 */
	private List<MonthPay> listMonthPay(int bookId , EnumPayLogType type , int year , int month) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("bookId", bookId) ;
		propertyMap.put("type", type.getValue());
		propertyMap.put("status", (byte)0);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		if(year > 2010 && month > 0) expressions.add(new CompareExpression("payMonth",DateUtil.getFirstDayByMonth(year, month), CompareType.Lt)); 
		return getObjects(MonthPay.class, expressions, Integer.MAX_VALUE, 1, false, "id").getItems() ;
	}



	/**
	 * Unlike the private overload, a status of 0 applies no status filter, so deleted (-1) rows
	 * are included. Rows are kept only when payMonth is strictly after the first day of the given
	 * month. Since payMonth is stored as that first day, month 3 yields rows for month 4 onward.
	 * At most 5000 rows are returned.
	 */
	@Override
	public List<MonthPay> listMonthPay(EnumPayLogType type, int status, int year, int month) {
		HashMap<String,Object> propertyMap = new HashMap<String,Object>() ;
		if(type != null) propertyMap.put("type", type.getValue()) ;
		if(status != 0) propertyMap.put("status", status);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap,CompareType.Equal) ;
		expressions.add(new CompareExpression("payMonth", DateUtil.getFirstDayByMonth(year, month), CompareType.Gt));
		return getObjects(MonthPay.class, expressions, 5000, 1, false, "id").getItems();
	}

	/**
	 * Soft-deletes by setting DELETE whatever the current status is, including approved logs, and
	 * records an operation. Returns false only when the log does not exist.
	 */
	@Override
	public boolean delPayLog(int id , int operatorId) {
		PayLog payLog = getPayLog(id);
		if(payLog == null) return false ;
		payLog.setPayStatus(EnumPayStatus.DELETE.getValue());
		updatePayLog(payLog);
		
		operateService.addOperation(operatorId, payLog.getObjectId(), payLog.getObjectType(), EnumOperationType.PAY_LOG_DEL, "删除PAY_LOG记录") ;
		return true ;
	}
	
	/**
	 * Restores a deleted log to WAIT so it can be edited and inspected again. Logs in any other
	 * status are left alone, and true is still returned when the log exists.
	 */
	@Override
	public boolean del2wait(int id, int operatorId) {
		PayLog payLog = getPayLog(id);
		if(payLog == null) return false ;
		if(payLog.getPayStatus() == EnumPayStatus.DELETE.getValue()){
			payLog.setPayStatus(EnumPayStatus.WAIT.getValue());
			updatePayLog(payLog);
			
			operateService.addOperation(operatorId, payLog.getObjectId(), payLog.getObjectType(), EnumOperationType.PAY_LOG_DEL, "删除PAY_LOG记录") ;
		}
		
		return true ;
	}
	

	/**
	 * Sums approved money (PASSSEC or later) per user, optionally for one user, ordered by user id
	 * descending.
	 */
	@Override
	public ResultFilter<AuthorMoneyVO> listAuthorMoney(int authorId,int pageSize, int pageNO) {
		List<Object> olist = new ArrayList<Object>() ;
		String hql = "SELECT p.userId,sum(p.money) FROM PayLog p WHERE p.payStatus>=?" ;
		olist.add(EnumPayStatus.PASSSEC.getValue()) ;
		if(authorId>0){
			hql = hql + " AND p.userId=?" ;
			olist.add(authorId);
		}
		// Page number is passed before page size, matching the argument order findBy takes
		// elsewhere in this class, such as (hql, 1, Integer.MAX_VALUE, ...).
		List<Object[]> rlist = getHibernateGenericDao().findBy(hql + " group by p.userId order by p.userId desc" ,
				pageNO, pageSize , olist.toArray()) ;
		List<AuthorMoneyVO> list = new ArrayList<AuthorMoneyVO>() ;
		for (Object[] obj : rlist) {
			AuthorMoneyVO vo = new AuthorMoneyVO() ;
			// Going through the string form accepts whatever numeric type the aggregate query
			// returns.
			vo.setUserId(Integer.valueOf(""+obj[0]));
			vo.setMoney(Double.valueOf(""+obj[1]));
			list.add(vo) ;
		}
		// The filter reports pageSize as its total count, not a counted total of users.
		ResultFilter<AuthorMoneyVO> rf = new ResultFilter<AuthorMoneyVO>(pageSize, pageSize, pageNO) ;
		rf.setItems(list) ;
		return rf ;
	}
	
	/**
	 * Equality filters are added only for positive user and book ids and for non-null status and
	 * type. A book id also fixes the object type to BOOK. EARNINGS logs are always excluded.
	 */
	private List<PayLog> listPayLog(int userId, int bookId,EnumPayLogType type,EnumPayStatus payStatus
			,Date beginDate , Date endDate) {
		HashMap<String,Object> propertyMap = new HashMap<String,Object>() ;
		if(userId > 0) {
			propertyMap.put("userId", userId) ;
		}
		if(bookId > 0) {
			propertyMap.put("objectId", bookId) ;
			propertyMap.put("objectType", EnumObjectType.BOOK.getValue()) ;
		}
		if(payStatus != null) propertyMap.put("payStatus", payStatus.getValue()) ;
		if(type != null) propertyMap.put("type", type.getValue()) ;
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap,CompareType.Equal) ;
		// The date range applies to the timestamp matching the requested status: passFirTime for
		// PASSFIR, passSecTime for PASSSEC, payTime for PAY, and dealTime otherwise, including
		// when no status is given. Both ends are inclusive.
		if(beginDate != null ) {
			if(payStatus == EnumPayStatus.PASSFIR) {
				expressions.add(new CompareExpression("passFirTime", beginDate, CompareType.Ge)) ;
			}else if(payStatus == EnumPayStatus.PASSSEC) {
				expressions.add(new CompareExpression("passSecTime", beginDate, CompareType.Ge)) ;
			}else if(payStatus == EnumPayStatus.PAY) {
				expressions.add(new CompareExpression("payTime", beginDate, CompareType.Ge)) ;
			}else {
				expressions.add(new CompareExpression("dealTime", beginDate, CompareType.Ge)) ;
			}
		}
		if(endDate != null ) {
			if(payStatus == EnumPayStatus.PASSFIR) {
				expressions.add(new CompareExpression("passFirTime", endDate, CompareType.Le)) ;
			}else if(payStatus == EnumPayStatus.PASSSEC) {
				expressions.add(new CompareExpression("passSecTime", endDate, CompareType.Le)) ;
			}else if(payStatus == EnumPayStatus.PAY) {
				expressions.add(new CompareExpression("payTime", endDate, CompareType.Le)) ;
			}else {
				expressions.add(new CompareExpression("dealTime", endDate, CompareType.Le)) ;
			}
		}
		
		expressions.add(new CompareExpression("type",EnumPayLogType.EARNINGS.getValue(),CompareType.NotEqual));
		return getObjects(PayLog.class, expressions, Integer.MAX_VALUE, 1).getItems() ;
	}

	
	/**
	 * Collects the distinct user ids of the matching logs (the map only serves as a set) and hands
	 * them to the plain construct.
	 */
	@Override
	public List<PayLogUserVO> listManagePayLog(int userId, int bookId,EnumPayLogType type,EnumPayStatus payStatus
		,Date beginDate , Date endDate) {
		List<PayLog> paylist = listPayLog(userId, bookId, type, payStatus, beginDate, endDate);
		Map<Integer,Integer> uMap = new HashMap<Integer,Integer>() ;
		for (PayLog p : paylist) {
			uMap.put(p.getUserId(),p.getUserId()) ;
		}
		return construct(uMap, paylist) ;		
	}
	//按组筛选
	private List<PayLogUserVO> construct(Map<Integer,Integer> uMap,List<PayLog> list, byte groupId) {
		List<PayLogUserVO> vlist = new ArrayList<PayLogUserVO>();
		for (int id : uMap.keySet()) {
			PayLogUserVO userVO = new PayLogUserVO() ;
			userVO.setUserId(id);
			User user = userService.getUser(id) ;
			userVO.setName(user != null?user.getName():"");
			UserAuthor userAuthor = userService.getUserAuthor(id);
			userVO.setUserAuthor(userAuthor) ;
			userVO.setMap(new HashMap<Object,PayLogObjectVO>()) ;
			userVO.setSize(0) ;
			for (PayLog p : list) {
				// Each log is rescanned for every user, so the work grows with users times logs.
				if(p.getUserId() == id && (groupId == 0 || checkGroup(p,groupId))) {
					// Logs are grouped by object id alone, so objects of different types that
					// share an id fall into one entry, typed by the first log seen.
					PayLogObjectVO ov = userVO.getMap().get(p.getObjectId());
					if(ov == null){
						ov = new PayLogObjectVO() ;
						ov.setObjectId(p.getObjectId()) ;
						ov.setObjectType(p.getObjectType() == null? 0:p.getObjectType().getValue());
						// The first log starts the per-object sum; later logs are added in the
						// else branch.
						ov.setBookMoney(p.getMoney()) ;
						ov.setList(new ArrayList<PayLog>()) ;
						if (p.getObjectType() != null) {
							Object object = objectService.getObject(p.getObjectId(), p.getObjectType());
							ov.setObject(object);
						}
						ov.getList().add(p) ;
						ov.setSize(1) ;
						userVO.getMap().put(p.getObjectId(),ov) ;
					}else {
						ov.setBookMoney(ov.getBookMoney() + p.getMoney());
						ov.getList().add(p);
						ov.setSize(ov.getSize()+1) ;
					}
					userVO.setSize(userVO.getSize()+1) ;
					// The per-object sum is rounded to two decimals after every addition, while
					// the user total accumulates raw amounts and is rounded once after the loop.
					ov.setBookMoney(Math.round(ov.getBookMoney()*100)/100.0); 
					userVO.setTotalMoney(userVO.getTotalMoney() + p.getMoney());
				}
			}
			userVO.setTotalMoney(Math.round(userVO.getTotalMoney()*100)/100.0);
			// Tax is computed on the rounded total and the pay amount is total minus tax, rounded
			// to two decimals. A total of 3000 gives tax 308.0 and pay 2692.0.
			userVO.setTaxMoney(getTaxMoney(userVO.getTotalMoney()));
			userVO.setPayMoney(Math.round((userVO.getTotalMoney()-userVO.getTaxMoney())*100)/100.0);
			vlist.add(userVO);
		}
		return vlist ;
	}
	
	/**
	 * Builds one view per user id in uMap, using every log of that user without a group filter. It
	 * holds name, author record, per-object sums with their logs and counts, total, tax and pay. A
	 * missing user gets an empty name.
	 */
	private List<PayLogUserVO> construct(Map<Integer,Integer> uMap,List<PayLog> list) {
		List<PayLogUserVO> vlist = new ArrayList<PayLogUserVO>();
		for (int id : uMap.keySet()) {
			PayLogUserVO userVO = new PayLogUserVO() ;
			userVO.setUserId(id);
			User user = userService.getUser(id) ;
			userVO.setName(user != null?user.getName():"");
			UserAuthor userAuthor = userService.getUserAuthor(id);
			userVO.setUserAuthor(userAuthor) ;
			userVO.setMap(new HashMap<Object,PayLogObjectVO>()) ;
			userVO.setSize(0) ;
			for (PayLog p : list) {
				if(p.getUserId() == id) {
					PayLogObjectVO ov = userVO.getMap().get(p.getObjectId());
					if(ov == null){
						ov = new PayLogObjectVO() ;
						ov.setObjectId(p.getObjectId()) ;
						ov.setObjectType(p.getObjectType() == null? 0:p.getObjectType().getValue());
						ov.setBookMoney(p.getMoney()) ;
						ov.setList(new ArrayList<PayLog>()) ;
						if (p.getObjectType() != null) {
							Object object = objectService.getObject(p.getObjectId(), p.getObjectType());
							ov.setObject(object);
						}
						ov.getList().add(p) ;
						ov.setSize(1) ;
						userVO.getMap().put(p.getObjectId(),ov) ;
					}else {
						ov.setBookMoney(ov.getBookMoney() + p.getMoney());
						ov.getList().add(p);
						ov.setSize(ov.getSize()+1) ;
					}
					userVO.setSize(userVO.getSize()+1) ;
					ov.setBookMoney(Math.round(ov.getBookMoney()*100)/100.0); 
					userVO.setTotalMoney(userVO.getTotalMoney() + p.getMoney());
				}
			}
			userVO.setTotalMoney(Math.round(userVO.getTotalMoney()*100)/100.0);
			userVO.setTaxMoney(getTaxMoney(userVO.getTotalMoney()));
			userVO.setPayMoney(Math.round((userVO.getTotalMoney()-userVO.getTaxMoney())*100)/100.0);
			vlist.add(userVO);
		}
		return vlist ;
	}
	
	/**
	 * Looks up the book by the log's object id whatever the object type is. Only logs in PASSFIR
	 * whose book exists and has the given group pass.
	 */
	private boolean checkGroup(PayLog payLog,byte groupId) {
		Book book = bookService.getBook(payLog.getObjectId());
		if(payLog != null && payLog.getPayStatus() == EnumPayStatus.PASSFIR.getValue() && book != null && book.getGroup() == groupId){
			return true;
		}
		return false;
	}

	/**
	 * The tax bands traced: 800 or less gives 0. Up to 4000, tax is (money - 800) * 0.14, so 3000
	 * gives 308.0. Above 4000, tax is money * 0.8 * 0.14, so 5000 gives 560.0. Both bands give
	 * 448.0 at 4000, so the result is continuous at the boundary.
	 */
	private double getTaxMoney(double money) {
		if(money <= 800) return 0 ;
		if(money <= 4000) {
			return Math.round((money - 800)*0.14*100)/100.0 ;
		}
		return Math.round(money*0.8*0.14*100)/100.0 ;
	}
	
	/**
	 * Builds the per-user view from an explicit list of log ids and returns null for a null array.
	 * Each id is expected to resolve to a log.
	 */
	private List<PayLogUserVO> listManagePayLog(int ... ids){
		if(ids == null) return null ;
		Map<Integer,Integer> uMap = new HashMap<Integer,Integer>() ;
		List<PayLog> paylist = new ArrayList<PayLog>() ;
		for (int id : ids) {
			PayLog p = getPayLog(id) ;
			paylist.add(p) ;
			uMap.put(p.getUserId(),p.getUserId()) ;
		}
		return construct(uMap, paylist) ;
	}

	@Override
	public List<PayLogUserVO> listRejectPayLog(int editorId, int userId, int bookId ,Date beginDate ,Date endDate) {
		UserStaff staff =  userService.getUserStaff(editorId) ;
		List<PayLog> tearchList = new ArrayList<PayLog>();
		List<PayLog> copyrightList = new ArrayList<PayLog>();
		// MASTER, TEACHER and TEACHER_MASTER see the teacher-managed part.
		if( staff.getPosition()== EnumStaffPosition.MASTER.getValue() ||  staff.getPosition()==EnumStaffPosition.TEACHER.getValue() || staff.getPosition()==EnumStaffPosition.TEACHER_MASTER.getValue()  ){
			tearchList = listTeacherRejectPayLog(staff,userId,bookId,beginDate,endDate) ;
		}
		if(staff.getPosition()==EnumStaffPosition.MASTER.getValue() ||  staff.getPosition()==EnumStaffPosition.COPYRIGHT.getValue() || staff.getPosition()==EnumStaffPosition.TEACHER_MASTER.getValue() ){
			copyrightList = listCopyrightRejectPayLog(staff,userId,bookId,beginDate,endDate) ;
		}
		tearchList.addAll(copyrightList) ;
		Map<Integer,Integer> uMap = new HashMap<Integer,Integer>() ;
		
		
		for (PayLog p : tearchList) {
			uMap.put(p.getUserId(),p.getUserId()) ;
		}
		
		return construct(uMap, tearchList) ;
	}
	
	/**
	 * Lists REJECT logs that are BILLPAY or BILLSETTLE, or belong to authors whose UserAuthor
	 * editorId is 0. Logs are joined to UserAuthor by user id. Optional user and book filters
	 * apply, and the dealTime window runs from begin inclusive to end exclusive. Other positions
	 * get an empty list.
	 */
	private List<PayLog> listCopyrightRejectPayLog(UserStaff staff , int userId, int bookId , Date beginDate , Date endDate){
		if(staff.getPosition()!= EnumStaffPosition.MASTER.getValue() && staff.getPosition()!=EnumStaffPosition.COPYRIGHT.getValue() && staff.getPosition()!=EnumStaffPosition.TEACHER_MASTER.getValue()){
			return new ArrayList<PayLog>();
		}
		List<Object> olist = new ArrayList<Object>() ;
		// The joined query only returns logs whose user has a UserAuthor row.
		String hql = "SELECT pl FROM PayLog pl, UserAuthor ua where pl.payStatus=? and pl.userId= ua.id and (pl.type in(?,?) or ua.editorId = 0) " ;
		olist.add(EnumPayStatus.REJECT.getValue()) ;
		olist.add(EnumPayLogType.BILLPAY.getValue());
		olist.add(EnumPayLogType.BILLSETTLE.getValue());
		if(userId != 0) {
			hql = hql + " and pl.userId =?";
			olist.add(userId) ;
		}
		if(bookId != 0) {
			hql = hql + " and pl.objectId =? and pl.objectType=?";
			olist.add(bookId) ;
			olist.add(EnumObjectType.BOOK.getValue()) ;
		}
		if(beginDate != null) {
			hql = hql + " and pl.dealTime >= ?" ;
			olist.add(beginDate) ;
		}
		if(endDate != null) {
			hql = hql + " and pl.dealTime < ?" ;
			olist.add(endDate) ;
		}
		return getHibernateGenericDao().findBy(hql, olist.toArray()); 
	}
	
	/**
	 * Lists REJECT logs, excluding EARNINGS and the two bill types, for authors with an assigned
	 * editor. Plain TEACHER staff see only authors whose editorId equals their own staff id.
	 * MASTER and TEACHER_MASTER see every author with editorId above 0.
	 */
	private List<PayLog> listTeacherRejectPayLog(UserStaff staff , int userId, int bookId,Date beginDate , Date endDate){
		if(staff.getPosition()!= EnumStaffPosition.MASTER.getValue() && staff.getPosition()!=EnumStaffPosition.TEACHER.getValue() && staff.getPosition()!=EnumStaffPosition.TEACHER_MASTER.getValue()){
			return new ArrayList<PayLog>();
		}
		List<Object> olist = new ArrayList<Object>() ;
		String hql = "SELECT pl FROM PayLog pl, UserAuthor ua where pl.payStatus=? and pl.userId=ua.id and pl.type not in (?,?,?)"  ;
		olist.add(EnumPayStatus.REJECT.getValue()) ;
		olist.add(EnumPayLogType.EARNINGS.getValue()) ;
		olist.add(EnumPayLogType.BILLPAY.getValue()) ;
		olist.add(EnumPayLogType.BILLSETTLE.getValue()) ;
		
		// The staff id is written into the query text, so it takes no slot in olist and the later
		// parameters keep their positions.
		if(staff.getPosition() != EnumStaffPosition.MASTER.getValue() && staff.getPosition() != EnumStaffPosition.TEACHER_MASTER.getValue()) {
			hql = hql+" and ua.editorId = "+staff.getId();
		}else {
			hql = hql+" and ua.editorId > 0";
		}
		
		if(userId != 0) {
			hql = hql + " and pl.userId =?";
			olist.add(userId) ;
		}
		if(bookId != 0) {
			hql = hql + " and pl.objectId =? and pl.objectType=?";
			olist.add(bookId) ;
			olist.add(EnumObjectType.BOOK.getValue()) ;
		}
		if(beginDate != null) {
			hql = hql + " and pl.dealTime >= ?" ;
			olist.add(beginDate) ;
		}
		if(endDate != null) {
			hql = hql + " and pl.dealTime < ?" ;
			olist.add(endDate) ;
		}
		return getHibernateGenericDao().findBy(hql, olist.toArray()); 
	}
	
	/**
	 * Moves each listed log from REJECT back to WAIT and writes an inspection log with both
	 * statuses. Logs in any other status are skipped silently. A null array does nothing.
	 */
	@Override
	public void reject2Wait(int adminId, int ...ids) {
		if(ids == null) return ;
		for (int id : ids) {
			PayLog pl = getPayLog(id) ;
			if(pl.getPayStatus() == EnumPayStatus.REJECT.getValue()) {
				updatePayLogPayStatus(pl, EnumPayStatus.WAIT);
				//记录编辑操作
				moneyInspectService.addMoneyInspectLog(pl.getId(), EnumObjectType.PAYLOG, adminId, 
						EnumPayStatus.REJECT, EnumPayStatus.WAIT, "");
			}
		}
	}
	
	/**
	 * The reverse of reject2Wait: only WAIT logs move to REJECT, each with an inspection log
	 * entry.
	 */
	@Override
	public void wait2Reject(int adminId, int ...ids){
		if(ids == null) return ;
		for (int id : ids) {
			PayLog pl = getPayLog(id) ;
			if(pl.getPayStatus() == EnumPayStatus.WAIT.getValue()) {
				updatePayLogPayStatus(pl, EnumPayStatus.REJECT);
				//记录编辑操作
				moneyInspectService.addMoneyInspectLog(pl.getId(), EnumObjectType.PAYLOG, adminId, 
						EnumPayStatus.WAIT, EnumPayStatus.REJECT, "");
			}
		}
	}
	
	/**
	 * Collects logs in the given status from up to three sources chosen by position, then merges
	 * and groups them per user. Teacher-managed logs go to MASTER, TEACHER, YYNOVEL_TEACHER and
	 * TEACHER_MASTER. Bill and unassigned-author logs go to MASTER, CLASSIC_TEACHER and
	 * TEACHER_MASTER. SHORT logs go to MASTER, SHORT and TEACHER_MASTER.
	 */
	@Override
	public List<PayLogUserVO> listWaitPayLog(EnumPayStatus payStatus,int editorId, int userId, int bookId ,  Date beginDate ,
			Date endDate) {
		UserStaff staff =  userService.getUserStaff(editorId) ;
		List<PayLog> tearchList = new ArrayList<PayLog>();
		List<PayLog> copyrightList = new ArrayList<PayLog>();
		List<PayLog> shortList = new ArrayList<PayLog>();
		//编审管理    
		if( staff.getPosition()== EnumStaffPosition.MASTER.getValue() || staff.getPosition()==EnumStaffPosition.TEACHER.getValue() 
				|| staff.getPosition()==EnumStaffPosition.YYNOVEL_TEACHER.getValue() || staff.getPosition()==EnumStaffPosition.TEACHER_MASTER.getValue()){
			tearchList = listTeacherWaitPayLog(payStatus, staff,userId,bookId,beginDate,endDate) ;  
		}
		//经纪人     
		if(staff.getPosition()== EnumStaffPosition.MASTER.getValue() || staff.getPosition()==EnumStaffPosition.CLASSIC_TEACHER.getValue() 
				|| staff.getPosition()==EnumStaffPosition.TEACHER_MASTER.getValue()){
			copyrightList = listCopyrightWaitPayLog(payStatus,staff,userId,bookId,beginDate,endDate) ;
		}
		//短篇
		if(staff.getPosition()== EnumStaffPosition.MASTER.getValue() || staff.getPosition()==EnumStaffPosition.SHORT.getValue() 
				|| staff.getPosition()== EnumStaffPosition.TEACHER_MASTER.getValue()){
			shortList = listShortWaitPayLog(payStatus,staff,userId,bookId,beginDate,endDate) ;
		}
		// All sources are appended to the teacher list before the distinct user ids are collected.
		tearchList.addAll(copyrightList) ;
		tearchList.addAll(shortList) ;
		Map<Integer,Integer> uMap = new HashMap<Integer,Integer>() ;
		

		for (PayLog p : tearchList) {
			uMap.put(p.getUserId(),p.getUserId()) ;
		}
		
		return construct(uMap, tearchList) ;
	}
	
	private List<PayLog> listCopyrightWaitPayLog(EnumPayStatus payStatus , UserStaff staff , int userId,int bookId,Date beginDate,Date endDate) {
		//系统管理员有所有权限
		if(staff.getPosition()!= EnumStaffPosition.MASTER.getValue() && staff.getPosition() != EnumStaffPosition.TEACHER_MASTER.getValue() && staff.getPosition()!=EnumStaffPosition.CLASSIC_TEACHER.getValue()){
			return new ArrayList<PayLog>();
		}
		List<Object> olist = new ArrayList<Object>() ;
		// The four positional values below follow the placeholders in order: status, the two bill
		// types, then the excluded SHORT type.
		String hql = "SELECT pl FROM PayLog pl, UserAuthor ua where pl.payStatus=? and pl.userId= ua.id and (pl.type in (?,?) or ua.editorId = 0) and pl.type <> ?" ;
		olist.add(payStatus.getValue()) ;
		olist.add(EnumPayLogType.BILLPAY.getValue());
		olist.add(EnumPayLogType.BILLSETTLE.getValue());
		olist.add(EnumPayLogType.SHORT.getValue());
		if(userId != 0) {
			hql = hql + " and pl.userId =?";
			olist.add(userId) ;
		}
		if(bookId != 0) {
			hql = hql + " and pl.objectId =? and pl.objectType=?";
			olist.add(bookId) ;
			olist.add(EnumObjectType.BOOK.getValue()) ;
		}
		if(beginDate != null) {
			hql = hql + " and pl.dealTime >= ?" ;
			olist.add(beginDate) ;
		}
		if(endDate != null) {
			hql = hql + " and pl.dealTime < ?" ;
			olist.add(endDate) ;
		}
		return getHibernateGenericDao().findBy(hql, olist.toArray()); 
	}
	
	/**
	 * Lists SHORT-type logs in the given status through property filters, with an optional
	 * positive user id. The dealTime window runs from begin inclusive to end exclusive. Only
	 * MASTER, TEACHER_MASTER and SHORT positions get results.
	 */
	private List<PayLog> listShortWaitPayLog(EnumPayStatus payStatus , UserStaff staff , int userId,int bookId , Date beginDate , Date endDate){
		if(staff.getPosition()!=EnumStaffPosition.MASTER.getValue() && staff.getPosition()!=EnumStaffPosition.TEACHER_MASTER.getValue() && staff.getPosition() != EnumStaffPosition.SHORT.getValue()){
			return new ArrayList<PayLog>() ;
		}
		HashMap<String,Object> propertyMap = new HashMap<String,Object>() ;
		propertyMap.put("payStatus", payStatus.getValue()) ;
		propertyMap.put("type", EnumPayLogType.SHORT.getValue());
		
		if(userId > 0) {
			propertyMap.put("userId", userId) ;
		}
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap,CompareType.Equal) ;
		if(beginDate != null) expressions.add(new CompareExpression("dealTime", beginDate, CompareType.Ge));
		if(endDate != null) expressions.add(new CompareExpression("dealTime", endDate, CompareType.Lt));
		return getObjects(PayLog.class, expressions, Integer.MAX_VALUE, 1).getItems() ;
	}
	
	/**
	 * Same as listTeacherRejectPayLog but for the given status, with YYNOVEL_TEACHER also allowed.
	 * Plain teachers are still limited to authors whose editorId is their own staff id.
	 */
	private List<PayLog> listTeacherWaitPayLog(EnumPayStatus payStatus , UserStaff staff , int userId,int bookId , Date beginDate , Date endDate){
		//系统管理员有所有权限
		if( staff.getPosition()!= EnumStaffPosition.MASTER.getValue() && staff.getPosition()!=EnumStaffPosition.TEACHER.getValue() 
				&& staff.getPosition()!=EnumStaffPosition.YYNOVEL_TEACHER.getValue() && staff.getPosition()!=EnumStaffPosition.TEACHER_MASTER.getValue()){
			return new ArrayList<PayLog>() ;
		}
		List<Object> olist = new ArrayList<Object>() ;
		String hql = "SELECT pl FROM PayLog pl, UserAuthor ua where pl.payStatus=? and pl.userId=ua.id and pl.type not in (?,?,?)"  ;
		olist.add(payStatus.getValue()) ;
		olist.add(EnumPayLogType.EARNINGS.getValue()) ;
		olist.add(EnumPayLogType.BILLPAY.getValue()) ;
		olist.add(EnumPayLogType.BILLSETTLE.getValue()) ;
		
		if(staff.getPosition() != EnumStaffPosition.MASTER.getValue() && staff.getPosition() != EnumStaffPosition.TEACHER_MASTER.getValue()) {
			hql = hql+" and ua.editorId = "+staff.getId();
		}else {
			hql = hql+" and ua.editorId > 0";
		}
		
		if(userId != 0) {
			hql = hql + " and pl.userId =?";
			olist.add(userId) ;
		}
		if(bookId != 0) {
			hql = hql + " and pl.objectId =? and pl.objectType=?";
			olist.add(bookId) ;
			olist.add(EnumObjectType.BOOK.getValue()) ;
		}
		if(beginDate != null) {
			hql = hql + " and pl.dealTime >= ?" ;
			olist.add(beginDate) ;
		}
		if(endDate != null) {
			hql = hql + " and pl.dealTime < ?" ;
			olist.add(endDate) ;
		}
		return getHibernateGenericDao().findBy(hql, olist.toArray()); 
	}
	
	/**
	 * Every editor gets the same PASSFIR query whatever the position, because
	 * listTeacherPassFirPayLog has no position check. The result is grouped per user with the
	 * groupId filter.
	 */
	@Override
	public List<PayLogUserVO> listPassFirPayLog(int editorId , int userId, int bookId , byte groupId ,EnumPayLogType type , Date beginDate ,
			Date endDate) {
		
		UserStaff staff =  userService.getUserStaff(editorId) ;
		List<PayLog> tearchList = new ArrayList<PayLog>();
		List<PayLog> copyrightList = new ArrayList<PayLog>();
		// The staff record is passed along but not used by this query.
		tearchList = listTeacherPassFirPayLog(staff, userId, bookId, type,beginDate, endDate) ;
		tearchList.addAll(copyrightList) ;
		Map<Integer,Integer> uMap = new HashMap<Integer,Integer>() ;
		
		
		for (PayLog p : tearchList) {
			uMap.put(p.getUserId(),p.getUserId()) ;
		}
		
		return construct(uMap, tearchList,groupId) ;
		
	}
	
	/**
	 * For MASTER and SAIL_MASTER positions, lists PASSFIR logs of the two bill types, with
	 * optional user, book and half-open dealTime filters.
	 */
	private List<PayLog> listCopyrightPassFirPayLog(UserStaff staff , int userId ,int bookId ,Date beginDate , Date endDate) {
		if(staff.getPosition()!= EnumStaffPosition.MASTER.getValue() && staff.getPosition()!=EnumStaffPosition.SAIL_MASTER.getValue() ){
			return new ArrayList<PayLog>();
		}
		List<Object> olist = new ArrayList<Object>() ;
		String hql = "SELECT pl FROM PayLog pl, UserAuthor ua where pl.payStatus=? and pl.userId= ua.id and pl.type in (?,?)" ;
		olist.add(EnumPayStatus.PASSFIR.getValue()) ;
		olist.add(EnumPayLogType.BILLPAY.getValue());
		olist.add(EnumPayLogType.BILLSETTLE.getValue());
		if(userId != 0) {
			hql = hql + " and pl.userId =?";
			olist.add(userId) ;
		}
		if(bookId != 0) {
			hql = hql + " and pl.objectId =? and pl.objectType=?";
			olist.add(bookId) ;
			olist.add(EnumObjectType.BOOK.getValue()) ;
		}
		if(beginDate != null) {
			hql = hql + " and pl.dealTime >= ?" ;
			olist.add(beginDate) ;
		}
		if(endDate != null) {
			hql = hql + " and pl.dealTime < ?" ;
			olist.add(endDate) ;
		}
		return getHibernateGenericDao().findBy(hql, olist.toArray()); 
	}
	
	/**
	 * Lists PASSFIR logs of authors that have a UserAuthor row, excluding EARNINGS and the bill
	 * types, with optional user, book, type and half-open dealTime filters.
	 */
	private List<PayLog> listTeacherPassFirPayLog(UserStaff staff , int userId ,int bookId , EnumPayLogType type , Date beginDate ,
			Date endDate){
		List<Object> olist = new ArrayList<Object>() ;
		String hql = "SELECT pl FROM PayLog pl, UserAuthor ua where pl.payStatus=? and pl.userId=ua.id and pl.type not in (?,?,?)"  ;
		olist.add(EnumPayStatus.PASSFIR.getValue()) ;
		olist.add(EnumPayLogType.EARNINGS.getValue()) ;
		olist.add(EnumPayLogType.BILLPAY.getValue()) ;
		olist.add(EnumPayLogType.BILLSETTLE.getValue()) ;
		
		if(userId != 0) {
			hql = hql + " and pl.userId =?";
			olist.add(userId) ;
		}
		if(bookId != 0) {
			hql = hql + " and pl.objectId =? and pl.objectType=?";
			olist.add(bookId) ;
			olist.add(EnumObjectType.BOOK.getValue()) ;
		}
		// Because of the exclusion above, asking for EARNINGS or a bill type here returns no rows.
		if(type != null) {
			hql = hql + " and pl.type =?";
			olist.add(type.getValue()) ;
		}
		if(beginDate != null) {
			hql = hql + " and pl.dealTime >= ?" ;
			olist.add(beginDate) ;
		}
		if(endDate != null) {
			hql = hql + " and pl.dealTime < ?" ;
			olist.add(endDate) ;
		}
		return getHibernateGenericDao().findBy(hql, olist.toArray()); 
	}
	
	
	/**
	 * Lists logs awaiting or past payment for finance, grouped per user. The date range then
	 * applies to passSecTime for PASSSEC or to payTime for PAY, through the private listPayLog.
	 */
	@Override
	public List<PayLogUserVO> listFinancialPayLog( int userId,EnumPayLogType type , Date beginDate , Date endDate ,Boolean isPay) {
		EnumPayStatus status = EnumPayStatus.PASSSEC ;
		if(isPay) status = EnumPayStatus.PAY ;
		return listManagePayLog(userId, 0, type, status, beginDate, endDate);
	}


	/**
	 * First approval: only WAIT logs move to PASSFIR, each with an inspection log entry. After
	 * this, updatePayLog and updateMonthPay refuse edits.
	 */
	@Override
	public void passInspectFir(int adminId ,int ... ids) {
		if(ids == null) return ;
		for (int id : ids) {
			PayLog pl = getPayLog(id) ;
			if(pl.getPayStatus() == EnumPayStatus.WAIT.getValue()) {
				updatePayLogPayStatus(pl, EnumPayStatus.PASSFIR);
				//记录编辑操作
				moneyInspectService.addMoneyInspectLog(pl.getId(), EnumObjectType.PAYLOG, adminId, EnumPayStatus.WAIT, EnumPayStatus.PASSFIR, "");
			}
		}
	}
	
	/**
	 * Undoes the first approval: PASSFIR logs go back to WAIT and become editable again. Logs in
	 * any other status are skipped.
	 */
	@Override
	public void cancleInspectSec(int adminId ,int ... ids) {
		if(ids == null) return ;
		for (int id : ids) {
			PayLog pl = getPayLog(id) ;
			if(pl.getPayStatus() == EnumPayStatus.PASSFIR.getValue()) {
				updatePayLogPayStatus(pl, EnumPayStatus.WAIT);
				//记录编辑操作
				moneyInspectService.addMoneyInspectLog(pl.getId(), EnumObjectType.PAYLOG, adminId, EnumPayStatus.PASSFIR, EnumPayStatus.WAIT, "");
			}
		}
	}
	
	/**
	 * Second approval: PASSFIR logs move to PASSSEC, their ids are queued in Redis, and an
	 * inspection log is written. From then on the log counts toward getAuthorMoney and
	 * listAuthorMoney.
	 */
	@Override
	public void passInspectSec(int adminId ,int ... ids) throws LegionException {
		if(ids == null) return ;
		for (int id : ids) {
			PayLog pl = getPayLog(id) ;
			if(pl.getPayStatus() == EnumPayStatus.PASSFIR.getValue()) {
				// The new status is saved before the id is queued and the inspection log written.
				updatePayLogPayStatus(pl, EnumPayStatus.PASSSEC);
				//放入缓存
				redisService.addLast(""+id,EnumQueneType.getEnum(pl.getEnumConsumeType()));
				//记录编辑操作
				moneyInspectService.addMoneyInspectLog(pl.getId(), EnumObjectType.PAYLOG, adminId, EnumPayStatus.PASSFIR, EnumPayStatus.PASSSEC, "");
			}
		}
	}
	
	/**
	 * Sets the status and saves the log at once; the per-status timestamps are not touched here.
	 */
	private void updatePayLogPayStatus(PayLog pl,EnumPayStatus payStatus) {
		pl.setPayStatus(payStatus.getValue());
		updateObject(pl) ;
	}

	/**
	 * Returns 0 for a missing book or one with status -1. Rewards apply only above 200000 words;
	 * exactly 200000 gives 0.
	 */
	@Override
	public double getReward(int bookId, EnumPayLogType type) {
		Book b = bookService.getBook(bookId) ;
		if(b == null || b.getStatus() == -1) return 0.0;
		switch (type) {
		case NEWREWARD:
			// NEWREWARD, NEW_AUTHOR_REWARD and AGAIN_CONTRACT_REWARD all pay a flat 300.
			return b.getWords() > 200000 ? 300 : 0;
		case NEW_AUTHOR_REWARD:
			return b.getWords() > 200000 ? 300 : 0;
		case AGAIN_CONTRACT_REWARD:
			return b.getWords() > 200000 ? 300 : 0;		
		case FINISHREWARD:
			// Scales with length: 250000 words give 250.0. Any other type gives 0.
			return b.getWords() > 200000 ? b.getWords()*0.001 : 0;

		default:
			return 0.0 ;
		}
	}

	/**
	 * Sums the book's MAINTANCESUB log amounts at PASSSEC or later, matching on the combined
	 * objectIt key.
	 */
	@Override
	public double getPreTotalSubtractMoney(int bookId) {
		String hql = "SELECT sum(money) FROM  PayLog WHERE objectIt=? and type=? and payStatus>=?" ;
		List list = getHibernateGenericDao().findBy(hql, 1, 1, WingsStrUtil.getObjectIt(bookId, EnumObjectType.BOOK) , EnumPayLogType.MAINTANCESUB.getValue(), EnumPayStatus.PASSSEC.getValue());
		if(list != null && list.size() > 0 && list.get(0) != null) {
			// The aggregate goes through its string form to a double, then through
			// get3PointRealMoney; a null sum (no rows) returns 0.
			return WingsStrUtil.get3PointRealMoney(StringUtil.str2Double(""+list.get(0))) ;
		}
		return 0 ;
	}

	/**
	 * Same as getPreTotalSubtractMoney but for MAINTANCE logs.
	 */
	@Override
	public double getPreTotalMaintanceMoney(int bookId) {
		String hql = "SELECT sum(money) FROM PayLog WHERE objectIt=? and type=? and payStatus>=?" ;
		List list = getHibernateGenericDao().findBy(hql, 1,1 , WingsStrUtil.getObjectIt(bookId, EnumObjectType.BOOK) , EnumPayLogType.MAINTANCE.getValue() , EnumPayStatus.PASSSEC.getValue());
		if(list != null && list.size() > 0 && list.get(0) != null) {
			return WingsStrUtil.get3PointRealMoney(StringUtil.str2Double(""+list.get(0))) ;
		}
		return 0 ;
	}

	/**
	 * Loads every REWARD month pay for the month, whatever its status, and saves each again when
	 * its book still exists. Rows whose book is gone are skipped.
	 */
	@Override
	public void batAddMonthPayGrade(int year, int month,int editorId) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("type", EnumPayLogType.REWARD.getValue()) ;
		propertyMap.put("payMonth", DateUtil.getFirstDayByMonth(year, month));
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		List<MonthPay> list = getObjects(MonthPay.class, expressions, Integer.MAX_VALUE, 1).getItems() ;
		for (MonthPay mp : list) {
			Book book = bookService.getBook(mp.getBookId());
			if(book == null) continue ;
			updateObject(mp) ;
		}
	}

	/**
	 * Folds each TAX log in PAY status into the log its payLogId points at. All updates share one
	 * new session and transaction, so a HibernateException rolls back every change and is
	 * rethrown.
	 */
	@Override
	public void batPaylogTax() throws LegionException {
		String hql = "SELECT p from PayLog p where p.type=? and payStatus=?" ;
		List<PayLog> list = getHibernateGenericDao().findBy(hql, 1, Integer.MAX_VALUE,EnumPayLogType.TAX.getValue(),EnumPayStatus.PAY.getValue());
		Session session = null;
		Transaction tx = null;
		try{
			session = getHibernateGenericDao().getHibernateTemplate().getSessionFactory().openSession();
			tx = session.beginTransaction();
			for (PayLog pl : list) {
				// The target is loaded through the new session so its changes commit with this
				// transaction.
				PayLog rpl = (PayLog)session.get(PayLog.class, pl.getPayLogId()) ;
				// The note is built before the amount changes, so it records the target's previous
				// amount and the tax amount. With 900 and 100 the note holds both, and the new
				// amount is 1000.
				rpl.setRemark(rpl.getRemark()+"（实发："+rpl.getMoney()+"元，税金："+pl.getMoney()+"）");
				rpl.setMoney(WingsStrUtil.get3PointRealMoney(rpl.getMoney() + pl.getMoney()));
				// The tax log is retired with DELETE so a rerun will not fold it in again.
				pl.setPayStatus(EnumPayStatus.DELETE.getValue());
				session.update(rpl) ;
				session.update(pl) ;
			}
			// The session is closed after commit; the finally block checks isOpen so it is not
			// closed twice.
			tx.commit() ;
			session.close();
		}catch(HibernateException e){
			if(tx != null) tx.rollback() ;
			throw e ;
		} finally{
			if(session.isOpen())session.close();
		}
		
	}

	/**
	 * Calendar months count from 0, so the end is set to the month after tomonth and the start to
	 * month itself. For months 3 to 5 of a year the end points at June and the loop runs March,
	 * April and May. The day is the first of the month and the time is taken from now; both are
	 * shared by both ends. The loop returns for good at the first month whose deal day is still
	 * in the future.
	 */
	@Override
	public void batConsumeDivide(int year, int month, int toyear, int tomonth,
			int editorId) throws LegionException {
		// Only day, year and month are set, so the time of day comes from the moment this runs.
		Calendar c = Calendar.getInstance() ;
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.YEAR, toyear);
		c.set(Calendar.MONTH, tomonth);
		Date endDate = c.getTime() ;
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month-1);
		while (c.before(endDate)) {
			Date dealDay = DateUtil.getDealDayByMonth(c.get(Calendar.YEAR), c.get(Calendar.MONTH)+1) ;
			if(new Date().before(dealDay)) return ;
			// Each month's division and donation runs in its own transaction. An exception in a
			// later month leaves earlier months committed, and it stops the loop.
			batConsumeDivide(c.get(Calendar.YEAR), c.get(Calendar.MONTH)+1, editorId);
			batConsumeDonate(c.get(Calendar.YEAR), c.get(Calendar.MONTH)+1, editorId);
			c.add(Calendar.MONTH, 1) ;
		} 
	}

	/**
	 * Turns one month's chapter consume records into DIVIDE income per book, all in one new
	 * transaction. A missing book throws OBJECT_NOT_EXIST and rolls back the whole month. Books
	 * that already have an active DIVIDE row for the month are skipped, so a rerun adds nothing
	 * for them.
	 */
	@Override
	public void batConsumeDivide(int year, int month, int editorId) throws LegionException {
		Date firstDay = DateUtil.getFirstDayByMonth(year, month) ;
		Date endDay = DateUtil.getFirstDayByNextMonth(year, month) ;
		double monthMoney = 0, payMoney = 0 ;
		Date dealDate = DateUtil.getDealDayByMonth(year, month);
		//账本收益分成
		String hql = "SELECT w.bookId,sum(c.price) FROM Consume c , Chapter w where c.id.objectIt=w.id*10000+?" +
				" and c.createTime>=? and c.createTime <? and c.status=? group by w.bookId" ;
		// Consume rows are matched to chapters through objectIt equal to the chapter id times
		// 10000 plus the CHAPTER type value. Only consume rows with status 0 and createTime inside
		// the month are summed per book.
		List<Object[]> mlist = getHibernateGenericDao().findBy(hql,1, Integer.MAX_VALUE, EnumObjectType.CHAPTER.getValue(),
						firstDay , endDay, (byte)0);
		Session session = null;
		Transaction tx = null;
		try{
			session = getHibernateGenericDao().getHibernateTemplate().getSessionFactory().openSession();
			tx = session.beginTransaction();
			for (Object[] obj : mlist) {
				int bookId = Integer.parseInt("" + obj[0]) ;
				Book book = this.bookService.getBook(bookId) ;
				if (book == null)throw new LegionException(EnumExceptionInfo.OBJECT_NOT_EXIST);
				// The summed price is read through its string form as an int and converted to
				// money by getRealMoney.
				int mtb = Integer.parseInt("" + obj[1]) ;
				monthMoney = WingsStrUtil.getRealMoney(mtb) ;
				Copyright copyright = copyrightService.getCopyright(book.getId());
				int rato = 60 ;
				if(copyright != null) rato = copyright.getWiredPercent() ;
				payMoney = WingsStrUtil.get3PointRealMoney(monthMoney * rato/100) ;
				MonthPay monthPay = getMonthPay(book, year, month , monthMoney, EnumPayLogType.DIVIDE, dealDate);
				// A positive id means the record came from the database, so that book's month is
				// left as it is.
				if(monthPay.getId() > 0) continue ;
				PayLog log = null ;
				// New logs come from the private builder at PASSSEC with the deal day as both
				// create and deal time, so they skip inspection.
				if(payMoney > 0) {
					log = getPayLog(book.getUserId() , book.getId() , EnumObjectType.BOOK , payMoney, EnumPayLogType.DIVIDE,
							editorId, dealDate,dealDate, "" + year + "年" + month + "月 " + "《" + book.getName() + "》" + EnumPayLogType.DIVIDE.getDesc());
					// The log is saved before the month pay so its generated id can be linked.
					session.save(log) ;
				}
				if(log != null) monthPay.setPayLogId(log.getId()) ;
				// A new month pay is saved even without a log when the share rounds to 0.
				session.save(monthPay);
			} 
			// Nothing is written until this commit.
			tx.commit() ;
			session.close();
		}catch(HibernateException e){
			if(tx != null) tx.rollback() ;
			throw e ;
		} catch (LegionException e) {
			if(tx != null) tx.rollback() ;
			throw e ;
		}finally{
			if(session.isOpen())session.close();
		}  
	}
	
	@Override
	public void batConsumeDonate(int year, int month, int editorId) throws LegionException {
		Date firstDay = DateUtil.getFirstDayByMonth(year, month) ;
		Date endDay = DateUtil.getFirstDayByNextMonth(year, month) ;
		double monthMoney = 0, payMoney = 0 ;
		Date dealDate = DateUtil.getDealDayByMonth(year, month);
		//账本收益分成
		String hql = "SELECT d.bookId,sum(c.price) FROM Consume c , Donate d where c.id.objectIt=d.id*10000+?" +
				" and c.createTime>=? and c.createTime <? and d.status=? and c.status=? group by d.bookId" ;
		List<Object[]> mlist = getHibernateGenericDao().findBy(hql,1, Integer.MAX_VALUE, 
				EnumObjectType.DONATE.getValue(),firstDay , endDay, (byte)0 , (byte)0);
		Session session = null;
		Transaction tx = null;
		try{
			session = getHibernateGenericDao().getHibernateTemplate().getSessionFactory().openSession();
			tx = session.beginTransaction();
			for (Object[] obj : mlist) {
				int bookId = Integer.parseInt("" + obj[0]) ;
				Book book = this.bookService.getBook(bookId) ;
				if (book == null)throw new LegionException(EnumExceptionInfo.OBJECT_NOT_EXIST);
				int mtb = Integer.parseInt("" + obj[1]) ;
				monthMoney = WingsStrUtil.getRealMoney(mtb) ;
				// A fixed 90 percent share: a month money of 50.0 gives 45.0.
				payMoney = WingsStrUtil.get3PointRealMoney(monthMoney * 90 / 100) ;
				MonthPay monthPay = getMonthPay(book, year, month , monthMoney, EnumPayLogType.DONATE, dealDate);
				if(monthPay.getId() > 0) continue ;
				PayLog log = null ;
				if(payMoney > 0) {
					log = getPayLog(book.getUserId() , book.getId() , EnumObjectType.BOOK , payMoney, EnumPayLogType.DONATE,
							editorId, dealDate,dealDate, "" + year + "年" + month + "月 " + "《" + book.getName() + "》" + EnumPayLogType.DONATE.getDesc());
					session.save(log) ;
				}
				if(log != null) monthPay.setPayLogId(log.getId()) ;
				session.save(monthPay);
			} 
			tx.commit() ;
			session.close();
		}catch(HibernateException e){
			if(tx != null) tx.rollback() ;
			throw e ;
		} catch (LegionException e) {
			if(tx != null) tx.rollback() ;
			throw e ;
		}finally{
			if(session.isOpen())session.close();
		} 
	}
	
	
	/**
	 * Builds an unsaved pay log at PASSSEC with the amount as given. The caller saves it in its
	 * own session.
	 */
	private PayLog getPayLog(int userId, int objectId, EnumObjectType objectType, double money
			, EnumPayLogType type, int operatorId, Date createTime, Date dealTime,String remark) throws LegionException {
		PayLog payLog = new PayLog();
		payLog.setUserId(userId);
		payLog.setObjectIt(WingsStrUtil.getObjectIt(objectId, objectType));
		payLog.setMoney(money);
		payLog.setRemark(remark);
		payLog.setCreateTime(createTime);
		payLog.setType(type.getValue());
		payLog.setOperatorId(operatorId);
		payLog.setDealTime(dealTime);
		payLog.setPayStatus(EnumPayStatus.PASSSEC.getValue());
		return payLog ;
	}
	
	/**
	 * Returns the existing active row for this book, month and type, logging an error when its
	 * money differs from the recomputed value. Otherwise it returns a new unsaved row. Callers
	 * tell the two apart by the id.
	 */
	private MonthPay getMonthPay(Book book, int year, int month, double money,EnumPayLogType type, Date createTime) {
		MonthPay monthPay = getMonthPay(book.getId(), year, month, type);
		if(monthPay != null) {
			// The stored value is kept; the mismatch is only logged.
			if(monthPay.getMonthMoney() != money) {
				LOGGER.error("error : bookId:" + monthPay.getBookId() + "__year:" + year + "__month:" + month + 
						"___old:" + monthPay.getMonthMoney() + "___new:" + money);
			}
			return monthPay ;
		}
		MonthPay cr = new MonthPay() ;
		cr.setBookId(book.getId());
		// The new row's money is rounded with get3PointRealMoney, its grade is 0 and its create
		// time is the deal day passed in.
		cr.setMonthMoney(WingsStrUtil.get3PointRealMoney(money));
		cr.setPayMonth(DateUtil.getFirstDayByMonth(year, month));
		cr.setCreateTime(createTime) ;
		cr.setRemark("" + year + "年" + month + "月 " + "《" + book.getName() + "》" + type.getDesc());
		cr.setType(type.getValue());
		cr.setGrade((byte)0);
		return cr ;
	}

	/**
	 * Compares each user's approved total from listAuthorMoney, converted by getCashMoney, with
	 * the total from newMoneyService. Mismatches are printed to standard output and nothing is
	 * written.
	 */
	@Override
	public void batCheckAuthorMoney() {
		ResultFilter<AuthorMoneyVO> avrf = listAuthorMoney(0, Integer.MAX_VALUE, 1) ;
		for (AuthorMoneyVO am : avrf.getItems()) {
			double aMoney = newMoneyService.getAuthorMoney(am.getUserId())  ;
			if(WingsStrUtil.getCashMoney(am.getMoney()) != aMoney) {
				System.out.println("userId:"+am.getUserId() 
						+"______money:" + am.getMoney() +"_____aMoney:" + aMoney);
			}
		}
	}

	/**
	 * Fills in payTime for PASSSEC logs that have none, treating the epoch value as unset. It
	 * tries passSecTime first, then the create time of a PASSSEC inspection log, then the log's
	 * own createTime.
	 */
	@Override
	public void batSetPayLogPayTime() {
		String hql = "SELECT pl from PayLog pl WHERE pl.payStatus=? and (pl.payTime is null or pl.payTime = ?)" ;
		List<PayLog> list = getHibernateGenericDao().findBy(hql, 1, Integer.MAX_VALUE, EnumPayStatus.PASSSEC.getValue(),new Date(0)) ;
		for (PayLog pl : list) {
			Date payTime = pl.getPassSecTime() ;
			if(payTime == null) {
				// The inspection log is looked up by the pay log's object id and object type.
				MoneyInspectLog mil = moneyInspectService.getMoneyInspectLog(pl.getObjectId(), pl.getObjectType(),EnumPayStatus.PASSSEC) ;
				payTime = mil != null ? mil.getCreateTime() : null;
			}
			if(payTime == null) LOGGER.info("paylog.id=" + pl.getId()); 
			// A fallback to createTime is logged above by log id, so those rows can be found
			// later.
			pl.setPayTime(payTime == null ? pl.getCreateTime() : payTime);
			updateObject(pl) ;
		}
	}

	/**
	 * Queues again, by consume type, the ids of the same PASSSEC logs without a payTime that
	 * batSetPayLogPayTime selects. This mirrors the push done in passInspectSec.
	 */
	@Override
	public void batUnFinishedPayLogToRedis() {
		String hql = "SELECT pl from PayLog pl WHERE pl.payStatus=? and (pl.payTime is null or pl.payTime = ?)" ;
		List<PayLog> list = getHibernateGenericDao().findBy(hql, 1, Integer.MAX_VALUE, EnumPayStatus.PASSSEC.getValue(),new Date(0)) ;
		for (PayLog pl : list) {
			redisService.addLast(""+pl.getId(), EnumQueneType.getEnum(pl.getEnumConsumeType()));
		}
	}
	
}
