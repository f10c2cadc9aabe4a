/*
 * Builds weekly recharge statistics for users bound under spread categories.
 * updateSpreadUserTopups derives a date window from the given week time and runs a native SQL
 * aggregate through getListObjBySql. It then stores each result row as a new
 * WeixinSpreadUserTopups record through addSpreadUserTopups. Records are saved and loaded through
 * BaseService's addObject and getObject.
 */
package com.ixletor.legion.weixin.service.impl;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.legion.enums.weixin.EnumSpreadUserTopupType;
import com.ixletor.legion.weixin.entity.WeixinSpreadUserTopups;
import com.ixletor.legion.weixin.service.IWeixinSpreadUserService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.SessionFactoryUtils;
import org.springframework.stereotype.Service;

@Service
public class WeixinSpreadUserService extends BaseService implements IWeixinSpreadUserService {

	private static final Logger LOGGER = LoggerFactory.getLogger(WeixinSpreadUserService.class);
	@Override
	public WeixinSpreadUserTopups getSpreadUserTopups(int id) {
		return this.getObject(WeixinSpreadUserTopups.class, id);
	}

	@Override
	public void addSpreadUserTopups(int categoryId, int accountId,
			Date weekTime, Date createTime, int value, int userTotal) {
		// Each call inserts a new record; nothing checks for an existing one with the same
		// category and week.
		WeixinSpreadUserTopups topups = new WeixinSpreadUserTopups();
		topups.setCategoryId(categoryId);
		topups.setAccountId(accountId);
		topups.setWeekTime(weekTime);
		topups.setCreateTime(createTime);
		topups.setValue(value);
		topups.setUserTotal(userTotal);
		this.addObject(topups);
	}

	/**
	 * 按分类和绑定周统计上一周期内绑定用户的充值次数和用户总数
	 */
	@Override
	public void updateSpreadUserTopups(Date weekTime, EnumSpreadUserTopupType type) {
		Date zeroDate= DateUtil.getZeroDate(weekTime);
		// The window runs from lastWeek (inclusive) to zeroDate (exclusive), and lastWeek is also
		// stored as the record's create time.
		Date lastWeek = DateUtil.getDayZeroClock(zeroDate,7);
		// For recharges in the window, the join counts those by users in the spread log, grouped
		// by category and bind week; the users subquery counts every logged user of that category
		// and week, recharged or not.
		String sql = "SELECT l.category_id objectId, l.week_time weekTime, count(topup.user_id) value,";
		sql += " (SELECT count(user_id) FROM wings_weixin_spread_user_log "
				+ "where category_id = l.category_id and week_time = l.week_time) users";
		sql += " FROM wings_weixin_spread_user_log l";
		sql += " right join wings_money_topup topup on l.user_id = topup.user_id";
		sql += " where topup.real_bi > 0 and topup.create_time >= '"+DateUtil.getDate(lastWeek);
		sql += "' and topup.create_time < '"+DateUtil.getDate(zeroDate);
		// Recharges from users with no log row get a null category_id through the right join and
		// are dropped here.
		sql += "' and l.category_id is not null group by l.category_id, l.week_time";
		List<Object[]> list = this.getListObjBySql(sql);
		for(Object[] obj : list ){
			System.out.println(obj[0] + "_" + type.getValue() + "_" + obj[1] + "_" + obj[2] + "_" + obj[3]);
			// The account id is always 0 here; obj[1] is a java.sql.Date, whose toString gives
			// yyyy-mm-dd text for DateUtil.parseDate.
			this.addSpreadUserTopups(Integer.parseInt(obj[0].toString()), 0, 
					DateUtil.parseDate(obj[1].toString()), lastWeek,
					Integer.parseInt(obj[2].toString()), Integer.parseInt(obj[3].toString()));
		}
	}
	
	
	
	/**
	 * 根据sql查询
	 * @param sql
	 * @return 每行为 {objectId, weekTime, value, users}
	 */
	private List<Object[]> getListObjBySql(final String sql) {
		System.out.println(sql);
		List<Object[]> list = new ArrayList<Object[]>();
		// The callback reads through a plain JDBC connection from the session factory's DataSource
		// rather than through the session itself.
		list = this.getHibernateGenericDao().getHibernateTemplate().execute(new HibernateCallback<List<Object[]>>() {
					@Override
					public List<Object[]> doInHibernate(Session session)
							throws HibernateException {
						List<Object[]> all = new ArrayList<Object[]>();
						try {
							Connection con = SessionFactoryUtils.getDataSource(
									session.getSessionFactory()).getConnection();
							PreparedStatement ps = con.prepareStatement(sql);
							ResultSet rs = ps.executeQuery();
							while (rs.next()) {
								// The column names must match the aliases in the SQL built by
								// updateSpreadUserTopups.
								Object[] obj = new Object[]{rs.getInt("objectId"),rs.getDate("weekTime"),
										rs.getInt("value"), rs.getInt("users")};
								all.add(obj);
							}
							rs.close();
							ps.close();
							session.flush();
							con.close();
							session.close();
						} catch (SQLException e) {
							// On SQLException the rows read before the failure are still returned,
							// so the caller stores a partial result.
							LOGGER.error("", e);
						}
						return all;
					}
				});
		return list;
	}

}
