/*
 * Declares donate-king records: adding and resetting from user, amount, book, bonus, id and
 * orderNo data, and looking up by user and start date, by ConsumeID or by String id. It also
 * declares deleting temp entries.
 */
package com.ixletor.legion.writing.review.service;

import com.ixletor.legion.money.entity.ConsumeID;
import com.ixletor.legion.writing.review.entity.DonateKing;

import java.util.Date;

public interface IDonateKingService {

	DonateKing addDonateKing(int userId, long amount, int bookId, int bonus, int id, Date orderNo);

	DonateKing getDonateKingByTime(int userId, Date startDate);
	
	DonateKing getDonateKing(ConsumeID id);
	DonateKing getDonateKing(String id);
	
	boolean resetDonateKing(int userId, long amount, int bookId, int bonus, int id, Date orderNo);

	public boolean delTempDonateKing();
	
	
}
