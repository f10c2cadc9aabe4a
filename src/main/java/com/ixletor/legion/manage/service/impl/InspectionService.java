/*
 * Keeps the moderation records: review requests, a watch list of objects that need review once or
 * repeatedly, a review switch for each object type, and a list of sensitive words. inspect
 * replaces any waiting request for an object with a new one. It then decides whether review is
 * needed from the watch list (author first, then the object) and falls back to the type switch.
 * commit and enforce record an editor's verdict and pass it to the service that owns that object
 * type, found by getCallBackService; that service may put the object back on the one-time watch
 * list. Every word that is added, renamed or deleted is also added to or removed from
 * CrabTreeHandler.
 */
package com.ixletor.legion.manage.service.impl;

import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.manage.EnumCrabLevel;
import com.ixletor.legion.enums.manage.EnumCrabType;
import com.ixletor.legion.enums.manage.EnumInspectMode;
import com.ixletor.legion.enums.manage.EnumInspectStatus;
import com.ixletor.legion.manage.entity.Crab;
import com.ixletor.legion.manage.entity.InspectNeed;
import com.ixletor.legion.manage.entity.InspectObject;
import com.ixletor.legion.manage.entity.Inspection;
import com.ixletor.legion.manage.service.IInspectionCallBackService;
import com.ixletor.legion.manage.service.IInspectionService;
import com.ixletor.legion.utils.CrabTreeHandler;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.IChapterService;
import com.ixletor.legion.writing.book.service.IVolumeService;
import com.ixletor.legion.writing.book.service.impl.BookService;
import com.ixletor.legion.writing.review.service.IMessageService;
import com.ixletor.legion.writing.review.service.IReplyService;
import com.ixletor.legion.writing.review.service.IReviewService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class InspectionService extends BaseService implements
		IInspectionService {

	/**
	 * The book, volume, chapter, review and reply services also serve as inspection callbacks,
	 * picked in getCallBackService; this one is bound by its concrete BookService type.
	 */
	@Resource(type=BookService.class)
	private IBookService bookService;
	@Resource
	private IVolumeService volumeService;
	@Resource
	private IChapterService chapterService;
	@Resource
	private IReviewService reviewService;
	@Resource
	private IReplyService replyService;
	@Resource
	private IMessageService messageService;

	/**
	 * Finds the waiting request for one object by matching objectId, objectType and WAIT status,
	 * reading one row from page 1 ordered by id. Returns null when nothing matches; if several
	 * rows are waiting, only one is returned.
	 */
	@Override
	public Inspection getWaitingInspection(int objectId, EnumObjectType objectType) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("objectId", objectId);
		propertyMap.put("objectType", objectType.getValue());
		propertyMap.put("status", EnumInspectStatus.WAIT.getValue());
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		ResultFilter<Inspection> filter = getObjects(Inspection.class, expressions, 1, 1, false, "id");
		if (filter.getTotalCount() > 0) {
			return filter.getItems().get(0);
		}
		return null;
	}
	
	@Override
	public Inspection getInspection(int id) {
		return getObject(Inspection.class, id);
	}

	/**
	 * Always stores a new WAIT request, after first marking any earlier waiting one for the same
	 * object DELETE. Through this path, at most one request per object stays waiting. The result
	 * tells the caller whether the object must wait for review, and the request is stored even
	 * when the result is false.
	 */
	@Override
	public boolean inspect(int objectId, EnumObjectType objectType, int userId, int hostId, EnumObjectType hostType, String content, int contentId) {
		Inspection i = getWaitingInspection(objectId, objectType);
		if (i != null) {
			i.setStatus(EnumInspectStatus.DELETE.getValue());
			updateObject(i);
		}
		i = new Inspection();
		i.setObjectId(objectId);
		i.setObjectType(objectType.getValue());
		i.setUserId(userId);
		i.setHostId(hostId);
		i.setHostType(hostType.getValue());
		i.setContent(content);
		i.setContentId(contentId);
		i.setStatus(EnumInspectStatus.WAIT.getValue());
		i.setCreateTime(new Date());
		addObject(i);
		
		// An active watch-list entry of either mode for the author, looked up as PEOPLE, is enough
		// to require review.
		if (getInspectObjectMode(userId, EnumObjectType.PEOPLE) != null) {// 如果发表作者在审核名单里
			return true;
		}
		if (getInspectObjectMode(objectId, objectType) != null) {// 如果发表作品在审核名单里
			return true;
		}
		return isNeedInspect(objectType);// 根据所设置的对象类型是否需要审核决定这个对象是否需要审核
	}

	/**
	 * Marks the object's waiting request DELETE; returns false when no request is waiting.
	 */
	@Override
	public boolean cancel(int objectId, EnumObjectType objectType) {
		Inspection i = getWaitingInspection(objectId, objectType);
		if (i == null) {
			return false;
		}
		i.setStatus(EnumInspectStatus.DELETE.getValue());
		updateObject(i);
		return true;
	}

	/**
	 * Returns false for an unknown id or a request no longer in WAIT, so a second verdict on the
	 * same request is refused.
	 */
	@Override
	public boolean commit(int inspectId, boolean pass, int editorId, String comment) {
		// The comment is cut to 250 characters, so a 300-character comment keeps its first 250;
		// null passes through unchanged.
		if (comment != null && comment.length() > 250) {
			comment = comment.substring(0, 250);
		}
		Inspection i = getInspection(inspectId);
		if (i == null || i.getStatus() != EnumInspectStatus.WAIT.getValue()) {
			return false;
		}
		
		int objectId = i.getObjectId();
		EnumObjectType objectType = EnumObjectType.getEnum(i.getObjectType());
		// A pass removes a ONE_TIME watch-list entry only; delInspectObject ignores an entry whose
		// mode differs, so a MORE_TIMES entry stays.
		if (pass) {
			delInspectObject(objectId, objectType, EnumInspectMode.ONE_TIME);
		}
		
		// 通知对象服务审核结果，需要时加入单次审核名单
		IInspectionCallBackService service = getCallBackService(objectType);
		// When the callback returns true the object goes back on the one-time list; if an entry is
		// still active, addInspectObject leaves it as it is.
		if (service != null && service.inspectionCalled(objectId, objectType, pass)) {
			addInspectObject(objectId, objectType, EnumInspectMode.ONE_TIME, 0, null);
		}
		
		i.setEditorId(editorId);
		i.setComment(comment);
		
		if (pass) {
			i.setStatus(EnumInspectStatus.PASS.getValue());
		} else {
			i.setStatus(EnumInspectStatus.REJECT.getValue());
			// Only chapter and book rejections send the owner a system message containing the
			// comment; other types get no message.
			if (objectType == EnumObjectType.CHAPTER) {
				Chapter c = chapterService.getChapter(objectId);
				Book book = bookService.getBook(c.getBookId());
				messageService.sendSystemMessage(book.getUserId(), null, "您的作品" + book.getLink() + "章节" + c.getLink() + "被驳回：" + comment);
			} else if (objectType == EnumObjectType.BOOK) {
				Book book = bookService.getBook(objectId);
				messageService.sendSystemMessage(book.getUserId(), null, "您的作品<a class='blue' target='_blank' href=''>&nbsp;《" + book.getiName() + "》&nbsp;</a>被驳回：" + comment);
			}
		}
		// The request row is updated after the callback and the watch-list changes, so its status
		// moves out of WAIT only at the end.
		updateObject(i);
		return true;
	}
	
	/**
	 * Records a verdict without a pending request. Returns false when a request is already
	 * waiting, when the type has no callback service, or when the callback returns no Inspection.
	 */
	@Override
	public boolean enforce(int objectId, EnumObjectType objectType, boolean pass, int editorId, String comment) {
		Inspection wait = getWaitingInspection(objectId, objectType);
		if (wait != null) {
			return false;
		}
		IInspectionCallBackService service = getCallBackService(objectType);
		if (service == null) {
			return false;
		}
		Inspection i = service.enforceInspection(objectId, objectType, pass);
		if (i == null) {
			return false;
		}
		// The callback builds the record; the id, object, status, editor, comment and time are
		// then set here before it is added.
		i.setId(0);
		i.setObjectId(objectId);
		i.setObjectType(objectType.getValue());
		if (pass) {
			i.setStatus(EnumInspectStatus.PASS.getValue());
		} else {
			i.setStatus(EnumInspectStatus.REJECT.getValue());
		}
		i.setEditorId(editorId);
		i.setComment(comment);
		i.setCreateTime(new Date());
		addObject(i);
		return true;
	}

	/**
	 * Maps book, volume, chapter, review and reply to their services; any other type gives null,
	 * which commit skips and enforce treats as failure.
	 */
	private IInspectionCallBackService getCallBackService(
			EnumObjectType objectType) {
		switch (objectType) {
		case BOOK:
			return bookService;
		case VOLUME:
			return volumeService;
		case CHAPTER:
			return chapterService;
		case REVIEW:
			return reviewService;
		case REPLY:
			return replyService;
		default:
			return null;
		}
	}

	/**
	 * Adds an equality filter only for arguments that are given: ids above 0 and non-null enums.
	 * So 0 or null means any value, and with no arguments every request is listed, ordered by
	 * createTime.
	 */
	@Override
	public ResultFilter<Inspection> listInspection(int objectId, EnumObjectType objectType, int userId, int hostId, EnumObjectType hostType, EnumInspectStatus status, int pageSize, int pageNo) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		if (objectId > 0) {
			propertyMap.put("objectId", objectId);
		}
		if (objectType != null) {
			propertyMap.put("objectType", objectType.getValue());
		}
		if (userId > 0) {
			propertyMap.put("userId", userId);
		}
		if (hostId > 0) {
			propertyMap.put("hostId", hostId);
		}
		if (hostType != null) {
			propertyMap.put("hostType", hostType.getValue());
		}
		if (status != null) {
			propertyMap.put("status", status.getValue());
		}
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		return getObjects(Inspection.class, expressions, pageSize, pageNo, false, "createTime");
	}
	
	@Override
	public Crab getCrab(String name) {
		return getObjectByProperty(Crab.class, "name", name);
	}
	
	/**
	 * Rejects blank names and names already stored after trimming; "  foo " is stored as "foo".
	 * New words start at DANGER level and are added to CrabTreeHandler before the row is saved.
	 */
	@Override
	public boolean addCrab(String name, Integer[] types) {
		if (name == null || "".equals(name.trim())) return false;
		name = name.trim();
		Crab c = getCrab(name);
		if (c != null) return false;
		CrabTreeHandler.addCrabTree(name);
		c = new Crab();
		c.setLevel(EnumCrabLevel.DANGER.getValue());
		// With null types the three flags are left at the entity's defaults.
		getCrabTypes(types, c);
		c.setName(name);
		addObject(c);
		return true;
	}
	
	/**
	 * When types is given, all three flags are first reset to false and then set only for codes
	 * listed. Unknown codes are ignored, and an empty array clears every flag.
	 */
	private void getCrabTypes(Integer[] types, Crab c) {
		if (types == null || c == null) {
			return;
		}
		c.setChapter(false);
		c.setReview(false);
		c.setUser(false);
		for (Integer type : types) {
			if (type == EnumCrabType.文章.getType()) {
				c.setChapter(true);
			} else if (type ==  EnumCrabType.评论.getType()) {
				c.setReview(true);
			} else if (type ==  EnumCrabType.用户.getType()) {
				c.setUser(true);
			}
		}
	}
	
	@Override
	public boolean addCrab(String name) {
		return addCrab(name, null);
	}

	/**
	 * Removes the old name from CrabTreeHandler and adds the trimmed new name before the row is
	 * updated. Returns false for a blank name or an unknown id.
	 */
	@Override
	public boolean editCrab(int crabId, String name) {
		if (name == null || "".equals(name.trim())) return false;
		name = name.trim();
		Crab c = getObject(Crab.class, crabId);
		if (c != null) {
			CrabTreeHandler.delCrabTree(c.getName());
			CrabTreeHandler.addCrabTree(name);
			c.setName(name);
			updateObject(c);
			return true;
		}
		return false;
	}

	/**
	 * Same rename as the two-argument version; a null level keeps the stored level and null types
	 * keep the stored flags.
	 */
	@Override
	public boolean editCrab(int crabId, String name, EnumCrabLevel crabLevel, Integer[] types) {
		if (name == null || "".equals(name.trim())) return false;
		name = name.trim();
		Crab c = getObject(Crab.class, crabId);
		if (c != null) {
			CrabTreeHandler.delCrabTree(c.getName());
			CrabTreeHandler.addCrabTree(name);
			c.setName(name);
			if (crabLevel != null) {
				c.setLevel(crabLevel.getValue());
			}
			getCrabTypes(types, c);
			updateObject(c);
			return true;
		}
		return false;
	}
	
	@Override
	public boolean editCrab(int crabId, String name, EnumCrabLevel crabLevel) {
		return editCrab(crabId, name, crabLevel, null);
	}

	/**
	 * Removes the name from CrabTreeHandler before deleting the row; returns false for an unknown
	 * id.
	 */
	@Override
	public boolean delCrab(int crabId) {
		Crab c = getObject(Crab.class, crabId);
		if (c == null) {
			return false;
		}
		CrabTreeHandler.delCrabTree(c.getName());
		deleteObject(c);
		return true;
	}
	
	/**
	 * A non-empty name must match exactly. A type code requires its flag column to be true, and a
	 * code matching no type adds no filter.
	 */
	@Override
	public ResultFilter<Crab> listCrab(int pageSize, int pageNo, Integer type, String name) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		if (name != null && !"".equals(name)) {
			propertyMap.put("name", name);
		}
		if (type != null) {
			if (type == EnumCrabType.文章.getType()) {
				propertyMap.put("chapter", true);
			}
			if (type ==  EnumCrabType.评论.getType()) {
				propertyMap.put("review", true);
			}
			if (type ==  EnumCrabType.用户.getType()) {
				propertyMap.put("user", true);
			}
		}
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		return getObjects(Crab.class, expressions, pageSize, pageNo, false, "id");
	}

	/**
	 * An entry with status 0 is active; delInspectObject marks an entry -1, which hides it here.
	 * One row is read from page 1 ordered by id.
	 */
	@Override
	public InspectObject getInspectObject(int objectId, EnumObjectType objectType) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("objectId", objectId);
		propertyMap.put("objectType", objectType.getValue());
		propertyMap.put("status", (byte) 0);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		ResultFilter<InspectObject> filter = getObjects(InspectObject.class, expressions, 1, 1, false, "id");
		if (filter.getTotalCount() > 0 && filter.getItems() != null && filter.getItems().size() > 0) {
			return filter.getItems().get(0);
		}
		return null;
	}

	/**
	 * Returns null when the object has no active entry, which inspect reads as not on the list.
	 */
	@Override
	public EnumInspectMode getInspectObjectMode(int objectId, EnumObjectType objectType) {
		InspectObject io = getInspectObject(objectId, objectType);
		if (io != null) {
			return EnumInspectMode.getEnum(io.getMode());
		}
		return null;
	}
	
	/**
	 * Creates an entry when none is active. An existing entry only changes from ONE_TIME to
	 * MORE_TIMES, taking the new editor, description and time. Adding ONE_TIME over MORE_TIMES, or
	 * the same mode again, changes nothing.
	 */
	@Override
	public void addInspectObject(int objectId, EnumObjectType objectType, EnumInspectMode mode, int editorId, String desc) {
		InspectObject io = getInspectObject(objectId, objectType);
		if (io == null) {
			io = new InspectObject();
			io.setObjectId(objectId);
			io.setObjectType(objectType.getValue());
			io.setMode(mode.getValue());
			io.setEditorId(editorId);
			io.setDescription(desc);
			io.setCreateTime(new Date());
			addObject(io);
			return;
		}
		if (io.getMode() == EnumInspectMode.ONE_TIME.getValue() && mode.getValue() == EnumInspectMode.MORE_TIMES.getValue()) {
			io.setMode(mode.getValue());
			io.setEditorId(editorId);
			io.setDescription(desc);
			io.setCreateTime(new Date());
			updateObject(io);
		}
	}
	
	/**
	 * Marks the active entry -1 instead of deleting it, and only when its mode equals the given
	 * mode.
	 */
	@Override
	public void delInspectObject(int objectId, EnumObjectType objectType, EnumInspectMode mode) {
		InspectObject io = getInspectObject(objectId, objectType);
		if (io == null || io.getMode() != mode.getValue()) {
			return;
		}
		io.setStatus((byte) -1);
		updateObject(io);
	}

	/**
	 * Filters only on objectId above 0, non-null type and non-null mode; status is not filtered,
	 * so entries marked -1 are listed too.
	 */
	@Override
	public ResultFilter<InspectObject> listInspectObject(int objectId, EnumObjectType objectType, EnumInspectMode mode, int pageSize, int pageNo) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		if (objectId > 0) {
			propertyMap.put("objectId", objectId);
		}
		if (objectType != null) {
			propertyMap.put("objectType", objectType.getValue());
		}
		if (mode != null) {
			propertyMap.put("mode", mode.getValue());
		}
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		return getObjects(InspectObject.class, expressions, pageSize, pageNo, false, "createTime");
	}

	/**
	 * A type with no stored switch does not need review.
	 */
	@Override
	public boolean isNeedInspect(EnumObjectType objectType) {
		InspectNeed it = getObjectByProperty(InspectNeed.class, "objectType", objectType.getValue());
		if (it == null) {
			return false;
		}
		return it.isNeed();
	}
	
	/**
	 * Reads every switch in one page of size Integer.MAX_VALUE.
	 */
	@Override
	public ResultFilter<InspectNeed> listInspectNeed() {
		return getObjects(InspectNeed.class, new ArrayList<HibernateExpression>(), Integer.MAX_VALUE, 1);
	}
	
	/**
	 * Updates the stored switch for the type, or creates one when none exists.
	 */
	@Override
	public void setInspectNeed(EnumObjectType objectType, boolean need) {
		InspectNeed it = getObjectByProperty(InspectNeed.class, "objectType", objectType.getValue());
		if (it == null) {
			it = new InspectNeed();
			it.setObjectType(objectType.getValue());
			it.setNeed(need);
			addObject(it);
			return;
		}
		it.setNeed(need);
		updateObject(it);
	}

	/**
	 * Splits on CRLF and passes each non-empty line to addCrab, which trims it and skips blanks
	 * and duplicates. Returns true even when lines are rejected. Text separated by a bare LF stays
	 * one entry.
	 */
	@Override
	public boolean addAllCrab(String content, Integer[] types) {
		if (content == null || "".equals(content.trim())) {
			return true;
		}
		String crabs[] = content.split("\r\n");
		for (String crab : crabs) {
			if (!"".equals(crab)) {
				addCrab(crab.trim(), types);
			}
		}
		return true;
	}

	/**
	 * Loads every word in one page and updates only the rows whose names have spaces at either
	 * end.
	 */
	@Override
	public void batTrimAllCrab() {
		ResultFilter<Crab> filter = getObjects(Crab.class, new ArrayList<HibernateExpression>(), Integer.MAX_VALUE, 1);
		for (Crab c : filter.getItems()) {
			if (!c.getName().equals(c.getName().trim())) {
				c.setName(c.getName().trim());
				updateObject(c);
			}
		}
	}

}
