/*
 * Creates, lists, counts, moderates and deletes replies that sit on a host object such as a book,
 * chapter, review or article. A reply's status byte is the shared state: 0 means visible and -1
 * means hidden, whether pending or deleted, and every listing filters on 0. addReply saves the
 * reply, pushes its id into the per-host id lists of jedisReplyService, registers it for
 * inspection, raises the REPLY counter attribute of its host and sub host, and posts a notice. The
 * inspection callbacks (inspectCalled, enforceInspect, enforceInspection) then either call
 * delReply, which reverses those steps, or make the reply visible. Reads take early pages from the
 * cached id lists and later pages or filtered views from the database, while totals come from the
 * counter attribute, which resetAttribute can rebuild from stored rows.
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
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.service.IUserShutupService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.attribute.entity.Attribute;
import com.ixletor.legion.attribute.service.IAttributeService;
import com.ixletor.legion.attribute.service.IImageService;
import com.ixletor.legion.attribute.service.IObjectService;
import com.ixletor.legion.enums.EnumExceptionInfo;
import com.ixletor.legion.enums.EnumNoticeType;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumSiteType;
import com.ixletor.legion.enums.accounts.EnumUserStatus;
import com.ixletor.legion.enums.attribute.EnumAttributeType;
import com.ixletor.legion.enums.integral.EnumIntegralType;
import com.ixletor.legion.enums.integral.EnumUserTaskType;
import com.ixletor.legion.enums.manage.EnumInspectStatus;
import com.ixletor.legion.integral.service.UserIntegralService;
import com.ixletor.legion.manage.entity.Inspect;
import com.ixletor.legion.manage.entity.Inspection;
import com.ixletor.legion.manage.entity.vo.BookReplyVo;
import com.ixletor.legion.manage.service.IInspectService;
import com.ixletor.legion.msgcenter.service.impl.SendMsgService;
import com.ixletor.legion.ons.IOnsService;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.IChapterService;
import com.ixletor.legion.writing.book.service.IContentService;
import com.ixletor.legion.writing.book.service.impl.BookService;
import com.ixletor.legion.writing.review.entity.Reply;
import com.ixletor.legion.writing.review.entity.Review;
import com.ixletor.legion.writing.review.service.IJedisReplyService;
import com.ixletor.legion.writing.review.service.IMessageService;
import com.ixletor.legion.writing.review.service.IReplyService;
import com.ixletor.legion.writing.review.service.IReviewService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.json.simple.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class ReplyService extends BaseService implements IReplyService {

	/**
	 * Used only to log failures when publishing the inspection job, so a messaging failure does
	 * not fail the reply.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(ReplyService.class);
	
	@Resource
	private IMessageService messageService;
	@Resource
	private IAttributeService attributeService;
	@Resource
	private IObjectService objectService;
	@Resource
	private UserIntegralService userIntegralService;
	@Resource
	private IUserService userService;
	@Resource
	private IInspectService inspectService;
	/**
	 * Injected by the concrete BookService type, and used only in delObjectReply to find a book's
	 * owner.
	 */
	@Resource(type = BookService.class)
	private IBookService bookService;
	@Resource
	private IChapterService chapterService;
	@Resource
	private IImageService imageService;
	@Resource
	private IUserShutupService userShutupService;
	/**
	 * Holds per-host lists of reply ids. addReply, delReply and inspectCalled keep them in step
	 * with the database, and listReply4Jedis reads the first pages from them.
	 */
	@Resource 
	private IJedisReplyService jedisReplyService;
	@Resource
	private IOnsService onsService;
	@Resource
	private IReviewService reviewService;
	@Resource
	private IContentService contentService;
	
	@Resource
	private SendMsgService sendMsgService;
	
	/**
	 * Creates a reply that starts hidden and is queued for inspection. A muted user, a null type,
	 * or a missing or inactive user throws. For the four host types below, a refused permission
	 * returns null instead of throwing. hostId and hostType say where the reply sits. objectId and
	 * objectType name what it answers and supply the poster name and permission target.
	 */
	@Override
	public Reply addReply(int userId, int hostId, EnumObjectType hostType,
			int objectId, EnumObjectType objectType, String content,
			String imageTempFile) throws LegionException {
		// check shutup
		if(userShutupService.isShutup(userId)) {
			throw new LegionException(EnumExceptionInfo.ACCOUNTS_SHUTUP);
		}

		// CHK if host exists
		if (hostType == null || objectType == null)
			throw new LegionException(EnumExceptionInfo.OBJECT_NOT_EXIST);

		// CHK user
		UserVOOld user = userService.getUserVOOld(userId);
		if (user == null || user.getStatus() != EnumUserStatus.ACTIVED.getValue())
			throw new LegionException(EnumExceptionInfo.OBJECT_NO_RIGHT);

		// Host types outside these four cases skip both permission checks.
		switch (hostType) {
		case ARTICLE:
		case REVIEW:
		case BOOK:
		case CHAPTER:
			// 发布者是否有权评论目标
			int heUserId = objectService.getObjectUserId(objectId, objectType);
			if (!userService.allowReplyToHe(userId, heUserId))
				return null;
			if (!objectService.allowReplyToObject(userId, hostId, hostType))
				return null;
		}

		// The author name of the answered object feeds the direct-reply test below.
		String objectUserName = objectService.getObjectUserName(objectId, objectType);

		Reply r = new Reply();
		r.setUserId(userId);
		
		// chapter reply: hosted by the book, chapter as sub host
		if(hostType == EnumObjectType.CHAPTER) {
			Chapter c = chapterService.getChapter(hostId);
			if(c == null)
				return null;
			// A chapter reply is stored under its book so book listings include it, with the
			// chapter kept as sub host for chapter listings and counters.
			r.setHostIt(WingsStrUtil.getObjectIt(c.getBookId(), EnumObjectType.BOOK));
			r.setSubHostIt(WingsStrUtil.getObjectIt(hostId, hostType));
			
		} else if(hostType == EnumObjectType.BOOK && objectType == EnumObjectType.REPLY) {
			// for book reply
			Reply reply = getReply(objectId);
			if(reply == null) 
				return null;
			
			r.setHostIt(WingsStrUtil.getObjectIt(hostId, hostType)); 
			// A reply to another reply on a book copies that reply's sub host, so an answer to a
			// chapter comment stays attached to the same chapter.
			r.setSubHostIt(reply.getSubHostIt());
		} else {
			r.setHostIt(WingsStrUtil.getObjectIt(hostId, hostType));
		}
		
		// CHK if directly replied
		String temp = content.replaceFirst("：", ":");
		temp = temp.replaceAll("\\s", "");

		if (temp.trim().startsWith("回复@" + objectUserName + ":")) {
			r.setObjectIt(WingsStrUtil.getObjectIt(objectId, objectType));
		}
		
		// A new reply starts hidden. inspectCalled sets it to 0 when it passes. Until then it
		// waits in inspection, and delReply clears it like a visible one.
		r.setStatus((byte) -1);

		r.setContent(content);
		r.setCreateTime(new Date());
		// addObject assigns the id that the cache, image, inspection, notice and job steps below
		// all key on, so it must come before them.
		addObject(r);
		
		// Cached under the id and type the caller passed, so a chapter reply lands in the
		// chapter's list here and in the book's list below.
		jedisReplyService.addReply(hostId, hostType, r.getId());
		
		// sync-book reply
		if(hostType == EnumObjectType.CHAPTER) {
			Chapter c = chapterService.getChapter(hostId);
			if(c == null) 
				return null;
			jedisReplyService.addReply(c.getBookId(), EnumObjectType.BOOK, r.getId());
		}
		
		// save image
		if(imageTempFile != null && imageTempFile.length() > 0) {
			// The image is stored under the reply's id, so it can only be saved after addObject.
			// The returned extension needs a second update to persist.
			String extName = imageService.saveObjectImage(r.getId(), EnumObjectType.REPLY, 1, imageTempFile);		
			r.setImageFile(extName);
			updateObject(r);
		}
		
		// Registers the new reply with the inspection service before counters and notice are
		// updated.
		inspectService.setInspect(r.getId(), EnumObjectType.REPLY, userId);
		// The host counter is raised here, and the sub host counter too when there is one.
		attributeService.increase(r.getHostId(), EnumObjectType.getEnum(r.getHostType()), EnumAttributeType.REPLY);
		if(r.getSubHostIt() > 0)
			attributeService.increase(r.getSubHostId(), EnumObjectType.getEnum(r.getSubHostType()), EnumAttributeType.REPLY);
		
		// add message
		messageService.addNotice(hostId, hostType, r.getId(), EnumObjectType.REPLY, EnumNoticeType.REPLY);

		//公布信息到ons,异步审核
		try {
			// Publishing the asynchronous inspection job is best effort: a failure is only logged
			// and the saved reply is still returned.
			onsService.productInspectJob(r.getId(), EnumObjectType.REPLY);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(),e);
		}

		return r;
	}
	
	/**
	 * Same flow as the other addReply, except that the caller supplies the creation time and the
	 * starting status. With status 0 the reply is visible at once, yet it still gets an inspection
	 * entry, a notice and counter increases.
	 */
	@Override
	public Reply addReply(int userId, int hostId, EnumObjectType hostType,
			int objectId, EnumObjectType objectType, String content,
			String imageTempFile, Date createTime, byte status) throws LegionException {
		// check shutup
		if(userShutupService.isShutup(userId)) {
			throw new LegionException(EnumExceptionInfo.ACCOUNTS_SHUTUP);
		}

		// CHK if host exists
		if (hostType == null || objectType == null)
			throw new LegionException(EnumExceptionInfo.OBJECT_NOT_EXIST);

		// CHK user
		UserVOOld user = userService.getUserVOOld(userId);
		if (user == null || user.getStatus() != EnumUserStatus.ACTIVED.getValue())
			throw new LegionException(EnumExceptionInfo.OBJECT_NO_RIGHT);

		switch (hostType) {
		case ARTICLE:
		case REVIEW:
		case BOOK:
		case CHAPTER:
			// 发布者是否有权评论目标
			int heUserId = objectService.getObjectUserId(objectId, objectType);
			if (!userService.allowReplyToHe(userId, heUserId))
				return null;
			if (!objectService.allowReplyToObject(userId, hostId, hostType))
				return null;
		}

		String objectUserName = objectService.getObjectUserName(objectId, objectType);

		Reply r = new Reply();
		r.setUserId(userId);
		
		// chapter reply: hosted by the book, chapter as sub host
		if(hostType == EnumObjectType.CHAPTER) {
			Chapter c = chapterService.getChapter(hostId);
			if(c == null)
				return null;
			r.setHostIt(WingsStrUtil.getObjectIt(c.getBookId(), EnumObjectType.BOOK));
			r.setSubHostIt(WingsStrUtil.getObjectIt(hostId, hostType));
			
		} else if(hostType == EnumObjectType.BOOK && objectType == EnumObjectType.REPLY) {
			// for book reply
			Reply reply = getReply(objectId);
			if(reply == null) 
				return null;
			
			r.setHostIt(WingsStrUtil.getObjectIt(hostId, hostType)); 
			r.setSubHostIt(reply.getSubHostIt());
		} else {
			r.setHostIt(WingsStrUtil.getObjectIt(hostId, hostType));
		}
		
		// CHK if directly replied
		String temp = content.replaceFirst("：", ":");
		temp = temp.replaceAll("\\s", "");

		if (temp.trim().startsWith("回复@" + objectUserName + ":")) {
			r.setObjectIt(WingsStrUtil.getObjectIt(objectId, objectType));
		}
		
		// The caller-chosen status takes the place of the fixed -1 used by the other overload.
		r.setStatus(status);

		r.setContent(content);
		r.setCreateTime(createTime);
		addObject(r);
		
		jedisReplyService.addReply(hostId, hostType, r.getId());
		
		// sync-book reply
		if(hostType == EnumObjectType.CHAPTER) {
			Chapter c = chapterService.getChapter(hostId);
			if(c == null) 
				return null;
			jedisReplyService.addReply(c.getBookId(), EnumObjectType.BOOK, r.getId());
		}
		
		// save image
		if(imageTempFile != null && imageTempFile.length() > 0) {
			String extName = imageService.saveObjectImage(r.getId(), EnumObjectType.REPLY, 1, imageTempFile);		
			r.setImageFile(extName);
			updateObject(r);
		}
		
		inspectService.setInspect(r.getId(), EnumObjectType.REPLY, userId);
		// Counters rise whatever the supplied status is. The sub host counter moves only when the
		// branches above set a positive subHostIt.
		attributeService.increase(r.getHostId(), EnumObjectType.getEnum(r.getHostType()), EnumAttributeType.REPLY);
		if(r.getSubHostIt() > 0)
			attributeService.increase(r.getSubHostId(), EnumObjectType.getEnum(r.getSubHostType()), EnumAttributeType.REPLY);
		
		// add message
		messageService.addNotice(hostId, hostType, r.getId(), EnumObjectType.REPLY, EnumNoticeType.REPLY);

		//公布信息到ons,异步审核
		try {
			onsService.productInspectJob(r.getId(), EnumObjectType.REPLY);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(),e);
		}

		return r;
	}
	
	
	/**
	 * Persists whatever fields the caller changed. No cache, counter or notice upkeep happens
	 * here.
	 */
	@Override
	public Reply updateReply(Reply reply) {
		updateObject(reply);
		return reply;
	}

	@Override
	public Reply getReply(int replyId) {
		return getObject(Reply.class, replyId);
	}

	/**
	 * Hides a reply and undoes what addReply did: cache entries, inspection, notice and counters.
	 * It returns false only when no reply has this id. An already hidden, non-pending reply
	 * returns true.
	 */
	@Override
	public boolean delReply(int replyId) {
		Reply r = getReply(replyId);

		if (r == null) return false;
		// Returning early for a deleted reply keeps deletion idempotent, so the cache and the
		// counters are never reduced twice for one reply. A pending one still waits in inspection.
		if (r.getStatus() == -1 && getObject(Inspect.class, WingsStrUtil.getObjectIt(replyId, EnumObjectType.REPLY)) == null) return true;
		
		// Status -1 hides the reply from every status-0 listing and count.
		r.setStatus((byte) -1);
		updateObject(r);
		
		
		// For a chapter reply hostId is the book, so this removes the id from the book's list. The
		// branch below clears the chapter's list.
		jedisReplyService.delReply(r.getHostId(), r.getEnumHostType(), replyId);
		// book's second layer reply 
		if(r.getEnumHostType() == EnumObjectType.BOOK && r.getSubHostId() > 0)
			jedisReplyService.delReply(r.getSubHostId(), EnumObjectType.getEnum(r.getSubHostType()), replyId);
		
		// Withdraws the reply's inspection before the notice and counters are rolled back.
		inspectService.cancle(r.getId(), EnumObjectType.REPLY);
		if (r != null && r.getContent() != null && r.getContent().contains("@")) {}
			messageService.delNotice(r.getHostId(), EnumObjectType.getEnum(r.getHostType()), r.getId(), EnumObjectType.REPLY, EnumNoticeType.REPLY);
		// Decrements host and, when set, sub host counters, the same pair addReply and
		// recoverReply increment.
		attributeService.decrease(r.getHostId(), EnumObjectType.getEnum(r.getHostType()), EnumAttributeType.REPLY);
		if(r.getSubHostIt() > 0)
			attributeService.decrease(r.getSubHostId(), EnumObjectType.getEnum(r.getSubHostType()), EnumAttributeType.REPLY);
		return true;
	}

	/**
	 * Newest first. listReplyByAsc below is the same call with ascending order.
	 */
	@Override
	public ResultFilter<Reply> listReply(int hostId, EnumObjectType hostType,
			int pageSize, int pageNo) {
		return listReply4Jedis(hostId, hostType, false, pageSize, pageNo);
	}

	@Override
	public ResultFilter<Reply> listReplyByAsc(int hostId,
			EnumObjectType hostType, int pageSize, int pageNo) {
		return listReply4Jedis(hostId, hostType, true, pageSize, pageNo);
	}

	/**
	 * Builds a native SQL page of visible replies as BookReplyVo rows with the author name and a
	 * related item. REVIEW filters by host, BOOK filters by book and optionally by chapter (-1
	 * means every chapter), and REPLY filters by chapter plus replies hosted by or answering the
	 * given reply. Other host types add no host filter.
	 */
	@Override
		public ResultFilter<BookReplyVo> listBookReplyVo(int hostId, int chapterId,
				EnumObjectType hostType, int pageNo, int pageSize,
				Boolean orderByTime) {
			// Converts the 1-based page to an offset: pageNo 3 with pageSize 20 gives LIMIT 40,20.
			int index = (pageNo - 1) * pageSize;
			StringBuffer sb = new StringBuffer();
			StringBuffer countSql = new StringBuffer();
			sb.append("SELECT * FROM wings_writing_reply r WHERE r.`status` = 0");
			// The count query gets the same filters but no ordering or limit, so it yields the
			// total for the pager.
			countSql.append("SELECT COUNT(*) FROM wings_writing_reply r WHERE r.`status` = 0");
			switch (hostType) {
			case REVIEW:
				sb.append(" AND r.host_it = " + WingsStrUtil.getObjectIt(hostId, hostType));
				countSql.append(" AND r.host_it = " + WingsStrUtil.getObjectIt(hostId, hostType));
				break;
			case BOOK:
				sb.append(" AND r.host_it = " + WingsStrUtil.getObjectIt(hostId, EnumObjectType.BOOK));
				countSql.append(" AND r.host_it = " + WingsStrUtil.getObjectIt(hostId, EnumObjectType.BOOK));
				if (chapterId != -1) {
					sb.append(" AND r.sub_host_it = " + WingsStrUtil.getObjectIt(chapterId, EnumObjectType.CHAPTER));
					countSql.append(" AND r.sub_host_it = " + WingsStrUtil.getObjectIt(chapterId, EnumObjectType.CHAPTER));
				}
				break;
			case REPLY:
				// For REPLY, chapterId picks the chapter, and object_it != 0 keeps only direct
				// answers.
				sb.append(" AND r.sub_host_it = " + WingsStrUtil.getObjectIt(chapterId, EnumObjectType.CHAPTER) + " " +
						"AND r.object_it != 0");
				sb.append(" AND (r.host_it = " + WingsStrUtil.getObjectIt(hostId, EnumObjectType.REPLY) + " " +
						"OR r.object_it = " + WingsStrUtil.getObjectIt(hostId, EnumObjectType.REPLY) + ")");
				countSql.append(" AND r.sub_host_it = " + WingsStrUtil.getObjectIt(chapterId, EnumObjectType.CHAPTER) + " " +
						"AND r.object_it != 0");
				countSql.append(" AND (r.host_it = " + WingsStrUtil.getObjectIt(hostId, EnumObjectType.REPLY) + " " +
						"OR r.object_it = " + WingsStrUtil.getObjectIt(hostId, EnumObjectType.REPLY) + ")");
				break;
			default:
				break;
			}
			sb.append(" ORDER BY r.create_time");
			// Ascending by creation time unless orderByTime is true. Null counts as false.
			if (orderByTime != null && orderByTime) {
				sb.append(" DESC");
			}
			sb.append(" LIMIT " + index + "," + pageSize);
			
			List<Reply> replyList = queryListBySQL(sb.toString(), Reply.class);
			List numObj = queryListBySQL(countSql.toString());
			// COUNT(*) yields one row. Its value is parsed from its string form, so the driver's
			// numeric type does not matter.
			Object countObj = numObj.get(0);
			int count = Integer.parseInt(countObj.toString());
			List<BookReplyVo> list = new ArrayList<BookReplyVo>();
			if(replyList!=null){
				for(Reply reply : replyList){
					BookReplyVo vo = new BookReplyVo();
					// A missing user yields an empty name rather than null.
					String name = userService.getUser(reply.getUserId()) == null ? "" : userService.getUser(reply.getUserId()).getName();
					vo.setId(reply.getId());
					vo.setName(name);
					vo.setContent(reply.getContent());
					// The sub fields depend on host type. REVIEW gives the reply this one answers,
					// BOOK gives the chapter id and name, and REPLY gives the reply hosting it. A
					// missing item gives 0 and an empty string.
					switch (hostType) {
					case REVIEW:
						Reply subReply = getReply(reply.getObjectId());
						vo.setSubId(subReply == null ? 0 : subReply.getId());
						vo.setSubContent(subReply == null ? "" : subReply.getContent());
						break;
					case BOOK:
						Chapter chapter = chapterService.getChapter(reply.getSubHostId());
						vo.setSubId(reply.getSubHostId());
						vo.setSubContent(chapter == null ? "" : chapter.getName());
						break;
					case REPLY:
						Reply obj = getReply(reply.getHostId());
						vo.setSubId(obj == null ? 0 : obj.getId());
						vo.setSubContent(obj == null ? "" : obj.getContent());
						break;
					default:
						break;
					}
					vo.setCreateTime(reply.getCreateTime());
					vo.setHostType(hostType.getValue());
					list.add(vo);
				}
			}
			ResultFilter<BookReplyVo> result = new ResultFilter<BookReplyVo>(count, pageSize, pageNo);
			result.setItems(list);
			return result;
		}
	

	/**
	 * Serves early pages from the cached id list and later ones from the database. pageSize 20
	 * with pageNo 5 gives 100 and stays cached, while pageNo 6 gives 120 and goes to the database.
	 * The total is the REPLY counter attribute, not a row count.
	 */
	private ResultFilter<Reply> listReply4Jedis(int hostId, EnumObjectType hostType, boolean isAsc, int pageSize, int pageNo) {
		
		// beyond the first 100 replies, read from the database
		if(pageSize*pageNo > 100) {
			return listReplyByOrder(hostId, hostType, isAsc, pageSize, pageNo);
		}
		
		List<Integer> list = jedisReplyService.listReply(hostId, hostType, isAsc, pageSize, pageNo);
		List<Reply> items = new ArrayList<>();
		for(Integer replyId: list){
			// Each cached id is loaded one by one and keeps its cached order.
			Reply reply = getReply(replyId);
		  items.add(reply);
		}
		int rCount = getReplyCount(hostId, hostType);
		ResultFilter<Reply> replyRF = new ResultFilter<>(rCount, pageSize, pageNo);
		replyRF.setItems(items);
		
		return replyRF;
		
	}
	
	
	/**
	 * Database paging of visible replies by createTime. Chapters match on subHostIt because
	 * addReply stores chapter replies with the book as host and the chapter as sub host.
	 */
	@Override
	public ResultFilter<Reply> listReplyByOrder(int hostId, EnumObjectType hostType,
			boolean isAsc, int pageSize, int pageNo) {
		HashMap<String,Object> propertyMap = new HashMap<String,Object>();
		if(hostType == EnumObjectType.CHAPTER)
			propertyMap.put("subHostIt", WingsStrUtil.getObjectIt(hostId, hostType));
		else
			propertyMap.put("hostIt", WingsStrUtil.getObjectIt(hostId, hostType));
		propertyMap.put("status",(byte) 0);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap,CompareType.Equal);
		return getObjects(Reply.class, expressions, pageSize, pageNo, isAsc, "createTime");
	}

	/**
	 * Counts visible replies under a sub host. A null type gives 0.
	 */
	private int getSubHostReplyCount(int subHostId, EnumObjectType subHostType) {

		if(subHostType == null) return 0;
		
		HashMap<String,Object> propertyMap = new HashMap<String,Object>();
		propertyMap.put("subHostIt",WingsStrUtil.getObjectIt(subHostId, subHostType));
		propertyMap.put("status",(byte) 0);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap,CompareType.Equal);
		return getObjectsCount(Reply.class, expressions);

	}
	
	/**
	 * Reads the REPLY counter that addReply, delReply and recoverReply maintain. resetAttribute
	 * rebuilds it from stored rows.
	 */
	@Override
	public int getReplyCount(int hostId, EnumObjectType hostType) {
		return attributeService.getAttributeIntValue(hostId, hostType, EnumAttributeType.REPLY);
	}

	/**
	 * Counts replies hosted by any review of book hostId. Each review id is combined with
	 * hostType's value as id * 10000 + value, so review 12 with value 3 gives 120003. The results
	 * are joined into an IN list. begin and end, when both given, bound createTime at day
	 * precision. Status is not filtered. A book with no reviews gives 0.
	 */
	@Override
	public int getReplyNum(int hostId, EnumObjectType hostType, Date begin,
			Date end) {
		int num = 0;
		List<Integer> list = getReplyIds(hostId);
		if(list != null && list.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for(int i = 0; i < list.size(); i ++) {
				long hostIt = list.get(i) * 10000 + hostType.getValue();
				if(i == 0) {
					sb.append(hostIt);
				} else {
					sb.append("," + hostIt);
				}
			}
			StringBuilder hql = new StringBuilder();
			hql.append("SELECT id FROM Reply r WHERE hostIt in (" + sb.toString() + ")");
			if (begin != null && end != null) {
				hql.append(" AND createTime BETWEEN '" + DateUtil.format(begin, "yyyy-MM-dd") + "'" +
						" AND '" + DateUtil.format(end, "yyyy-MM-dd") + "'");
			}
			num = num + getHibernateGenericDao().getResultCount(hql.toString(),null).intValue();
		}
		return num;
	}
	
	@Override
	public int getReplyCountNew(int hostId, EnumObjectType hostType) {
		// Counts visible rows directly on hostIt for every host type, chapters included, unlike
		// the subHostIt rule in listReplyByOrder.
		String hql = "from Reply r where r.status = 0 and r.hostIt = " + WingsStrUtil.getObjectIt(hostId, hostType);
		int num = getHibernateGenericDao().getResultCount(hql,null).intValue();
		return num;
	}
	
	/**
	 * Fetches every review of the book in one page by passing Integer.MAX_VALUE as the page size.
	 */
	private List<Integer> getReplyIds (int bookId) {
		ResultFilter<Review> list = reviewService.listReviewByObject(bookId, EnumObjectType.BOOK, Integer.MAX_VALUE, 1);
		List<Integer> result = new ArrayList<Integer>();
		if(list != null && list.getItems().size() > 0) {
			for (Review review : list.getItems()) {
				result.add(review.getId());
			}
		}
		return result;
	}

	/**
	 * The recount rule used by resetAttribute: chapters match on subHostIt, other hosts on hostIt,
	 * and only visible replies count.
	 */
	private int getReplyCountFromDb(int hostId, EnumObjectType hostType) {
		if(hostType == null) return 0;
		HashMap<String,Object> propertyMap = new HashMap<String,Object>();
		if(hostType == EnumObjectType.CHAPTER)
			propertyMap.put("subHostIt",WingsStrUtil.getObjectIt(hostId, hostType));
		else
			propertyMap.put("hostIt",WingsStrUtil.getObjectIt(hostId, hostType));
		propertyMap.put("status",(byte) 0);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap,CompareType.Equal);
		return getObjectsCount(Reply.class, expressions);
	}

	/**
	 * Forces a moderation result. Non-reply types return null. A rejection deletes the reply and a
	 * pass restores it through recoverReply. The returned Inspection holds the author, the host
	 * and JSON with the content and a fixed comment.
	 */
	@Override
	public Inspection enforceInspection(int objectId,
			EnumObjectType objectType, boolean pass) {
		if (EnumObjectType.REPLY.getValue() != objectType.getValue())
			return null;

		Reply r = getReply(objectId);
		Inspection insp = new Inspection();
		insp.setUserId(r.getUserId());
		insp.setHostId(r.getHostId());
		insp.setHostType(r.getHostType());
		insp.setContentId(0);
		Map<String, Object> map = new HashMap<>();
		map.put("content", r.getContent());
		if (!pass) {
			delReply(objectId);
			insp.setStatus(EnumInspectStatus.REJECT.getValue());
			map.put("comment", "该回应被强行驳回");
		} else {
			recoverReply(r);
			insp.setStatus(EnumInspectStatus.PASS.getValue());
			map.put("comment", "该回应被强行通过");
		}
		insp.setContent(Jaskson.toJsonString(map));
		return insp;
	}
	
	/**
	 * Acts only on rejection and returns false in every case.
	 */
	@Override
	public boolean inspectionCalled(int objectId, EnumObjectType objectType,boolean pass) {
		if (EnumObjectType.REPLY.getValue() == objectType.getValue() && !pass)
			delReply(objectId);
		return false;
	}

	/**
	 * Only the reply's author may delete through this path. Other types, other users and missing
	 * replies give false.
	 */
	@Override
	public boolean delObjectCalled(int id, EnumObjectType objectType,
			UserVOOld user) {
		//check if user has right
		
		if (EnumObjectType.REPLY != objectType) return false;
		
		Reply reply = getReply(id);
		if (reply != null && reply.getUserId() == user.getId()) {
			delReply(id);
			return true;
		}
		
		return false;
	}

	@Override
	public Object getObjectCalled(int objectId, EnumObjectType objectType) {
		// Non-reply types yield Boolean false rather than null.
		if (EnumObjectType.REPLY != objectType) return false;
		return getReply(objectId);
	}
	/**
	 * Gives 0 for other types and for a missing reply.
	 */
	@Override
	public int getObjectUserIdCalled(int objectId, EnumObjectType objectType) {
		if (EnumObjectType.REPLY != objectType) return 0;
		Reply reply = getReply(objectId);
		if (reply != null) {
			return reply.getUserId();
		}
		return 0;
	}

	@Override
	public Object getWholeObjectCalled(int objectId, EnumObjectType objectType) {
		if (EnumObjectType.REPLY != objectType) return null;
		return objectService.getWholeReply(objectId, false);
	}

	/**
	 * An author deletes their own reply unless its hostIt equals the fixed value below. Otherwise,
	 * for a reply hosted by a book, the book's owner may delete it. Returns false only for a
	 * missing or already hidden reply.
	 */
	@Override
	public boolean delObjectReply(int replyId, int userId, String reason) {
		
		Reply reply = getReply(replyId);
		if (reply == null || reply.getStatus() == -1)
			return false;
		
		if (reply.getUserId() == userId && reply.getHostIt() != 213190019L) {
			delReply(replyId);
			return true;
		}
		
		EnumObjectType obejctType = EnumObjectType.getEnum(reply.getHostType());
		boolean hasDelRight = false;
		switch (obejctType) {
		case BOOK:
			Book book = bookService.getBook(reply.getHostId());
			if (book.getUserId() == userId) hasDelRight = true;
			break;
		default:
			break;
		}
		if (hasDelRight) delReply(replyId);
		
		return true;
	}

	/**
	 * Runs only for accounts in DELETED status. It removes every visible reply of that user in
	 * batches of 100 ordered by id.
	 */
	@Override
	public void delUserReply(int userId) {
		
		User user = userService.getUser(userId);
		if(user == null || user.getStatus() != EnumUserStatus.DELETED.getValue())
			return;
		// by page
		int rowSize = 100;
		HashMap<String,Object> propertyMap = new HashMap<String,Object>();
		propertyMap.put("userId",userId);
		propertyMap.put("status",(byte) 0);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap,CompareType.Equal);

		int startIndex = 0;
		while(true) {
			List<Reply> list = getObjectsWithStart(Reply.class, expressions, startIndex, rowSize, true, "id");
			if(list == null || list.size() == 0)
				break;
				
			// delete all replies of this page
			for(Reply r : list) {
				delReply(r.getId());
			}
			// deleted rows leave the status filter, so the next page starts at the first row again
			startIndex = 0;
		}	
	}

	/**
	 * Returns neighbours of a reply within the same host. Up to next replies with a larger id come
	 * first, then up to pre replies with an id at or below this one, which includes the reply
	 * itself. A missing reply gives an empty filter. The returned total is that of the next query.
	 */
	@Override
	public ResultFilter<Reply> listReplyById(int id, int pre, int next) {
		
		Reply r = getReply(id);
		if(r == null)
			return new ResultFilter<>(0, 0, 0);
		
		HashMap<String,Object> map = new HashMap<String, Object>();
		map.put("hostIt", WingsStrUtil.getObjectIt(r.getHostId(), r.getEnumHostType()));
		
		// prev
		Collection<HibernateExpression> expressions = formExpressionsByProperty(map, CompareType.Equal); 
		expressions.add(new CompareExpression("id", r.getId(), CompareType.Le));	
		ResultFilter<Reply> pre_rf = getObjects(Reply.class, expressions, pre, 1);
		
		// next
		expressions = formExpressionsByProperty(map, CompareType.Equal); 
		expressions.add(new CompareExpression("id", r.getId(), CompareType.Gt));	
		ResultFilter<Reply> next_rf = getObjects(Reply.class, expressions, next, 1);
		// append
		next_rf.getItems().addAll(pre_rf.getItems());
		
		return next_rf;
	}

	/**
	 * Inspection callback. A rejection returns delReply's result. A pass makes the reply visible,
	 * adds its id to the host's cached list again, records an integral quest, and for review hosts
	 * sends a message to the review's author.
	 */
	@Override
	public boolean inspectCalled(int objectId, EnumObjectType objectType,
			boolean pass, Date updateTime) {
		if (EnumObjectType.REPLY.getValue() != objectType.getValue())
			return false;
		
		if(!pass) {
			return delReply(objectId);
		}
		
		Reply r = getReply(objectId);
		if(r != null) {
			r.setStatus((byte) 0);			
			updateObject(r);
			
			// For a chapter reply hostId is the book, so this adds the id to the book's list.
			jedisReplyService.addReply(r.getHostId(), r.getEnumHostType(), r.getId()); 
		}
		
		  //Add integral
		  JSONObject jsonObject = new JSONObject();
		  // The message is sent only when the reply's host is a review.
		  jsonObject.put("replyId",r.getId());
		  userIntegralService.addUserIntegralQuest(r.getUserId(),EnumIntegralType.PUBLISH_REVIEW,0,jsonObject.toJSONString(),EnumSiteType.ANDROID,EnumUserTaskType.INTEGRAL,new Date());
		  if(r.getEnumHostType() == EnumObjectType.REVIEW) {
			  Review reviewTemp=reviewService.getReview(r.getHostId());
			  sendMsgService.sendMsgForReply(r.getUserId(),reviewTemp.getUserId(),reviewTemp.getId(),reviewTemp.getObjectId());
		  }
		
		return true;
	}

	/**
	 * Same outcome as enforceInspection without building a record. Returns false for other types
	 * or a missing reply.
	 */
	@Override
	public boolean enforceInspect(int objectId, EnumObjectType objectType, boolean pass) {
		if (EnumObjectType.REPLY.getValue() != objectType.getValue())
			return false;
		
		Reply r = getReply(objectId);
		if(r == null)
			return false;
		
		if(!pass) {
			delReply(r.getId());
		}
		else {
			recoverReply(r);
		}
		return true;
	}

	/**
	 * Makes a hidden reply visible and restores the notice and counters that delReply removed.
	 * Null gives false.
	 */
	private boolean recoverReply(Reply r) {
		if(r == null) return false;
		// An already visible reply returns true without touching anything, and a pending one is
		// only shown, so the notice and counters are not added twice.
		if(r.getStatus() == 0) return true;
		// A reply counts as pending while an Inspect entity exists under its composite reply id,
		// the same lookup delReply uses.
		boolean pending = getObject(Inspect.class, WingsStrUtil.getObjectIt(r.getId(), EnumObjectType.REPLY)) != null;
			
		r.setStatus((byte) 0);
		updateObject(r);
		if(pending) return true;
		
		messageService.addNotice(r.getHostId(), EnumObjectType.getEnum(r.getHostType()), r.getId(), EnumObjectType.REPLY, EnumNoticeType.REPLY);
		attributeService.increase(r.getHostId(), EnumObjectType.getEnum(r.getHostType()), EnumAttributeType.REPLY);
		if(r.getSubHostIt() > 0)
			attributeService.increase(r.getSubHostId(), EnumObjectType.getEnum(r.getSubHostType()), EnumAttributeType.REPLY);
	
		return true;
	}

	/**
	 * Rebuilds REPLY counters from stored rows. With a positive id and a type it recounts that one
	 * object. Otherwise it scans matching attributes in batches of 100.
	 */
	@Override
	public void resetAttribute(int objectId, EnumObjectType objectType,
			EnumAttributeType type) {
		if(type != EnumAttributeType.REPLY)
			return;
		
		if(objectId>0&&objectType!=null){
			attributeService.setAttribute(objectId, objectType, EnumAttributeType.REPLY, getReplyCountFromDb(objectId, objectType), null);
			return;
		}
			
		// valueType is type value * 10000 + REPLY value. The query keeps attributes whose id
		// modulo 10000 (no type) or modulo 100000000 equals it. With a null type the first term is
		// 0, so valueType is the REPLY value alone.
		int valueType = (objectType == null ? (byte) 0 : objectType.getValue()) * 10000 + EnumAttributeType.REPLY.getValue();
		String hql = "SELECT a FROM Attribute a WHERE MOD(a.id, " + (objectType == null ?
				10000 : 100000000) + ")= ?";

		int rowSize = 100;
		int startIndex = 0;
		while(true) {
			List<Attribute> list = getHibernateGenericDao().findByWithStart(hql, startIndex, rowSize, valueType);
			
			if(list == null || list.size() == 0)
				break;
				
			// recount replies of each attribute owner
			for(Attribute a : list) {
				EnumObjectType ot = EnumObjectType.getEnum(a.getObjectType());
				if(ot != null) {
					attributeService.setAttribute(a.getObjectId(), ot, 
							EnumAttributeType.REPLY, getReplyCountFromDb(a.getObjectId(), ot), null);
				}
			}
			// Unlike delUserReply, recounting leaves rows in the match, so the offset must
			// advance. The loop ends on an empty batch.
			startIndex = startIndex + rowSize;
			System.out.println("startIndex :"+startIndex+"_________rowSize :"+rowSize);
		}	
	}

	/**
	 * Visible replies with id at or above maxArticleId, ascending by id and paged by page and
	 * pageSize, for walking all replies in order.
	 */
	@Override
	public List<Reply> listReply(int pageSize, int page, int maxArticleId) {
		List value = new LinkedList();
		StringBuilder hql = new StringBuilder();
		hql.append("FROM Reply ");
		hql.append(" WHERE ");
		hql.append("status=?");
		value.add(Byte.valueOf((byte) 0));
		hql.append(" AND ");
		hql.append("id>=?");
		value.add(Integer.valueOf(maxArticleId));
		hql.append(" ORDER BY id ASC");
		return getHibernateGenericDao().findBy(hql.toString(), page, pageSize, value.toArray());
	}

	/**
	 * A page of replies on one host, newest first. It holds the visible replies plus any reply by
	 * userId created in the last seven days, whatever its status, so that user's own hidden
	 * replies from that week appear too.
	 */
	@Override
	public ResultFilter<Reply> listReplyByUser(int hostId, EnumObjectType hostType,int userId, int pageNo, int pageSize) {
		StringBuilder hql = new StringBuilder("from Reply");
		hql.append(" where");
		hql.append(" hostIt = ?");
		hql.append(" and (status = ?");
		hql.append(" or ");
		hql.append(" (userId = ? and createTime >= ?)");
		hql.append(" ) order by createTime desc");
		
		Object[] params = new Object[]{
				WingsStrUtil.getObjectIt(hostId, hostType),
				(byte) 0,
				userId,
				new Date(System.currentTimeMillis() - 24*7*60*60*1000)};
		List<Reply> list = getHibernateGenericDao().findBy(hql.toString(),pageNo, pageSize, params);
		// The count reuses the same HQL and parameters, so the total matches the filtered set.
		int count = getHibernateGenericDao().getResultCount(hql.toString(),params).intValue();
		ResultFilter<Reply> replyRF = new ResultFilter<>(count, pageSize, pageNo);
		replyRF.setItems(list);
		
		return replyRF;
	}

}
