/*
 * Pairs a UserAuthor with a ResultFilter of Money records and sums the amounts of the records that
 * filter holds.
 */
package com.ixletor.legion.accounts.web.vo;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.entity.user.UserAuthor;
import com.ixletor.legion.money.entity.Money;

/**
 * @desc 作家赏金
 */
public class UserAuthorVO {
	
	private UserAuthor userAuthor;
	
	private ResultFilter<Money> moneyRF;


	public UserAuthor getUserAuthor() {
		return userAuthor;
	}

	public void setUserAuthor(UserAuthor userAuthor) {
		this.userAuthor = userAuthor;
	}

	public ResultFilter<Money> getMoneyRF() {
		return moneyRF;
	}

	public void setMoneyRF(ResultFilter<Money> moneyRF) {
		this.moneyRF = moneyRF;
	}
	
	
	/**
	 * Adds getMoney() over the items in moneyRF. A null filter or a total count of zero yields 0;
	 * for example, items with amounts 1.5 and 2.0 give 3.5.
	 */
	public double getTotalMoney() {
		double totalMoney = 0;
		if(this.moneyRF != null && this.moneyRF.getTotalCount()!= 0) {
			for(Money money : this.moneyRF.getItems()) {
				totalMoney += money.getMoney();
			}
		}
		return totalMoney;
	}
	

}
