/*
 * Declares the book vote contract: user, monthly, admin and robot votes, vote and ticket counts,
 * batch deletion, and listing by type and date. It extends IAttributeCallBackService.
 * getAttributeType maps an EnumBookVoteType to an EnumAttributeType. listBookVote has four
 * overloads that differ in their date, page and order parameters.
 */
package com.ixletor.legion.writing.review.service;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.attribute.service.IAttributeCallBackService;
import com.ixletor.legion.enums.attribute.EnumAttributeType;
import com.ixletor.legion.enums.writing.EnumBookVoteType;
import com.ixletor.legion.writing.book.entity.BookVote;

import java.util.Date;
import java.util.List;

public interface IBookVoteService extends IAttributeCallBackService{
	/**
	 * Interface fields are implicitly public static final. The last segment of this value is the
	 * name of getNextVoterInOCS, which is declared below.
	 */
	public static final String OCS_VOTER_ID = "VoteChangeDelayTaskVoters:getNextVoterInOCS";
	
	public int getBookVoteCountFromAttribute(int bookId, EnumBookVoteType commendGirl);

	/**
	 * The user vote methods and getTotalTickets declare LegionException. The admin variants
	 * declare none, so callers of those need no checked handling.
	 */
	public int addBookVote(int userId, int bookId, EnumBookVoteType type) throws LegionException;
	
	public int  addBookMonthlyVote(int userId, int bookId, EnumBookVoteType type) throws LegionException;

	public void addBookVote4Admin(int voterId, int bookId, EnumBookVoteType type);

	public BookVote addBookVote4AdminIfNotExist(int userId, int bookId, EnumBookVoteType type);

	public void addAttribute4Admin(int userId, int bookId, EnumBookVoteType type, int count);

	public int getTodayVoteCount(int userId, EnumBookVoteType type);

	public void addBookTicket(int bookId, EnumBookVoteType type);

	public EnumAttributeType getAttributeType(EnumBookVoteType bookVoteType);
	
	public int getTotalTickets(int userId, int bookId, EnumBookVoteType type) throws LegionException;
	
	public void batchDelVote(EnumBookVoteType bookVoteType, Date date);
	
	public void batchDelTempCompVote(EnumBookVoteType bookVoteType, Date startDate);
	
	public void batchRestSupportStatus();
	
	public ResultFilter<BookVote> listBookVote(EnumBookVoteType gift, int year, int month);

	public ResultFilter<BookVote> listBookVote(EnumBookVoteType host, Date startDate, int page, int count);
	
	public void delete(long id);

	/**
	 * This overload and the next both take a type and two Dates followed by ints. The next one
	 * adds a page int before order, so a call with one int more or fewer resolves to the other
	 * overload.
	 */
	public ResultFilter<BookVote> listBookVote(EnumBookVoteType type, Date year2, Date month2, int order, int pageNo, int pageSize);

    public ResultFilter<BookVote> listBookVote(EnumBookVoteType venestone, Date year2, Date month2, int page, int order, int pageNo, int pageSize);

	public int getNextVoterInOCS();

	public void addBookVoteByRobot(int i);

	/**
	 * The final modifiers on startDate and endDate do not bind implementations, which may declare
	 * these parameters either way.
	 */
	public List<Integer> listBookVoteByType(EnumBookVoteType gift, final Date startDate, final Date endDate, int i, int all);

	public boolean delTempBookVote();

}
