/*
 * Creates, reads and spends MotieTicketV2 ticket records for users, and records a Consume row when
 * a purchase is paid with them. The addTicket and addMotieTicket overloads each build a ticket
 * whose total and balance start equal and persist it through BaseService.addObject; they differ in
 * the type (COMMON or APP), the starting status and the dates they set. Queries are either HQL or
 * SQL strings, or lists of CompareExpression conditions handed to the generic DAO. addConsume
 * opens its own Hibernate session and transaction, reads the COMMON balance, then has
 * costMotieTicket drain tickets in that same session before saving the Consume row. getBalance
 * asks IUserService whether the user is staff, which decides whether activeTime is checked.
 */
package com.ixletor.legion.money.service.impl;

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
import com.ixletor.legion.enums.EnumExceptionInfo;
import com.ixletor.legion.enums.EnumMotieTicketStatus;
import com.ixletor.legion.enums.EnumMotieTicketType;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumSiteType;
import com.ixletor.legion.enums.activity.EnumRedPacketType;
import com.ixletor.legion.money.entity.Consume;
import com.ixletor.legion.money.entity.ConsumeID;
import com.ixletor.legion.money.entity.MotieTicketV2;
import com.ixletor.legion.money.service.ITicketService;
import com.ixletor.legion.utils.WingsStrUtil;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class TicketService extends BaseService implements ITicketService {

    Logger logger = LoggerFactory.getLogger(TicketService.class);
	/**
	 * Read only by getBalance, to look up whether the user is staff.
	 */
	@Resource
	private IUserService userService;

	/**
	 * Persists the ticket exactly as given; no defaults are filled in.
	 */
	@Override
    public void addTicket(MotieTicketV2 ticketV2) {
        this.addObject(ticketV2);
    }

    /**
     * Builds a COMMON ticket with no expireTime. A count of 0 means the amount comes from
     * type.open(); total and balance both start at that amount.
     */
    @Override
    public MotieTicketV2 addTicket(int userId, EnumRedPacketType type, int count) {
        MotieTicketV2 motieTicketV2 = new MotieTicketV2();
        if (count == 0 ) {
            count = type.open();
        }
        motieTicketV2.setBalance(count);
        motieTicketV2.setUserId(userId);
        motieTicketV2.setVersion(1);
        motieTicketV2.setTotal(count);
        motieTicketV2.setCreateTime(new Date());
        // Only EnumRedPacketType.粉丝红包 is usable at once (activeTime now, INUSE); every other
        // packet type starts as RECEIVE and needs activate() before getBalance or costMotieTicket
        // will see it, since both filter on INUSE.
        if(type == EnumRedPacketType.粉丝红包) {
        	motieTicketV2.setActiveTime(new Date());
        	motieTicketV2.setStatus(EnumMotieTicketStatus.INUSE.getValue());
        } else {
        	motieTicketV2.setStatus(EnumMotieTicketStatus.RECEIVE.getValue());
        }
        motieTicketV2.setPacketType(type.getType());
        motieTicketV2.setType(EnumMotieTicketType.COMMON.getValue());
        this.addObject(motieTicketV2);
        return motieTicketV2;
    }

	/**
	 * Creates an INUSE COMMON ticket with the caller's dates and always returns true; a null rept
	 * leaves packetType unset.
	 */
	@Override
    public boolean addTicket(int userId, int total, Date activeTime, Date expireTime, EnumRedPacketType rept){
		MotieTicketV2 mt = new MotieTicketV2();
		mt.setBalance(total);
		mt.setCreateTime(new Date());
		mt.setActiveTime(activeTime);
		mt.setExpireTime(expireTime);
		mt.setTotal(total);						
		mt.setUserId(userId);
		mt.setType(EnumMotieTicketType.COMMON.getValue());
		mt.setStatus(EnumMotieTicketStatus.INUSE.getValue());
		if(null != rept)
			mt.setPacketType(rept.getType());	
		this.addObject(mt);
		return true;
	}

    /**
     * 添加奖券
     */
    @Override
    public MotieTicketV2 addTicket(int userId , EnumRedPacketType type) {
        // Passes count 0, so the amount is always drawn from type.open().
        return  addTicket(userId, type, 0);
    }


	/**
	 * Same fields as the boolean overload above, but the ticket type is APP and the saved entity
	 * is returned.
	 */
	@Override
    public MotieTicketV2 addTicket(int userId, EnumRedPacketType type, int totalInt, Date activeTime, Date expireTime) {
		MotieTicketV2 mt = new MotieTicketV2();
		mt.setBalance(totalInt);
		mt.setCreateTime(new Date());
		mt.setActiveTime(activeTime);
		mt.setExpireTime(expireTime);
		mt.setTotal(totalInt);						
		mt.setUserId(userId);
		mt.setType(EnumMotieTicketType.APP.getValue());
		mt.setStatus(EnumMotieTicketStatus.INUSE.getValue());
		if(null != type)
			mt.setPacketType(type.getType());	
		this.addObject(mt);
		return mt;
		
	}

    /**
     * Builds the HQL by hand: types {1,3} and userId 7 give "from MotieTicketV2 where packetType
     * in (1,3) and userId = 7", read as one page of pageSize rows.
     */
    @Override
    public List<MotieTicketV2> listResult(int pageNo, int pageSize, int[] types, int userId) {

        StringBuilder sql = new StringBuilder( "from MotieTicketV2 where packetType in (");
        for (int type : types) {
            sql.append(type).append(",");
        }
        // Removes the comma left after the last type by the loop.
        sql.deleteCharAt(sql.length()-1);
        sql.append(")").append(" and userId = ").append(userId);

        return getHibernateGenericDao().findBy(sql.toString(), pageNo, pageSize);
    }

    /**
     * Activates one ticket per call: the first RECEIVE ticket of this user and packet type from
     * the first page of up to 10, sorted on createTime. It becomes INUSE with activeTime now, its
     * total is returned, and LegionException ACTIVITY_TEAM_NO_PACKET is thrown when none matches.
     */
    @Override
    public int activate(int usrrId, byte type) throws LegionException {

        HashMap<String,Object>  propertyMap = new HashMap<String, Object>();
        // The empty property map just yields a collection for the three conditions added below.
        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap,
                CompareType.Equal);
        expressions.add(new CompareExpression("userId",usrrId,CompareType.Equal));
        expressions.add(new CompareExpression("packetType",type,CompareType.Equal));
        expressions.add(new CompareExpression("status",EnumMotieTicketStatus.RECEIVE.getValue(),CompareType.Equal));

        ResultFilter<MotieTicketV2> rf = getObjects(MotieTicketV2.class,expressions,1,10,true,"createTime");
        if (rf != null && rf.getItems() != null && rf.getItems().size() > 0) {

            MotieTicketV2 ticketV2 = rf.getItems().get(0);
            ticketV2.setStatus(EnumMotieTicketStatus.INUSE.getValue());
            // The ticket type decides which getBalance total it counts toward: 亲友齐心红包 packets go
            // to APP, every other packet type to COMMON.
            if(ticketV2.getPacketType() == EnumRedPacketType.亲友齐心红包.getType()) {
                ticketV2.setType(EnumMotieTicketType.APP.getValue());	
            } else {
            	ticketV2.setType(EnumMotieTicketType.COMMON.getValue());
            }
            ticketV2.setActiveTime(new Date());
    		ticketV2.setExpireTime(DateUtil.getDayZeroClock(new Date(),-30));

            updateObject(ticketV2);
            return ticketV2.getTotal();
        } else {
            throw new LegionException(EnumExceptionInfo.ACTIVITY_TEAM_NO_PACKET);
        }
    }

    /**
     * Sums total, not balance, so spent amounts still count; only INUSE tickets of packet types 1
     * and 2 are included.
     */
    @Override
    public int getRadPacketSum(int userId) {
        StringBuilder stringBuilder = new StringBuilder("select sum(total) from MotieTicketV2 where userId = ").append(userId);
        stringBuilder.append(" and packetType in (1,2)").append(" and status = " +EnumMotieTicketStatus.INUSE.getValue());
        return getObjectsSum(stringBuilder.toString());
    }

    /**
     * Unlike the overload above, every status is included; type is a comma-separated list cleaned
     * by toTypeList.
     */
    @Override
    public int getRadPacketSum(int userId,String type) {
        StringBuilder stringBuilder = new StringBuilder("select sum(total) from MotieTicketV2 where userId = ").append(userId);
        stringBuilder.append(" and packetType in (" + toTypeList(type) + ")");
        return getObjectsSum(stringBuilder.toString());
    }

    /**
     * Parses each comma-separated piece as an int and rejoins them, so " 1, 5" becomes "1,5"; a
     * blank or non-numeric piece throws NumberFormatException before any query runs.
     */
    private static String toTypeList(String types) {
        StringBuilder list = new StringBuilder();
        for (String part : types.split(",")) {
            if (list.length() > 0) {
                list.append(",");
            }
            list.append(Integer.parseInt(part.trim()));
        }
        return list.toString();
    }

    @Override
    public int getRadPacketCount(int userId) {
        StringBuilder stringBuilder = new StringBuilder("select count(*) from MotieTicketV2 where userId = ").append(userId);
        stringBuilder.append(" and packetType in (1,2,3)").append(" and status = " +EnumMotieTicketStatus.INUSE.getValue());
        return getObjectsCount(stringBuilder.toString());
    }

	/**
	 * Counts tickets still waiting for activate(): RECEIVE status, packet types 1 and 2.
	 */
	@Override
	public int getRECEIVERadPacketCount(int userId) {
        StringBuilder stringBuilder = new StringBuilder("select count(*) from MotieTicketV2 where userId = ").append(userId);
        stringBuilder.append(" and packetType in (1,2)").append(" and status = " + EnumMotieTicketStatus.RECEIVE.getValue());
        return getObjectsCount(stringBuilder.toString());
	}

    /**
     * Sums total for the listed packet types created strictly between DateUtil.startTime(date) and
     * DateUtil.endTime(date); the single aggregate row is read as page 1 of size 1, and a null sum
     * (no matching rows) gives 0.
     */
    @Override
    public int getRadPacketSumByDate(String date, String types) {
        StringBuilder stringBuilder = new StringBuilder("select sum(total) from MotieTicketV2 where ");
        stringBuilder.append(" packetType in (" + toTypeList(types) + ") and createTime  > ? and  createTime < ?");
        List list = getHibernateGenericDao().findBy(stringBuilder.toString(), 1, 1, DateUtil.startTime(date), DateUtil.endTime(date));
        if (list != null && list.size() > 0 && list.get(0) != null) {
            return StringUtil.str2Int(list.get(0).toString());
        }
        return 0;
    }

    /**
     * Keeps one 奖金分红 ticket per user: the first one found on createTime order has its total and
     * balance overwritten (not added to); otherwise a new COMMON ticket is created without status
     * or dates.
     */
    @Override
    public MotieTicketV2 addHuodongTicket(int userId, Double money) {
        // Converts money to hundredths, truncating the rest: 12.34 becomes 1234 and 1.239 becomes
        // 123; a null money throws on unboxing.
        int newMoney = BigDecimal.valueOf(money).movePointRight(2).intValue();

        HashMap<String,Object>  propertyMap = new HashMap<String, Object>();
        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap,
                CompareType.Equal);
        expressions.add(new CompareExpression("userId",userId,CompareType.Equal));
        expressions.add(new CompareExpression("packetType", EnumRedPacketType.奖金分红.getType(), CompareType.Equal));
        ResultFilter<MotieTicketV2> rf = getObjects(MotieTicketV2.class,expressions,1,1,true,"createTime");
        if (rf != null && rf.getItems() != null && rf.getItems().size() > 0) {

            MotieTicketV2 ticketV2 = rf.getItems().get(0);
            ticketV2.setTotal(newMoney);
            ticketV2.setBalance(newMoney);
            updateObject(ticketV2);
            return ticketV2;
        }


       MotieTicketV2 ticketV2 = new MotieTicketV2();
        ticketV2.setUserId(userId);
        ticketV2.setTotal(newMoney);
        ticketV2.setBalance(newMoney);
        ticketV2.setType(EnumMotieTicketType.COMMON.getValue());
        ticketV2.setCreateTime(new Date());
        ticketV2.setPacketType(EnumRedPacketType.奖金分红.getType());

        addObject(ticketV2);
        return ticketV2;
    }

    /**
     * Sums balance over tickets of the given type that are INUSE and not yet expired; the three
     * parameters bind in order userId, type value, status. A null sum gives 0.
     */
    @Override
    public int getBalance(int userId, EnumMotieTicketType type){
        String hql = "select sum(mt.balance) from MotieTicketV2 mt where mt.userId = ? and mt.type =?  and mt.status = ? and mt.expireTime > now()";
        UserVOOld userVO = userService.getUserVOOld(userId);
        // When getUserVOOld returns null or the user is staff, no activeTime condition is added,
        // so tickets not yet active also count.
        if (userVO!=null && !userVO.isStaff())
            hql += " and now() > mt.activeTime ";
        List list = getHibernateGenericDao().findBy(hql, 1, 1,userId , type.getValue(), EnumMotieTicketStatus.INUSE.getValue());
        if(list!=null && list.size()>0 && list.get(0) != null){
            return StringUtil.str2Int(list.get(0).toString());
        }
        return 0;
    }

	/**
	 * Returns false without writing anything when userId is 0 or price is not positive. The
	 * Consume key is the user plus WingsStrUtil.getObjectIt(chapterId, objectType).
	 */
	@Override
	public boolean addConsume(int userId, int chapterId, int price, EnumObjectType objectType, EnumSiteType site, int bookId) throws LegionException {
        if(userId == 0 || price <= 0)
        	return false;

        Consume consume=new Consume();
        ConsumeID id=new ConsumeID();
        id.setObjectIt(WingsStrUtil.getObjectIt(chapterId, objectType));
        id.setUserId(userId);
        consume.setId(id);
        consume.setPrice(price);
        consume.setCreateTime(new Date());
        consume.setSite(site.getValue());
        consume.setBookId(bookId);

        Session session=null;
        Transaction tx=null;

        try {
            // A session separate from the DAO's: reads in getBalance and getTicketList go through
            // the DAO, while ticket updates and the Consume save go through this session and
            // commit or roll back together.
            session = this.getHibernateGenericDao().getHibernateTemplate().getSessionFactory().openSession();
            tx = session.beginTransaction();

            // Read before costMotieTicket changes any balance. With balance 500 and price 800,
            // leftMoney is max(0, -300) = 0.
            int balanceBefore = getBalance(userId,EnumMotieTicketType.COMMON);
            costMotieTicket(userId, price, session);
            consume.setLeftMoney(Math.max(0, balanceBefore - price));
            session.save(consume);

            tx.commit();
            session.close();

        } catch (HibernateException e) {
            if (tx != null)
                tx.rollback();
            throw new LegionException(EnumExceptionInfo.ACCOUNTS_LOCKED, e.getCause());
        }catch (Exception e) {
            if (tx != null)
                tx.rollback();
            throw new LegionException(null, e);
        } finally {
            // After a successful commit the session was already closed above, so this only closes
            // it on the failure paths.
            if (session.isOpen()) {
                session.close();
            }
        }
        return true;
    }


    /**
     * 优先消耗所有奖券
     */
    private void costMotieTicket(int userId, int money, Session session){
    	// Fetches every COMMON INUSE ticket with activeTime <= now and expireTime >= now in one
    	// page of Integer.MAX_VALUE rows, sorted by expireTime ascending so the soonest-expiring
    	// tickets are spent first.
    	ResultFilter<MotieTicketV2> rf = getTicketList(userId, EnumMotieTicketType.COMMON, EnumMotieTicketStatus.INUSE, new Date(), new Date(), "expireTime", true, 1, Integer.MAX_VALUE);
		
    	int cost = money;
		if(rf != null && rf.getTotalCount()>0){
			for(MotieTicketV2 mt:rf.getItems()){
				// Balances 300 and 500 with price 600: the first is emptied and marked USED,
				// leaving cost 300, then the second drops to 200 and the loop stops. When a
				// balance equals the cost exactly, the ticket is marked USED with cost 0 and the
				// next ticket is updated unchanged before the break.
				if(mt.getBalance()>cost){
					mt.setBalance(mt.getBalance() - cost);
					session.update(mt);
					break;
				}else{
					cost = cost - mt.getBalance();
					mt.setBalance(0);
					mt.setStatus(EnumMotieTicketStatus.USED.getValue());
					session.update(mt);
				}
			}
		}
    }
    

    /**
     * userId always filters; type and status are equality filters only when non-null, activeTime
     * keeps tickets active at or before it and expireTime keeps tickets expiring at or after it.
     * orderStr sorts ascending when order is true.
     */
    @Override
    public ResultFilter<MotieTicketV2> getTicketList(int userId, EnumMotieTicketType type, EnumMotieTicketStatus status, Date activeTime, Date expireTime, String orderStr, boolean order, int pageNo, int pageSize) {
    	HashMap<String,Object>  propertyMap = new HashMap<String, Object>();
        propertyMap.put("userId", userId);
        if(type != null)
        	propertyMap.put("type", type.getValue());
        if(status != null)
        	propertyMap.put("status", status.getValue());
        
    	Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
    	
    	if(activeTime != null)
        	expressions.add(new CompareExpression("activeTime",activeTime,CompareType.Le));
    	if(expireTime != null)
        	expressions.add(new CompareExpression("expireTime",expireTime,CompareType.Ge));
    	
    	// Counts first and only runs the page query when something matches, so an empty result
    	// carries an empty list rather than null.
    	int totalCount = getObjectsCount(MotieTicketV2.class, expressions);
        ResultFilter<MotieTicketV2> resultFilter = new ResultFilter<MotieTicketV2>(totalCount,
                       pageSize, pageNo);

        List<MotieTicketV2> items = new ArrayList<MotieTicketV2>();
        if (totalCount > 0) {
            DetachedCriteria criteria = getHibernateGenericDao().createDetachedCriteria(MotieTicketV2.class, "type",false, expressions);
            if(order)
            	criteria.addOrder(Order.asc(orderStr));
            else
            	criteria.addOrder(Order.desc(orderStr));
            items = getHibernateGenericDao().findBy(criteria,  pageNo, pageSize);
        }
        resultFilter.setItems(items);
        return resultFilter;
    }

	@Override
	public MotieTicketV2 getTicket(int id) {
		return this.getObject(MotieTicketV2.class, id);
	}

	@Override
	public void UpdateTicket(MotieTicketV2 mt) {
		this.updateObject(mt);	
	}


    /**
     * Returns distinct user ids with status 2 and one of the given packet types; the trailing
     * comma is trimmed as in listResult.
     */
    @Override
    public List<Integer> getUserIds(int[] types){
        StringBuilder sql = new StringBuilder( "select distinct(userId) from MotieTicketV2 where status = 2 and packetType in (");
        for (int type : types) {
            sql.append(type).append(",");
        }
        sql.deleteCharAt(sql.length()-1);
        sql.append(")");
        List<Integer> list = getHibernateGenericDao().findBy(sql.toString());
        return list;
    }

    /**
     * Native SQL groups packet 1 and 2 tickets with status 0 per user above a fixed user id and
     * keeps users whose summed total is below a fixed limit. Each such user receives one APP
     * 活动结束现金转阅读券 ticket worth that sum, active now, unless their packet type 5 totals already sum
     * to more than zero.
     */
    @Override
    public void test() {
        String sql = "SELECT sum(total) t,user_id from wings_money_ticket WHERE packet in(1,2) AND user_id >10913153  AND `status` = 0 GROUP BY user_id HAVING t < 8800";
        List<Object[]> list = queryListBySQL(sql);
        for (Object[] objects : list) {
            // The casts depend on the driver returning sum(total) as BigDecimal and user_id as
            // Integer.
            BigDecimal count = (BigDecimal) objects[0];
            int countC = count.intValue();
            Integer userIdC = (Integer) objects[1];
            int f = getRadPacketSum(userIdC, "5");
            if(f == 0){
                logger.error("活动发放奖卷 用户id = " + userIdC + "发放书卷共 "+count.intValue());
                MotieTicketV2 motieTicketV2 = new MotieTicketV2();
                motieTicketV2.setBalance(countC);
                motieTicketV2.setUserId(userIdC);
                motieTicketV2.setVersion(1);
                motieTicketV2.setTotal(countC);
                Date date = new Date();
                motieTicketV2.setActiveTime(date);
                motieTicketV2.setCreateTime(date);
                motieTicketV2.setExpireTime(DateUtil.getDayZeroClock(date,-15));
                motieTicketV2.setPacketType(EnumRedPacketType.活动结束现金转阅读券.getType());
                motieTicketV2.setType(EnumMotieTicketType.APP.getValue());
                addObject(motieTicketV2);
            }else{
                logger.error("已发送过阅读券 "+userIdC);
            }

        }

    }

    @Override
    public List<MotieTicketV2> getExpireTicket(String date) {
        // Tickets with status 0 whose expireTime falls on the given day, inclusive at both ends,
        // grouped by userId.
        StringBuilder sql = new StringBuilder( "from MotieTicketV2 where status =0 and expireTime >= ?  and  expireTime <= ? group by userId");
        List<MotieTicketV2> motieTicketV2s = getHibernateGenericDao().findBy(sql.toString(), DateUtil.startTime(date), DateUtil.endTime(date));
        return motieTicketV2s;
    }

    /**
     * Creates an INUSE APP ticket with the packet type given as a raw byte and always returns
     * true.
     */
    @Override
    public boolean addMotieTicket(int userId, int total, Date activeTime, Date expireTime,byte enumRedPacketType){
        MotieTicketV2 mt = new MotieTicketV2();
        mt.setBalance(total);
        mt.setCreateTime(new Date());
        mt.setActiveTime(activeTime);
        mt.setExpireTime(expireTime);
        mt.setTotal(total);
        mt.setUserId(userId);
        mt.setType(EnumMotieTicketType.APP.getValue());
        mt.setStatus(EnumMotieTicketStatus.INUSE.getValue());
        mt.setPacketType(enumRedPacketType);
        this.addObject(mt);
        return true;
    }

    @Override
    public boolean addMotieTicket(int userId, int total, Date activeTime, Date expireTime,byte enumRedPacketType,long topupId){
        MotieTicketV2 mt = new MotieTicketV2();
        mt.setBalance(total);
        mt.setCreateTime(new Date());
        mt.setActiveTime(activeTime);
        mt.setExpireTime(expireTime);
        mt.setTotal(total);
        mt.setUserId(userId);
        mt.setType(EnumMotieTicketType.APP.getValue());
        mt.setStatus(EnumMotieTicketStatus.INUSE.getValue());
        mt.setPacketType(enumRedPacketType);
        // Links the ticket to the top-up that produced it; otherwise identical to the overload
        // above.
        mt.setOrderId(topupId);

        this.addObject(mt);
        return true;
    }

    /**
     * For packets 9 and 10 the inner query keeps the latest create_time per distinct total for
     * this user; the outer query counts those whose total equals the given one and whose day lies
     * at most 90 days ago by TO_DAYS. Returns true when there is none, e.g. a grant of the same
     * total 91 days back still yields true.
     */
    @Override
    public boolean checkSingleAmountMotieTicketIntoColdTime(int userId, int total) {
        String sql = new StringBuilder()
                .append("SELECT count(t.create_time) FROM (SELECT max(create_time) AS create_time,user_id,total FROM wings_money_ticket WHERE packet IN (9, 10) AND user_id = ")
                .append(userId).append(" ")
                .append("GROUP BY total")
                .append(") t ")
                .append("WHERE ")
                .append("t.total = " ).append(total).append(" ")
                .append("AND TO_DAYS(CURRENT_TIMESTAMP) - TO_DAYS(t.create_time) <= 90")
                .toString();
        System.out.println(sql);
        // The native count is read as BigInteger, the type the query result is expected to have
        // here.
        BigInteger count =(BigInteger) queryUniqueResultBySQL(sql);
        return count.intValue()==0;
    }
}
