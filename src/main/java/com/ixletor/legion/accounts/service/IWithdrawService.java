/*
 * Declares withdrawal operations: a user's application for an amount, which can throw
 * LegionException, and a paged listing of withdrawal records.
 */
package com.ixletor.legion.accounts.service;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.entity.Withdraw;

public interface IWithdrawService {

	public Withdraw apply(int userId, int amount, int mark) throws LegionException;
	
	public ResultFilter<Withdraw> list(int page, int pageSize);

}
