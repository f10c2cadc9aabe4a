/*
 * Contract for paging redeem code queries, loading one by id, saving it as insert or update, and
 * building the text code for a saved record.
 */
package com.ixletor.legion.redeemcode.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.redeemcode.entity.RedeemCode;

public interface IRedeemCodeService {
	
	public ResultFilter<RedeemCode> getLists(RedeemCode obj, int pageSize, int currentPage);

	
	public RedeemCode getObjectById(Integer id);
	
	public RedeemCode saveOrUpdate(RedeemCode redeemCode);
	
	public String generateRedeemCode(RedeemCode obj,Integer userId);
}
