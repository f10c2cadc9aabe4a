/*
 * Manages reviews attached to objects such as books: it creates and edits them, moderates them
 * through inspection callbacks, sets their top, best and hidden flags, and lists them. A review's
 * text lives in a separate content record, and the review row stores only that record's id. Saves
 * made through the private updateReview(Review) also recount reviews and store the totals as
 * attributes on the author and on the reviewed object. Moderation and flag changes keep the
 * Redis-backed lists in jedisReviewService in step by adding or removing the review id. Status -1
 * marks a soft-deleted review, and the inspection, top, best and tipping paths turn such a review
 * away.
 */
package com.ixletor.legion.writing.review.service.impl;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.hibernate.CompareExpression;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.Jaskson;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.service.IUserRoleService;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.service.IUserShutupService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.attribute.service.IAttributeService;
import com.ixletor.legion.attribute.service.IObjectService;
import com.ixletor.legion.enums.EnumExceptionInfo;
import com.ixletor.legion.enums.EnumNoticeType;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumSiteType;
import com.ixletor.legion.enums.accounts.EnumProjectType;
import com.ixletor.legion.enums.accounts.EnumUserRoleOperationType;
import com.ixletor.legion.enums.attribute.EnumAttributeType;
import com.ixletor.legion.enums.integral.EnumIntegralType;
import com.ixletor.legion.enums.integral.EnumUserTaskType;
import com.ixletor.legion.enums.manage.EnumInspectStatus;
import com.ixletor.legion.enums.writing.EnumReviewListType;
import com.ixletor.legion.integral.service.UserIntegralService;
import com.ixletor.legion.manage.entity.Inspection;
import com.ixletor.legion.manage.service.IConfigService;
import com.ixletor.legion.manage.service.IEventService;
import com.ixletor.legion.manage.service.IInspectService;
import com.ixletor.legion.money.entity.Prize;
import com.ixletor.legion.money.entity.UMoney;
import com.ixletor.legion.money.service.INewMoneyService;
import com.ixletor.legion.money.service.IPrizeService;
import com.ixletor.legion.ons.IOnsService;
import com.ixletor.legion.shelf.service.IShelfService;
import com.ixletor.legion.utils.ShelfProtos;
import com.ixletor.legion.utils.WingsReflectUtil;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Content;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.IContentService;
import com.ixletor.legion.writing.book.service.impl.BookService;
import com.ixletor.legion.writing.review.entity.Review;
import com.ixletor.legion.writing.review.service.IJedisReviewService;
import com.ixletor.legion.writing.review.service.IMessageService;
import com.ixletor.legion.writing.review.service.IReviewService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import weibo4j.org.json.JSONArray;
import weibo4j.org.json.JSONException;
import weibo4j.org.json.JSONObject;

@Service
public class ReviewService extends BaseService implements IReviewService {
	/**
	 * Used for JSON parse errors in isBookAuthor and for per-row progress lines in batAllReview.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(ReviewService.class);
	
	@Resource
	private IContentService contentService;
	@Resource
	private IPrizeService prizeService;
	@Resource
	private IEventService eventService;
	@Resource
	private IMessageService messageService;
	@Resource
	private IAttributeService attributeService;
	@Resource
	private IObjectService objectService;
	@Resource
	private IInspectService inspectService;
	@Resource(type=BookService.class)
	private IBookService bookService;
	@Resource
	private INewMoneyService newMoneyService;
	@Resource
	private IUserRoleService userRoleService;
	@Resource
	private IUserService userService;
	@Resource
	private IUserShutupService userShutupService; 
	@Resource
	private IJedisReviewService jedisReviewService;
	@Resource
	private IOnsService onsService;
	@Resource
	private IShelfService shelfService;
    @Resource
    private UserIntegralService userIntegralService;
    @Resource
    private IConfigService configService;

	/**
	 * Per-object cap that setTop checks against getTopReviewCountByObject. A review that is
	 * already top may still change its flag once the cap is reached.
	 */
	public static final int ALLOW_REVIEW_TOP_COUNT = 3;
	
	@Override
	public void init() {}

	/**
	 * 添加独白
	 * @param userId
	 * @param objectId
	 * @param objectType
	 * @param name
	 * @param content
	 * @param keypoint
	 * @return
	 * @throws LegionException 
	 */
	public Review addReview(int userId, int objectId, EnumObjectType objectType, String name, String content, boolean keypoint) throws LegionException{
		// Muted users are refused before any row or content record is created.
		if(userShutupService.isShutup(userId)){
			throw new LegionException(EnumExceptionInfo.ACCOUNTS_SHUTUP);
		}
		
		// A name that only repeats the text is cleared. For example, name " Nice " with content
		// "Nice" becomes "". Because "" is not null, updateReview still writes it over the name.
		if(null != name && null != content && content.trim().equals(name.trim())){
			name = "";
		}
		
		// The row is first saved closed (open=false) with empty content so that it gets an id. The
		// real name and text are then applied by updateReview(int, ...), which also starts
		// inspection.
		Review r = new Review();
		r.setUserId(userId);
		r.setInspectStatus(EnumInspectStatus.NORMAL.getValue());
		r.setObjectId(objectId);
		r.setObjectType(objectType.getValue());
		// Creates an empty content record and keeps only its id. The text is written into that
		// record later by updateReview.
		r.setContentId(contentService.addContent("").getId());
		r.setCreateTime(new Date());
		r.setUpdateTime(new Date());
		r.setBbsTime(new Date());
		r.setBbsBest(false);
		r.setBbsTop(false);
		r.setBbsHidden(false);
		r.setReplyCount(0);
		r.setOpen(false);
		
		// Must run before the call below, because updateReview reloads the review by r.getId().
		addObject(r);
		
		return updateReview(r.getId(), name, content, keypoint);
	}
	
	/**
	 * Reloads the review, writes the name and text, and puts the review into the WAIT inspection
	 * state. It then saves, records events and queues an inspection job. Both addReview and direct
	 * edits use this path, so every edit goes back through inspection.
	 */
	public Review updateReview(int reviewId, String name, String content, boolean keypoint){		
		Review r = getReview(reviewId);
		
		// A null name leaves the stored name unchanged; only the content and inspection state are
		// updated.
		if(name != null){
			// Names of 99 characters or fewer are kept whole. Longer names are cut to their first
			// 100 characters, so a 150-character name keeps 100 and a 100-character name is
			// unchanged.
			if(name.length() < 100){
				r.setName(name);
				r.setiName(name);
			}else{
				r.setName(name.substring(0, 100));
				r.setiName(name.substring(0, 100));
			}
		}
		
		// The text goes into the content record linked by contentId; the review row itself holds
		// only name, flags and counts.
		contentService.updateContent(r.getContentId(), content);
		r.setKeypoint(keypoint);
		// Registers the pending inspection under the review's author before the status is set to
		// WAIT below.
		inspectService.setInspect(r.getId(), EnumObjectType.REVIEW, r.getUserId());
		// Because inspectNeed is set false right here, the check below always takes the event
		// branch, so every update records an activity event and notice.
		r.setInspectNeed(false);	
		r.setInspectStatus(EnumInspectStatus.WAIT.getValue());
		if (!r.isInspectNeed()) {
			
		}
		// The private overload stamps updateTime and recounts the author and object review totals.
		updateReview(r);
		
		if(!r.isInspectNeed())
			addReviewEvent(r);
		
		// Queued after the save, so the job is created with the review already persisted in WAIT
		// status.
		onsService.productInspectJob(reviewId, EnumObjectType.REVIEW);
		
		return r;
	}
	
	/**
	 * Soft delete. Status -1 keeps the row, but every count query filters on status 0, so the
	 * recount in updateReview already drops this review. The Redis lists are keyed by objectId
	 * with type BOOK whatever the review's own objectType is.
	 */
	public void deleteReview(int reviewId){
		Review r = getReview(reviewId);
		r.setStatus((byte)-1);
		updateReview(r);
		jedisReviewService.delReview(r.getObjectId(), EnumObjectType.BOOK, EnumReviewListType.REVIEW_BEST_LIST, reviewId);
		jedisReviewService.delReview(r.getObjectId(), EnumObjectType.BOOK, EnumReviewListType.REVIEW_LIST, reviewId);
		// Pending inspections, events and notices are cleared only for open reviews; a review that
		// never opened skips this block.
		if (r.isOpen()) {
			if (r.getInspectStatus() == EnumInspectStatus.WAIT.getValue()) {
				// 取消审核
				inspectService.cancle(r.getId(), EnumObjectType.REVIEW);
			}
			delReviewEvent(r);
			// 删除独白对应的动态
		}
	}
	
	public Review getReview(int id){
		return getObject(Review.class, id);
	}

	/**
	 * Counts distinct authors of open, undeleted reviews on the object. The ids are concatenated
	 * into the HQL as numbers.
	 */
	public int getReviewUserCount(int objectId, EnumObjectType objectType) {
		return getObjectsCount("select count(distinct userId) from Review where objectId = "+objectId+" and objectType = "+objectType.getValue()+" and open = "+true+" and status = "+0);
	}
	
	/**
	 * Counts open, undeleted reviews on the object. The date filter applies only when both begin
	 * and end are given, and both are reduced to day precision in yyyy-MM-dd form; otherwise
	 * reviews from all dates are counted.
	 */
	public int getReviewNum(int objectId, EnumObjectType objectType, Date begin, Date end) {
		int num = 0;
		StringBuilder hql = new StringBuilder();
		hql.append("SELECT id FROM Review WHERE objectId = "+objectId);
		hql.append(" AND objectType = "+objectType.getValue());
		if(begin != null && end != null) {
			hql.append(" AND createTime BETWEEN '"+DateUtil.format(begin, "yyyy-MM-dd")+"' AND '"+DateUtil.format(end, "yyyy-MM-dd")+"'");
		}
		hql.append(" AND open = true AND status = 0");
		num = getHibernateGenericDao().getResultCount(hql.toString(), null).intValue();
		return num;
	}	

	/**
	 * Open, undeleted reviews on the object, hidden ones included. Used as the object's REVIEW
	 * attribute and as the total in listReviewFromJedis.
	 */
	private int getReviewCountByObject(int objectId, EnumObjectType objectType){
		Map<String,Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("objectId", objectId);
		propertyMap.put("objectType", objectType.getValue());
		propertyMap.put("open", true);		
		propertyMap.put("status", (byte)0);
		
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		return getObjectsCount(Review.class, expressions);
	}
	
	/**
	 * Counts top reviews that are open, not hidden and undeleted on this object; setTop compares
	 * the result with ALLOW_REVIEW_TOP_COUNT.
	 */
	public int getTopReviewCountByObject(int objectId, EnumObjectType objectType){
		Map<String,Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("objectId", objectId);
		propertyMap.put("objectType", objectType.getValue());
		propertyMap.put("open", true);	
		propertyMap.put("hidden", false);
		propertyMap.put("top", true);
		propertyMap.put("status", (byte)0);
		
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		return getObjectsCount(Review.class, expressions);
	}
	
	
	/**
	 * Reader view: only open reviews count. This is the per-user REVIEW attribute that
	 * updateReview stores.
	 */
	private int getReviewCountByUserIdAsReader(int userId){
		Map<String,Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("userId", userId);
		propertyMap.put("open", true);		
		propertyMap.put("status", (byte)0);
		
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		return getObjectsCount(Review.class, expressions);
	}
	
	/**
	 * Writer view: also counts reviews that are not open, such as ones waiting for or rejected by
	 * inspection.
	 */
	public int getReviewCountByUserIdAsWriter(int userId) {
		Map<String,Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("userId", userId);
		propertyMap.put("status", (byte)0);
		
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		return getObjectsCount(Review.class, expressions);
	}
	
	/**
	 * Public list for one object, excluding hidden, closed and deleted reviews, ordered by top and
	 * then createTime. fillData then attaches the text, counts and author to each row.
	 */
	public ResultFilter<Review> listReviewByObject(int objectId, EnumObjectType objectType, int pageSize, int pageNo){
		Map<String,Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("objectId", objectId);
		propertyMap.put("objectType", objectType.getValue());
		propertyMap.put("open", true);
		propertyMap.put("hidden", false);
		propertyMap.put("status", (byte) 0);
		
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);	
		ResultFilter<Review> rf = getObjects(Review.class,expressions, pageSize, pageNo, false, "top", "createTime");  
		return fillData(rf);
	}
	/**
	 * Book-only list. The best and top filters are added only when the argument is non-null; a
	 * null argument means either value matches.
	 */
	public ResultFilter<Review> listReviewByParams(int bookId, 
			Boolean orderByFavor,
			Boolean orderByReply,
			Boolean orderByTime,
			Boolean isBest,
			Boolean isTop,
			int pageNo,
			int pageSize){
		Map<String,Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("objectId", bookId);
		propertyMap.put("objectType", EnumObjectType.BOOK.getValue());
		propertyMap.put("open", true);
		propertyMap.put("hidden", false);
		propertyMap.put("status", (byte) 0);
		if(isBest != null){
			propertyMap.put("best", isBest);
		}
		if(isTop != null){
			propertyMap.put("top", isTop);
		}
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);	
		
		ResultFilter<Review> rf = null;
		// With orderByTime set, sorting is by createTime then id, and the direction flag is
		// !orderByTime. With orderByTime null, sorting is by id alone with the flag true.
		if(orderByTime != null){
			rf = getObjects(Review.class,expressions, pageSize, pageNo, !orderByTime, "createTime", "id");  
		}else{
			rf = getObjects(Review.class,expressions, pageSize, pageNo, true, "id");  
		}
		return fillData(rf);
	}
	
	/**
	 * Runs four lookups per review (content, like count, reply count, author VO) and writes the
	 * results into the page's items. A missing content record yields "". A null page or null item
	 * list is returned unchanged.
	 */
	private ResultFilter<Review> fillData(ResultFilter<Review> rf){
		
		if(rf != null && rf.getItems() != null){
			for(int i=0;i<rf.getItems().size();i++){
				Review review = rf.getItems().get(i);
				Content content = contentService.getContent(review.getContentId());
				rf.getItems().get(i).setContent(content != null ? content.getValue():"");
				int likeCount = attributeService.getAttributeIntValue(review.getId(), review.getEnumObjectType(), EnumAttributeType.REVIEW_LIKE);
				rf.getItems().get(i).setLikeCount(likeCount);
				int replyCount = attributeService.getAttributeIntValue(review.getId(), review.getEnumObjectType(), EnumAttributeType.REPLY);
				rf.getItems().get(i).setReplyCount(replyCount);
				UserVOOld user = userService.getUserVOOld(review.getUserId());
				rf.getItems().get(i).setUserVO(user);
			}
		}
		return rf;
	}
	
	/**
	 * 获取独白列表。包括首条独白
	 * @param objectId
	 * @param objectType
	 * @param pageSize
	 * @param pageNo
	 * @return
	 */
	public ResultFilter<Review> listReviewByObjectFromJedis(int objectId, EnumObjectType objectType, int pageSize, int pageNo){
		// Early pages come from the Redis list while pageSize*pageNo is at most 15. For example,
		// size 5 page 3 gives 15 and uses Redis, while size 10 page 2 gives 20 and goes to the
		// database. Only the database path runs fillData.
		if (pageSize * pageNo <= 15) {
			return listReviewFromJedis(objectId, objectType, EnumReviewListType.REVIEW_LIST, pageSize, pageNo);
		} else {
			return listReviewByObject(objectId, objectType, pageSize, pageNo);
		}
	}
	
	/**
	 * The author's public reviews, newest ordering by createTime; no fillData, so text and counts
	 * are not attached.
	 */
	public ResultFilter<Review> listReviewByUserIdAsReader(int userId, int pageSize, int pageNo){
		Map<String,Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("userId", userId);
		propertyMap.put("open", true);		
		propertyMap.put("status", (byte)0);
		
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		return getObjects(Review.class,expressions, pageSize, pageNo, false, "createTime");
	}
	
	/**
	 * Includes the author's reviews that are not open, because only status is filtered.
	 */
	public ResultFilter<Review> listReviewByUserIdAsWriter(int userId, int pageSize, int pageNo){
		Map<String,Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("userId", userId);
		propertyMap.put("status", (byte)0);
		
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		return getObjects(Review.class,expressions, pageSize, pageNo, false, "createTime");
	}

	/**
	 * Builds an Inspection record describing a forced moderation decision. It returns null for
	 * other object types and for missing or deleted reviews. If the review's state does not allow
	 * the requested change, the record carries only the name in its JSON and no status.
	 */
	public Inspection enforceInspection(int objectId, EnumObjectType objectType, boolean pass) {
		if (EnumObjectType.REVIEW.getValue() != objectType.getValue()) return null;
		Review r = getReview(objectId);
		if (r == null || r.getStatus() == -1) return null;
		
		Inspection insp = new Inspection();
		insp.setUserId(r.getUserId());
		insp.setHostId(r.getObjectId());
		insp.setHostType(r.getObjectType());
		insp.setContentId(r.getContentId());
		
		Map<String, Object> map = new HashMap<String, Object>();
		
		map.put("name", r.getName());
		// Rejection acts only on open reviews, and restoring acts only on closed reviews already
		// in REJECT. Repeating a call therefore leaves the review as it is.
		if (!pass) {
			// 屏蔽：只有上线状态的独白才能屏蔽
			if (r.isOpen()) {
				r.setOpen(false);
				r.setInspectStatus(EnumInspectStatus.REJECT.getValue());
				jedisReviewService.delReview(r.getObjectId(), EnumObjectType.BOOK, EnumReviewListType.REVIEW_BEST_LIST, objectId);
				jedisReviewService.delReview(r.getObjectId(), EnumObjectType.BOOK, EnumReviewListType.REVIEW_LIST, objectId);
				updateReview(r);
				
				insp.setStatus(EnumInspectStatus.REJECT.getValue());
				map.put("comment", "该评论被强行驳回");
				
				// 删除与此独白相关的动态信息
				delReviewEvent(r);
			}
		} else { // 恢复
			// On restore, the review is added to the best list only when it is marked best; it
			// always goes into the main list.
			if (!r.isOpen() && r.getInspectStatus() == EnumInspectStatus.REJECT.getValue()) {
				r.setOpen(true);
				r.setInspectStatus(EnumInspectStatus.PASS.getValue());
				if(r.isBest()){
					jedisReviewService.addReview(r.getObjectId(), EnumObjectType.BOOK, EnumReviewListType.REVIEW_BEST_LIST, objectId, r.getCreateTime(), r.isTop());
				}
				jedisReviewService.addReview(r.getObjectId(), EnumObjectType.BOOK, EnumReviewListType.REVIEW_LIST, objectId, r.getCreateTime(), r.isTop());
				updateReview(r);				
				
				insp.setStatus(EnumInspectStatus.PASS.getValue());
				map.put("comment", "该评论被强行通过");
				
				// 添加与此独白相关的动态信息
				addReviewEvent(r);
			}
		}
		
		insp.setContent(Jaskson.toJsonString(map));
		return insp;
	}

	/**
	 * Applies a moderator decision to a review still in WAIT; any other status returns false
	 * untouched. The return value is true only on the reject path; a pass returns false.
	 */
	public boolean inspectionCalled(int objectId, EnumObjectType objectType, boolean pass){
		if (EnumObjectType.REVIEW.getValue() != objectType.getValue())
			return false;
		
		Review r = getReview(objectId);
		if (r == null || r.getStatus() == -1)
			return false;
		
		if (r.getInspectStatus() != EnumInspectStatus.WAIT.getValue())
			return false;
		
		if (pass) {
			// A review flagged inspectNeed stayed closed until it passed. openReview opens it and
			// sets the publish time if none is set.
			if (r.isInspectNeed()) {
				openReview(r);
			}
			r.setInspectStatus(EnumInspectStatus.PASS.getValue());
			updateReview(r);
			
			if(r.isBest()){
				jedisReviewService.addReview(r.getObjectId(), EnumObjectType.BOOK, EnumReviewListType.REVIEW_BEST_LIST, 
						objectId, r.getCreateTime(), r.isTop());
			}
			jedisReviewService.addReview(r.getObjectId(), EnumObjectType.BOOK, EnumReviewListType.REVIEW_LIST, 
					objectId, r.getCreateTime(), r.isTop());
			addReviewEvent(r);	
		} else {
			// When inspectNeed is false the review was already shown, so rejection must also close
			// it and remove its event and notice.
			if (!r.isInspectNeed()) {
				r.setOpen(false);
				delReviewEvent(r);
			}
			r.setInspectStatus(EnumInspectStatus.REJECT.getValue());
			jedisReviewService.delReview(r.getObjectId(), EnumObjectType.BOOK, EnumReviewListType.REVIEW_BEST_LIST, 
					objectId);
			jedisReviewService.delReview(r.getObjectId(), EnumObjectType.BOOK, EnumReviewListType.REVIEW_LIST, 
					objectId);
			updateReview(r);
			return true;
		}
		return false;
	}
	
	/**
	 * Stamps updateTime, saves, then recounts from the database so the totals reflect this save.
	 * inspectCalled ignores a callback whose updateTime differs from the stored one, so any save
	 * here invalidates callbacks carrying an earlier time.
	 */
	private void updateReview(Review r) {
		r.setUpdateTime(new Date());
		updateObject(r); // 更新数据库数据
		
		// 更新统计信息
		attributeService.setAttribute(r.getUserId(), EnumObjectType.PEOPLE, EnumAttributeType.REVIEW, getReviewCountByUserIdAsReader(r.getUserId()),null);
		attributeService.setAttribute(r.getObjectId(), EnumObjectType.getEnum(r.getObjectType()), EnumAttributeType.REVIEW, 
				getReviewCountByObject(r.getObjectId(), EnumObjectType.getEnum(r.getObjectType())), null);
	}

	/**
	 * 添加与独白相关的动态信息
	 */
	private void addReviewEvent(Review r) {
		// 添加动态信息
		eventService.addEvent(r.getUserId(), EnumObjectType.PEOPLE, r.getId(), EnumObjectType.REVIEW, r.getPublishTime());
		// 添加通知
		messageService.addNotice(r.getObjectId(), EnumObjectType.getEnum(r.getObjectType()), r.getId(), EnumObjectType.REVIEW, EnumNoticeType.REVIEW);
	}

	/**
	 * 删除与独白相关的动态信息
	 */
	private void delReviewEvent(Review r) {
		// 删除动态
		eventService.delEvent(r.getId(), EnumObjectType.REVIEW);
		// 删除通知
		messageService.delNotice(r.getObjectId(), EnumObjectType.getEnum(r.getObjectType()), r.getId(), EnumObjectType.REVIEW, EnumNoticeType.REVIEW);
	}	
	
	/**
	 * 将独白设为上线，未有发表时间时设置为当前时间
	 * @param r
	 */
	private void openReview(Review r) {
		r.setOpen(true);
		// A publish time at the epoch (0 ms) counts as unset, as null does, so either is replaced
		// with the current time.
		if (r.getPublishTime() == null || r.getPublishTime().getTime() == 0L) {
			r.setPublishTime(new Date());
		}
	}

	/**
	 * Loads every undeleted review as one page of Integer.MAX_VALUE rows and saves each one back
	 * unchanged, so all rows are held in memory at once. Each save is logged at error level with
	 * the id and the total count.
	 */
	public boolean batAllReview() {
		Map<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("status", (byte)0);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.Equal);
		ResultFilter<Review> rrf = getObjects(Review.class, expressions,
				Integer.MAX_VALUE, 1);
		for (Review r : rrf.getItems()) {
			updateObject(r);
			LOGGER.error("search_index_Review:" + r.getId()+"/"+rrf.getTotalCount());
		}
		return true;
	}

	/**
	 * Undeleted reviews of any object and state, using the default order of getObjects.
	 */
	public ResultFilter<Review> listReview(int pageSize, int page) {
		Map<String,Object> propertyMap = new HashMap<String, Object>();		
		propertyMap.put("status", (byte)0);
		
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		return getObjects(Review.class,expressions, pageSize, page);
	}
	
	/**
	 * Deletes only when the caller is the review's author; user must be non-null whenever the
	 * review exists. Returns false on every path, including after a deletion.
	 */
	public boolean delObjectCalled(int id, EnumObjectType objectType, UserVOOld user){
		if(EnumObjectType.REVIEW != objectType){
			return false;
		}
		Review review = getReview(id);
		if(review != null && review.getUserId() == user.getId()){
			deleteReview(id);
		}
		return false;
	}

	public Object getObjectCalled(int objectId, EnumObjectType objectType) {
		if(EnumObjectType.REVIEW != objectType){
			return null;
		}
		return getReview(objectId);
	}

	/**
	 * Returns 0 both for non-review types and for reviews that do not exist.
	 */
	public int getObjectUserIdCalled(int objectId, EnumObjectType objectType) {
		if(EnumObjectType.REVIEW != objectType){
			return 0;
		}
		Review review = getReview(objectId);
		if(review != null){
			return review.getUserId();
		}
		return 0;
	}

	public Object getWholeObjectCalled(int objectId, EnumObjectType objectType) {
		if(EnumObjectType.REVIEW != objectType){
			return null;
		}
		// The whole-object view is built by objectService; both extra arguments are passed as
		// null.
		return objectService.getWholeReview(objectId, null, null);
	}

	/**
	 * Writes visitorCount directly with updateObject, so updateTime and the count attributes are
	 * left as they are.
	 */
	public void setVisitorCount(int reviewId, int count) {
		Review review = getReview(reviewId);
		review.setVisitorCount(count);
		updateObject(review);
	}

	
	/**
	 * Moderator-only. The cap of 10 counts top BBS reviews across all book reviews, not per book.
	 * The condition reduces to allowing the change when fewer than 10 are set or this review is
	 * already top. With 10 set, clearing one works while setting a new one is skipped silently.
	 */
	public void setBBSTop(int userId, int reviewId, boolean bbsTop) {
		if(!userRoleService.hasPermission(userId,EnumProjectType.REVIEW_MANAGE)) return;
		Review review = getReview(reviewId);
		if(review.getObjectType() == EnumObjectType.BOOK.getValue()){
			int topcount = getBBSTopReviewCountByObject(EnumObjectType.BOOK);
			if(review.isBbsTop() && topcount >= 10  || topcount < 10){
				// The field is set by reflection and saved with updateObject, so updateTime and
				// the count attributes are left as they are. The change is then logged as a role
				// operation.
				WingsReflectUtil.setObjectValueByField(review, "bbsTop", bbsTop, boolean.class);
				updateObject(review);
				
				EnumUserRoleOperationType operationType = bbsTop ? EnumUserRoleOperationType.TOP : EnumUserRoleOperationType.TOP_CANCEL;
				userRoleService.addUserRoleOperation(userId, EnumProjectType.REVIEW_MANAGE, operationType, reviewId, EnumObjectType.REVIEW);
			}
		}
	}

	/**
	 * Moderator-only and limited to book reviews. Unlike setBBSTop there is no cap on how many
	 * reviews are BBS best.
	 */
	public void setBBSBest(int userId, int reviewId, boolean bbsBest) {
		if(!userRoleService.hasPermission(userId,EnumProjectType.REVIEW_MANAGE)) return;
		Review review = getReview(reviewId);
		if(review.getObjectType() == EnumObjectType.BOOK.getValue()){
			WingsReflectUtil.setObjectValueByField(review, "bbsBest", bbsBest, boolean.class);
			updateObject(review);
			//更新item,isUse
			addItemUseByReview(review,bbsBest);
			EnumUserRoleOperationType operationType = bbsBest? EnumUserRoleOperationType.BEST : EnumUserRoleOperationType.BEST_CANCEL;
			userRoleService.addUserRoleOperation(userId, EnumProjectType.REVIEW_MANAGE, operationType, reviewId, EnumObjectType.REVIEW);
		}
	}
	
	private void addItemUseByReview(Review review, boolean bbsBest) {
	}

	/**
	 * Moderator-only. BBS hidden reviews drop out of the BBS lists and counts, which filter
	 * bbsHidden=false.
	 */
	public void setBBSHidden(int userId, int reviewId, boolean bbsHidden) {
		if(!userRoleService.hasPermission(userId,EnumProjectType.REVIEW_MANAGE)) return;
		Review review = getReview(reviewId);
		if(review.getObjectType() == EnumObjectType.BOOK.getValue()){
			WingsReflectUtil.setObjectValueByField(review, "bbsHidden", bbsHidden, boolean.class);
			updateObject(review);
			EnumUserRoleOperationType operationType = bbsHidden ? EnumUserRoleOperationType.HIDDEN : EnumUserRoleOperationType.HIDDEN_CANCEL;
			userRoleService.addUserRoleOperation(userId, EnumProjectType.REVIEW_MANAGE, operationType, reviewId, EnumObjectType.REVIEW);
		}
	}
	
	/**
	 * Refreshes bbsTime, which listReviewByBBSBest and listReviewByBBSObject sort on, and stores
	 * the reply count given by the caller. Missing or deleted reviews are ignored.
	 */
	public void updateBBSReviewTime(int reviewId,int replyCount) {
		Review review = getReview(reviewId);
		if(review != null && review.getStatus() == 0){
			review.setBbsTime(new Date());
			review.setBbsReplyCount(replyCount);
			updateObject(review);
		}
	}
	
	@Override
	public int getBBSTopReviewCountByObject(EnumObjectType objectType) {
		Map<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("objectType", objectType.getValue());
		propertyMap.put("open", true);
		propertyMap.put("bbsTop", true);
		propertyMap.put("bbsHidden", false);
		propertyMap.put("status", (byte) 0);

		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.Equal);
		return getObjectsCount(Review.class, expressions);
	}

	@Override
	public void setTop(int userId, int reviewId, boolean top) {
		Review review = getReview(reviewId);
		// The null, hidden and deleted guard applies only when setting top; clearing skips it.
		if(top && (review ==null || review.isHidden() || review.getStatus() == -1)){
			return;
		}
		if(review.getObjectType() == EnumObjectType.BOOK.getValue()){
			// Allowed when the review is already top or fewer than 3 visible tops exist on this
			// book, and the caller is the book's owner or co-author. With 3 tops, a new review
			// cannot be raised but a top one can be cleared.
			int topcount = getTopReviewCountByObject(review.getObjectId(),EnumObjectType.getEnum(review.getObjectType()));
			if((review.isTop() || topcount < ALLOW_REVIEW_TOP_COUNT) && isBookAuthor(userId, review.getId())){
				WingsReflectUtil.setObjectValueByField(review, "top", top, boolean.class);
				updateObject(review);
				if(review.isBest()){
					// Re-adding the id with the new top flag repositions it in the Redis lists;
					// the best list is touched only for best reviews.
					jedisReviewService.addReview(review.getObjectId(), EnumObjectType.BOOK, EnumReviewListType.REVIEW_BEST_LIST, reviewId, review.getCreateTime(), top);								
				}
				jedisReviewService.addReview(review.getObjectId(), EnumObjectType.BOOK, EnumReviewListType.REVIEW_LIST, reviewId, review.getCreateTime(), top);								
			}
		}
		
	}
	
	/**
	 * True when userId owns the book, or appears in the AUTHOR_BOOK_COPER attribute, which is JSON
	 * shaped as {"datas":[{"userId":n},...]}. Malformed JSON is logged and the method falls
	 * through to false. The review is reloaded by id to find the book.
	 */
	private boolean isBookAuthor(int userId,int reviewId){
		Review review = getReview(reviewId);
		Book book = bookService.getBook(review.getObjectId());
		if (book.getUserId() == userId) {
			return true;
		}
		String ids = attributeService.getAttributeStringValue(book.getId(),
				EnumObjectType.BOOK, EnumAttributeType.AUTHOR_BOOK_COPER);
		if (ids != null && !"".equals(ids)) {
			try {
				JSONObject json = new JSONObject(ids);
				JSONArray jsonAry = json.getJSONArray("datas");
				for (int i = 0; i < jsonAry.length(); i++) {
					JSONObject dataJson = jsonAry.getJSONObject(i);
					if (dataJson.getInt("userId") == userId) {
						return true;
					}
				}
			} catch (JSONException e) {
				LOGGER.error("",e);
			}
		}
		return false;
	}

	@Override
	public void setBest(int userId,int reviewId, boolean best) throws LegionException {
		Review review = getReview(reviewId);
		// As in setTop, the guard runs only when setting the flag.
		if(best && (review ==null || review.isHidden() || review.getStatus() == -1)){
			return;
		}
		if(review.getObjectType() == EnumObjectType.BOOK.getValue()){
			// 是否有权限加精 
			if(!isBookAuthor(userId,review.getId())){
				throw new LegionException(EnumExceptionInfo.OBJECT_NO_RIGHT);
			}
			WingsReflectUtil.setObjectValueByField(review, "best", best, boolean.class);
			updateObject(review);
			if(best){
				jedisReviewService.addReview(review.getObjectId(), EnumObjectType.BOOK, EnumReviewListType.REVIEW_BEST_LIST, reviewId, review.getCreateTime(), review.isTop());								
			}else{
				jedisReviewService.delReview(review.getObjectId(), EnumObjectType.BOOK, EnumReviewListType.REVIEW_BEST_LIST, reviewId);								
			}
			// The system message is sent whether best was set or cleared; only the title is passed
			// through escapeHtml.
			String content = "您的评论:<a href='"+review.getUrl()+"' >"+escapeHtml(review.getTitle())+"</a> 被作者加为精华";
			messageService.sendSystemMessage(review.getUserId(), "", content);
		}
		
	}

	/**
	 * 给评论打赏
	 * @param userId
	 * @param reviewId
	 * @param mtb 书币数
	 * @param site
	 * @throws LegionException
	 */
	public void giveBouns(int userId, int reviewId, int mtb, EnumSiteType site) throws LegionException {
		// Gives up silently when the amount or user id is not positive, the review is missing or
		// deleted, the user is unknown, or the user is tipping their own review.
		if(mtb <= 0 || userId <= 0){
			return;
		}
		Review review = getReview(reviewId);
		UserVOOld user = userService.getUserVOOld(userId);
		if(review == null || review.getStatus() == -1 || user == null || review.getUserId() == userId) return;
		if(review.getObjectType() == EnumObjectType.BOOK.getValue()){
			//打赏一次不能超过1000
			if(mtb > 1000){
				mtb = 1000;
			}
			//账户余额不足时抛出异常
        	UMoney uMoney = newMoneyService.getUserMoney(userId);
        	// The balance is compared with the amount as converted by WingsStrUtil.getRealMoney,
        	// not with the raw mtb.
        	if(uMoney == null || uMoney.getMoney() < WingsStrUtil.getRealMoney(mtb)){
				throw new LegionException(EnumExceptionInfo.PAY_BONUS_INSUFFICIENT);
	        } 
        	//打赏
        	prizeService.addPrize(userId, reviewId,EnumObjectType.REVIEW, review.getUserId(),  mtb, "奖励评论:<a href='"+review.getUrl()+"' >"+escapeHtml(review.getTitle())+"</a>", site);
		}
	}
	/**
	 * 获取评论打赏日志表，分页展示
	 * @param reviewId
	 * @param pageSize
	 * @param page
	 * @return
	 */
	public ResultFilter<Prize> listReviewPrizeLog(int reviewId,int pageSize,int page){
		// Prizes are matched by the combined key that WingsStrUtil.getObjectIt builds from the
		// review id and REVIEW type.
		Map<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("objectIt",WingsStrUtil.getObjectIt(reviewId, EnumObjectType.REVIEW));
		propertyMap.put("status", (byte) 0);

		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		return getObjects(Prize.class, expressions, pageSize, page, false, "createTime");
	}

	/**
	 * Only the book's owner or co-author can act; other callers are skipped silently. Hiding sends
	 * the author a system message with the escaped book name, review name and reason, and removes
	 * the id from both Redis lists. Unhiding adds it back to the main list, and to the best list
	 * only if best is set.
	 */
	public void setHidden(int userId,int reviewId, boolean hidden, String reason) {
		Review review = getReview(reviewId);
		if(review.getObjectType() == EnumObjectType.BOOK.getValue() && isBookAuthor(userId,review.getId())){
			WingsReflectUtil.setObjectValueByField(review, "hidden", hidden, boolean.class);
			updateObject(review);
			if(hidden){
				Book book = bookService.getBook(review.getObjectId());
				messageService.sendSystemMessage(review.getUserId(), null, "您在作品<a href='/book/"+book.getId()+"'>"+escapeHtml(book.getName())+"</a>的评论["+escapeHtml(review.getName()) +"]被屏蔽，理由为："+escapeHtml(reason));
			}
			if(hidden){
				jedisReviewService.delReview(review.getObjectId(), EnumObjectType.BOOK, EnumReviewListType.REVIEW_LIST, reviewId);
				jedisReviewService.delReview(review.getObjectId(), EnumObjectType.BOOK, EnumReviewListType.REVIEW_BEST_LIST, reviewId);
			}else{
				jedisReviewService.addReview(review.getObjectId(), EnumObjectType.BOOK, EnumReviewListType.REVIEW_LIST, review.getId(), review.getCreateTime(), review.isTop());
				if(review.isBest()){
					jedisReviewService.addReview(review.getObjectId(), EnumObjectType.BOOK, EnumReviewListType.REVIEW_BEST_LIST, review.getId(), review.getCreateTime(), review.isTop());															
				}
			}
		}
	}

	/**
	 * Returns null for null input. Escapes the five HTML special characters, so a<b becomes a&lt;b
	 * and an apostrophe becomes &#39;.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	@Override
	public ResultFilter<Review> listReviewByVisitorCount(int objectId, EnumObjectType objectType,int pageSize, int page) {
		Map<String,Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("objectId", objectId);
		propertyMap.put("objectType", objectType.getValue());
		propertyMap.put("open", true);	
		propertyMap.put("hidden", false);
		propertyMap.put("status", (byte)0);
		
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);	
		return getObjects(Review.class,expressions, pageSize, page,false, "visitorCount");
	}

	@Override
	public ResultFilter<Review> listReviewByBest(int objectId,EnumObjectType objectType, int pageSize, int page) {
		Map<String,Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("objectId", objectId);
		propertyMap.put("objectType", objectType.getValue());
		propertyMap.put("open", true);	
		propertyMap.put("hidden", false);
		propertyMap.put("best", true);
		propertyMap.put("status", (byte)0);
		
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);	
		return getObjects(Review.class,expressions, pageSize, page,false, "top","createTime");
	}

	@Override
	public ResultFilter<Review> listReviewByBestFromJedis(int objectId,EnumObjectType objectType, int pageSize, int page) {
		//数据库获取
		return listReviewByBest(objectId, objectType,pageSize, page);
	}

	/**
	 * Takes one page of ids from Redis and loads each review separately, one query per id, with no
	 * fillData. The total comes from the database count of open, undeleted reviews, which includes
	 * hidden ones, while the Redis list itself drops hidden ids.
	 */
	private ResultFilter<Review> listReviewFromJedis(int objectId, EnumObjectType objectType, EnumReviewListType type, int pageSize, int page) {
		List<Integer> reviewIdList = jedisReviewService.listReview(objectId, objectType, type, pageSize, page);
		List<Review> items = new ArrayList<Review>();
		for(Integer reviewId : reviewIdList){
			items.add(getReview(reviewId));
		}
		
		int totalCount = getReviewCountByObject(objectId, objectType);
		ResultFilter<Review> reviewRF = new ResultFilter<Review>(totalCount, pageSize, page);
		reviewRF.setItems(items);
		
		return reviewRF;
	}

	@Override
	public ResultFilter<Review> listReviewByHidden(int objectId,EnumObjectType objectType, int pageSize, int page) {
		Map<String,Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("objectId", objectId);
		propertyMap.put("objectType", objectType.getValue());
		propertyMap.put("open", true);	
		propertyMap.put("hidden", true);
		propertyMap.put("status", (byte)0);
		
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);	
		return getObjects(Review.class,expressions, pageSize, page,false, "createTime");
	}

	@Override
	public ResultFilter<Review> listReviewByBBSBest(EnumObjectType objectType, int pageSize, int page) {
		Map<String,Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("objectType", objectType.getValue());
		propertyMap.put("open", true);	
		propertyMap.put("bbsBest", true);
		propertyMap.put("bbsHidden", false);
		propertyMap.put("status", (byte)0);
		
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);	
		return getObjects(Review.class,expressions, pageSize, page,false, "bbsTime");
	}
	
	/**
	 * Also limited to BBS best, visible reviews. A non-null date adds a strictly-earlier
	 * publishTime cutoff; a null date leaves it out.
	 */
	public ResultFilter<Review> listReviewByPublishTime(EnumObjectType objectType, Date date, int pageSize, int page) {
		Map<String,Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("objectType", objectType.getValue());
		propertyMap.put("open", true);	
		propertyMap.put("bbsBest", true);
		propertyMap.put("bbsHidden", false);
		propertyMap.put("status", (byte)0);
		
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		if(date != null) {
			CompareExpression ce = new CompareExpression("publishTime", date, CompareType.Lt);
			expressions.add(ce);
		}
		return getObjects(Review.class,expressions, pageSize, page,false, "publishTime");
	}

	@Override
	public ResultFilter<Review> listReviewByBBSObject(EnumObjectType objectType, int pageSize, int pageNo) {
		Map<String,Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("objectType", objectType.getValue());
		propertyMap.put("open", true);	
		propertyMap.put("bbsHidden", false);
		propertyMap.put("status", (byte) 0);

		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		return getObjects(Review.class, expressions, pageSize, pageNo,
				false, "bbsTop", "bbsTime");
	}

    /**
     * Inspection callback that acts only when updateTime matches the stored value to the
     * millisecond; otherwise it returns false. Because the pass path saves through updateReview,
     * which changes updateTime, a repeated callback carrying the old time is later turned away. A
     * decision matching the current status returns true without side effects.
     */
    public boolean inspectCalled(int objectId, EnumObjectType objectType, boolean pass, Date updateTime) {
        if (EnumObjectType.REVIEW.getValue() == objectType.getValue() && updateTime != null) {
            Review r = getReview(objectId);
            if (r == null || r.getStatus() == -1) {
                return false;
            }
            if (r.getUpdateTime() == null || r.getUpdateTime().getTime() != updateTime.getTime()) {
                return false;
            }
            System.out.println();
            if (pass) {
                if (r.getInspectStatus() == EnumInspectStatus.PASS.getValue()) {
                    return true;
                }
                // On pass, the review opens and gets a publish time if it has none. It is added
                // only to the main Redis list, and no event or notice is recorded on this path.
                openReview(r);
                r.setInspectStatus(EnumInspectStatus.PASS.getValue());
                updateReview(r);
                jedisReviewService.addReview(r.getObjectId(), EnumObjectType.BOOK,
                        EnumReviewListType.REVIEW_LIST, objectId, r.getCreateTime(), r.isTop());
                        // The integral quest receives {"reviewId": id} as its JSON detail, always
                        // with site ANDROID and zero as the third argument.
                        org.json.simple.JSONObject jsonObject = new org.json.simple.JSONObject();
		        jsonObject.put("reviewId", r.getId());
		        userIntegralService.addUserIntegralQuest(r.getUserId(), EnumIntegralType.PUBLISH_REVIEW, 0, jsonObject.toString(), EnumSiteType.ANDROID, EnumUserTaskType.INTEGRAL, new Date());

            } else {
                if (r.getInspectStatus() == EnumInspectStatus.REJECT.getValue()) {
                    return true;
                }
                downReview(r);
            }
            return true;
        }
        return false;
    }

    /**
     * Closes the review, marks it REJECT and saves with recounts. It then removes the id from both
     * Redis lists and deletes the event and notice. Returns false only for null or deleted
     * reviews.
     */
    private boolean downReview(Review r) {
        if (r == null || r.getStatus() == -1) {
            return false;
        }
        r.setOpen(false);
        r.setInspectStatus(EnumInspectStatus.REJECT.getValue());
        updateReview(r);
        jedisReviewService.delReview(r.getObjectId(),
                EnumObjectType.BOOK, EnumReviewListType.REVIEW_LIST, r.getId());
        jedisReviewService.delReview(r.getObjectId(),
                EnumObjectType.BOOK, EnumReviewListType.REVIEW_BEST_LIST, r.getId());
        // 删除与此独白相关的动态信息
        delReviewEvent(r);
        return true;
    }

    /**
     * Reverse of downReview: opens the review, marks it PASS, saves, re-adds it to the main list
     * and also to the best list when best is set, then records the event and notice.
     */
    private boolean recoverReview(Review r) {
        if (r == null || r.getStatus() == -1) {
            return false;
        }
        openReview(r);
        r.setInspectStatus(EnumInspectStatus.PASS.getValue());
        updateReview(r);
        jedisReviewService.addReview(r.getObjectId(), EnumObjectType.BOOK,
                EnumReviewListType.REVIEW_LIST, r.getId(), r.getCreateTime(), r.isTop());
        if (r.isBest()) {
            jedisReviewService.addReview(r.getObjectId(), EnumObjectType.BOOK,
                    EnumReviewListType.REVIEW_BEST_LIST, r.getId(), r.getCreateTime(), r.isTop());

        }
        // 添加与此独白相关的动态信息
        addReviewEvent(r);
        return true;
    }

    @Override
    public boolean enforceInspect(int objectId, EnumObjectType objectType, boolean pass) {
        if (EnumObjectType.REVIEW.getValue() != objectType.getValue()) {
            return false;
        }
        Review r = getReview(objectId);
        if (r == null || r.getStatus() == -1) {
            return false;
        }
        if (!pass) {
            if (r.isOpen()) {
                downReview(r);
            }
        } else {
            if (!r.isOpen() && r.getInspectStatus() == EnumInspectStatus.REJECT.getValue()) {
                recoverReview(r);
            }
        }
        return true;
    }

	/**
	 * run shelf task
	 */
	public void runShelfTask() {
		ResultFilter<Review> reviewRF = listReviewByPublishTime(EnumObjectType.BOOK, new Date(), 10, 1);
		shelfService.addShelfProtoToRedis("review_index", buildShelfProto("review_index", reviewRF.getItems()));
	}

	/**
	 * Each review becomes a shelf object with its id, title and url, in the order of the list.
	 */
	private ShelfProtos.ShelfProto.Shelf buildShelfProto(String id,List<Review> list){
		ShelfProtos.ShelfProto.Shelf.Builder spb = ShelfProtos.ShelfProto.Shelf.newBuilder();
		spb.setId(id);
		for(Review b : list){
			ShelfProtos.ShelfProto.ShelfObject.Builder ssb = ShelfProtos.ShelfProto.ShelfObject.newBuilder();
			ssb.setId(b.getId());
			ssb.setName(b.getTitle());
			ssb.setUrl(b.getUrl());
			spb.addShelfObject(ssb);
		}
		return spb.build();	
	}
	/**
	 * 活动调用显示活动推书
	 * bookIds 中各书ID之间以"_"分割
	 */
	@Override
	public ResultFilter<Review> listReviewByHuodong(String bookIds, int pageSize, int pageNo) {
		StringBuffer hql=new StringBuffer();
		hql.append("FROM Review WHERE status = 0 AND open = 1 AND hidden = 0 AND best = 1 ");
		hql.append(" AND objectType = ").append(EnumObjectType.BOOK.getValue());
		hql.append(" AND objectId IN (");
		String []split = bookIds.split("_");
		boolean first = true;
		for(int i=0;i<split.length;i++){
			String bookId = split[i].trim();
			// 只拼接数字ID，防止HQL注入
			if(!bookId.matches("-?\\d+")){
				continue;
			}
			if(!first){
				hql.append(",");
			}
			hql.append(bookId);
			first = false;
		}
		hql.append(") ORDER BY createTime DESC");
		List<Review> list = getHibernateGenericDao().findBy(hql.toString(), pageNo, pageSize);
		// The count reuses the same HQL, ORDER BY included, so page items and total share one
		// filter.
		int count = getHibernateGenericDao().getResultCount(hql.toString()).intValue();
		ResultFilter<Review> rRF = new ResultFilter<Review>(count, pageSize, pageNo);
		rRF.setItems(list);
		return rRF;
	}

	@Override
	public List<Review> listReview(int pageSize, int page, int maxArticleId) {
		List value = new LinkedList();
		StringBuilder hql = new StringBuilder();
		hql.append("FROM Review ");
		hql.append(" WHERE ");
		hql.append("status=?");
		value.add((byte)0);
		hql.append(" AND ");
		hql.append("open=?");
		value.add(true);
		hql.append(" AND ");
		hql.append("id>=?");
		value.add(maxArticleId);
		hql.append(" ORDER BY id ASC");
		return getHibernateGenericDao().findBy(hql.toString(), page, pageSize, value.toArray());
	}

	@Override
	public void setReviewLikeCount(Review review) {
		if(review == null) return;
		review.setLikeCount(attributeService.getAttributeIntValue(review.getId(), review.getEnumObjectType(), EnumAttributeType.REVIEW_LIKE));
	}

	@Override
	public Review updateReviewNew(Review review) {
		updateObject(review);
		return review;
	}

	@Override
	public ResultFilter<Review> listReviewByUser(int userId, int objectId, EnumObjectType objectType, int pageNo, int pageSize) {
		StringBuilder hql = new StringBuilder("from Review");
        hql.append(" where");
        hql.append(" objectId = ?");
        hql.append(" and objectType = ?");
        hql.append(" and (");
        hql.append(" (open = ?");
        hql.append(" and hidden = ?");
        hql.append(" and status = ?)");
        hql.append(" or ");
        hql.append(" (userId = ? and createTime >= ?)");
        hql.append(")");
        hql.append(" order by top desc, createTime desc");
        Object[] params = {objectId, objectType.getValue(), true, false, (byte) 0, userId, new Date(System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000)};
        List<Review> list = getHibernateGenericDao().findBy(hql.toString(), pageNo, pageSize, params);
        // The count runs the same HQL and parameters, so the total matches the filter used for the
        // page.
        int count = getHibernateGenericDao().getResultCount(hql.toString(), params).intValue();
        ResultFilter<Review> reviewRF = new ResultFilter<Review>(count, pageSize, pageNo);
        reviewRF.setItems(list);
		return reviewRF;
	}
}
