/*
 * Declares the book-girl contract: adding, reading, listing, retyping and deleting BookGirlV1
 * records, plus vote-based book id listing and vote count reset. delBookGirl is overloaded, and
 * one form also takes a userId.
 */
package com.ixletor.legion.writing.review.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.writing.EnumBookGirlType;
import com.ixletor.legion.writing.review.entity.BookGirlV1;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface IBookGirlService {

	public void addBookGirl(int userId, int bookId, EnumBookGirlType type);

	public BookGirlV1 getBookGirl(int bookId);

	public ResultFilter<BookGirlV1> listBookGirl(EnumBookGirlType type, int level, int year);

	void delBookGirl(int userId, int bookId);

	public void updateCompetition(int year);

	void delBookGirl(int bookId);

	BookGirlV1 editBookGirlV1Type(int bookId, EnumBookGirlType commendGirl);

	public boolean delBefore();

	public List<Integer> listBookIdByBookVote(int pageIndex, String string, String year);
	
	/**
	 * Takes two start and end Date pairs and returns a Map whose keys and values are both Integer.
	 * No checked exception is declared.
	 */
	public Map<Integer, Integer> resetVoteCount(Date start1,Date end1,Date start2,Date end2);

	public List<BookGirlV1> listBookGirlBybookUpdateTime(EnumBookGirlType recommendGirl, int level, int year);
}
