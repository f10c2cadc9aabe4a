/*
 * Keeps follow relations (people to people, books and sites) and a per-user blacklist, and keeps
 * three stores in step: Follow and Bastard rows through the inherited BaseService persistence,
 * cached counters in attributeService, and the jedis follow and reading-book services. No path
 * here deletes a Follow row. Instead a row keyed by follower and a packed hostIt moves between
 * NORMAL, read states and DELETED, and each path that changes a status adjusts the matching
 * counters and caches. Follow limits are checked against the cached counters, not against the
 * rows. The resetAttribute family recounts the rows and writes the counters back.
 */
package com.ixletor.legion.writing.review.service.impl;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.hibernate.CompareExpression;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.attribute.entity.Attribute;
import com.ixletor.legion.attribute.service.IAttributeService;
import com.ixletor.legion.enums.EnumExceptionInfo;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.attribute.EnumAttributeType;
import com.ixletor.legion.enums.writing.EnumFollowStatus;
import com.ixletor.legion.ons.IOnsService;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.impl.BookService;
import com.ixletor.legion.writing.review.entity.Bastard;
import com.ixletor.legion.writing.review.entity.Follow;
import com.ixletor.legion.writing.review.entity.FollowId;
import com.ixletor.legion.writing.review.service.IContactService;
import com.ixletor.legion.writing.review.service.IJedisFollowBookService;
import com.ixletor.legion.writing.review.service.IJedisFollowService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Spring service bean; BaseService supplies getObject, getObjects, addObject, updateObject and
 * formExpressionsByProperty, with getHibernateGenericDao used for the hand-written HQL.
 */
@Service
public class ContactService extends BaseService implements IContactService {

	/**
	 * Holds every cached counter read or written here: follow counts, follower counts, reading and
	 * read book counts and NEW_FOLLOWER cut-offs. addFollow checks its limits against these
	 * values.
	 */
	@Resource
	private IAttributeService attributeService;
	
	/**
	 * Kept in step with the follow rows: addFollow and addFollow4Admin call addFollow, and
	 * delFollow calls cancleFollow after the row is marked deleted.
	 */
	@Resource
	private IJedisFollowService jedisFollowService;
	
    /**
     * Injected by the concrete BookService type; only the delFollow overload by id uses it, to
     * confirm a book exists before unfollowing.
     */
    @Resource(type=BookService.class)
    private IBookService bookService;
    
	/**
	 * Holds each user's list of books in reading state. A book joins it when its follow becomes
	 * NORMAL and leaves it when a NORMAL follow changes state; listFollowBookLastReading pages
	 * through it.
	 */
	@Resource
	private IJedisFollowBookService jedisFollowBookService;
	
	/**
	 * Used only by the delFollow overload by id, to look a person up before unfollowing.
	 */
	@Resource
	private IUserService userService;
	
	@Resource
	IOnsService  onsService;
	
	/**
	 * 添加黑名单成员,并移除双方的好友关注
	 */
	@Override
	public boolean addBastard(int userId, int peopleId) {
		// Returns false without touching any follow when an active entry from userId to peopleId
		// already exists. getBastard only matches the NORMAL status value, so an entry removed by
		// delBastard does not block a new one.
		Bastard b = getBastard(userId,peopleId);
		if(b != null) { 
			return false;
		}
		//从好友移除数据
		delFollow(userId, EnumObjectType.PEOPLE, peopleId);
		// Both directions are cancelled so neither side keeps following the other. delFollow just
		// returns false when no active follow exists, so these calls change nothing for two people
		// who never followed each other.
		delFollow(peopleId, EnumObjectType.PEOPLE, userId);
		// userId is stored as the owner of the list and peopleId as the blocked person;
		// getBastard(userId, peopleId) and listMyBastard query in this direction.
		b = new Bastard();
		b.setUserId(userId);
		b.setPeopleId(peopleId);
		b.setCreateTime(new Date());
		addObject(b);
		return true;
	}

	/**
	 * Loads the follow by its composite key (follower plus packed hostIt) whatever its status,
	 * DELETED rows included. getFollow filters those rows out, while addFollow and addFollow4Admin
	 * need them to choose between reviving a row and inserting one.
	 */
	private Follow getStatusFollow(int hostId, EnumObjectType hostType, int followerId) {
		FollowId id = new FollowId();
		id.setFollowerId(followerId);
		id.setHostIt(WingsStrUtil.getObjectIt(hostId, hostType));
		return getObject(Follow.class, id);
	}
	
	/**
	 * 关注
	 * 如果已有关注,则返回false
	 * @throws LegionException 
	 */
	@Override
	public boolean addFollow(int hostId, EnumObjectType hostType, int followerId) throws LegionException {
		// Limits come from cached counters, not row counts: at most 2000 people, 1000 books
		// (reading plus read) and 500 sites. The check is >=, so with 1999 people the follow
		// passes and makes 2000, and the next attempt throws. Other host types skip the limit
		// checks.
		if(hostType.getValue() == EnumObjectType.PEOPLE.getValue()){
			int myFollowUserCount = getMyFollowUserCountFromCache(followerId);
			if(myFollowUserCount >= 2000){
				throw new LegionException(EnumExceptionInfo.FOLLOW_MAX_PEOPLE_OVER);
			}
			//检查黑名单
			if(getBastard(hostId, followerId) != null){
				throw new LegionException(EnumExceptionInfo.USER_SETTING_MATCH_NO_FOLLLOW);
			}
			if(getBastard(followerId, hostId) != null){
				throw new LegionException(EnumExceptionInfo.USER_SETTING_MATCH_NO_FOLLLOW);
			}	
		}else if(hostType.getValue() == EnumObjectType.BOOK.getValue()){
			int myFollowBookCount = getMyFollowBookCountFromCache(followerId, null);
			if(myFollowBookCount >= 1000){
				throw new LegionException(EnumExceptionInfo.FOLLOW_MAX_BOOK_OVER);
			}
		}else if(hostType.getValue() == EnumObjectType.SITE.getValue()){
			int myFollowBookCount = getMyFollowSiteCountFromCache(followerId);
			if(myFollowBookCount >= 500){
				throw new LegionException(EnumExceptionInfo.FOLLOW_MAX_SITE_OVER);
			}
		}
		//检查是否存在,
		Follow f = getStatusFollow(hostId, hostType, followerId);
		if(f != null) {
			if(f.getStatus() != EnumFollowStatus.DELETED.getValue()) {
				return false;
			}
			f.setStatus(EnumFollowStatus.NORMAL.getValue());
			f.setCreateTime(new Date());
			updateObject(f);
		}else {
			// When no row exists, a NORMAL Follow is inserted. Its key packs hostId and hostType
			// through WingsStrUtil.getObjectIt, the same call that builds every hostIt filter
			// below.
			f = new Follow();
			FollowId fid = new FollowId();
			fid.setFollowerId(followerId);
			fid.setHostIt(WingsStrUtil.getObjectIt(hostId, hostType));
			f.setId(fid);
			f.setStatus(EnumFollowStatus.NORMAL.getValue());
			f.setCreateTime(new Date());
			addObject(f);
		}
		//添加属性
		if(hostType == EnumObjectType.SITE) {
			attributeService.increase(f.getId().getFollowerId(), EnumObjectType.PEOPLE, EnumAttributeType.FOLLOW_SITE);
			attributeService.increase(f.getId().getHostId(), EnumObjectType.SITE, EnumAttributeType.FOLLOWER);
		}else if(hostType == EnumObjectType.PEOPLE) {
			attributeService.increase(f.getId().getFollowerId(), EnumObjectType.PEOPLE, EnumAttributeType.FOLLOW_USER);
			attributeService.increase(f.getId().getHostId(), EnumObjectType.PEOPLE, EnumAttributeType.FOLLOWER);
		}else if(hostType == EnumObjectType.BOOK) {
			attributeService.increase(f.getId().getFollowerId(), EnumObjectType.PEOPLE, EnumAttributeType.FOLLOW_BOOK_READING);
			attributeService.increase(f.getId().getHostId(), EnumObjectType.BOOK, EnumAttributeType.FOLLOWER);
			jedisFollowBookService.addReadingBook(f.getId().getFollowerId(), f.getId().getHostId());
		}
		// The jedis follow mirror is updated for every host type, including types that get no
		// counter change above.
		jedisFollowService.addFollow(followerId,hostId,hostType);
		return true;
	}

	/**
	 * Looks up a blacklist entry by primary key with no status filter, unlike the two-argument
	 * getBastard.
	 */
	private Bastard getBastard(int bastardId) {
		return getObject(Bastard.class,bastardId);
	}
	
	/**
	 * 删除黑名单成员
	 */
	@Override
	public boolean delBastard(int bastardId) {
		// Soft delete: status becomes -1 and the row stays. Returns true whenever the row exists,
		// even if it was already -1. The two-argument getBastard and listMyBastard then skip the
		// row because they require the NORMAL status value.
		Bastard b = getBastard(bastardId);
		if(b != null) {
			b.setStatus((byte)-1);
			getHibernateGenericDao().update(b);
			return true;
		}
		return false;
	}

	/**
	 * Unfollow is a soft delete. Counters and caches are touched only when an active follow was
	 * found, so a second call for the same pair returns false and changes nothing.
	 */
	@Override
	public boolean delFollow(int hostId, EnumObjectType hostType, int followerId) {
		// A person's follow of themselves is never removed; several listings and counts here also
		// leave that self entry out.
		if (hostId == followerId && hostType == EnumObjectType.PEOPLE) {
			return false;
		}
		Follow follow = getFollow(hostId, hostType, followerId);
		if (follow != null) {
			// The old status must be read before it is overwritten: for books it chooses which
			// counter to decrease (reading or read) and whether the book is in the reading list.
			EnumFollowStatus oldstatus = EnumFollowStatus.getEnum(follow.getStatus());
			follow.setStatus(EnumFollowStatus.DELETED.getValue());
			updateObject(follow);
			// Site follows decrease the follower's FOLLOW_SITE counter and the site's FOLLOWER
			// counter.
			if (hostType == EnumObjectType.SITE) {
				attributeService.decrease(follow.getId().getFollowerId(), EnumObjectType.PEOPLE,
					EnumAttributeType.FOLLOW_SITE);
				attributeService.decrease(follow.getId().getHostId(),
					EnumObjectType.SITE, EnumAttributeType.FOLLOWER);
			}
			if (follow.getId().getHostType() == EnumObjectType.PEOPLE
				.getValue()) {
				attributeService.decrease(
						follow.getId().getFollowerId(),
						EnumObjectType.PEOPLE,
						EnumAttributeType.FOLLOW_USER);
				attributeService.decrease(
						follow.getId().getHostId(),
						EnumObjectType.PEOPLE,
						EnumAttributeType.FOLLOWER);
				jedisFollowService.cancleFollow(followerId, hostId, hostType);
			} else if (follow.getId().getHostType() == EnumObjectType.BOOK.getValue()) {
				// A book followed as READED decreases FOLLOW_BOOK_READED and one followed as
				// NORMAL decreases FOLLOW_BOOK_READING. The book's FOLLOWER counter drops in
				// either case.
				attributeService.decrease(
						follow.getId().getFollowerId(),
						EnumObjectType.PEOPLE,
						getEnumAttributeType(oldstatus));
				attributeService.decrease(
						follow.getId().getHostId(),
						EnumObjectType.BOOK,
						EnumAttributeType.FOLLOWER);
				// Only books whose follow was NORMAL are in the reading list, so only those are
				// removed from it.
				if (oldstatus == EnumFollowStatus.NORMAL) {
					jedisFollowBookService.delReadingBook(
							follow.getId().getFollowerId(),
							follow.getId().getHostId());
				}
			}
			// Runs for every host type once the row is marked deleted.
			jedisFollowService.cancleFollow(followerId, hostId, hostType);
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Maps a book follow status to the user counter that tracks it: NORMAL to FOLLOW_BOOK_READING
	 * and READED to FOLLOW_BOOK_READED. null and any other status give null.
	 */
	public static EnumAttributeType getEnumAttributeType(EnumFollowStatus status) {
		if(status == null){
			return null;
		}
		switch (status) {
			case NORMAL:
				return EnumAttributeType.FOLLOW_BOOK_READING;
			case READED:
				return EnumAttributeType.FOLLOW_BOOK_READED;
			default:
				return null;
		}
	}
	
	/**
	 * 获取关注书籍总数
	 */
	@Override
	public int getMyFollowBookCountFromCache(int userId, EnumFollowStatus status) {
		
		// With a status, returns the single counter for that state. Without one, returns reading
		// plus read; for example 3 reading and 5 read give 8, the value addFollow compares with
		// its 1000-book limit.
		if(status != null){
			return attributeService.getAttributeIntValue(userId, EnumObjectType.PEOPLE, getEnumAttributeType(status));
		}
		return attributeService.getAttributeIntValue(userId, EnumObjectType.PEOPLE,
				EnumAttributeType.FOLLOW_BOOK_READING)
				+ attributeService.getAttributeIntValue(userId, EnumObjectType.PEOPLE,
						EnumAttributeType.FOLLOW_BOOK_READED);
	}

	/**
	 * Like count of a review, read from its REVIEW_LIKE attribute.
	 */
	public int getReviewLikeCountFromCache(int reviewId) {
		return attributeService.getAttributeIntValue(reviewId, EnumObjectType.REVIEW, EnumAttributeType.REVIEW_LIKE);
	}

	/**
	 * 获取用户关注
	 */
	@Override
	public int getMyFollowUserCountFromCache(int userId) {
		// Cached FOLLOW_USER counter, the figure addFollow compares with its 2000-people limit;
		// resetFollowUserAttribute rebuilds it from rows.
		return attributeService.getAttributeIntValue(userId, EnumObjectType.PEOPLE, EnumAttributeType.FOLLOW_USER);
	}

	/**
	 * 用户的粉丝数
	 */
	@Override
	public int getMyFollowerCountFromCache(int userId) {
		// Cached FOLLOWER counter of a person; resetUserFollowerAttribute recounts it without the
		// self entry.
		return attributeService.getAttributeIntValue(userId, EnumObjectType.PEOPLE,
				EnumAttributeType.FOLLOWER);
	}

	/**
	 * 获取著作关注数
	 * 
	 * @param bookId
	 */
	@Override
	public int getBookFollowerNumFromCache(int bookId) {
		// Cached FOLLOWER counter of a book, which covers every non-deleted follow whatever its
		// read state.
		return attributeService.getAttributeIntValue(bookId, EnumObjectType.BOOK, EnumAttributeType.FOLLOWER);
	}
	
	
	/**
	 * 获取网站关注数
	 * @param siteId
	 */
	@Override
	public int getSiteFollowerNumFromCache(int siteId) {
		// Cached FOLLOWER counter of a site, rebuilt from NORMAL rows by
		// resetSiteFollowerAttribute.
		return attributeService.getAttributeIntValue(siteId, EnumObjectType.SITE, EnumAttributeType.FOLLOWER);
	}

	/**
	 * 获取用户关注的网站数
	 * 
	 * @param userId
	 */
	@Override
	public int getMyFollowSiteCountFromCache(int userId) {
		// Cached FOLLOW_SITE counter, checked against the 500-site limit in addFollow.
		return attributeService.getAttributeIntValue(userId, EnumObjectType.PEOPLE, EnumAttributeType.FOLLOW_SITE);
	}
	
	/**
	 * 获取著作的关注
	 * 
	 * @param bookId
	 * @param pageSize
	 * @param pageNo
	 */
	@Override
	public ResultFilter<Follow> listBookFollower(int bookId, int pageSize,
			int pageNo) {
		// Matches the book's packed hostIt and excludes DELETED, so followers in any read state
		// are listed, paged by getObjects on createTime.
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap
				.put("id.hostIt", WingsStrUtil.getObjectIt(bookId, EnumObjectType.BOOK));
		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.Equal);
		expressions.add(new CompareExpression("status", EnumFollowStatus.DELETED.getValue(), CompareType.NotEqual));
		return getObjects(Follow.class, expressions, pageSize, pageNo, false,
				"createTime");
	}

	/**
	 * 我的黑名单
	 * 
	 * @param userId
	 * @param pageSize
	 * @param pageNo
	 */
	@Override
	public ResultFilter<Bastard> listMyBastard(int userId, int pageSize,
			int pageNo) {
		// Lists only entries with the NORMAL status value, which leaves out those soft-deleted by
		// delBastard (status -1); paged on id.
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("userId", userId);
		propertyMap.put("status", EnumFollowStatus.NORMAL.getValue());
		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.Equal);
		return getObjects(Bastard.class, expressions, pageSize, pageNo, false,
				"id");
	}

	/**
	 * 列出自己关注的书籍
	 * 
	 * @param userId
	 * @param pageSize
	 * @param pageNo
	 */
	@Override
	public ResultFilter<Follow> listMyFollowBook(int userId, int pageSize,
			int pageNo) {
		// MOD(hostIt, 10000) selects the host type packed into hostIt, here books, and status !=
		// DELETED keeps reading and read books alike. The count query reuses this HQL without the
		// order by, so the list and the count use the same filters.
		String hql = "SELECT f FROM Follow f where f.id.followerId=? and MOD(f.id.hostIt, 10000)=? and f.status!=?";
		List<Follow> list = getHibernateGenericDao().findBy(hql + " order by f.createTime desc",
				pageNo, pageSize, userId, EnumObjectType.BOOK.getValue(),EnumFollowStatus.DELETED.getValue());
		// The count query runs only when the page has rows. A page past the end, such as page 3 of
		// size 10 with 12 follows, returns an empty list with total 0, not 12.
		int count = 0;
		if(list.size() > 0){
			count = getHibernateGenericDao().getResultCount(hql,userId,EnumObjectType.BOOK.getValue(),EnumFollowStatus.DELETED.getValue()).intValue();
		}
		ResultFilter<Follow> brf = new ResultFilter<Follow>(count, pageSize, pageNo);
		brf.setItems(list);
		return brf;
	}

	/**
	 * 列出自己关注的书籍,根据阅读状态
	 * 
	 * @param userId
	 * @param status
	 * @param pageSize
	 * @param pageNo
	 */
	@Override
	public ResultFilter<Follow> listMyFollowBook(int userId,
			EnumFollowStatus status, int pageSize, int pageNo) {
		// Parameters go into a list in the same order as the ? placeholders appended to hql, so
		// each clause and its value are added together. findBy and getResultCount receive the same
		// array.
		List<Object> olist = new ArrayList<Object>();
		String hql = "SELECT f FROM Follow f where f.id.followerId=? and MOD(f.id.hostIt, 10000)=?";
		olist.add(userId);
		olist.add(EnumObjectType.BOOK.getValue());
		// A given status filters to exactly that state. null means any state except DELETED,
		// matching the first overload.
		if(status != null){
			hql += " and f.status=?";
			olist.add(status.getValue());
		}else{
			hql += " and f.status!=?";
			olist.add(EnumFollowStatus.DELETED.getValue());
		}
		List<Follow> list = getHibernateGenericDao().findBy(hql + " order by f.createTime desc",
				pageNo, pageSize, olist.toArray());
		int count = 0;
		if(list.size() > 0){
			count = getHibernateGenericDao().getResultCount(hql,olist.toArray()).intValue();
		}
		ResultFilter<Follow> brf = new ResultFilter<Follow>(count, pageSize, pageNo);
		brf.setItems(list);
		return brf;
	}
	
	@Override
	public List<Long> listMyFollowBookId(int userId) {
		// hostIt/10000 recovers the book id from the packed key, since these queries treat hostIt
		// modulo 10000 as the type. Page 1 with Integer.MAX_VALUE rows returns every match in one
		// list, newest first.
		String hql = "SELECT f.id.hostIt/10000 FROM Follow f where f.id.followerId=? and MOD(f.id.hostIt, 10000)=? and f.status!=?";
		return getHibernateGenericDao().findBy(hql + " order by f.createTime desc",
				1, Integer.MAX_VALUE, userId, EnumObjectType.BOOK.getValue(),EnumFollowStatus.DELETED.getValue());
	}
	
	/**
	 * 列出我关注的用户
	 * 
	 * @param userId
	 * @param pageSize
	 * @param pageNo
	 */
	@Override
	public ResultFilter<Follow> listMyFollowUser(int userId, int pageSize,
			int pageNo) {
		// People follows with status exactly NORMAL, newest first. The user's own people hostIt is
		// excluded so a self-follow is not listed; the count runs only for a non-empty page.
		String hql = "SELECT f FROM Follow f where f.id.followerId=? and MOD(f.id.hostIt, 10000)=? and f.id.hostIt !=? and f.status=?";
		List<Follow> list = getHibernateGenericDao().findBy(hql + " order by f.createTime desc",
				pageNo, pageSize, userId, EnumObjectType.PEOPLE.getValue(), WingsStrUtil.getObjectIt(userId, EnumObjectType.PEOPLE), EnumFollowStatus.NORMAL.getValue());
		int count = 0;
		if(list.size() > 0){
			count = getHibernateGenericDao().getResultCount(hql,userId,EnumObjectType.PEOPLE.getValue(),WingsStrUtil.getObjectIt(userId, EnumObjectType.PEOPLE),EnumFollowStatus.NORMAL.getValue()).intValue();
		}
		ResultFilter<Follow> brf = new ResultFilter<Follow>(count, pageSize, pageNo);
		brf.setItems(list);
		return brf;
	}

	/**
	 * 列出我关注的所有对象(不含自己)
	 * 
	 * @param userId
	 */
	@Override
	public List<Follow> listMyFollowObjectIt(int userId) {
		// Covers all host types at once, with status compared as >= NORMAL's value and the user's
		// own people entry left out. No page limit and no ordering.
		String hql = "SELECT f FROM Follow f where f.id.followerId=? and f.id.hostIt !=? and f.status>=?";
		return getHibernateGenericDao().findBy(hql,
				1, Integer.MAX_VALUE, userId, WingsStrUtil.getObjectIt(userId, EnumObjectType.PEOPLE), EnumFollowStatus.NORMAL.getValue());
	}

	
	/**
	 * 列出关注者id
	 */
	@Override
	public List<Integer> listMyFollower(int hostId,
			EnumObjectType hostType, int pageSize) {
		// Returns only follower ids, at most pageSize of them from the first page, for any host
		// type; no ordering is applied.
		String hql = "SELECT f.id.followerId FROM Follow f where f.id.hostIt=? and f.status>=?";
		return getHibernateGenericDao().findBy(hql,
				1, pageSize, WingsStrUtil.getObjectIt(hostId, hostType), EnumFollowStatus.NORMAL.getValue());
	}
	
	/**
	 * 列出我关注的网站
	 * 
	 * @param userId
	 * @param pageSize
	 * @param pageNo
	 */
	@Override
	public ResultFilter<Follow> listMyFollowSite(int userId, int pageSize,
			int pageNo) {
		// Site follows in NORMAL status only, newest first, with the same empty-page count rule as
		// listMyFollowBook.
		String hql = "SELECT f FROM Follow f where f.id.followerId=? and MOD(f.id.hostIt, 10000)=? and f.status=?";
		List<Follow> list = getHibernateGenericDao().findBy(hql + " order by f.createTime desc",
				pageNo, pageSize, userId, EnumObjectType.SITE.getValue(), EnumFollowStatus.NORMAL.getValue());
		int count = 0;
		if(list.size() > 0){
			count = getHibernateGenericDao().getResultCount(hql,userId,EnumObjectType.SITE.getValue(),EnumFollowStatus.NORMAL.getValue()).intValue();
		}
		ResultFilter<Follow> brf = new ResultFilter<Follow>(count, pageSize, pageNo);
		brf.setItems(list);
		return brf;
	}
	
	/**
	 * 列出我的粉丝,我被那些人加为好友
	 * @param userId
	 * @param pageSize
	 * @param pageNo
	 */
	@Override
	public ResultFilter<Follow> listMyFollower(int userId, int pageSize,int pageNo) {
		// Followers of a person: the host is the user's packed people id, status is NORMAL, and
		// followerId != userId removes the self entry.
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("id.hostIt",WingsStrUtil.getObjectIt(userId, EnumObjectType.PEOPLE));
		propertyMap.put("status", EnumFollowStatus.NORMAL.getValue());
		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.Equal);
		expressions.add(new CompareExpression("id.followerId", userId, CompareType.NotEqual));
		return getObjects(Follow.class, expressions, pageSize, pageNo, false,"createTime");
	}
	
	/**
	 * 获取关注
	 * 
	 */
	@Override
	public Follow getFollow(int hostId, EnumObjectType hostType, int followerId) {
		// Returns only an active follow. A DELETED row counts as no follow and gives null, which
		// is how delFollow and updateReadStatus tell active follows from removed ones.
		Follow f = this.getStatusFollow(hostId, hostType, followerId);
		if(f != null && f.getStatus() != EnumFollowStatus.DELETED.getValue()) {
			return f;
		}
		return null;
	}

	/**
	 * 获取黑名单记录
	 * @param userId
	 * @param peopleId
	 */
	@Override
	public Bastard getBastard(int userId, int peopleId) {
		// Direction matters: userId owns the list and peopleId is the blocked person. Only the
		// NORMAL status value matches. One row is fetched, and the first item is returned when the
		// total is above zero.
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("userId", userId);
		propertyMap.put("peopleId", peopleId);
		propertyMap.put("status", EnumFollowStatus.NORMAL.getValue());
		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.Equal);
		ResultFilter<Bastard> filter = getObjects(Bastard.class, expressions, 1,
				1, false, "id");
		if (filter.getTotalCount() > 0) {
			return filter.getItems().get(0);
		}
		return null;
	}

	/**
	 * 获取著作有多少新用户关注
	 * @param bookId
	 * @return
	 */
	@Override
	public int getBookNewFollowerNum(int bookId) {
		// The NEW_FOLLOWER attribute string is parsed as a "yyyy-MM-dd HH:mm:ss" cut-off; with no
		// value the result is 0. Otherwise counts the book's non-deleted follows created strictly
		// after that time.
		String attribute = attributeService.getAttributeStringValue(bookId, EnumObjectType.BOOK, EnumAttributeType.NEW_FOLLOWER);
		if(attribute == null){
			return 0;
		}
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("id.hostIt",WingsStrUtil.getObjectIt(bookId, EnumObjectType.BOOK));
		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.Equal);
		expressions.add(new CompareExpression("createTime", DateUtil.parse(attribute, "yyyy-MM-dd HH:mm:ss"),CompareType.Gt));
		expressions.add(new CompareExpression("status", EnumFollowStatus.DELETED.getValue(), CompareType.NotEqual));
		return getObjectsCount(Follow.class, expressions);
	}

	/**
	 * 获取自己新增的用户关注
	 * @param userId
	 * @return
	 */
	@Override
	public int getMyNewFollowerCount(int userId) {
		// Same cut-off scheme for a person, but only follows whose status is exactly NORMAL are
		// counted.
		String attribute = attributeService.getAttributeStringValue(userId, EnumObjectType.PEOPLE, EnumAttributeType.NEW_FOLLOWER);
		if(attribute == null){
			return 0;
		}
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("id.hostIt",WingsStrUtil.getObjectIt(userId, EnumObjectType.PEOPLE));
		propertyMap.put("status", EnumFollowStatus.NORMAL.getValue());
		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.Equal);
		expressions.add(new CompareExpression("createTime", DateUtil.parse(attribute, "yyyy-MM-dd HH:mm:ss"),CompareType.Gt));
		return getObjectsCount(Follow.class, expressions);
	}
	
	/**
	 * 标记为已读
	 * @param userId
	 * @return
	 */
	@Override
	public boolean readFollower(int userId) {
		// Sets the NEW_FOLLOWER attribute, which getMyNewFollowerCount parses as its cut-off,
		// passing 0 and DateUtil.getDate(). Always returns true.
		attributeService.setAttribute(userId, EnumObjectType.PEOPLE, EnumAttributeType.NEW_FOLLOWER, 0, DateUtil.getDate());
		return true;
	}

	/**
	 * 本站关注列表
	 * @param siteId
	 * @param pageSize
	 * @param pageNo
	 * @return
	 */
	@Override
	public ResultFilter<Follow> listSiteFollower(int siteId,int pageSize, int pageNo) {
		// NORMAL followers of a site, matched on the site's packed hostIt and paged on createTime.
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("id.hostIt",WingsStrUtil.getObjectIt(siteId, EnumObjectType.SITE));
		propertyMap.put("status", EnumFollowStatus.NORMAL.getValue());
		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.Equal);
		return getObjects(Follow.class, expressions, pageSize, pageNo, false,
				"createTime");
	}

	/**
	 * 根据关注名称查询
	 * @param siteId
	 * @param name
	 * @return
	 */
	@Override
	public ResultFilter<Follow> listSiteFollowerByName(int siteId,String name) {
		// Joins each follow with the User whose id is its followerId and whose name equals name
		// exactly. All matches go into one filter whose total, page size and page number are fixed
		// at 1, even when several rows match. No match gives a filter with all three set to 0.
		String hql = "SELECT f FROM Follow f, User u WHERE f.id.followerId = u.id AND u.name =?  AND f.id.hostIt=? AND f.status=?";
		List<Follow> list = getHibernateGenericDao().findBy(hql,new Object[] { 
				name, WingsStrUtil.getObjectIt(siteId, EnumObjectType.SITE),EnumFollowStatus.NORMAL.getValue()});
		if (list.size() > 0) {
			ResultFilter<Follow> brf = new ResultFilter<Follow>(1, 1, 1);
			brf.setItems(list);
			return brf;
		}
		return new ResultFilter<Follow>(0, 0, 0);
	}

	/**
	 * 查询对方是否在我的黑名单中
	 */
	@Override
	public boolean isMyBastard(int userId, int peopleId) {
		// Delegates to getBastard, which already requires the NORMAL status, so true means an
		// active entry from userId to peopleId exists.
		Bastard bastard = getBastard(userId, peopleId);
		if(bastard != null && bastard.getStatus() == EnumFollowStatus.NORMAL.getValue()){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 设置书籍的阅读状态(阅读中，已读，不想读)
	 * @param userId
	 * @param bookId
	 * @param status
	 * @return
	 * @throws LegionException 
	 */
	@Override
	public Follow updateReadStatus(int userId, int bookId,EnumFollowStatus status, String tag) throws LegionException {
		// A null status means reading (NORMAL). Without an active follow, the book is first
		// followed through addFollow, which applies the 1000-book limit and can throw, and is then
		// reloaded. The new follow is NORMAL, so a NORMAL request stops there.
		if(status == null){
			status = EnumFollowStatus.NORMAL;
		}
		Follow f = getFollow(bookId, EnumObjectType.BOOK, userId);
		if(f == null){
			addFollow(bookId, EnumObjectType.BOOK, userId);
			f = getFollow(bookId, EnumObjectType.BOOK, userId);
		}
		// Applies only a real change of state. Moving NORMAL to READED lowers FOLLOW_BOOK_READING
		// by one, raises FOLLOW_BOOK_READED by one and takes the book off the reading list.
		// createTime is reset so the follow sorts as recent.
		if(f != null && f.getStatus() != status.getValue()){
			EnumFollowStatus oldStatus =  EnumFollowStatus.getEnum(f.getStatus());
			f.setStatus(status.getValue());
			f.setCreateTime(new Date());
			updateObject(f);
			// If the stored status maps to no enum value, no counter is decreased; only the new
			// state's counter rises.
			if(oldStatus != null){
				attributeService.decrease(f.getId().getFollowerId(), EnumObjectType.PEOPLE, getEnumAttributeType(oldStatus));
			}
			attributeService.increase(f.getId().getFollowerId(), EnumObjectType.PEOPLE, getEnumAttributeType(status));
			// Removing then adding keeps the reading list right for every transition: leaving
			// NORMAL removes the book and entering NORMAL adds it.
			if(oldStatus == EnumFollowStatus.NORMAL){
				jedisFollowBookService.delReadingBook(f.getId().getFollowerId(), f.getId().getHostId());
			}
			if(f.getStatus() == EnumFollowStatus.NORMAL.getValue()){
				//加入在读列表
				jedisFollowBookService.addReadingBook(f.getId().getFollowerId(), f.getId().getHostId());
			}
		}
		return f;
	}
	
	/**
	 * 设置书籍的阅读状态(阅读中，已读，不想读)
	 * @param userId
	 * @param bookId
	 * @param status
	 * @return
	 */
	@Override
	public Follow updateReadStatus(int userId, int bookId,EnumFollowStatus status) {
		// Unlike the four-argument form, this one never creates a follow and returns null when no
		// active follow exists. It leaves createTime unchanged; the counter and reading-list steps
		// are the same.
		Follow f = getFollow(bookId, EnumObjectType.BOOK, userId);
		if(f != null && f.getStatus() != status.getValue()){
			EnumFollowStatus oldStatus =  EnumFollowStatus.getEnum(f.getStatus());
			f.setStatus(status.getValue());
			updateObject(f);
			if(oldStatus != null){
				attributeService.decrease(f.getId().getFollowerId(), EnumObjectType.PEOPLE, getEnumAttributeType(oldStatus));
			}
			attributeService.increase(f.getId().getFollowerId(), EnumObjectType.PEOPLE, getEnumAttributeType(status));
			if(oldStatus == EnumFollowStatus.NORMAL){
				jedisFollowBookService.delReadingBook(f.getId().getFollowerId(), f.getId().getHostId());
			}
			if(f.getStatus() == EnumFollowStatus.NORMAL.getValue()){
				//加入在读列表
				jedisFollowBookService.addReadingBook(f.getId().getFollowerId(), f.getId().getHostId());
			}
		}
		return f;
	}
	
	/**
	 * 上次阅读的书
	 * @param userId
	 * @param pageSize 
	 * @param pageNo 
	 * @return
	 */
	@Override
	public ResultFilter<Follow> listFollowBookLastReading(int userId, int pageSize, int pageNo) {
		// The total comes from the reading list's own count, and the page items come from its ids,
		// each resolved to an active follow. Ids whose follow is missing or DELETED are dropped,
		// so a page can hold fewer than pageSize items while the total still counts them.
		int count = jedisFollowBookService.getMyReadingBookCount(userId);
		List<Follow> list = new ArrayList<Follow>();
		if(count > 0){
			List<Integer> idlist = jedisFollowBookService.listMyReadingBook(userId,pageSize, pageNo);
			for (int bid : idlist) {
				Follow follow = getFollow(bid, EnumObjectType.BOOK, userId);
				if(follow != null){
					list.add(follow);
				}
			}
		}
		ResultFilter<Follow> brf = new ResultFilter<Follow>(count, pageSize, pageNo);
		brf.setItems(list);
		return brf;
	}

	/**
	 * 用户关注的type 类型 <br/>
	 * type 为people 获取用户关注的用户列表, 为 book 获取用户关注的书籍列表 <br/>
	 * @param userId 用户id
	 * @param type 关注类型
	 * @param pageSize
	 * @param pageNo
	 */
	@Override
	public ResultFilter<Follow> listMyFollow(int userId, EnumObjectType type,int pageSize, int pageNo) {
		// Generic form of the typed listings: any host type chosen through MOD(hostIt, 10000),
		// NORMAL status only, newest first. The count query runs only when the page is not empty.
		String hql = "SELECT f FROM Follow f where f.id.followerId=? and MOD(f.id.hostIt, 10000)=? and f.status=?";
		List<Follow> list = getHibernateGenericDao().findBy(hql + " order by f.createTime desc",
				pageNo, pageSize, userId, type.getValue(), EnumFollowStatus.NORMAL.getValue());
		int count = 0;
		if(list.size() > 0){
			count = getHibernateGenericDao().getResultCount(hql,userId,type.getValue(),EnumFollowStatus.NORMAL.getValue()).intValue();
		}
		ResultFilter<Follow> brf = new ResultFilter<Follow>(count, pageSize, pageNo);
		brf.setItems(list);
		return brf;
	}

	/**
	 * 重置属性
	 * @param objectId 小于等于0则重置该类型的全部对象
	 * @param objectType
	 * @param type
	 */
	@Override
	public void resetAttribute(int objectId,EnumObjectType objectType,EnumAttributeType type) {
		// An objectId at or below 0 rebuilds the attribute for every object of that type;
		// otherwise only for that one object. Nothing happens for null arguments or for pairs not
		// handled below, such as BOOK with FOLLOW_USER.
		if(objectType != null && type != null){
			switch (objectType) {
				case PEOPLE:
					if(type == EnumAttributeType.FOLLOW_SITE){
						resetFollowSiteAttribute(objectId);
					}
					if(type == EnumAttributeType.FOLLOW_USER){
						resetFollowUserAttribute(objectId);
					}
					if(type == EnumAttributeType.FOLLOW_BOOK_READING){
						resetFollowBookReadingAttribute(objectId);
					}
					if(type == EnumAttributeType.FOLLOW_BOOK_READED){
						resetFollowBookReadedAttribute(objectId);
					}
					if(type == EnumAttributeType.FOLLOWER){
						resetUserFollowerAttribute(objectId);
					}
					break;
				case BOOK:
					if(type == EnumAttributeType.FOLLOWER){
						resetBookFollowerAttribute(objectId);
					}
					break;
				case SITE:
					if(type == EnumAttributeType.FOLLOWER){
						resetSiteFollowerAttribute(objectId);
					}
					break;
			}
		}
	}

	private void resetSiteFollowerAttribute(int siteId) {
		if(siteId > 0){
			attributeService.setAttribute(siteId, EnumObjectType.SITE, EnumAttributeType.FOLLOWER, getSiteFollowerNum(siteId), null);
		}else{
			// Attribute rows are matched when id modulo 100000000 equals objectType*10000 +
			// attributeType; for example, a type value of 3 and an attribute value of 7 give
			// 30007. Rows are read 10000 at a time at offsets 0, 10000, 20000, and so on, until a
			// page comes back empty. Each object's counter is then overwritten with a fresh count
			// of follow rows.
			int valueType = EnumObjectType.SITE.getValue() * 10000 + EnumAttributeType.FOLLOWER.getValue();
			String hql = "SELECT a FROM Attribute a WHERE MOD(a.id, 100000000)= ?";
			int rowSize = 10000, startIndex = 0;
			while (true) {
				List<Attribute> list = getHibernateGenericDao().findByWithStart(hql, startIndex,rowSize, valueType);
				if (list == null || list.size() == 0) {
					break;
				}
				for (Attribute a : list) {
					attributeService.setAttribute(a.getObjectId(), EnumObjectType.SITE, EnumAttributeType.FOLLOWER, getSiteFollowerNum(a.getObjectId()), null);
				}
				startIndex += rowSize;
				System.out.println("startIndex :" + startIndex + "_________rowSize :" + rowSize);
			}
		}
	}

	/**
	 * Same scheme for books. The count covers every non-deleted follow, the same filter as
	 * listBookFollower.
	 */
	private void resetBookFollowerAttribute(int bookId) {
		if(bookId > 0) {
			attributeService.setAttribute(bookId, EnumObjectType.BOOK, EnumAttributeType.FOLLOWER, getBookFollowerNum(bookId), null);
		}else {
			int valueType = EnumObjectType.BOOK.getValue() * 10000 + EnumAttributeType.FOLLOWER.getValue();
			String hql = "SELECT a FROM Attribute a WHERE MOD(a.id, 100000000)= ?";
			int rowSize = 10000, startIndex = 0;
			while (true) {
				List<Attribute> list = getHibernateGenericDao().findByWithStart(hql, startIndex,rowSize, valueType);
				if (list == null || list.size() == 0) {
					break;
				}
				for (Attribute a : list) {
					attributeService.setAttribute(a.getObjectId(), EnumObjectType.BOOK, EnumAttributeType.FOLLOWER, getBookFollowerNum(a.getObjectId()), null);
				}
				startIndex += rowSize;
				System.out.println("startIndex :" + startIndex + "_________rowSize :" + rowSize);
			}
		}
	}

	/**
	 * Same scheme for a person's FOLLOWER counter, recounted by getMyFollowerCount without the
	 * self entry.
	 */
	private void resetUserFollowerAttribute(int userId) {
		if(userId > 0) {
			attributeService.setAttribute(userId, EnumObjectType.PEOPLE, EnumAttributeType.FOLLOWER, getMyFollowerCount(userId), null);
		}else {
			int valueType = EnumObjectType.PEOPLE.getValue() * 10000 + EnumAttributeType.FOLLOWER.getValue();
			String hql = "SELECT a FROM Attribute a WHERE MOD(a.id, 100000000)= ?";
			int rowSize = 10000, startIndex = 0;
			while (true) {
				List<Attribute> list = getHibernateGenericDao().findByWithStart(hql, startIndex,rowSize, valueType);
				if (list == null || list.size() == 0) {
					break;
				}
				for (Attribute a : list) {
					attributeService.setAttribute(a.getObjectId(), EnumObjectType.PEOPLE, EnumAttributeType.FOLLOWER, getMyFollowerCount(a.getObjectId()), null);
				}
				startIndex += rowSize;
				System.out.println("startIndex :" + startIndex + "_________rowSize :" + rowSize);
			}
		}
	}



	/**
	 * Rebuilds FOLLOW_BOOK_READED from book follows whose status is READED.
	 */
	private void resetFollowBookReadedAttribute(int userId) {
		if(userId > 0) {
			attributeService.setAttribute(userId, EnumObjectType.PEOPLE, EnumAttributeType.FOLLOW_BOOK_READED, getMyFollowBookCount(userId,EnumFollowStatus.READED), null);
		}else {
			int valueType = EnumObjectType.PEOPLE.getValue() * 10000 + EnumAttributeType.FOLLOW_BOOK_READED.getValue();
			String hql = "SELECT a FROM Attribute a WHERE MOD(a.id, 100000000)= ?";
			int rowSize = 10000, startIndex = 0;
			while (true) {
				List<Attribute> list = getHibernateGenericDao().findByWithStart(hql, startIndex,rowSize, valueType);
				if (list == null || list.size() == 0) {
					break;
				}
				for (Attribute a : list) {
					attributeService.setAttribute(a.getObjectId(), EnumObjectType.PEOPLE, EnumAttributeType.FOLLOW_BOOK_READED, getMyFollowBookCount(a.getObjectId(),EnumFollowStatus.READED), null);
				}
				startIndex += rowSize;
				System.out.println("startIndex :" + startIndex + "_________rowSize :" + rowSize);
			}
		}
	}

	/**
	 * Rebuilds FOLLOW_BOOK_READING from book follows whose status is NORMAL, the state addFollow
	 * gives to every new book follow.
	 */
	private void resetFollowBookReadingAttribute(int userId) {
		if (userId > 0) {
			attributeService.setAttribute(userId, EnumObjectType.PEOPLE,
				EnumAttributeType.FOLLOW_BOOK_READING,
				getMyFollowBookCount(userId, EnumFollowStatus.NORMAL), null);
		} else {
			int valueType = EnumObjectType.PEOPLE.getValue() * 10000
				+ EnumAttributeType.FOLLOW_BOOK_READING.getValue();
			String hql = "SELECT a FROM Attribute a WHERE MOD(a.id, 100000000)= ?";
			int rowSize = 10000, startIndex = 0;
			while (true) {
				List<Attribute> list = getHibernateGenericDao()
					.findByWithStart(hql, startIndex, rowSize,
							valueType);
				if (list == null || list.size() == 0) {
					break;
				}
				for (Attribute a : list) {
					attributeService.setAttribute(
							a.getObjectId(),
							EnumObjectType.PEOPLE,
							EnumAttributeType.FOLLOW_BOOK_READING,
							getMyFollowBookCount(a.getObjectId(),
									EnumFollowStatus.NORMAL), null);
				}
				startIndex += rowSize;
				System.out.println("startIndex :" + startIndex
					+ "_________rowSize :" + rowSize);
			}
		}
	}

	/**
	 * Rebuilds FOLLOW_USER from NORMAL people follows, leaving out the self entry.
	 */
	private void resetFollowUserAttribute(int userId) {
		if(userId > 0) {
			attributeService.setAttribute(userId, EnumObjectType.PEOPLE, EnumAttributeType.FOLLOW_USER, getMyFollowUserCount(userId), null);
		}else {
			int valueType = EnumObjectType.PEOPLE.getValue() * 10000 + EnumAttributeType.FOLLOW_USER.getValue();
			String hql = "SELECT a FROM Attribute a WHERE MOD(a.id, 100000000)= ?";
			int rowSize = 10000, startIndex = 0;
			while (true) {
				List<Attribute> list = getHibernateGenericDao().findByWithStart(hql, startIndex,rowSize, valueType);
				if (list == null || list.size() == 0) {
					break;
				}
				for (Attribute a : list) {
					attributeService.setAttribute(a.getObjectId(), EnumObjectType.PEOPLE, EnumAttributeType.FOLLOW_USER, getMyFollowUserCount(a.getObjectId()), null);
				}
				startIndex += rowSize;
				System.out.println("startIndex :" + startIndex + "_________rowSize :" + rowSize);
			}
		}
	}

	/**
	 * Rebuilds FOLLOW_SITE from NORMAL site follows.
	 */
	private void resetFollowSiteAttribute(int userId) {
		if(userId > 0) {
			attributeService.setAttribute(userId, EnumObjectType.PEOPLE, EnumAttributeType.FOLLOW_SITE, getMyFollowSiteCount(userId), null);
		}else {
			int valueType = EnumObjectType.PEOPLE.getValue() * 10000 + EnumAttributeType.FOLLOW_SITE.getValue();
			String hql = "SELECT a FROM Attribute a WHERE MOD(a.id, 100000000)= ?";
			int rowSize = 10000, startIndex = 0;
			while (true) {
				List<Attribute> list = getHibernateGenericDao().findByWithStart(hql, startIndex,rowSize, valueType);
				if (list == null || list.size() == 0) {
					break;
				}
				for (Attribute a : list) {
					attributeService.setAttribute(a.getObjectId(), EnumObjectType.PEOPLE, EnumAttributeType.FOLLOW_SITE, getMyFollowSiteCount(a.getObjectId()), null);
				}
				startIndex += rowSize;
				System.out.println("startIndex :" + startIndex + "_________rowSize :" + rowSize);
			}
		}
	}
	
	/**
	 * count(*) yields one Long row. An empty list or a null first value gives 0.
	 */
	private int getMyFollowSiteCount(int userId) {
		String hql = "SELECT count(*) FROM Follow f where MOD(f.id.hostIt, 10000)=? and f.status=? and f.id.followerId=?";
		List<Long> list = getHibernateGenericDao().findBy(hql,
				new Object[] { EnumObjectType.SITE.getValue(),EnumFollowStatus.NORMAL.getValue(),userId});
		if (list != null && list.size() > 0 && list.get(0) != null) {
			return list.get(0).intValue();
		} else {
			return 0;
		}
	}
	
	/**
	 * Row count behind the site FOLLOWER counter: NORMAL status only.
	 */
	private int getSiteFollowerNum(int siteId) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("id.hostIt",WingsStrUtil.getObjectIt(siteId, EnumObjectType.SITE));
		propertyMap.put("status", EnumFollowStatus.NORMAL.getValue());
		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.Equal);
		return getObjectsCount(Follow.class, expressions);
	}

	/**
	 * Row count behind the book FOLLOWER counter: any status but DELETED.
	 */
	private int getBookFollowerNum(int bookId) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap
				.put("id.hostIt", WingsStrUtil.getObjectIt(bookId, EnumObjectType.BOOK));
		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.Equal);
		expressions.add(new CompareExpression("status", EnumFollowStatus.DELETED.getValue(), CompareType.NotEqual));
		return getObjectsCount(Follow.class, expressions);
	}

	/**
	 * Placeholders and values are appended together, as in listMyFollowBook. A null status counts
	 * every non-deleted state.
	 */
	private int getMyFollowBookCount(int userId,EnumFollowStatus status) {
		String hql = "SELECT count(*) FROM Follow f where f.id.followerId=? and MOD(f.id.hostIt, 10000)=?";
		List<Object> olist = new ArrayList<Object>();
		olist.add(userId);
		olist.add(EnumObjectType.BOOK.getValue());
		if(status != null){
			hql += " and f.status=?";
			olist.add(status.getValue());
		}else{
			hql += " and f.status !=?";
			olist.add(EnumFollowStatus.DELETED.getValue());
		}
		List<Long> list = getHibernateGenericDao().findBy(hql, olist.toArray());
		if (list != null && list.size() > 0 && list.get(0) != null) {
			return list.get(0).intValue();
		} else {
			return 0;
		}
	}

	/**
	 * Excludes the user's own people hostIt, so after a rebuild a self-follow does not count
	 * toward the 2000-people limit.
	 */
	private int getMyFollowUserCount(int userId) {
		String hql = "SELECT count(*) FROM Follow f where MOD(f.id.hostIt, 10000)=? and f.id.hostIt !=? and f.status=? and f.id.followerId=?";
		List<Long> list = getHibernateGenericDao().findBy(hql,
				new Object[] { EnumObjectType.PEOPLE.getValue(),WingsStrUtil.getObjectIt(userId, EnumObjectType.PEOPLE),EnumFollowStatus.NORMAL.getValue(),userId});
		if (list != null && list.size() > 0 && list.get(0) != null) {
			return list.get(0).intValue();
		} else {
			return 0;
		}
	}
	
	/**
	 * Counts NORMAL followers of the person; followerId != userId removes the self entry.
	 */
	private int getMyFollowerCount(int userId) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("id.hostIt",WingsStrUtil.getObjectIt(userId, EnumObjectType.PEOPLE));
		propertyMap.put("status", EnumFollowStatus.NORMAL.getValue());
		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.Equal);
		expressions.add(new CompareExpression("id.followerId", userId, CompareType.NotEqual));
		return getObjectsCount(Follow.class, expressions);
	}

	/**
	 * 添加好友, 同时增加被关注者的属性 attribute
	 */
	@Override
	public Follow addFollow4Admin(int hostId, EnumObjectType hostType, int followerId) {
		//检查是否存在,
		Follow f = getStatusFollow(hostId, hostType, followerId);
		// Any existing row, even a DELETED one, makes this return null; unlike addFollow it never
		// revives a row. It also skips the limit and blacklist checks.
		if(f != null) {
			return null;
		} else {
			f = new Follow();
			FollowId fid = new FollowId();
			fid.setFollowerId(followerId);
			fid.setHostIt(WingsStrUtil.getObjectIt(hostId, hostType));
			f.setId(fid);
			f.setStatus(EnumFollowStatus.NORMAL.getValue());
			f.setCreateTime(new Date());
			addObject(f);
		}
		//添加属性
		if(hostType == EnumObjectType.PEOPLE) {
			// Only people and book follows change counters. A site follow gets a row and a jedis
			// entry but no counter change.
			attributeService.increase(f.getId().getFollowerId(), EnumObjectType.PEOPLE, EnumAttributeType.FOLLOW_USER);
			attributeService.increase(f.getId().getHostId(), EnumObjectType.PEOPLE, EnumAttributeType.FOLLOWER);
		}else if(hostType == EnumObjectType.BOOK) {
			attributeService.increase(f.getId().getFollowerId(), EnumObjectType.PEOPLE, EnumAttributeType.FOLLOW_BOOK_READING);
			attributeService.increase(f.getId().getHostId(), EnumObjectType.BOOK, EnumAttributeType.FOLLOWER);
			jedisFollowBookService.addReadingBook(f.getId().getFollowerId(), f.getId().getHostId());
		}
		jedisFollowService.addFollow(followerId,hostId,hostType);
		return f;
	}

	/**
	 * 取消关注用户或书籍
	 */
	@Override
	public boolean delFollow(int id, EnumObjectType objectType, UserVOOld user) {
		// Resolves the person or book first, so an id that maps to nothing changes nothing; the
		// caller's user id becomes the follower. Other object types and unknown ids return false.
		switch (objectType) {
			case PEOPLE:
				UserVOOld people = userService.getUserVOOld(id);
				if (people != null) {
					return delFollow(people.getId(), EnumObjectType.PEOPLE,
							user.getId());
				}
				break;
			case BOOK:
				Book book = bookService.getBook(id);
				if (book != null) {
					return delFollow(book.getId(), EnumObjectType.BOOK,
							user.getId());
				}
				break;
			default :
				break;
		}
		return false;
	}
	
	/**
	 * Saves a Follow as given, with no counter or cache changes; a caller that changes a status
	 * must adjust the counters itself.
	 */
	public void update(Follow follow){
		updateObject(follow);
	}

}
