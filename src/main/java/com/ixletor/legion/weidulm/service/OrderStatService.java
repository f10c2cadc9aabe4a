/*
 * Builds per-order daily statistics and reads them back in several summed shapes. The daily jobs
 * tongji and tongjiDayTask do this for each channel order. They collect money, top-up totals and
 * counts, tax, page views and new registrations from other services, then save one OrderStat per
 * order and date through add. partMoneyStat then sums those stored rows per user into the user
 * record. The query methods build HQL or native SQL, bind optional date bounds as named parameters
 * and run them through listByParams. paydetail reuses getOrderVo to total channels and channel
 * groups.
 */
package com.ixletor.legion.weidulm.service;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.weidulm.entity.Channel;
import com.ixletor.legion.weidulm.entity.ChannelGroup;
import com.ixletor.legion.weidulm.entity.ChannelOrder;
import com.ixletor.legion.weidulm.entity.OrderStat;
import com.ixletor.legion.weidulm.entity.OrderStatId;
import com.ixletor.legion.weidulm.entity.WeiDuUserAccount;
import com.ixletor.legion.weidulm.entity.WeiDulmUser;
import com.ixletor.legion.weidulm.vo.OrderVo;
import com.ixletor.legion.weidulm.vo.StatisticsVo;
import com.ixletor.legion.weidulm.vo.XbOrderVO;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.Query;
import org.springframework.stereotype.Service;

@Service
public class OrderStatService extends BaseService {

    @Resource
    private ChannelService channelService;

    @Resource
    private WeiDuTopUpService weiDuTopUpService;

    @Resource
    private AccessRecordService accessRecordService;

    @Resource
    private ChannelGroupService channelGroupService;

    @Resource
    private WeiDuUserService weiDuUserService;

    @Resource
    private WeiDuAccountService weiDuAccountService;

    @Resource
    private ExpandRegUserService expandRegUserService;

    /**
     * Persists through saveOrUpdate; the entity's key is the OrderStatId built from the order id
     * and the statistics date.
     */
    public void add(OrderStat orderStat) {
        this.getHibernateGenericDao().getHibernateTemplate().saveOrUpdate(orderStat);
    }

    @SuppressWarnings("rawtypes")
    private List listByParams(final String query, final boolean nativeQuery, final Map<String, Object> params) {
        return this.getHibernateGenericDao().getHibernateTemplate().execute(session -> {
            Query q = nativeQuery ? session.createSQLQuery(query) : session.createQuery(query);
            for (Map.Entry<String, Object> param : params.entrySet()) {
                q.setParameter(param.getKey(), param.getValue());
            }
            return q.list();
        });
    }

    /**
     * 根据订单分组，按时间从晚到早排序
     */
    public List<OrderStat> orderDetail(int userId, String startTime, String endTime) {
        // The select uses a constructor expression, so OrderStat needs a constructor taking these
        // eight values in this order; the user id is written into the text as an int.
        StringBuilder hql = new StringBuilder("select new OrderStat(" +
                "id.orderId," +
                "channelId," +
                "userId," +
                "sum(pv)," +
                "sum(regUser)," +
                "sum(topUpCount)," +
                "sum(topUpSum)," +
                "sum(money))" +
                "from OrderStat where userId = " + userId);
        Map<String, Object> params = new HashMap<String, Object>();

        // The date range is added only when startTime is non-empty. endTime is bound as given
        // alongside it, so callers pass both bounds together.
        if (startTime != null && !startTime.equals("")) {
            hql.append(" and id.date >= :startTime").append(" and id.date <= :endTime");
            params.put("startTime", startTime);
            params.put("endTime", endTime);
        }
        hql.append(" group by id.orderId order by date desc");


        List<OrderStat> list = listByParams(hql.toString(), false, params);

        return list;
    }

    /**
     * 汇总用户在时间段内的数据，返回第一条
     */
    public OrderStat orderDetail2(int userId, String startTime, String endTime) {
        // Same select as orderDetail but with no group by, so the sums run over every row the
        // filter matches.
        StringBuilder hql = new StringBuilder("select new OrderStat(" +
                "id.orderId," +
                "channelId," +
                "userId," +
                "sum(pv)," +
                "sum(regUser)," +
                "sum(topUpCount)," +
                "sum(topUpSum)," +
                "sum(money))" +
                "from OrderStat where userId = " + userId);
        Map<String, Object> params = new HashMap<String, Object>();

        if (startTime != null && !startTime.equals("")) {
            hql.append(" and id.date >= :startTime").append(" and id.date <= :endTime");
            params.put("startTime", startTime);
            params.put("endTime", endTime);
        }

        List<OrderStat> list = listByParams(hql.toString(), false, params);

        // An empty result gives null rather than an empty OrderStat, so callers must check for it.
        if (list != null && list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * 根据渠道号筛选，按订单分组，按时间从晚到早排序
     */
    public List<OrderStat> orderDetail3(int channelId, String startTime, String endTime) {
        // Mirrors orderDetail, but filters on the channel instead of the user, so the rows can
        // span several users' orders in that channel.
        StringBuilder hql = new StringBuilder("select new OrderStat(" +
                "id.orderId," +
                "channelId," +
                "userId," +
                "sum(pv)," +
                "sum(regUser)," +
                "sum(topUpCount)," +
                "sum(topUpSum)," +
                "sum(money))" +
                "from OrderStat where channelId = " + channelId);
        Map<String, Object> params = new HashMap<String, Object>();

        if (startTime != null && !startTime.equals("")) {
            hql.append(" and id.date >= :startTime").append(" and id.date <= :endTime");
            params.put("startTime", startTime);
            params.put("endTime", endTime);
        }
        hql.append(" group by id.orderId order by date desc");

        List<OrderStat> list = listByParams(hql.toString(), false, params);

        return list;
    }

    /**
     * 最近7天的收益和pv
     */
    public List<OrderVo> indexStat(int userId) {
        // Each row is one date, carrying money and pv summed over all of this user's orders on
        // that date, newest date first.
        StringBuilder hql = new StringBuilder("select new com.ixletor.legion.weidulm.vo.OrderVo(" +
                "date," +
                "sum(money)," +
                "sum(pv))" +
                " from OrderStat where " +
                "userId = " + userId + " " +
                "group by date order by date desc limit 0,7");
        List<OrderVo> list = getHibernateGenericDao().findBy(hql.toString(), 1, 7);
        return list;
    }

    /**
     * Returns a map with two entries. "group" holds the user's channel groups, each with pv and
     * money totals and per-channel figures. "channel" holds the ungrouped channels with their own
     * figures.
     */
    public Map paydetail(int wId, String startTime, String endTime) {

        // 返回值
        Map map = new HashMap();

        //分组的信息
        ResultFilter<ChannelGroup> channelGroupResultFilter = channelGroupService.list(1, Integer.MAX_VALUE, new ChannelGroup().setwId(wId));

        //未分组的渠道
        Channel channelQ = new Channel().setWeiduUserId(wId);
        // A group id of -1 selects the channels that belong to no group.
        channelQ.setChannelGroupId(-1);
        List<Channel> channels = channelService.list(channelQ);

        //单个渠道的收益
        for (Channel channel : channels) {
            // getOrderVo returns at most one summed row per channel, so the first element is that
            // channel's total for the range. A channel with no row keeps no OrderVo.
            List<OrderVo> list = this.getOrderVo(null,channel.getId(),startTime,endTime);
            if(list.size() > 0){
               channel.setOrderVo(list.get(0));
            }
        }


        //分组信息及分组下的渠道
        for (ChannelGroup channelGroup : channelGroupResultFilter.getItems()) {
            // Totals restart for each group and add up its channels. For example, channels with pv
            // 10 and money 2.5 and with pv 5 and money 1.0 give the group pv 15 and money 3.5.
            long pv = 0;
            double money = 0;
            List<Channel> channels2 = channelGroup.getChannels();
            for (Channel channel : channels2) {
                List<OrderVo> list = this.getOrderVo(null,channel.getId(),startTime,endTime);
                // A channel with no row is skipped, and the group's totals go on.
                if(list.size() <= 0){
                    continue;
                };
                OrderVo orderVo =  list.get(0);
                // A null money stops the scan of this group's remaining channels, and the totals
                // reached so far are stored on the group.
                if(orderVo.getMoney() == null){
                    break;
                }
                channel.setOrderVo(orderVo);
                pv += orderVo.getPv();
                money += orderVo.getMoney();
            }
            channelGroup.setPv(pv);
            channelGroup.setMoney(money);
            }

        map.put("group", channelGroupResultFilter);
        map.put("channel", channels);
        return map;
    }

    /**
     * 按日期和渠道查询
     */
    public List<OrderVo> orderdetail(Integer channelId, String startTime, String endTime) {
        // Groups by date and channel, so each element is one day's money and pv for the given
        // channel.
        StringBuilder hql = new StringBuilder("select new com.ixletor.legion.weidulm.vo.OrderVo(" +
                "id.date," +
                "sum(money)," +
                "sum(pv))" +
                " from OrderStat where ");
        hql.append(" channelId =").append(channelId);
        Map<String, Object> params = new HashMap<String, Object>();
        // A null startTime leaves the range open. Equal start and end values become a single-day
        // equality test, and otherwise both bounds are bound.
        if (startTime != null) {
            if (startTime.equals(endTime)) {
                hql.append(" and id.date = :startTime");
                params.put("startTime", startTime);
            } else {
                hql.append(" and id.date >= :startTime and id.date <= :endTime");
                params.put("startTime", startTime);
                params.put("endTime", endTime);
            }
        }
        hql.append(" group by id.date,channelId");

        List<OrderVo> list = listByParams(hql.toString(), false, params);
        return list;
    }

    /**
     * 按日期查询
     */
    public List<OrderVo> getOrderVo(Integer orderId, Integer channelId, String startTime, String endTime) {
        // Both id filters are optional and are written before the date condition, which is
        // appended with "and". paydetail passes only a channel id.
        StringBuilder hql = new StringBuilder("select new com.ixletor.legion.weidulm.vo.OrderVo(" +
                "date," +
                "sum(money)," +
                "sum(pv))" +
                " from OrderStat where ");
        if (orderId != null) {
            hql.append(" id.orderId = ").append(orderId).append(" ");
        }
        if (channelId != null) {
            hql.append(" channelId =").append(channelId).append("  ");
        }
        Map<String, Object> params = new HashMap<String, Object>();

        // Uses the same single-day versus range choice as orderdetail. With no group by, the sums
        // cover every matching row.
        if (startTime != null) {
            if (startTime.equals(endTime)) {
                hql.append(" and id.date = :startTime");
                params.put("startTime", startTime);
            } else {
                hql.append(" and id.date >= :startTime and id.date <= :endTime");
                params.put("startTime", startTime);
                params.put("endTime", endTime);
            }
        }

        List list = listByParams(hql.toString(), false, params);

        return list;
    }

    /**
     * 进行统计入库
     */
    public void tongji(Date date) {
        //获取所有有效广告位id
        List<ChannelOrder> channelOrders = channelService.channelOrderList(0);
        // Each channel order returned by channelOrderList(0) yields one OrderStat keyed by its id
        // and the date passed in. The same date is used for every lookup below.
        for (ChannelOrder channelOrder : channelOrders) {
            int orderId = channelOrder.getId();
            OrderStatId orderStatId = new OrderStatId(orderId, date);
            OrderStat orderStat = new OrderStat(orderStatId);

            //设置用户id
            orderStat.setUserId(channelOrder.getUserId());

            //设置充值金额
            StatisticsVo vo = weiDuTopUpService.getMoneyByChannelOrder(orderId, date);
            // partMoney becomes money, while the full top-up amount becomes topUpSum. topUpCount
            // is unboxed with intValue, so the service must return a non-null count.
            orderStat.setMoney(vo.getPartMoney());
            orderStat.setTopUpSum(vo.getMoney());
            orderStat.setTopUpCount(vo.getTopUpCount().intValue());
            orderStat.setTax(vo.getTax());

            //设置pv
            int count = accessRecordService.getCount(orderId, date);
            // The channel id is copied from the channel order so that the channel-based queries
            // above can filter on it.
            orderStat.setChannelId(channelOrder.getChannelId());
            orderStat.setPv(count);

            //设置新增人数
            int regCount = expandRegUserService.count(orderId, date);
            orderStat.setRegUser(regCount);

            // One save per order, made after all the figures are set.
            add(orderStat);
        }
    }

    /**
     * 按统计订单收益
     *
     */
	public void partMoneyStat() {
		// Walks every user, fetched in one page of Integer.MAX_VALUE, and rewrites that user's
		// totals from the stored order statistics.
		ResultFilter<WeiDulmUser> filter = weiDuUserService.list(1, Integer.MAX_VALUE, null);
		for (WeiDulmUser weiDulmUser : filter.getItems()) {
			// 设置PV和收益金额
			Object[] d = (Object[]) queryUniqueResultBySQL("select sum(money),sum(top_up_sum),sum(top_up_count),sum(reg_user),sum(pv),sum(tax) from legion_weidulm_order_stat where user_id = "+ weiDulmUser.getId());
			// Totals are written only when the money sum exists. A user with no statistics rows
			// skips this block, but the channel and account counts below are still set.
			if (d != null && d[0] != null) {
				double money = d[0] == null ? 0 : ((Double) d[0]).doubleValue();
				// Net money is the summed money minus the summed tax. For example, 120.0 in money
				// and 6.0 in tax stores 114.0.
				money = money - (d[5] == null ? 0 : ((Double) d[5]));// 减去税点
				weiDulmUser.setMoney(money);

				weiDulmUser.setTopUpSum(d[1] == null ? 0 : ((Double) d[1]).doubleValue());
				// The count sums are cast to BigDecimal, so the native query must return those two
				// sums as decimals.
				BigDecimal gb = (BigDecimal) d[2];
				weiDulmUser.setTopUpCount(gb.intValue());
				BigDecimal gb2 = (BigDecimal) d[3];
				weiDulmUser.setRegUserCount(gb2.intValue());
				// pv is read through toString and parsed, so any numeric type returned for that
				// sum is accepted.
				Integer pv = d[4] == null ? 0 : Integer.valueOf(d[4].toString());
				weiDulmUser.setReadCount(pv);
				weiDuUserService.update(weiDulmUser);
			}
			
			// 设置渠道数量
			int count = channelService.countChannel(weiDulmUser.getId());
			weiDulmUser.setChannelCount(count);
			
			//设置用户账号数量
			WeiDuUserAccount weiDuUserAccount = new WeiDuUserAccount();
			weiDuUserAccount.setWeId(weiDulmUser.getId());
			weiDuUserAccount.setStatus(2);
			// Counts the user's accounts whose status is 2, using the query's total count rather
			// than the size of the returned page.
			ResultFilter<WeiDuUserAccount> weiDuUserAccountResultFilter = weiDuAccountService.listUserAccount(weiDuUserAccount, Integer.MAX_VALUE, 1);
			int totle = weiDuUserAccountResultFilter.getTotalCount();
			weiDulmUser.setUserAccountCount(totle);
			
			// A second update is run so that the channel and account counts are stored even when
			// the statistics block was skipped.
			weiDuUserService.update(weiDulmUser);  
		}
	}

    public void tongjiDayTask(Date date) {
        // The date is replaced by DateUtil.getDayZeroClock(date, 1) before any lookup. That
        // derived value is both the OrderStatId date and the date passed to every service below.
        date = DateUtil.getDayZeroClock(date, 1);
        //获取所有有效广告位id
        List<ChannelOrder> channelOrders = channelService.channelOrderList(0);
        // After the date adjustment, the loop body is the same as in tongji: one OrderStat per
        // channel order, saved through add.
        for (ChannelOrder channelOrder : channelOrders) {
            int orderId = channelOrder.getId();
            OrderStatId orderStatId = new OrderStatId(orderId, date);
            OrderStat orderStat = new OrderStat(orderStatId);

            //设置用户id
            orderStat.setUserId(channelOrder.getUserId());

            //设置充值金额
            StatisticsVo vo = weiDuTopUpService.getMoneyByChannelOrder(orderId, date);
            // As in tongji, this method also sets tax.
            orderStat.setMoney(vo.getPartMoney());
            orderStat.setTopUpSum(vo.getMoney());
            orderStat.setTopUpCount(vo.getTopUpCount().intValue());
            orderStat.setTax(vo.getTax());

            //设置pv
            int count = accessRecordService.getCount(orderId, date);
            orderStat.setChannelId(channelOrder.getChannelId());
            orderStat.setPv(count);

            //设置新增人数
            int regCount = expandRegUserService.count(orderId, date);
            orderStat.setRegUser(regCount);

            add(orderStat);
        }

    }

    public List<OrderVo> listOrderVo(int userid, int pageNo, int pageSize) {
        // Pages days newest first. The offset is (pageNo - 1) * pageSize, so pageNo 3 with
        // pageSize 10 gives "limit 20 ,10".
        String sql = "SELECT sum(money) money,sum(pv) pv,date from legion_weidulm_order_stat WHERE user_id=" + userid + " GROUP BY date ORDER BY date desc" + " limit " + ((pageNo - 1) * pageSize) + " ," + pageSize;
        List<Object[]> objects = queryListBySQL(sql);
        List<OrderVo> list = new ArrayList<>();
        for (Object[] objs : objects) {
            // The columns are read by position as money, pv and date, matching the select order,
            // and each value is parsed from its string form.
            OrderVo vo = new OrderVo(Double.valueOf(objs[0].toString()), Long.valueOf(objs[1].toString()), objs[2].toString());
            list.add(vo);
        }
        return list;
    }

    public Map<String,Object> listXbOrderVo(String uuid, String start_time, String end_time, int pageNum, int pageSize){

    	// Lists top-up records of order type 0 with the channel name, book id and the amount from
    	// the joined top-up table. The left joins keep a record even when a joined row is missing.
    	String sql = "SELECT " +
		        "  wt.id, " +
		        "  c.`name`, " +
		        "  o.book_id, " +
		        "  t.real_money, " +
		        "  wt.fallInto, " +
		        "  wt.part_money, " +
		        "  wt.create_dateTime " +
		        "  FROM " +
		        "  legion_weidulm_topup wt " +
		        " LEFT JOIN wings_money_topup t ON wt.topup_id = t.id " +
		        " LEFT JOIN legion_weidulm_channel c ON wt.channel_id = c.id " +
                " left join legion_weidulm_channel_order o on wt.channel_order_id=o.id " +
		        " where 1=1 and wt.order_type = 0 ";
        // The count query repeats the same joins and filters without the limit, so count gives the
        // total across all pages.
        String countSql = "select count(*) " +
                " FROM " +
                "  legion_weidulm_topup wt " +
                " LEFT JOIN wings_money_topup t ON wt.topup_id = t.id " +
                " LEFT JOIN legion_weidulm_channel c ON wt.channel_id = c.id " +
                " left join legion_weidulm_channel_order o on wt.channel_order_id=o.id " +
                " where 1=1 and wt.order_type = 0 ";
        Map<String, Object> params = new HashMap<String, Object>();
    	// A non-blank uuid is matched against the channel name. Otherwise the rows are restricted
    	// to the fixed weidu_user_id given in the query.
    	if (StringUtils.isNotBlank(uuid)) {
			sql += (" and c.`name` = :uuid");
            countSql += (" and c.`name` = :uuid");
            params.put("uuid", uuid);
		}else{
            sql += (" and wt.weidu_user_id = 56");
            countSql += (" and wt.weidu_user_id = 56");
        }
    	// Each time bound is optional and applied to both queries, with the value bound as the
    	// string supplied.
    	if (StringUtils.isNotBlank(start_time)) {
			sql += (" and wt.create_dateTime >= :startTime");
            countSql += (" and wt.create_dateTime >= :startTime");
            params.put("startTime", start_time);
		}
    	if (StringUtils.isNotBlank(end_time)) {
			sql += (" and wt.create_dateTime <= :endTime");
            countSql += (" and wt.create_dateTime <= :endTime");
            params.put("endTime", end_time);
		}
    	// The page offset is (pageNum - 1) * pageSize. For example, pageNum 2 with pageSize 20
    	// gives "limit 20, 20".
    	sql += (" order by wt.id limit " + ((pageNum - 1) * pageSize) + ", " + pageSize);

    	List<Object[]> objects = listByParams(sql, true, params);
        // Both queries share one parameter map, so every name bound above must appear in both
        // texts, which the paired appends ensure.
        List<Integer> count = listByParams(countSql, true, params);
        List<XbOrderVO> list = new ArrayList<>();
    	// Rows are converted only when the list is non-empty and its first row is non-null;
    	// otherwise "orders" is an empty list.
    	if(!objects.isEmpty() && objects.get(0) != null)
    	{
    		for (Object[] o : objects) {
    			XbOrderVO vo = new XbOrderVO();
    			// The casts follow the select's column order: id, channel name, book id, amount,
    			// fallInto, part_money and creation time.
    			vo.setId((Integer) o[0]);
    			vo.setUuid((String) o[1]);
    			vo.setSource_id((Integer) o[2]);
    			vo.setPrice((Double) o[3]);
    			// The one amount column fills both price and real_price.
    			vo.setReal_price((Double) o[3]);
    			vo.setAfford_proportion(0.0);
    			// fallInto is held as a whole-number percentage and converted to a fraction. For
    			// example, 30 becomes 0.3.
    			vo.setDistribution_proportion(((Integer) o[4]).intValue() / 100d);
    			vo.setDistribution_real_price((Double) o[5]);
    			// The SQL timestamp is converted into a plain Date through its millisecond value.
    			vo.setDistribution_time(new Date(((Timestamp) o[6]).getTime()));
    			// These fields have no source column and are always set to the fixed values shown.
    			vo.setCoupon(0);
    			vo.setIndent_status(4);
    			vo.setOther_cost(0);
    			list.add(vo);
			}
    	}

        Map<String,Object> m = new HashMap<String, Object>();

        m.put("orders", list);
        // The count query returns a single row, so its first element is the total.
        m.put("count", count.get(0));

        return m;
    }
}
