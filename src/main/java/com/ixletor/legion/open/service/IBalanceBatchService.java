/*
 * Declares lookup by id or CP, CRUD, filtered paging of CP settlement batches, and a status
 * refresh that BalanceBatchService computes from each batch's dates.
 */
package com.ixletor.legion.open.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.open.entity.BalanceBatch;

import java.util.List;

/**
 * Cp每批次的结算信息等
 */
public interface IBalanceBatchService {
	
	BalanceBatch findById(int id);
	
	List<BalanceBatch> findByCPId(int cpid);
	
	void delete(int id);
	
	void update(BalanceBatch b);
	
	void save(BalanceBatch b);

	ResultFilter<BalanceBatch> getBatchPage(Integer cpId, Byte cpPattern,Byte state, String cpStartDate,String cpEndDate, int pageSize, int pageNo);

	void updateBatchStatus();
	
}
