/*
 * Creates withdrawal requests and lists them joined with account details. apply allows at most one
 * withdrawal record per user and type, whatever that record's status. list builds its page by
 * running the same HQL for the items and for the total count.
 */
package com.ixletor.legion.accounts.service.impl;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.entity.Withdraw;
import com.ixletor.legion.accounts.service.IWithdrawService;
import com.ixletor.legion.enums.EnumExceptionInfo;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class WithDrawService extends BaseService implements IWithdrawService{

	/**
	 * 申请提款单
	 * @param userId
	 * @param money
	 * @param type
	 * @return
	 */
	@Override
	public Withdraw apply(int userId,int money,int type) throws LegionException{
		Map<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("userId", userId);
		propertyMap.put("type", type);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		// Fetching a single row on page 1 is enough to tell whether any matching withdrawal
		// exists. If one does, apply throws before creating anything.
		ResultFilter<Withdraw> filter = getObjects(Withdraw.class, expressions, 1, 1);
		if (null!=filter && null!=filter.getItems() && filter.getItems().size()>0) {
			throw new LegionException(EnumExceptionInfo.ACTIVITY_TEAM_ORDER);
		}
		Withdraw withdraw = new Withdraw();
		withdraw.setUserId(userId);
		withdraw.setMoney(money);
		withdraw.setApplyTime(new Date());
		withdraw.setStatus(0);
		withdraw.setType(type);
		addObject(withdraw);
		return withdraw;
	}
	
	/**
	 * 提款单列表
	 */
	@Override
	public ResultFilter<Withdraw> list(int pageSize, int pageNo) {
		// The select new Withdraw(u,w) constructor expression builds each item from the joined
		// UserAccountExtend and Withdraw rows, so Withdraw needs a matching two-argument
		// constructor.
		StringBuilder sql=new StringBuilder("select new Withdraw(u,w) from Withdraw w,UserAccountExtend u where w.userId = u.userId");
		List list = getHibernateGenericDao().findBy(sql.toString(), pageNo, pageSize);
		// getResultCount takes the same query string to compute the total that ResultFilter uses
		// for paging.
		int count=getHibernateGenericDao().getResultCount(sql.toString()).intValue();
		ResultFilter<Withdraw> rf=new ResultFilter<Withdraw>(count,pageSize,pageNo);
		rf.setItems(list);
		return rf;
	}
}
