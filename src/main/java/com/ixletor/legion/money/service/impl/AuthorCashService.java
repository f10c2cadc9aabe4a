/*
 * Manages author withdrawal records (AuthorCash) of type CASH, which are monthly applications that
 * go through several review steps, and of type TRANSFER, which are small amounts paid straight to
 * the user through newMoneyService.addUPayment. A cash application starts in WAIT with a JSON
 * breakdown of which Money accounts fund it. It then moves WAIT → PASSFIR → PASSSEC → PAYED, or to
 * REJECT or CANCLE, and each status change made here is logged through moneyInspectService. A
 * transfer gets its finishTime once payment succeeds; batUnFinishedToRedis and setFinishTime fill
 * it in later for transfers that did not. Several write paths open their own Hibernate session and
 * transaction so that the breakdown and the saved row commit or roll back together.
 */
package com.ixletor.legion.money.service.impl;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.hibernate.CompareExpression;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.Jaskson;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.entity.user.UserAuthor;
import com.ixletor.legion.accounts.entity.user.UserStaff;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.enums.EnumExceptionInfo;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumOperationType;
import com.ixletor.legion.enums.accounts.EnumStaffPosition;
import com.ixletor.legion.enums.accounts.EnumUserType;
import com.ixletor.legion.enums.manage.EnumConfigType;
import com.ixletor.legion.enums.money.EnumAuthorCashType;
import com.ixletor.legion.enums.money.EnumCashStatus;
import com.ixletor.legion.enums.money.EnumInjectKey;
import com.ixletor.legion.enums.money.EnumPayLogType;
import com.ixletor.legion.enums.money.EnumPayStatus;
import com.ixletor.legion.enums.money.EnumQueneType;
import com.ixletor.legion.manage.service.IConfigService;
import com.ixletor.legion.manage.service.IOperateService;
import com.ixletor.legion.money.entity.AuthorCash;
import com.ixletor.legion.money.entity.Money;
import com.ixletor.legion.money.entity.MoneyID;
import com.ixletor.legion.money.entity.PayLog;
import com.ixletor.legion.money.service.IAuthorCashService;
import com.ixletor.legion.money.service.IInjectService;
import com.ixletor.legion.money.service.IMoneyInspectService;
import com.ixletor.legion.money.service.IMoneyRedisService;
import com.ixletor.legion.money.service.IMonthPayService;
import com.ixletor.legion.money.service.INewMoneyService;
import com.ixletor.legion.money.web.vo.AuthorMoneyVO;
import com.ixletor.legion.utils.WingsStrUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 作者提现
 * 
 */
@Service
public class AuthorCashService extends BaseService implements IAuthorCashService {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(AuthorCashService.class);
	
	/**
	 * Services injected by Spring. newMoneyService debits accounts and makes payments,
	 * monthPayService supplies the balance checked before applying, and moneyInspectService
	 * records each status change.
	 */
	@Resource
	private INewMoneyService newMoneyService;
	@Resource
	private IUserService userService;
	@Resource
	private IOperateService operateService;
	@Resource
	private IMoneyRedisService redisService;
	@Resource
	private IMoneyInspectService moneyInspectService;
	@Resource
	private IMonthPayService monthPayService;
	@Resource
	private IInjectService injectService;
	@Resource
	private IConfigService configService;
	
	/**
	 * Runs after injection, once injectService is set, and registers this instance under the
	 * UPAYMENT key.
	 */
	@PostConstruct
	public void initDate() {
		injectService.addService(EnumInjectKey.UPAYMENT, this);
	}
	
	/**
	 * Applies for a transfer. The author must be a WRITER with auto cash enabled, and the amount
	 * must be from 10 to 200 inclusive. Only one transfer is allowed per createMonth whose status
	 * value is at least WAIT's.
	 */
	@Override
	public AuthorCash applyTransfer(int authorId, double money) throws LegionException {
		User user = userService.getUser(authorId);
		if (!user.isType(EnumUserType.WRITER)) {
			throw new LegionException(EnumExceptionInfo.ACCOUNTS_NOT_AUTHOR);
		}
		UserAuthor userAuthor = userService.getUserAuthor(authorId);
		if(!userAuthor.isAutoCash()) {
			throw new LegionException(EnumExceptionInfo.AUTHOR_CASH_NOT_OPEN);
		}
		
		if(money < 10 || money > 200) {
			throw new LegionException(EnumExceptionInfo.AUTHOR_CASH_OVER);
		}
		if(isApplyedTransfer(authorId)) {
			throw new LegionException(EnumExceptionInfo.AUTHOR_CASH_ALREADY);
		}
		// The available balance is the monthly author money minus the latest active cash
		// application, because that amount is already claimed. Example: 150 available with a
		// pending cash request of 100 leaves 50, so a transfer of 80 is refused below.
		double aMoney = monthPayService.getAuthorMoney(authorId);
		if(isApplyedCash(authorId)) {
			AuthorCash cash = getLastAuthorCash(authorId);
			aMoney = WingsStrUtil.get3PointRealMoney(aMoney - cash.getMoney());
		}
		if(aMoney < money) {
			throw new LegionException(EnumExceptionInfo.PAY_MONEY_INSUFFICIENT);
		}
		// applyTransferDelMoney creates the TRANSFER record and debits the accounts. A null result
		// skips payment and is returned as it is.
		AuthorCash ac = newMoneyService.applyTransferDelMoney(authorId, money);
		if(ac != null) {
			// Pays the amount converted by getRealBi into the TRANSFER queue. finishTime is
			// stamped only on success; otherwise it stays unset and batUnFinishedToRedis retries
			// the row later.
			boolean suc = newMoneyService.addUPayment(ac.getUserId(), ac.getId(), WingsStrUtil.getRealBi(ac.getMoney()), EnumQueneType.TRANSFER, true);
			if(suc) {
				ac.setFinishTime(new Date());
				updateObject(ac);
			}
		}
		return ac;
	}
	
	@Override
	public boolean isApplyedTransfer(int authorId){
		// Parameters bind in the order type, userId, payStatus, createMonth. Any TRANSFER row of
		// the current month whose status value is at least WAIT's counts as already applied.
		String hql = "SELECT a FROM AuthorCash a where type=? and userId=? and payStatus>=? and createMonth=?";
		return getHibernateGenericDao().findBy(hql, 1, 1, EnumAuthorCashType.TRANSFER.getValue(), authorId, EnumCashStatus.WAIT.getValue(),
				getMonthDate(new Date())).size()>0;
	}
	
	/**
	 * Creates a WAIT cash application. The amount must be at least 100 and no more than the
	 * monthly author money. It is refused while another application is in one of the statuses from
	 * EnumCashStatus.getIsapplyedlist.
	 */
	@Override
	public AuthorCash applyCash(int userId, double money) throws LegionException {
		//判断身份
		User user = userService.getUser(userId);
		if (!user.isType(EnumUserType.WRITER)) {
			throw new LegionException(EnumExceptionInfo.ACCOUNTS_NOT_AUTHOR);
		}
		//参数是否合法
		if(money < 100) {
			throw new LegionException(EnumExceptionInfo.AUTHOR_CASH_NOT_SUFFICENT);
		}
		double aMoney = monthPayService.getAuthorMoney(userId);
		if(aMoney < money){
			throw new LegionException(EnumExceptionInfo.AUTHOR_CASH_OVER_MAX);
		}
		if (isApplyedCash(userId)) {
			throw new LegionException(EnumExceptionInfo.PAY_MONEY_INSUFFICIENT);
		}
		
		//创建提现记录
		AuthorCash authorCash = new AuthorCash();
		authorCash.setUserId(userId);
		authorCash.setCreateMonth(getMonthDate(new Date()));
		authorCash.setMoney(money);
		authorCash.setPayStatus(EnumCashStatus.WAIT.getValue());
		authorCash.setCreateTime(new Date());
		authorCash.setType(EnumAuthorCashType.CASH.getValue());
		Session session = null;
		Transaction tx = null;
		try {
			// A separate session lets the breakdown query and the insert share one transaction. If
			// createCashDescMap cannot cover the amount it throws HibernateException, the
			// transaction rolls back and nothing is saved.
			session = getHibernateGenericDao().getHibernateTemplate()
					.getSessionFactory().openSession();
			tx = session.beginTransaction();
			authorCash.setDescription(Jaskson.toJsonString(createCashDescMap(session, authorCash.getUserId(), money)));
			session.save(authorCash);
			tx.commit();
			// The finally block closes the session only if it is still open. This covers the
			// failure path without closing a second time after success.
			session.close();
		} catch (HibernateException e) {
			if (tx != null)
				tx.rollback();
			LOGGER.error("", e);
			throw e;
		} finally {
			if(session.isOpen()) {
				session.close();
			}
		}
		return authorCash;
	}
	
	/**
	 * Variant that also accepts SHORT_WRITER and links a writerLogId. The amount must equal
	 * newMoneyService's full author balance exactly, and the record starts at PASSSEC instead of
	 * WAIT.
	 */
	private AuthorCash createApplyCash(int userId, int writerLogId, double money) throws LegionException {
		//判断身份
		User user = userService.getUser(userId);
		if (!user.isType(EnumUserType.WRITER) && !user.isType(EnumUserType.SHORT_WRITER)) {
			throw new LegionException(EnumExceptionInfo.ACCOUNTS_NOT_AUTHOR);
		}
		//参数是否合法
		double aMoney = newMoneyService.getAuthorMoney(userId);
		if(aMoney != money){
			LOGGER.error("ERROR: " + userId + "p_money:" + money + "_____m_Money:" + aMoney);
			throw new LegionException(EnumExceptionInfo.AUTHOR_CASH_OVER_MAX);
		}
		
		AuthorCash authorCash = new AuthorCash();
		authorCash.setUserId(userId);
		authorCash.setCreateMonth(getMonthDate(new Date()));
		authorCash.setMoney(money);
		authorCash.setWriterLogId(writerLogId);
		authorCash.setPayStatus(EnumCashStatus.PASSSEC.getValue());
		authorCash.setCreateTime(new Date());
		authorCash.setType(EnumAuthorCashType.CASH.getValue());
		Session session = null;
		Transaction tx = null;
		try {
			session = getHibernateGenericDao().getHibernateTemplate()
					.getSessionFactory().openSession();
			tx = session.beginTransaction();
			authorCash.setDescription(Jaskson.toJsonString(createCashDescMap(session, authorCash.getUserId(), money)));
			session.save(authorCash);
			tx.commit();
			session.close();
		} catch (HibernateException e) {
			if (tx != null)
				tx.rollback();
			LOGGER.error("", e);
			throw e;
		} finally {
			if(session.isOpen()) {
				session.close();
			}
		}
		return authorCash;
	}
	
	/**
	 * Sums every Money balance of the user and passes the total through getCashMoney2. An empty
	 * result or a null sum gives 0.
	 */
	private double getAuthorMoney(int userId) {
		List<Double> list = getHibernateGenericDao().findBy("SELECT sum(money) FROM Money m WHERE id.userId=" + userId, 1, 1);
		if(list != null && list.size()>0 && list.get(0) != null) {
			return WingsStrUtil.getCashMoney2(list.get(0));
		} else {
			return 0d;
		}
	}
	
	/**
	 * 处理负债账户(负债账户在前,正常账户在后)
	 * @param money 提现金额
	 */
	private Map<MoneyID, Double>  createCashDescMap(Session session, int userId, double money) {
		// Accounts with a negative balance are taken whole first; subtracting a negative balance
		// raises the amount the positive accounts must cover. Positive accounts are then drained
		// in the query's order (id.type descending), the last one only in part. Example: a request
		// of 300 with one account at -50 becomes 350, and positive accounts of 200 and 500 then
		// give entries of 200 and 150.
		Map<MoneyID, Double> map = new HashMap<MoneyID, Double>();
		
		List<Money> neglist = session.createQuery(NewMoneyService.getNegativeCashableHql() + userId + "order by id.type desc").list();
		for(Money md : neglist) {
			money = WingsStrUtil.get3PointRealMoney(money - md.getMoney());
			map.put(md.getId(), md.getMoney());
		}
		List<Money> poslist = session.createQuery(NewMoneyService.getPositiveCashablehql() + userId + "order by id.type desc").list();
		for(Money md : poslist) {
			if(md.getMoney() > money) {
				map.put(md.getId(), money);
				money = 0.00D;
				break;
			}
			money = WingsStrUtil.get3PointRealMoney(money - md.getMoney());
			map.put(md.getId(), md.getMoney());
		}
		// Any uncovered remainder throws HibernateException. The calling transaction then rolls
		// back instead of saving a breakdown that does not cover the amount.
		if(money > 0D) {
			LOGGER.error("userId: " + userId + "money: " + money);
			throw new HibernateException(EnumExceptionInfo.PAY_FAIL.getValue());
		}
		
		return map;
	}
	
	/**
	 * Changes the amount of the latest application only while it is still WAIT. An unchanged
	 * amount returns the record untouched. A new amount must equal the full balance from
	 * newMoneyService.
	 */
	private AuthorCash updateApplyCash(int userId, double money) throws LegionException {
		User user = userService.getUser(userId);
		if(!user.isType(EnumUserType.WRITER)){
			throw new LegionException(EnumExceptionInfo.ACCOUNTS_NOT_AUTHOR);
		}
		AuthorCash cash = getLastAuthorCash(userId);
		if(cash == null || cash.getPayStatus() != EnumCashStatus.WAIT.getValue()) {
			throw new LegionException(EnumExceptionInfo.APPLY_WAITING);
		}
		if(cash.getMoney() == money) {
			return cash;
		}
		double aMoney = newMoneyService.getAuthorMoney(userId);
		if(aMoney != money){
			throw new LegionException(EnumExceptionInfo.AUTHOR_CASH_OVER_MAX);
		}
		
		Session session = null;
		Transaction tx = null;
		try {
			session = getHibernateGenericDao().getHibernateTemplate()
					.getSessionFactory().openSession();
			tx = session.beginTransaction();
			// Reloads the row inside the new session so the update and its recomputed breakdown
			// are written in this transaction.
			cash = (AuthorCash) session.get(AuthorCash.class, cash.getId());
			cash.setMoney(money);
			cash.setDescription(Jaskson.toJsonString(createCashDescMap(session, cash.getUserId(), money)));
			session.update(cash);
			tx.commit();
			session.close();
		} catch (HibernateException e) {
			if (tx != null)
				tx.rollback();
			LOGGER.error("", e);
			throw e;
		} finally {
			if(session.isOpen()) {
				session.close();
			}
		}
		return cash;
	}
	
	@Override
	public boolean cancleApplyCash(int cashId, int authorId) {
		Session session = null;
		Transaction tx = null;
		try {
			session = getHibernateGenericDao().getHibernateTemplate()
					.getSessionFactory().openSession();
			tx = session.beginTransaction();
			AuthorCash authorCash = (AuthorCash) session.get(AuthorCash.class, cashId);
			if(authorCash == null || authorCash.getUserId() != authorId || (authorCash.getPayStatus() != EnumCashStatus.WAIT.getValue() && 
					authorCash.getPayStatus() != EnumCashStatus.PASSFIR.getValue())) {
				tx.rollback();
				session.close();
				return false;
			}
			// The old status is captured before the change so the inspect log records the actual
			// transition, for example PASSFIR to CANCLE.
			EnumCashStatus oldStatus = authorCash.getEnumCashStatus();
			authorCash.setPayStatus(EnumCashStatus.CANCLE.getValue());
			session.update(authorCash);
			moneyInspectService.addMoneyInspectLog(cashId, EnumObjectType.CASH, authorId, oldStatus, authorCash.getEnumCashStatus(), "");
			tx.commit();
			session.close();
		} catch (HibernateException e) {
			if (tx != null)
				tx.rollback();
			LOGGER.error("", e);
			return false;
		} finally {
			if(session.isOpen()) {
				session.close();
			}
		}
		return true;
	}
	
	@Override
	public AuthorCash getLastAuthorCash(int authorId) {
		// Returns the newest CASH application by createMonth whose status value is at least
		// WAIT's, or null when there is none. Rows within the same month have no further ordering.
		String hql = "SELECT a FROM AuthorCash a where userId=? and payStatus>=? and type = ? order by createMonth desc";
		List<AuthorCash> list = getHibernateGenericDao().findBy(hql, 1, 1, authorId, EnumCashStatus.WAIT.getValue(), EnumAuthorCashType.CASH.getValue());
		if(list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	@Override
	public AuthorCash getAuthorCash(int cashId) {
		// Returns null for missing, cancelled or rejected rows, so callers see only applications
		// still in progress or paid.
		AuthorCash cash = getObject(AuthorCash.class, cashId);
		if(cash == null || cash.getPayStatus() == EnumCashStatus.CANCLE.getValue() ||
				cash.getPayStatus() == EnumCashStatus.REJECT.getValue()) {
			return null;
		}
		return cash;
	}
	
	@Override
	public boolean isApplyedCash(int authorId){
		// Builds one placeholder per status. With three statuses, str becomes ",?,?,?", and
		// substring(1) drops the leading comma to give "in(?,?,?)", with the values added to olist
		// in the same order.
		List<Object> olist = new ArrayList<Object>();
		String hql = "SELECT a FROM AuthorCash a where userId=? and type = ? and payStatus in(";
		olist.add(authorId);
		olist.add(EnumAuthorCashType.CASH.getValue());
		String str = "";
		for(EnumCashStatus s : EnumCashStatus.getIsapplyedlist()) {
			str += ",?";
			olist.add(s.getValue());
		}
		hql += str.substring(1) + ")";
		return getHibernateGenericDao().findBy(hql, 1, 1, olist.toArray()).size() > 0;
	}
	
	/**
	 * Turns a date into an int of the form yyyyMM, that is year × 100 + month. The time fields
	 * cleared here do not affect that output.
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
	
	@Override
	public ResultFilter<AuthorCash> listAuthorCash(int authorId,
			Date beginDate, Date endDate, int pageSize, int pageNO) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("userId", authorId);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		expressions.add(new CompareExpression("payStatus", EnumCashStatus.WAIT.getValue(), CompareType.Ge));
		if(beginDate != null) {
			expressions.add(new CompareExpression("createTime", beginDate, CompareType.Ge));
		}
		// endDate is moved forward one day and compared with Le. When endDate is the start of a
		// day, records created anywhere on that day are therefore included.
		if(endDate != null) {
			Calendar c = Calendar.getInstance();
			c.setTime(endDate);
			c.add(Calendar.DAY_OF_MONTH, 1);
			expressions.add(new CompareExpression("createTime", c.getTime(), CompareType.Le));
		}
		return this.getObjects(AuthorCash.class, expressions, pageSize, pageNO);
	}
	
	@SuppressWarnings("unchecked")
	private List<AuthorCash> listAuthorCash(int userId, EnumCashStatus status, Date beginDate, Date endDate) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		if(userId > 0) {
			propertyMap.put("userId", userId);
		}
		if(status != null) {
			propertyMap.put("payStatus", status.getValue());
		}
		propertyMap.put("type", EnumAuthorCashType.CASH.getValue());
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		if(beginDate != null) {
			expressions.add(new CompareExpression("createTime", beginDate, CompareType.Ge));
		}
		if(endDate != null) {
			expressions.add(new CompareExpression("createTime", endDate, CompareType.Lt));
		}
		List<AuthorCash> list = this.getObjects(AuthorCash.class, expressions, Integer.MAX_VALUE, 1).getItems();
		for(AuthorCash ac : list) {
			ac.setUserVO(userService.getUserVOOld(ac.getUserId()));
			ac.setUserAuthor(userService.getUserAuthor(ac.getUserId()));
		}
		return list;
	}

	@Override
	public List<AuthorCash> listUnDealPayedCash() {
		// A finishTime equal to the epoch (new Date(0L)) is treated the same as null, so both
		// count as paid but not yet finished.
		String hql = "SELECT ac FROM AuthorCash ac WHERE ac.payStatus=? and (ac.finishTime is null or ac.finishTime = ?) and ac.type=?";
		return getHibernateGenericDao().findBy(hql, 1, Integer.MAX_VALUE, EnumCashStatus.PAYED.getValue(), new Date(0L), EnumAuthorCashType.CASH.getValue());
	}

	@Override
	public List<AuthorCash> listManageAuthorCash(int userId,
			EnumCashStatus status, Date beginDate, Date endDate) {
		return listAuthorCash(userId, status, beginDate, endDate);
	}

	/**
	 * Merges two lists chosen by staff position. MASTER, TEACHER, TEACHER_MASTER and FINANCIAL get
	 * the teacher list; MASTER and SAIL_MASTER get the list of authors with editorId 0. MASTER
	 * receives both, and every other position gets an empty list.
	 */
	@Override
	public List<AuthorCash> listRejectAuthorCash(int editorId, int userId,
			Date beginDate, Date endDate) {
		UserStaff staff = userService.getUserStaff(editorId);
		List<AuthorCash> tearchList = new ArrayList<AuthorCash>();
		List<AuthorCash> copyrightList = new ArrayList<AuthorCash>();
		if(staff.getPosition() == EnumStaffPosition.MASTER.getValue() || staff.getPosition() == EnumStaffPosition.TEACHER.getValue() ||
				staff.getPosition() == EnumStaffPosition.TEACHER_MASTER.getValue() || staff.getPosition() == EnumStaffPosition.FINANCIAL.getValue()) {
			tearchList = listTeacherRejectAuthorCash(staff, userId, beginDate, endDate);
		}
		if(staff.getPosition() == EnumStaffPosition.MASTER.getValue() || staff.getPosition() == EnumStaffPosition.SAIL_MASTER.getValue() ) {
			copyrightList = listCopyrightRejectAuthorCash(staff, userId, beginDate, endDate);
		}
		tearchList.addAll(copyrightList);
		return tearchList;
	}
	
	/**
	 * Finds rejected CASH applications joined to UserAuthor. Positions other than MASTER,
	 * TEACHER_MASTER and FINANCIAL see only authors whose editorId is the staff id. The optional
	 * userId filter (0 means any) and the createTime range (begin inclusive, end exclusive) are
	 * appended with their parameters in placeholder order.
	 */
	private List<AuthorCash> listTeacherRejectAuthorCash(UserStaff staff, int userId, Date beginDate, Date endDate) {
		String hql = "SELECT ac FROM AuthorCash ac, UserAuthor ua where ac.payStatus=? and ac.userId=ua.id and type=?";
		List<Object> olist = new ArrayList<Object>();
		olist.add(EnumCashStatus.REJECT.getValue());
		olist.add(EnumAuthorCashType.CASH.getValue());
		if(staff.getPosition() != EnumStaffPosition.MASTER.getValue() && staff.getPosition() != EnumStaffPosition.TEACHER_MASTER.getValue() &&
				staff.getPosition() != EnumStaffPosition.FINANCIAL.getValue() ) {
			hql += " and ua.editorId =? ";
			olist.add(staff.getId());
		}
		if(userId != 0) {
			hql += " and ac.userId =?";
			olist.add(userId);
		}
		if(beginDate != null) {
			hql += " and ac.createTime >= ?";
			olist.add(beginDate);
		}
		if(endDate != null) {
			hql += " and ac.createTime < ?";
			olist.add(endDate);
		}
		List<AuthorCash> list = getHibernateGenericDao().findBy(hql, olist.toArray());
		for(AuthorCash ac : list) {
			ac.setUserVO(userService.getUserVOOld(ac.getUserId()));
			ac.setUserAuthor(userService.getUserAuthor(ac.getUserId()));
		}
		return list;
	}
	
	private List<AuthorCash> listCopyrightRejectAuthorCash(UserStaff staff, int userId, Date beginDate, Date endDate) {
		String hql = "SELECT ac FROM AuthorCash ac, UserAuthor ua where ac.payStatus=? and ac.userId=ua.id and type=? and ua.editorId = 0";
		List<Object> olist = new ArrayList<Object>();
		olist.add(EnumCashStatus.REJECT.getValue());
		olist.add(EnumAuthorCashType.CASH.getValue());
		if(userId != 0) {
			hql += " and ac.userId =?";
			olist.add(userId);
		}
		if(beginDate != null) {
			hql += " and ac.createTime >= ?";
			olist.add(beginDate);
		}
		if(endDate != null) {
			hql += " and ac.createTime < ?";
			olist.add(endDate);
		}
		List<AuthorCash> list = getHibernateGenericDao().findBy(hql, olist.toArray());
		for(AuthorCash ac : list) {
			ac.setUserVO(userService.getUserVOOld(ac.getUserId()));
			ac.setUserAuthor(userService.getUserAuthor(ac.getUserId()));
		}
		return list;
	}
	
	@Override
	public List<AuthorCash> listWaitAuthorCash(int editorId, int userId, Date beginDate, Date endDate) {
		UserStaff staff = userService.getUserStaff(editorId);
		List<AuthorCash> tearchList = new ArrayList<AuthorCash>();
		List<AuthorCash> copyrightList = new ArrayList<AuthorCash>();
		if(staff.getPosition() == EnumStaffPosition.MASTER.getValue() || staff.getPosition() == EnumStaffPosition.TEACHER.getValue() ||
				staff.getPosition() == EnumStaffPosition.TEACHER_MASTER.getValue()) {
			tearchList = listTeacherWaitAuthorCash(staff, userId, beginDate, endDate);
		}
		if(staff.getPosition() == EnumStaffPosition.MASTER.getValue() || staff.getPosition() == EnumStaffPosition.COPYRIGHT.getValue() ) {
			copyrightList = listCopyrightWaitAuthorCash(staff, userId, beginDate, endDate);
		}
		tearchList.addAll(copyrightList);
		return tearchList;
	}
	
	//主编或classEditor获取下面所有作者的申请信息
	private List<AuthorCash> listTeacherWaitAuthorCash(UserStaff staff, int userId, Date beginDate, Date endDate) {
		String hql = "SELECT ac FROM AuthorCash ac, UserAuthor ua where ac.payStatus=? and ac.userId=ua.id and type=?";
		List<Object> olist = new ArrayList<Object>();
		olist.add(EnumCashStatus.WAIT.getValue());
		olist.add(EnumAuthorCashType.CASH.getValue());
		if(staff.getPosition() != EnumStaffPosition.MASTER.getValue() && staff.getPosition() != EnumStaffPosition.TEACHER_MASTER.getValue()) {
			hql += " and ua.editorId =? ";
			olist.add(staff.getId());
		} else {
			// For MASTER and TEACHER_MASTER, editorId > 0 keeps this list separate from the list
			// for authors without an editor, so a MASTER who gets both lists sees each request
			// once.
			hql += " and ua.editorId > 0 ";
		}
		if(userId != 0) {
			hql += " and ac.userId =?" ;
			olist.add(userId);
		}
		if(beginDate != null) {
			hql += " and ac.createTime >= ?";
			olist.add(beginDate);
		}
		if(endDate != null) {
			hql += " and ac.createTime < ?";
			olist.add(endDate);
		}
		List<AuthorCash> list = getHibernateGenericDao().findBy(hql, olist.toArray());
		for(AuthorCash ac : list) {
			ac.setUserVO(userService.getUserVOOld(ac.getUserId()));
			ac.setUserAuthor(userService.getUserAuthor(ac.getUserId()));
		}
		return list;
	}
	
	//获取未分配主编的申请提现
	private List<AuthorCash> listCopyrightWaitAuthorCash(UserStaff staff, int userId, Date beginDate, Date endDate) {
		// The staff argument plays no part here: every author with editorId 0 is included.
		String hql = "SELECT ac FROM AuthorCash ac, UserAuthor ua where ac.payStatus=? and ac.userId=ua.id and type=? and ua.editorId = 0";
		List<Object> olist = new ArrayList<Object>();
		olist.add(EnumCashStatus.WAIT.getValue());
		olist.add(EnumAuthorCashType.CASH.getValue());
		if(userId != 0) {
			hql += " and ac.userId =?";
			olist.add(userId);
		}
		if(beginDate != null) {
			hql += " and ac.createTime >= ?";
			olist.add(beginDate);
		}
		if(endDate != null) {
			hql += " and ac.createTime < ?";
			olist.add(endDate);
		}
		List<AuthorCash> list = getHibernateGenericDao().findBy(hql, olist.toArray());
		for(AuthorCash ac : list) {
			ac.setUserVO(userService.getUserVOOld(ac.getUserId()));
			ac.setUserAuthor(userService.getUserAuthor(ac.getUserId()));
		}
		return list;
	}
	
	@SuppressWarnings("unchecked")
	private List<AuthorCash> listEditorAuthorCash(int editorId, EnumCashStatus status, int userId, Date beginDate, Date endDate) {
		UserStaff staff = userService.getUserStaff(editorId);
		String hql = "SELECT ac FROM AuthorCash ac, UserAuthor ua where ac.payStatus=? and ac.userId=ua.id and type=?";
		List<Object> olist = new ArrayList<Object>();
		olist.add(status.getValue());
		olist.add(EnumAuthorCashType.CASH.getValue());
		if(staff.getPosition() == EnumStaffPosition.TEACHER_MASTER.getValue() || staff.getPosition() == EnumStaffPosition.MASTER.getValue()) {
			editorId = 0;
		}
		if(editorId > 0) {
			hql += " and ua.editorId =? ";
			olist.add(editorId);
		}
		if(userId != 0) {
			hql += " and ac.userId =?";
			olist.add(userId);
		}
		if(beginDate != null) {
			hql += " and ac.createTime >= ?";
			olist.add(beginDate);
		}
		if(endDate != null) {
			hql += " and ac.createTime < ?";
			olist.add(endDate);
		}
		List<AuthorCash> list = getHibernateGenericDao().findBy(hql, olist.toArray());
		for(AuthorCash ac : list) {
			ac.setUserVO(userService.getUserVOOld(ac.getUserId()));
			ac.setUserAuthor(userService.getUserAuthor(ac.getUserId()));
		}
		return list;
	}
	
	@Override
	public List<AuthorCash> listPassFirAuthorCash(int userId,
			Date beginDate, Date endDate, Boolean isPass) {
		// Returns the CASH applications that passed the first review (PASSFIR).
		return listAuthorCash(userId, EnumCashStatus.PASSFIR, beginDate, endDate);
	}
	
	@Override
	public List<AuthorCash> listFinancialAuthorCash(int userId, Date beginDate, Date endDate,
			Boolean isPay) {
		// false lists PASSSEC rows awaiting payment; true lists PAYED rows.
		if(!isPay) {
			return listAuthorCash(userId, EnumCashStatus.PASSSEC, beginDate, endDate);
		} else {
			return listAuthorCash(userId, EnumCashStatus.PAYED, beginDate, endDate);
		}
	}
	
	/**
	 * Sets the status and saves the row. Writing the inspect log is left to the caller.
	 */
	private void updateAuthorCashPayStatus(AuthorCash ac, EnumCashStatus payStatus) {
		ac.setPayStatus(payStatus.getValue());
		updateObject(ac);
	}

	/**
	 * First review step: each id in WAIT moves to PASSFIR and is logged. Ids in any other status
	 * are left as they are.
	 */
	@Override
	public void passInspectFirAuthorCash(int adminId, int... ids) {
		if(ids == null) {
			return;
		}
		for (int id : ids) {
			AuthorCash ac = getAuthorCash(id);
			if(ac.getPayStatus() == EnumCashStatus.WAIT.getValue()) {
				updateAuthorCashPayStatus(ac, EnumCashStatus.PASSFIR);
				moneyInspectService.addMoneyInspectLog(ac.getId(), EnumObjectType.CASH, adminId, EnumCashStatus.WAIT, EnumCashStatus.PASSFIR, "");
			}
		}
	}

	/**
	 * Rejects rows that are in WAIT. After that, getAuthorCash returns null for them.
	 */
	@Override
	public void cancleInspectFirAuthorCash(int adminId, int... ids) {
		if (ids == null) {
			return;
		}
		for (int cashId : ids) {
			AuthorCash ac = this.getAuthorCash(cashId);
			if (ac.getPayStatus() == EnumCashStatus.WAIT.getValue()) {
				updateAuthorCashPayStatus(ac, EnumCashStatus.REJECT);
				moneyInspectService
						.addMoneyInspectLog(ac.getId(), EnumObjectType.CASH,
								adminId, EnumCashStatus.WAIT,
								EnumCashStatus.REJECT, "");
			}
		}
	}

	@Override
	public void passInspectSecAuthorCash(int adminId, int... ids) throws LegionException {
		if(ids == null) {
			return;
		}
		//是否已财务结算
		if(Boolean.valueOf(configService.getConfigFromCache(EnumConfigType.STATUS_CONFIG, "closed"))) {
			throw new LegionException(EnumExceptionInfo.FINANCIAL_END);
		}
		for (int id : ids) {
			AuthorCash ac = getAuthorCash(id);
			if(ac.getPayStatus() == EnumCashStatus.PASSFIR.getValue()) {
				updateAuthorCashPayStatus(ac, EnumCashStatus.PASSSEC);
				moneyInspectService.addMoneyInspectLog(ac.getId(), EnumObjectType.CASH, adminId, EnumCashStatus.PASSFIR, EnumCashStatus.PASSSEC, "");
			}
		}
	}
	
	@Override
	public void cancleInspectSecAuthorCash(int adminId, int... ids) {
		if(ids == null) {
			return;
		}
		for(int id : ids) {
			AuthorCash ac = getAuthorCash(id);
			if(ac.getPayStatus() == EnumCashStatus.PASSFIR.getValue()) {
				updateAuthorCashPayStatus(ac, EnumCashStatus.WAIT);
				moneyInspectService.addMoneyInspectLog(ac.getId(), EnumObjectType.CASH, adminId, EnumCashStatus.PASSFIR, EnumCashStatus.WAIT, "");
			}
		}
	}
	
	@Override
	public void cancleInspectThirdAuthorCash(int adminId, String ids, String remark){
		if(ids == null){
			return;
		}
		String[] idAry = ids.split(",");
		for(String str : idAry){
			int cashId = StringUtil.str2Int0(str);
			if(cashId == 0){
				continue;
			}
			AuthorCash ac = getAuthorCash(cashId);
			if(ac.getPayStatus() == EnumCashStatus.PASSSEC.getValue()){
				ac.setPayStatus(EnumCashStatus.REJECT.getValue());
				ac.setRemark(remark);
				updateObject(ac);
				moneyInspectService.addMoneyInspectLog(ac.getId(), EnumObjectType.CASH, adminId, EnumCashStatus.PASSSEC, EnumCashStatus.REJECT, "");
			}
		}
	}
	
	@Override
	public void batapplyCash(int authorId, int editorId) {
		ResultFilter<AuthorMoneyVO> avrf = monthPayService.listAuthorMoney(authorId, Integer.MAX_VALUE, 1);
		
		for(AuthorMoneyVO am : avrf.getItems()) {
			UserAuthor author = userService.getUserAuthor(am.getUserId());
			if(author == null) {
				continue;
			}
			if(am.getMoney() >= 100) {
				try {
					if(!isApplyedCash(am.getUserId())){
						LOGGER.error("orginal money : " + am.getMoney());
						Thread.sleep(1000);
					}
				} catch (NumberFormatException e) {
					LOGGER.error("", e);
				} catch (InterruptedException e) {
					LOGGER.error("", e);
				}
			}
		}
		LOGGER.error("AuthorCashService: setAllCash OVER");
		operateService.addOperation(editorId, 0, null, EnumOperationType.BAT_AUTHOR_CASH, "");
	}
	
	@Override
	public void payAuthorCash(int adminId, Date dealDate, String... ids) {
		if(ids == null || ids.length == 0) {
			return;
		}
		for(String id : ids) {
			String[] idAry = id.split(",");
			StringBuilder sb = new StringBuilder();
			// sb is still empty here, so str holds only the date and the opening brace. The
			// per-account entries are added to sb in the loop.
			String str = DateUtil.getDateyyyy_MM_dd(dealDate) + "转账支付：{" + sb.toString();
			double money = 0.0D;
			for(int i = 0; i < idAry.length; i++){
				int cashId = StringUtil.str2Int0(idAry[i]);
				if(cashId == 0){
					continue;
				}
				AuthorCash ac = getAuthorCash(cashId);
				// Rows not in PASSSEC, including rows already PAYED, are skipped. Listing the same
				// id twice therefore adds its amount to the total only once.
				if (ac != null && ac.getPayStatus() == EnumCashStatus.PASSSEC.getValue()) {
					ac.setAuthorPayTime(dealDate);
					updateAuthorCashPayStatus(ac, EnumCashStatus.PAYED);
					money += ac.getMoney();
					redisService.addFirst(ac.getId() + "", EnumQueneType.CASH);
					moneyInspectService.addMoneyInspectLog(ac.getId(),
							EnumObjectType.CASH, adminId,
							EnumCashStatus.PASSSEC, EnumCashStatus.PAYED, "");
					UserVOOld userVO = userService.getUserVOOld(ac.getUserId());
					if (sb.length() > 0) {
						sb.append("，");
					}
					sb.append("账户：" + userVO.getName() + "，提现"
							+ WingsStrUtil.get2PointRealMoney(ac.getMoney())
							+ "元");
					operateService.addOperation(adminId, ac.getId(),
							EnumObjectType.CASH, EnumOperationType.PAY,
							sb.toString());
				}
			}
			// The totals cover only the rows paid in this group. Example: rows of 100 and 200 give
			// a total of 300, a deduction of getTaxMoney(300), and a paid-out amount of 300 minus
			// that deduction.
			double taxMoney = WingsStrUtil.getTaxMoney(money);
			
			sb.append("}总计：" + WingsStrUtil.get2PointRealMoney(money) + "元，扣税" + taxMoney + "元，实发" + WingsStrUtil.get2PointRealMoney(money - taxMoney) + "元。");
			for(int i = 0; i < idAry.length; i++){
				int cashId = StringUtil.str2Int0(idAry[i]);
				if(cashId == 0){
					continue;
				}
				AuthorCash ac = getAuthorCash(cashId);
				if(ac != null && ac.getPayStatus() == EnumCashStatus.PAYED.getValue()){
					ac.setRemark(str + sb.toString());
					updateObject(ac);
				}
			}
		}
	}
	
	/**
	 * Returns true when the author has any record, of any type, in the month of date with a status
	 * value at least WAIT's. Only one row is fetched.
	 */
	private boolean isApplyed(int authorId, Date date){
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("userId", authorId);
		propertyMap.put("createMonth", getMonthDate(date));
		@SuppressWarnings("unchecked")
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		expressions.add(new CompareExpression("payStatus", EnumCashStatus.WAIT.getValue(), CompareType.Ge));
		return this.getObjects(AuthorCash.class, expressions, 1, 1).getItems().size() > 0;
	}

	@Override
	public void batUpdateAuthorCash() {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("payStatus", EnumCashStatus.PASSSEC.getValue());
		@SuppressWarnings("unchecked")
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		expressions.add(new CompareExpression("money", 800.0d, CompareType.Ge));
		ResultFilter<AuthorCash> acrf = this.getObjects(AuthorCash.class, expressions, Integer.MAX_VALUE, 1);
		for(AuthorCash ac : acrf.getItems()) {
			double realMoney = getRealMoney(getPayedMoney(ac.getMoney()));
			
			Session session = null;
			Transaction tx = null;
			try {
				session = getHibernateGenericDao().getHibernateTemplate()
						.getSessionFactory().openSession();
				tx = session.beginTransaction();
				ac.setMoney(realMoney);
				ac.setDescription(Jaskson.toJsonString(upgradeCashDescMap(session, ac.getUserId(), realMoney)));
				session.update(ac);
				tx.commit();
				session.close();
			} catch (HibernateException e) {
				if (tx != null)
					tx.rollback();
				LOGGER.error("", e);
				throw e;
			} finally {
				if(session.isOpen()) {
					session.close();
				}
			}
		}
	}
	
	/**
	 * Drains positive accounts in id.type descending order, as createCashDescMap does. Any
	 * remainder is added to the DIVIDE entry if one was used. Otherwise it goes to the user's
	 * DIVIDE account; if the user has none, that account is created with a zero balance and the
	 * objectIt of the last entry visited (0 if there was none).
	 */
	private Map<MoneyID, Double> upgradeCashDescMap(Session session, int userId, double money){
		Map<MoneyID, Double> map = new HashMap<MoneyID, Double>();
		List<Money> list = session.createQuery(NewMoneyService.getPositiveCashablehql() + userId + " order by id.type desc").list();
		for(Money md : list) {
			if(md.getMoney() > money) {
				map.put(md.getId(), money);
				money = 0.00D;
				break;
			}
			money = WingsStrUtil.get3PointRealMoney(money - md.getMoney());
			map.put(md.getId(), md.getMoney());
		}
		if(money > 0D) {
			// After the loop, objectIt holds the value from the last entry visited, and HashMap
			// iteration order decides which entry that is.
			Long objectIt = 0L;
			Set<Map.Entry<MoneyID, Double>> set = map.entrySet();
			Iterator<Map.Entry<MoneyID, Double>> it = set.iterator();
			while(it.hasNext()) {
				Map.Entry<MoneyID, Double> next = it.next();
				objectIt = next.getKey().getObjectIt();
				if(next.getKey().getType() == EnumQueneType.DIVIDE.getValue()) {
					map.put(next.getKey(), WingsStrUtil.get2PointRealMoney((next.getValue() + money)));
					money = 0.00D;
					break;
				}
			}
			if(money == 0.00D) {
				return map;
			} else {
				list = session.createQuery(NewMoneyService.getPositiveCashablehql() + userId + " and type="+EnumQueneType.DIVIDE.getValue()).list();
				Money aM = null;
				if(list == null || list.size() == 0) {
					MoneyID id = new MoneyID();
					id.setUserId(userId);
					id.setType(EnumQueneType.DIVIDE.getValue());
					id.setObjectIt(objectIt);
					aM = new Money(id, 0D);
					session.save(aM);
				} else {
					aM = list.get(0);
				}
				map.put(aM.getId(), money);
				money = 0.00D;
			}
		}
		return map;
	}
	
	/**
	 * Reverses getPayedMoney. 972 is at most 3552, so (972 − 112) / 0.86 = 1000; 4440 is above
	 * 3552, so 4440 / 0.888 = 5000. 3552 is what getPayedMoney returns for 4000, where its two
	 * upper bands give the same deduction.
	 */
	private double getRealMoney(double payedMoney) {
		if(payedMoney <= 3552.0D) {
			return WingsStrUtil.get2PointRealMoney((payedMoney - 112.0D)/0.86D);
		} else {
			return WingsStrUtil.get2PointRealMoney(payedMoney / 0.888D);
		}
	}
	
	/**
	 * Subtracts a whole-number deduction in three bands: none up to 800, 14% of the part above 800
	 * up to 4000, and 14% of 80% of the whole amount above 4000. Example: 1000 gives round(200 ×
	 * 0.14) = 28 and returns 972; 5000 gives round(5000 × 0.8 × 0.14) = 560 and returns 4440.
	 */
	private double getPayedMoney(double money) {
		int taxMoney = 0;
		if(money <= 800.0D) {
			taxMoney = 0;
		} else if (money <= 4000.0D) {
			taxMoney = (int)Math.round((money - 800.0D) * 0.14D);
		} else {
			taxMoney = (int)Math.round(money * 0.80D * 0.14D);
		}
		return WingsStrUtil.get2PointRealMoney(money - taxMoney);
	}

	@Override
	public void batAuthorCashToPayLog() throws LegionException {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("payStatus", EnumCashStatus.PAYED.getValue());
		@SuppressWarnings("unchecked")
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		expressions.add(new CompareExpression("createTime", DateUtil.getFirstDayByMonth(2012, 5), CompareType.Ge));
		ResultFilter<AuthorCash> acrf = this.getObjects(AuthorCash.class, expressions, Integer.MAX_VALUE, 1, true, "createTime");
		
		Session session = null;
		Transaction tx = null;
		try {
			session = getHibernateGenericDao().getHibernateTemplate()
					.getSessionFactory().openSession();
			tx = session.beginTransaction();
			for(AuthorCash ac : acrf.getItems()) {
				//创建支付记录
				EnumPayLogType type = ac.getType() == EnumAuthorCashType.CASH.getValue() ? EnumPayLogType.EARNINGS : EnumPayLogType.TRANSFER;
				Date descDate =  ac.getType() == EnumAuthorCashType.CASH.getValue() ? ac.getAuthorPayTime() : ac.getCreateTime();
				PayLog cashlog = addPayLog(ac.getUserId(), 0, null, -ac.getMoney(), type, 0, (DateUtil.getDateyyyy_MM_dd(descDate)) + type.getDesc(), 
						ac.getCreateTime(), ac.getAuthorPayTime(), null, null, ac.getFinishTime());
				// save assigns the PayLog id that is read next, and storing it on the cash row
				// links the row to its log.
				session.save(cashlog);
				ac.setPayLogId(cashlog.getId());
				session.update(ac);
			}
			tx.commit();
			session.close();
		} catch (HibernateException e) {
			if (tx != null)
				tx.rollback();
			LOGGER.error("", e);
			throw e;
		} catch (LegionException e) {
			if(tx != null)
				tx.rollback();
			LOGGER.error("", e);
			throw e;
		} finally {
			if(session.isOpen()) {
				session.close();
			}
		}
	}
	
	/**
	 * Builds a PayLog in PAY status without saving it; the caller saves it. An objectId above 0
	 * without an objectType is refused.
	 */
	private PayLog addPayLog(int userId, int objectId, EnumObjectType objectType, double money, EnumPayLogType type,
			int operatorId, String remark, Date createTime, Date dealTime, Date passFirTime, Date passSecTime, Date payTime)
			throws LegionException {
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

	@Override
	public void batUnFinishedToRedis() {
		String hql = "SELECT ac from AuthorCash ac WHERE ac.type=? and ac.payStatus>=? and (ac.finishTime is null or ac.finishTime = ?)";
		@SuppressWarnings("unchecked")
		List<AuthorCash> list = this.getHibernateGenericDao().findBy(hql, 1, Integer.MAX_VALUE, EnumAuthorCashType.TRANSFER.getValue(), 
				EnumCashStatus.PAYED.getValue(), new Date(0L));
		
		for(AuthorCash ac : list) {
			boolean suc = newMoneyService.addUPayment(ac.getUserId(), ac.getId(), WingsStrUtil.getRealBi(ac.getMoney()), EnumQueneType.TRANSFER, true);
			if(suc) {
				ac.setFinishTime(new Date());
				updateObject(ac);
			}
		}
	}

	@Override
	public void setFinishTime(int userId, long objectIt, EnumQueneType type) {
		if(type != EnumQueneType.TRANSFER) {
			return;
		}
		AuthorCash ac = getAuthorCash((int)objectIt);
		if(ac != null && (ac.getFinishTime() == null || ac.getFinishTime().getTime() == 0L)) {
			ac.setFinishTime(new Date());
			updateObject(ac);
		}
	}
}
