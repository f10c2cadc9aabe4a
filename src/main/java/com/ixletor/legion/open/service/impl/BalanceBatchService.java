/*
 * Stores and queries CP settlement batches through the inherited Hibernate generic DAO, building
 * HQL strings that gain a clause only for each filter supplied. getBatchPage returns one page of
 * batches together with a total count for the same query. updateBatchStatus makes three passes,
 * comparing each batch's start and end dates with today's value from DateUtils to set status 1, 3
 * or 2. It updates a batch only when its status actually changes.
 */
package com.ixletor.legion.open.service.impl;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.open.entity.BalanceBatch;
import com.ixletor.legion.open.service.IBalanceBatchService;
import com.ixletor.legion.open.utils.DateUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * cp结算批次实现类
 * 
 */
@Service
public class BalanceBatchService extends BaseService implements IBalanceBatchService {

	@Override
	public BalanceBatch findById(int id) {
		return getObject(BalanceBatch.class, id);
	}

	@Override
	public void delete(int id) {
		getHibernateGenericDao().delete(findById(id));
	}

	@Override
	public void update(BalanceBatch b) {
		getHibernateGenericDao().update(b);
	}

	@Override
	public ResultFilter<BalanceBatch> getBatchPage(Integer cpId,
			Byte cpPattern, Byte status, String cpStartDate,String cpEndDate, int pageSize,
			int pageNo) {
		// The 1=1 condition lets every optional filter below begin with " and", whichever filters
		// are present.
		StringBuilder hql = new StringBuilder("FROM BalanceBatch b where 1=1 ");

		// A null argument adds no restriction on that column. Numeric values are appended directly
		// into the HQL text.
		if (cpId != null) {
			hql.append(" and b.cpId = " + cpId);
		}
		if (cpPattern != null) {
			hql.append(" and b.cpPattern = " + cpPattern);
		}
		if(status != null ) {
			hql.append(" and b.status = "+ status);
		}

		// 单引号转义，防止日期参数注入HQL
		if (StringUtils.isNotEmpty(cpStartDate)) {
			hql.append(" and b.cpStartDate >= '" + cpStartDate.replace("'", "''") + "'");
		}
		// Both date bounds test cpStartDate, so this range selects batches by when they start, not
		// by when they end.
		if (StringUtils.isNotEmpty(cpEndDate)) {
			hql.append(" and b.cpStartDate <= '" + cpEndDate.replace("'", "''") + "'");
		}
		// The ordered HQL is also passed to getResultCount, so the count covers exactly the same
		// filters as the page.
		hql.append("  order BY b.createTime DESC");

		List<BalanceBatch> list = getHibernateGenericDao().findBy(hql.toString(), pageNo, pageSize);
		int count = 0;
		// The count query runs only when the page has rows. An empty result, including a pageNo
		// past the last page, therefore reports a total of 0.
		if (list.size() > 0) {
			count = getHibernateGenericDao().getResultCount(hql.toString(), null).intValue();
		}

		ResultFilter<BalanceBatch> page = new ResultFilter<>(count, pageSize, pageNo);
		page.setItems(list);

		return page;
	}

	@Override
	public void save(BalanceBatch b) {
		getHibernateGenericDao().save(b);
	}

	@Override
	public List<BalanceBatch> findByCPId(int cpid) {
		String hql = "from BalanceBatch b where cp_id = " + cpid;
		return getHibernateGenericDao().findBy(hql);
	}

	/**
	 * 按日期设置batch的状态值为尚未生效(1)，生效中(2)，已终止(3)
	 */
	@Override
	public void updateBatchStatus() {

		// Status 1, not yet in effect, applies to batches that start after today. Dates are
		// compared as quoted text literals, so the stored values and getToDay must use a format
		// that sorts correctly as text.
		String hql1 = "FROM BalanceBatch b where b.cpStartDate > '"	+ DateUtils.getToDay() + "'";

		List<BalanceBatch> list1 = getHibernateGenericDao().findBy(hql1);
		for (BalanceBatch batch : list1) {
			// A batch already at the target status is skipped to avoid a needless update. A null
			// status always gets updated.
			if(batch.getStatus() != null && batch.getStatus() == (byte)1)  continue;
			batch.setStatus((byte) 1);
			getHibernateGenericDao().update(batch);
		}

		// Status 3, ended, applies to batches whose end date is before today.
		String hql2 = "FROM BalanceBatch b where b.cpEndDate < '" + DateUtils.getToDay() + "'";
		List<BalanceBatch> list2 = getHibernateGenericDao().findBy(hql2);
		for (BalanceBatch batch : list2) {
			if(batch.getStatus() != null && batch.getStatus() == (byte)3)  continue;
			batch.setStatus((byte) 3);
			getHibernateGenericDao().update(batch);
		}

		// Status 2, in effect, applies when today lies within the start and end dates, both
		// inclusive. For a batch that starts today, the start is not after today and the end is
		// not before it, so only this pass matches it.
		String hql3 = "FROM BalanceBatch b where b.cpStartDate <= '"+ DateUtils.getToDay() + "' and b.cpEndDate >= '"	+ DateUtils.getToDay() + "'";
		List<BalanceBatch> list3 = getHibernateGenericDao().findBy(hql3);
		for (BalanceBatch batch : list3) {
			if(batch.getStatus() != null &&batch.getStatus() == (byte)2)  continue;
			batch.setStatus((byte) 2);
			getHibernateGenericDao().update(batch);
		}

	}

}
