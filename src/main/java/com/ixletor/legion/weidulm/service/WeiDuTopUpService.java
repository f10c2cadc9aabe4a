/*
 * Records a revenue-share row (WeiDuTopUp) for a completed top-up and answers sums, counts and
 * pages over those rows. A top-up is tied to a spread plan (order type 1) or to a channel order
 * (order type 0) using memcached entries: a per-user record of the last order the user passed
 * through, and per-top-up type and id keys. The share is the top-up's real money times a
 * percentage. Channel rows written by add also get a monthly tiered tax, computed from the shares
 * already stored for that month, so rows must be inserted in the order top-ups complete. The query
 * methods build HQL or SQL strings and pass caller time strings through escapeLiteral.
 */
package com.ixletor.legion.weidulm.service;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.money.entity.TopUp;
import com.ixletor.legion.money.entity.TopUpTask;
import com.ixletor.legion.weidulm.entity.Channel;
import com.ixletor.legion.weidulm.entity.ChannelOrder;
import com.ixletor.legion.weidulm.entity.WeiDuTopUp;
import com.ixletor.legion.weidulm.entity.WeiDulmUser;
import com.ixletor.legion.weidulm.vo.StatisticsVo;
import com.ixletor.legion.weidulm.vo.WeiDuQueryVo;
import com.ixletor.legion.weixin.entity.WeixinSpreadPartner;
import com.ixletor.legion.weixin.entity.WeixinSpreadPlan;
import com.ixletor.legion.weixin.service.IWeixinSpreadService;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class WeiDuTopUpService extends BaseService {
    /**
     * The logger is looked up by a fixed name instead of the class, so its output follows whatever
     * configuration exists for that name.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger("WEIDU_LOGGER");

    public static int KUAIMACHANNEL = 1;
    
    private static int ZHWNL_CHANNEL = 77;
    
	@Resource
	private ChannelService channelService;
	@Resource
	private ExpandRegUserService expandRegUserService;

	@Resource
	private ChannelGroupService channelGroupService;
	
	@Resource
	private IUserService userService;
	@Resource
	private IWeixinSpreadService weixinSpreadService;
	@Resource
    private ISpyMemcachedService spyMemcachedService;
	
	@Resource
	private WeiDuUserService weiDuUserService;
	
	
	/**
	 * 添加渠道用于统计
	 */
	public void add(TopUp topUp){
		// These stay 0 and -1 when no attribution is found, so both the spread branch and the
		// channel branch below are skipped.
		int orderId=0;		//推广/渠道订单id
	    byte orderType=-1;  //订单类型
	    int appOrderType=-1,appOrderId=0;//记录最近一次经过的渠道或者推广订单，order type:-1为未经过任何渠道或推广
	    Channel channel=null;//null表示没有走渠道充值
	    WeiDuTopUp weiDuTopUp = new WeiDuTopUp();
	    boolean isApp = false;
	    String userChannelKey = "USER_CHANNEL_TYPE_RECORD_" + topUp.getUserId();
		// The per-user entry is a Map whose "orderType" and "orderId" values are unboxed as Byte
		// and Integer. A missing or partial map leaves isApp false.
		Map cacheMap = (Map)this.spyMemcachedService.get(userChannelKey);
		// isApp is set only when the user record has a non-negative type and a positive id, and
		// the top-up's operatorId is in the fixed set below. Otherwise the per-top-up keys are
		// tried.
		if(null != cacheMap && !cacheMap.isEmpty() && null != cacheMap.get("orderType") && null != cacheMap.get("orderId")) {
			appOrderType = (byte)cacheMap.get("orderType");
			appOrderId = (int)cacheMap.get("orderId");
			//仅限指定的支付方式
			isApp =  appOrderType >= 0 && appOrderId > 0 && (topUp.getOperatorId() == 3||topUp.getOperatorId() == 6
					||topUp.getOperatorId() == 9||topUp.getOperatorId() == 13 
					||topUp.getOperatorId() == 16) ;
		}
		try {
			String typeKey = "ixletor:spread:order:type:" + topUp.getId();
			String idKey = "ixletor:spread:order:id:" + topUp.getId();
			// && binds tighter than ||, so this reads isApp || (both per-top-up keys present). The
			// per-user record wins over the per-top-up keys.
			if(isApp || null != spyMemcachedService.get(typeKey) && null != spyMemcachedService.get(idKey)){
				if(!isApp) {
					//推广订单
					orderType = (Byte)spyMemcachedService.get(typeKey);
					// The per-top-up keys must hold a Byte and an Integer, or the cast fails and
					// is caught below.
					orderId = (Integer)spyMemcachedService.get(idKey);
				}else {
					orderType = (byte)appOrderType;
					orderId = appOrderId;
				}
				LOGGER.info("订单id=>{}，orderType=>{},推广orderId=>{}",topUp.getId(),orderType,orderId);
				// Only spread-plan orders are finished here. Type 0 leaves the try and goes on to
				// the channel branch.
				if((isApp && appOrderType == 1 && appOrderId > 0) || (orderType == 1 && orderId > 0)) {
					int fallInto = 70;		//默认分成比例为70%
					// The percentage stays 70 unless the plan's partner has a positive fcratio. A
					// zero ratio, a missing plan or a missing partner all keep 70.
					WeixinSpreadPlan wsp = weixinSpreadService.getSpreadPlan(orderId);
					if(null != wsp) {
						int partnerId = wsp.getPartnerId();
						WeixinSpreadPartner wxsPartner = weixinSpreadService.getSpreadParter(partnerId);
						if(null != wxsPartner && wxsPartner.getFcratio() > 0) {
							fallInto = wxsPartner.getFcratio();
						}
					}
					weiDuTopUp.setOrderType(orderType);
					weiDuTopUp.setChannelId(0);
					// App-attributed rows get status -1 and key-attributed rows get status 0.
					// getMoneyByChannelOrder counts only status 0 rows, and
					// getTopUpSumByWeiDuUserId sums only status -1 rows.
					if(isApp) {
						weiDuTopUp.setChannelOrderId(appOrderId);
						weiDuTopUp.setStatus(-1);
					}else {
						weiDuTopUp.setChannelOrderId(orderId);
						weiDuTopUp.setStatus(0);
					}
					weiDuTopUp.setCreateTime(new Date());
					weiDuTopUp.setFallInto(fallInto);
					weiDuTopUp.setTopUpId(topUp.getId());
					weiDuTopUp.setWeiduUserId(0);
					weiDuTopUp.setUserId(topUp.getUserId());
					// Dividing by a double keeps the fraction. For example, real money 55 at 70
					// gives 55*70/100.0 = 38.5.
					double partMoney = topUp.getRealMoney()*fallInto/(double)100;
					weiDuTopUp.setPartMoney(partMoney);
					addObject(weiDuTopUp);
					// Returning here stops a spread row from also going through the channel logic.
					return;
				}
			}
		} catch (Exception e) {
			// Any failure, including a bad cast of a cached value, is logged and swallowed.
			// Processing then goes on with whatever orderType and orderId were set so far.
			LOGGER.error("",e);
		}
		int userId = topUp.getUserId();
		userService.getThirdpartUser(userId);
		if(isApp && appOrderType == 0 && appOrderId > 0 || (orderType == 0 && orderId > 0)) {
			// Falls back to appOrderId when orderId was never assigned.
			ChannelOrder order=getObject(ChannelOrder.class,orderId==0?appOrderId:orderId);
			if( order==null) {
				return ;
			}
			
			channel=channelService.getById(order.getChannelId());
			// A missing channel, or one whose status is non-zero, ends the call without writing a
			// row.
			if(channel == null || channel.getStatus() != 0) {
				LOGGER.info("渠道异常::渠道=>{} ::订单id{}" , channel, topUp.getId());
				return ;
			}
			
			// An app-attributed channel row counts as effective (status 0) only when the channel
			// owner's accountNature is 1.
			if(isApp) {
				WeiDulmUser byId = weiDuUserService.getById(channel.getWeiduUserId());
				if(null != byId  && byId.getAccountNature() == 1) {
					//账户性质为1的渠道充值，充值记录设置为有效记录
					weiDuTopUp.setChannelOrderId(appOrderId);
					weiDuTopUp.setStatus(0);
				}else {
					weiDuTopUp.setChannelOrderId(appOrderId);
					weiDuTopUp.setStatus(-1);
				}
			}else {
				//经过渠道充值的，充值记录设置为有效记录
				weiDuTopUp.setChannelOrderId(orderId);
				weiDuTopUp.setStatus(0);
			}
		}
		// channel is still null when no type-0 order was found, for example with no cache data or
		// another order type, so nothing is recorded.
		if(channel == null) {
			return ;
		}
		// A channel row carries the channel id, the channel owner as weiduUserId, and the
		// channel's own fallInto percentage.
		weiDuTopUp.setOrderType((byte)0);
		weiDuTopUp.setChannelId(channel.getId());
		weiDuTopUp.setCreateTime(new Date());
		weiDuTopUp.setFallInto(channel.getFallInto());
		weiDuTopUp.setTopUpId(topUp.getId());
		weiDuTopUp.setWeiduUserId(channel.getWeiduUserId());
		weiDuTopUp.setUserId(topUp.getUserId());
		double partMoney = topUp.getRealMoney()*channel.getFallInto()/(double)100;
		weiDuTopUp.setPartMoney(partMoney);

		// Both sides use the "yyyy-MM-dd HH:mm:ss" layout, so comparing the strings orders them by
		// time. Tax is set only once the current time reaches the fixed cutoff.
		if("2017-12-01 00:00:00".compareTo(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())) <= 0 ) {
			// getTax runs before addObject, so the month's sum leaves out this row and the new
			// share is taxed as an increment.
			weiDuTopUp.setTax(getTax(channel.getWeiduUserId(), partMoney));
		}
		addObject(weiDuTopUp);
	}
	
	/**
	 * Tax on one new share for a WeiDu user whose type is 1; any other type pays 0. The method
	 * sums that user's part_money since the first of the current month, adds the new share, and
	 * picks a formula from where the old and new totals fall against 800, 4000, 25000 and 62500.
	 */
	private double getTax(int wid, double partMoney){
		WeiDulmUser user = (WeiDulmUser) getObject(WeiDulmUser.class, wid);
		if(user.getType() == 1) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
			String format = sdf.format(new Date());
			String start = format + "-01 00:00:00";
			// The month start is built from the current year and month plus "-01 00:00:00". wid is
			// an int, so it is concatenated as digits.
			String sql = "select sum(t.part_money) from legion_weidulm_topup t where t.weidu_user_id="+wid+" and t.create_dateTime>='"+start+"'";
			Object o = queryUniqueResultBySQL(sql);
			// SUM gives null when the user has no rows this month, and that is treated as 0.0.
			Double totalPartMoney = o == null ? 0.0 : (Double)o;
			Double totalpm = totalPartMoney + partMoney;
			// Example: 700 already this month plus a new 50 gives 750, so no tax.
			if(totalpm <= 800) {
				return 0;
			}else if(totalPartMoney <= 800 && totalpm > 800) {
				// Example: 700 before plus a new 300 gives 1000, taxed (1000-800)*0.2 = 40. Only
				// the excess over 800 is taxed.
				return (totalpm-800) * 0.2;
			}else if(totalPartMoney <= 4000 && totalpm <= 4000) {
				return partMoney * 0.2;
			}else if(totalPartMoney <= 4000 && totalpm > 4000) {
				// Example: 3900 before plus a new 200 gives 4100, taxed (4000-3900)*0.2 +
				// (4100-4000)*0.16 = 20 + 16 = 36.
				return (4000-totalPartMoney) * 0.2 + (totalpm-4000) * 0.16;
			}else if(totalPartMoney <= 25000 && totalpm <= 25000) {
				return partMoney * 0.16;
			}else if(totalPartMoney <= 25000 && totalpm > 25000) {
				// The share is split at 25000: the part below is taxed at 0.16 and the part above
				// at 0.24.
				return (25000-totalPartMoney) * 0.16 + (totalpm-25000) * 0.24;
			}else if(totalPartMoney <= 62500 && totalpm <= 62500) {
				return partMoney * 0.24;
			}else if(totalPartMoney <= 62500 && totalpm > 62500) {
				return (62500-totalPartMoney) * 0.24 + (totalpm-62500) * 0.32;
			}else {
				// When even the earlier total is above 62500, the whole new share is taxed at
				// 0.32.
				return partMoney * 0.32;
			}
		}
		return 0;
	}
	
	
	/**
	 * 苹果官方渠道的充值
	 */
	public void addIosChannel(TopUpTask topUp) {
		// Uses the same attribution as add, but only from the per-user cache record and only for
		// operatorId 1. There are no per-top-up keys, no exception handling and no tax.
		int appOrderType=-1,appOrderId=0;//记录最近一次经过的渠道或者推广订单，order type:-1为未经过任何渠道或推广
	    Channel channel=null;//null表示没有走渠道充值
	    WeiDuTopUp weiDuTopUp = new WeiDuTopUp();
	    boolean isApp = false;
	    String userChannelKey = "USER_CHANNEL_TYPE_RECORD_" + topUp.getUserId();
		Map cacheMap = (Map)this.spyMemcachedService.get(userChannelKey);
		if(null != cacheMap && !cacheMap.isEmpty() && null != cacheMap.get("orderType") && null != cacheMap.get("orderId")) {
			appOrderType = (byte)cacheMap.get("orderType");
			appOrderId = (int)cacheMap.get("orderId");
			isApp =  appOrderType >= 0 && appOrderId > 0 && topUp.getOperatorId() == 1 ;
		}
		
		// When the cache record doesn't qualify, no row is written.
		if(isApp && appOrderId > 0) {
			if(appOrderType == 1) {
				int fallInto = 70;		//默认分成比例为70%
				WeixinSpreadPlan wsp = weixinSpreadService.getSpreadPlan(appOrderId);
				if(null != wsp) {
					int partnerId = wsp.getPartnerId();
					WeixinSpreadPartner wxsPartner = weixinSpreadService.getSpreadParter(partnerId);
					if(null != wxsPartner && wxsPartner.getFcratio() > 0) {
						fallInto = wxsPartner.getFcratio();
					}
				}
				// Spread rows from this path always get status -1.
				weiDuTopUp.setStatus(-1);
				weiDuTopUp.setOrderType((byte)appOrderType);
				weiDuTopUp.setChannelId(0);
				weiDuTopUp.setChannelOrderId(appOrderId);
				weiDuTopUp.setCreateTime(new Date());
				weiDuTopUp.setFallInto(fallInto);
				weiDuTopUp.setTopUpId(topUp.getId());
				weiDuTopUp.setWeiduUserId(0);
				weiDuTopUp.setUserId(topUp.getUserId());
				double partMoney = topUp.getRealMoney()*fallInto/(double)100;
				weiDuTopUp.setPartMoney(partMoney);
				addObject(weiDuTopUp);
				return ;
			}else if(appOrderType == 0) {
				ChannelOrder order=getObject(ChannelOrder.class,appOrderId);
				if( order==null) {
					return ;
				}
				channel=channelService.getById(order.getChannelId());
				if(channel == null || channel.getStatus() != 0) {
					LOGGER.info("渠道异常::渠道=>{} ::订单id{}" , channel, topUp.getId());
					return ;
				}
				// Only type 0 gets here. Any order type other than 0 or 1 returns without writing.
				weiDuTopUp.setChannelOrderId(appOrderId);
			}else {
				return ;
			}
			
			if(channel == null) {
				return ;
			}
			// As in add, the row is effective (status 0) only when the channel owner's
			// accountNature is 1.
			WeiDulmUser byId = weiDuUserService.getById(channel.getWeiduUserId());
			if(null != byId  && byId.getAccountNature() == 1) {
				weiDuTopUp.setStatus(0);
			}else {
				weiDuTopUp.setStatus(-1);
			}
			weiDuTopUp.setOrderType((byte)0);
			weiDuTopUp.setChannelId(channel.getId());
			weiDuTopUp.setCreateTime(new Date());
			weiDuTopUp.setFallInto(channel.getFallInto());
			weiDuTopUp.setTopUpId(topUp.getId());
			weiDuTopUp.setWeiduUserId(channel.getWeiduUserId());
			weiDuTopUp.setUserId(topUp.getUserId());
			double partMoney = topUp.getRealMoney()*channel.getFallInto()/(double)100;
			weiDuTopUp.setPartMoney(partMoney);
			addObject(weiDuTopUp);
		}
	}
	

	public ResultFilter<WeiDuTopUp> list(WeiDuQueryVo queryVo) {
		return null;
	}
	
	/**
	 * Doubles backslashes and single quotes so the value can sit inside a single-quoted literal;
	 * for example O'B becomes O''B. A null value is returned as null.
	 */
	private static String escapeLiteral(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "''");
	}
	
	public Double getTopUpSumByChannelId(int channelId,String startTime,String endTime,int userId) {
		StringBuilder hql = new StringBuilder("sum(partMoney) from WeiDuTopUp where ");
		if(channelId!=0) {
			hql.append(" channelId = ").append(channelId);
		}
		if(userId != 0)
			hql.append(" weiduUserId =").append(userId);
		if(startTime!=null && !startTime.equals("")) {
			hql.append(" and createTime > '").append(escapeLiteral(startTime)).append("' and createTime < '").append(escapeLiteral(endTime)).append("'");
		}
		getObjectsSum(hql.toString());
		return 0.0;
	}
	
	public Double getTopUpSumByWeiDuUserId(int userId,String startTime,String endTime) {
		// Only status -1 rows are summed. The time filter is added only for a non-empty startTime,
		// and then endTime is the upper bound; both bounds are exclusive.
		StringBuilder hql = new StringBuilder("select sum(t.part_Money) from legion_weidulm_topup t where status=-1");
		if(userId != 0)
			hql.append(" and t.weidu_user_id =").append(userId);
		if(startTime!=null && !startTime.equals("")) {
			hql.append(" and create_dateTime > '").append(escapeLiteral(startTime)).append("' and create_dateTime < '").append(escapeLiteral(endTime)).append("'");
		}
		
		List list = queryListBySQL(hql.toString());
		// SUM returns one row whose value is null when nothing matches, and that case returns 0.0.
		if(null != list && null != list.get(0)) {
			return (Double)list.get(0);
		}
		return 0.0;
	}
	
	public void getTopUpSumByChannelGroupId(int groupId,Date date) {
		Channel channel = new Channel();
		channel.setChannelGroupId(groupId);
		List<Channel> list = channelService.list(channel);
		StringBuilder ids = new StringBuilder("(");
		for (Channel channel1 : list) {
			ids.append(channel1.getId()).append(",");
		}
		ids.deleteCharAt(ids.length() - 1);
		StringBuilder hql = new StringBuilder("sum(partMoney) from WeiDuTopUp where channelId in ").append(ids);
	}
	
	public List<ChannelOrder> orderDetail(int channelId,String startTime,String endTime){
		List<ChannelOrder> res = new ArrayList<>();
		// Sums this channel's shares per channel order, within an optional window whose bounds are
		// exclusive.
		StringBuilder hql = new StringBuilder("select channelOrderId,sum(partMoney) from WeiDuTopUp where channelId = ").append(channelId);
		if(startTime!=null && !startTime.equals("")) {
			hql.append(" and createTime > '").append(escapeLiteral(startTime)).append("' and createTime < '").append(escapeLiteral(endTime)).append("'");
		}
		hql.append(" group by channelOrderId");
		// Every order of the channel is returned, even one with no top-ups. Its money is then left
		// as the loaded entity had it.
		List<ChannelOrder> orders = channelService.channelOrderList(channelId);
		List<Object[]> list = findBy(hql.toString());
		for (ChannelOrder channelOrder : orders) {
			Channel channel = channelService.getById(channelOrder.getChannelId());
			channelOrder.setChannel(channel);
			// The channel and its group are looked up again for each order.
			channelOrder.setChannelGroup(channelGroupService.getById(channel.getChannelGroupId()));
			for (Object[] o : list) {
				// Matches each grouped sum to its order by id with a nested scan, so the cost is
				// orders times groups.
				int channelOrderId = (int) o[0];
				Double money = (Double) o[1];
				if(channelOrder.getId() == channelOrderId) {
					channelOrder.setMoney(money);
				}
			}
			res.add(channelOrder);
		}
		return res;
	}
	
	public StatisticsVo getMoneyByChannelOrder(int channelOrder,Date date) {
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String dates = dateFormat.format(date);
		
		// Totals for one channel order over the day of date. Only order_type 0, status 0 rows
		// count. The left join adds the top-up's real_money, count(1) counts rows, and the day
		// bounds come from DateUtil on the yyyy-MM-dd string.
		StringBuilder sql = new StringBuilder("select sum(t.part_Money),sum(u.real_money),count(1), sum(t.tax) from legion_weidulm_topup ")
				.append(" t left join wings_money_topup u on t.topup_id = u.id ")
				.append("where t.order_type = 0 and t.status=0 and ")
				.append(" t.channel_Order_Id = ").append(channelOrder).append(" and t.create_dateTime >= '").append(DateUtil.startTime(dates)).append("' and t.create_dateTime <= '").append(DateUtil.endTime(dates)).append("'");
		List list = queryListBySQL(sql.toString());
		StatisticsVo statisticsVo = new StatisticsVo();
		double money = 0.0;
		double partMoney = 0.0;
		BigDecimal count = null;
		// The aggregate row exists even when nothing matches, but then the sums are null, so the
		// fields set below can be null.
		if(list != null && list.size() > 0 && list.get(0) != null) {
			Object[] objs = (Object[]) list.get(0);
			statisticsVo.setPartMoney((Double) objs[0]);
			statisticsVo.setMoney((Double) objs[1]);
			statisticsVo.setTopUpCount((BigInteger) objs[2]);
			statisticsVo.setTax((Double) objs[3]);
		}
		
		return statisticsVo;
	}
	
	public List<ChannelOrder> index(int userId){
		List<ChannelOrder> res = new ArrayList<>();
		// Returns one row per calendar day with that day's sum: at most seven days, newest first.
		// Days without top-ups are absent.
		StringBuilder sql = new StringBuilder("SELECT sum(part_money),create_dateTime FROM legion_weidulm_topup where weidu_user_id = ");
		sql.append(userId).append(" group by DATE_FORMAT(create_dateTime, \"%Y-%m-%d\") ORDER BY create_dateTime desc limit 0,7");
		List<Object[]> list = queryListBySQL(sql.toString());
		for (Object[] o : list) {
			ChannelOrder channelOrder = new ChannelOrder();
			channelOrder.setMoney((Double)o[0]);
			channelOrder.setCreateTime((Date)o[1]);
			res.add(channelOrder);
		}
		return res;
	}
	
	public ResultFilter<WeiDuTopUp> getTopUpListByChannelOrderId(int channelOrderId,String startTime,String endTime,int pageSize,int pageNo) {
		// Pages over channel-order rows (orderType 0). A channelOrderId of 0 drops the order
		// filter. The time bounds here are inclusive.
		StringBuilder hql = new StringBuilder("from WeiDuTopUp where ");
		hql.append(" orderType = 0 ");
		if(channelOrderId!=0) {
			hql.append(" and channelOrderId = ").append(channelOrderId);
		}
		
		if(startTime!=null && !startTime.equals("")) {
			hql.append(" and createTime >= '").append(escapeLiteral(startTime)).append("' and createTime <= '").append(escapeLiteral(endTime)).append("'");
		}
		
		List<WeiDuTopUp> list = getHibernateGenericDao().findBy(hql.toString(), pageNo, pageSize, null);
		int count=0;
		// The total is queried only when the page has items, so a page past the end reports a
		// count of 0.
		if(list.size()>0){
			count = getHibernateGenericDao().getResultCount(hql.toString(),null).intValue();
		}

		ResultFilter<WeiDuTopUp> page=new ResultFilter<>(count,pageSize,pageNo);
		page.setItems(list);
		return page;
	}
	/**
	 * 渠道订单充值人数
	 */
	public int getTopUpPersonByOrderId(int orderId,String start, String end) {
		// Counts distinct payers: the subquery groups rows by user_id and the outer count counts
		// the groups. The start and end filters apply independently and are inclusive.
		String sql ="SELECT count(*) from  (select user_id from legion_weidulm_topup  where order_type = 0 and channel_order_id="+orderId;
		if(StringUtils.isNotEmpty(start)) {
			sql +=" and create_dateTime>='"+escapeLiteral(start)+"'";
		}
		if(StringUtils.isNotEmpty(end)) {
			sql +=" and create_dateTime<='"+escapeLiteral(end)+"'";
		}
		sql +=" GROUP BY user_id) t";
		Object o = queryUniqueResultBySQL(sql);
		// count(*) always returns a row. Going through toString accepts whichever numeric type the
		// driver returns.
		return Integer.valueOf(o.toString());
	}
	
}
