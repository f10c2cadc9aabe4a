/*
 * Declares the funds-processing step for a top-up, selected by its id.
 */
package com.ixletor.legion.money.service;

public interface ITopUpHistoryService {
	/**
	 * 充值处理，资金逻辑
	 */
	public void dealTopUp(int topUpId);

}
