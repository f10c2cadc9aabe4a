package com.ixletor.legion.writing.review.service;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.attribute.service.IAttributeCallBackService;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.writing.EnumFollowStatus;
import com.ixletor.legion.writing.review.entity.Bastard;
import com.ixletor.legion.writing.review.entity.Follow;

import java.util.List;

/**
 * Declares follow and Bastard contracts between a user and books, sites, users or other objects,
 * keyed by EnumObjectType, plus follower counts and follow read status. Most follow lists come as
 * ResultFilter pages. listMyFollowBookId, listMyFollowObjectIt and the int form of listMyFollower
 * return plain Lists. It extends IAttributeCallBackService.
 */
public interface IContactService extends IAttributeCallBackService {

	/**
	 * Only addFollow, isMyBastard and the four-argument updateReadStatus declare LegionException.
	 * addFollow4Admin returns the Follow entity instead of a boolean.
	 */
	public boolean addFollow(int userId, EnumObjectType objectType, int objectId) throws LegionException;

	public boolean delFollow(int followId, EnumObjectType objectType, int userId);
	
	public Follow addFollow4Admin(int adminUserId, EnumObjectType type, int followUserId);

	public boolean addBastard(int userId, int bastardUserId);

	public boolean delBastard(int bastardId);

	public ResultFilter<Follow> listMyFollowBook(int userId, int level, int year);

	public ResultFilter<Follow> listMyFollowBook(int userId, EnumFollowStatus followStatus, int level, int year);

	public List<Long> listMyFollowBookId(int userId);

	public ResultFilter<Follow> listMyFollowUser(int userId, int level, int year);

	public ResultFilter<Follow> listMyFollower(int userId, int level, int year);

	public ResultFilter<Follow> listBookFollower(int level, int year, int bookId);

	// 通过站点ID查询粉丝.
	public ResultFilter<Follow> listSiteFollower(int bookId, int level, int year);

	/**
	 * Unlike listSiteFollower, this takes the site id as a String and an orderBy int, with no
	 * level or year ints.
	 */
	public ResultFilter<Follow> listSiteFollowerByName(int orderBy, String siteId);

	public ResultFilter<Follow> listMyFollowSite(int userId, int level, int year);

	public ResultFilter<Follow> listMyFollow(int userId, EnumObjectType objectType, int level, int year);

	public List<Follow> listMyFollowObjectIt(int userId);

	/**
	 * This listMyFollower form returns ids as a List of Integer and takes an object type and an
	 * int status. The other form returns a ResultFilter page of Follow.
	 */
	public List<Integer> listMyFollower(int userId, EnumObjectType book, int status);

	public Follow getFollow(int id, EnumObjectType objectType, int userId);

	public Bastard getBastard(int id, int userId);

	public boolean readFollower(int userId);

	public int getMyNewFollowerCount(int userId);

	public int getBookNewFollowerNum(int userId);

	public int getMyFollowBookCountFromCache(int userId, EnumFollowStatus all);

	public int getMyFollowUserCountFromCache(int userId);

	public int getMyFollowerCountFromCache(int userId);

	public int getBookFollowerNumFromCache(int userId);

	public int getSiteFollowerNumFromCache(int siteId);

	public int getMyFollowSiteCountFromCache(int userId);

	public ResultFilter<Bastard> listMyBastard(int userId, int level, int year);

	public boolean isMyBastard(int bookId, int userId) throws LegionException;

	public Follow updateReadStatus(int id, int userId, EnumFollowStatus isDown, String note) throws LegionException;
	
	/**
	 * This three-argument form drops the note and the LegionException declaration, so its callers
	 * need no checked handling.
	 */
	public Follow updateReadStatus(int id, int userId, EnumFollowStatus isDown);

	public ResultFilter<Follow> listFollowBookLastReading(int userId, int status, int i);

	/**
	 * This delFollow overload takes a UserVOOld in place of the other form's followId, and returns
	 * the same boolean.
	 */
	public boolean delFollow(int userId, EnumObjectType event, UserVOOld ids);

}
