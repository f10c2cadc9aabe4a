/*
 * Runs the review workflow between authors and editors for books, volumes, chapters, reviews,
 * replies and users. Each pending review is an Inspect row keyed by a combined long objectIt,
 * which the queries treat as objectId*10000 plus the object-type value. setInspect creates a
 * pending row and the list methods read pending rows. commit, enforce and the delInspect overloads
 * record each decision as an InspectLog. Except for enforce, they also delete the pending row.
 * commit and enforce first hand the decision to the matching per-type callback service. reloadAll
 * separately fills the shared CrabTreeHandler cache from the Crab table.
 */
package com.ixletor.legion.manage.service.impl;

import com.ixletor.framework.hibernate.CompareExpression;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.attribute.service.IObjectService;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.accounts.EnumUserStatus;
import com.ixletor.legion.enums.manage.EnumInspectStatus;
import com.ixletor.legion.manage.entity.Crab;
import com.ixletor.legion.manage.entity.Inspect;
import com.ixletor.legion.manage.entity.InspectLog;
import com.ixletor.legion.manage.service.IInspectCallBackService;
import com.ixletor.legion.manage.service.IInspectService;
import com.ixletor.legion.utils.CrabTreeHandler;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.entity.Volume;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.IChapterService;
import com.ixletor.legion.writing.book.service.IContentService;
import com.ixletor.legion.writing.book.service.IVolumeService;
import com.ixletor.legion.writing.book.service.impl.BookService;
import com.ixletor.legion.writing.review.service.IMessageService;
import com.ixletor.legion.writing.review.service.IReplyService;
import com.ixletor.legion.writing.review.service.IReviewService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 和编辑的交互
 */
@Service
public class InspectService extends BaseService implements IInspectService {
	private static final Logger LOGGER = LoggerFactory.getLogger(InspectService.class);
	@Resource
	protected IContentService contentService;
	@Resource(type = BookService.class)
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
	@Resource
	private IObjectService objectService;
	@Resource
	private IUserService userService;
	
	/**
	 * A zero-length array used only as the monitor for reloadAll, so concurrent callers cannot
	 * fill the shared Crab cache twice.
	 */
	private byte[] lock = new byte[0];
	
	@Override
	public void reloadAll() {
		// The emptiness check sits inside the lock, so only the first caller loads the cache and
		// later callers see it already filled and skip the database read.
		synchronized (lock) {
			if(CrabTreeHandler.isEmptyCrabMap()) {
				CrabTreeHandler.clearCrabMap();
				// Reads every Crab in one page of Integer.MAX_VALUE rows with no filters. Entries
				// with a null or empty name are skipped, so they never reach the tree.
				ResultFilter<Crab> objects = this.getObjects(Crab.class, new ArrayList(), Integer.MAX_VALUE, 1);
				String name = "";
				for (Crab c : objects.getItems()) {
					name = c.getName();
					if(name!=null && !"".equals(name)) {
						CrabTreeHandler.addCrabTree(name, c.getLevel());
					}
				}
			}
		}
	}
	
	@Override
	public Crab getCrab(String name) {
	    List<HibernateExpression> list = new ArrayList<HibernateExpression>();
	    HibernateExpression hibernateExpression = new CompareExpression("name", name, CompareType.Equal);
	    list.add(hibernateExpression);
	    // Asks only for page 1 with size 1, so if several Crab rows share a name, one of them is
	    // returned. An empty result gives null.
	    List<Crab> list1 = getHibernateGenericDao().findBy(Crab.class, 1, 1, list);
	    if (list1 == null || list1.size() == 0 || list1.get(0) == null)
	        return null;
	    else
	        return list1.get(0);
	}

	@Override
	public Inspect setInspect(int objectId, EnumObjectType objectType,int userId) {
		// Looks for a pending row for this object first. A repeated submission returns the
		// existing Inspect, and the userId of that row is kept even if a different userId is
		// passed.
		long objectIt = WingsStrUtil.getObjectIt(objectId, objectType);
		Inspect inspect=getInspect(objectIt);
		if(inspect!=null)return inspect;
		inspect=new Inspect();
		inspect.setUserId(userId);
		inspect.setObjectIt(objectIt);
		this.addObject(inspect);
		return inspect;
	}
	
	@Override
	public void cancle(int objectId,EnumObjectType objectType){
		// Withdraws a pending review. If no row exists for the object, nothing happens.
		long objectIt = WingsStrUtil.getObjectIt(objectId, objectType);
		Inspect inspect=getInspect(objectIt);
		if(inspect!=null){
			this.deleteObject(inspect);
		}
	}

	public Inspect getInspect(long objectIt) {
		return this.getObject(Inspect.class, objectIt);
	}

	@Override
	public ResultFilter<InspectLog> listInspectLog(int objectId, EnumObjectType objectType, int userId, int editorId, EnumInspectStatus status, Date beginDate, Date endDate, int pageSize, int pageNo) {
		// Logs only record finished decisions, so a request for WAIT status returns an empty page
		// without querying.
		if(status==EnumInspectStatus.WAIT)return new ResultFilter<InspectLog>(0,0,0);
		String pre = "SELECT i from InspectLog i ";
		String hql = "";
		List<Object> olist=new ArrayList<Object>();
		if(objectId > 0) {
			// Integer division of objectIt by 10000 recovers the object id, and
			// MOD(objectIt,10000) below recovers the type value. If the type value were 3,
			// objectIt 570003 would match objectId 57.
			hql += " and convert(objectIt/" + 10000 + ",unsigned) =" + (long) objectId;
		}
		if(objectType!=null)hql+=" and MOD(objectIt,"+10000+") ="+objectType.getValue();
		if(userId>0)hql+=" and userId="+userId;
		if(editorId>0)hql+=" and editorId="+editorId;
		if(beginDate!=null){
			hql+=" and updateTime >= ?";
			olist.add(beginDate);
		}
		if(endDate!=null){
			hql+=" and updateTime < ?";
			// The end date is made inclusive by comparing against the start of the following day.
			// For example, endDate 5 March becomes updateTime < 6 March.
			olist.add(DateUtil.getNextDayByDate(endDate));
		}
		if(status!=null)hql+=" and status="+status.getValue();
		// Each filter is added with a leading " and", and substring(4) removes the first one after
		// "where". With no filters, the query has no where clause.
		String sql=pre+("".equals(hql)?"":"where"+hql.substring(4));
    	// Parameters in olist follow the order of the ? placeholders: beginDate first, then the
    	// day after endDate.
    	List<InspectLog> list = this.getHibernateGenericDao().findBy(sql+" order by id desc", pageNo, pageSize, olist.toArray());
    	int count = 0;
    	// The total is counted only when the page has rows. A page past the end therefore reports
    	// count 0 instead of the real total.
    	if(list!=null&&list.size()>0){
    		count=this.getHibernateGenericDao().getResultCount(sql, olist.toArray()).intValue();
    	}
    	ResultFilter<InspectLog> rf=new ResultFilter<InspectLog>(count, pageSize, pageNo);
    	rf.setItems(list);
		return rf;
	}

    /**
     * 编辑待审核列表
     */
	private ResultFilter<Inspect> listWaitingChapterInspect(int chapterId, int userId, int pageSize, int pageNO) {
        // Joins pending rows to chapters by rebuilding objectIt from the chapter id and the
        // CHAPTER type value, then orders by chapter creation time.
        String hql = "SELECT i from Inspect i, Chapter c where i.objectIt=c.id*"+ 10000 +"+"+EnumObjectType.CHAPTER.getValue();
        if(chapterId>0)hql+=" AND c.id=" + chapterId;
        if(userId>0)hql+=" AND i.userId="+userId;
        List<Inspect> list = this.getHibernateGenericDao().findBy(hql + " ORDER BY c.createTime desc", pageNO, pageSize);
        int count = 0;
        if(list!=null&&list.size()>0){
            count=this.getHibernateGenericDao().getResultCount(hql).intValue();
        }
        ResultFilter<Inspect> rf=new ResultFilter<Inspect>(count, pageSize, pageNO);
        rf.setItems(list);
        return rf;
    }

	/**
	 * 待审核列表
	 */
	@Override
	public ResultFilter<Inspect> listWaitingInspect(int objectId, EnumObjectType objectType,int userId,boolean sort, int pageSize, int pageNo) {
	    //编辑待审核列表
	    if(objectType == EnumObjectType.CHAPTER) {
            // Chapters take the joined query. In that path, chapterId filters on c.id and the sort
            // flag is ignored.
            return listWaitingChapterInspect(objectId, userId, pageSize, pageNo);
        }

		String pre = "SELECT i from Inspect i ";
		String hql = "";
		if(objectId>0) {
			hql+=" AND convert(objectIt/"+ 10000 +",unsigned)="+objectId;
		}
		if(userId>0)hql+=" and userId="+userId;
		if(objectType!=null){
			hql+=" and MOD(objectIt,"+10000+") ="+objectType.getValue();
			// The ORDER BY is appended together with the type filter, so results are sorted by id
			// only when an objectType is given.
			hql+=" ORDER BY id "+(sort?"DESC":"ASC");
		}
		// Both " AND" and " and" are four characters long, so substring(4) removes whichever
		// prefix the first filter added.
		String sql=pre+("".equals(hql)?"":"where" + hql.substring(4));
    	List<Inspect> list = this.getHibernateGenericDao().findBy(sql, pageNo, pageSize);
    	int count = 0;
    	if(list!=null&&list.size()>0){
    		count=this.getHibernateGenericDao().getResultCount(sql).intValue();
    	}
    	ResultFilter<Inspect> rf=new ResultFilter<Inspect>(count, pageSize, pageNo);
    	rf.setItems(list);
		return rf;
	}

	@Override
	public boolean commit(long objectIt, boolean pass, int editorId, String comment,Date updateTime) {
		// Comments are cut to 250 characters before they are stored in the log or sent in a
		// rejection message.
		if(comment != null && comment.length() > 250)
			comment = comment.substring(0, 250);
	    Inspect inspect = this.getInspect(objectIt);
	    if(inspect == null)return false;
	    int objectId=WingsStrUtil.getObjectId(objectIt);
	    EnumObjectType objectType=WingsStrUtil.getObjectType(objectIt);
	    IInspectCallBackService service=getCallBackService(objectType);
    	if(service==null)return false;
		// If the target is marked with status -1, the pending row is dropped and true is returned.
		// No callback runs and no log is written.
		if(!checkObjectStatus(objectType,objectId)){
			this.deleteObject(inspect);
			return true;
		}
    	// The per-type service applies the decision first. If it reports failure, the pending row
    	// and the log stay untouched, so the review can be retried.
    	boolean succ=service.inspectCalled(objectId,objectType,pass,updateTime);
    	if(!succ)return false;
	    InspectLog log = new InspectLog();
	    log.setObjectIt(objectIt);
	    log.setUserId(inspect.getUserId());
	    log.setEditorId(editorId);
	    log.setComment(comment);
	    if(pass){
	    	log.setStatus(EnumInspectStatus.PASS.getValue());
	    }else{
	    	log.setStatus(EnumInspectStatus.REJECT.getValue());
			// For a rejected chapter, volume or book, the author of the owning book gets a system
			// message with the comment, but only when that user's status is ACTIVED.
			if(objectType == EnumObjectType.CHAPTER) {
				Chapter chapter = chapterService.getChapter(objectId);
				Book book = bookService.getBook(chapter.getBookId());
				UserVOOld userVO = userService.getUserVOOld(book.getUserId());
				if(userVO.getStatus() == EnumUserStatus.ACTIVED.getValue())
				messageService.sendSystemMessage(book.getUserId(), null, "您的作品"+book.getLink()+"章节"+chapter.getLink()+ "被驳回：" +comment);
			}
			if(objectType == EnumObjectType.BOOK) {
			    Book book = bookService.getBook(objectId);
			    UserVOOld userVO = userService.getUserVOOld(book.getUserId());
			    if(userVO.getStatus() == EnumUserStatus.ACTIVED.getValue())
			    messageService.sendSystemMessage(book.getUserId(), null, "您的作品《"+book.getiName()+"》"+ "被驳回：" +comment);
			}
			if(objectType == EnumObjectType.VOLUME) {
				Volume volume = volumeService.getVolume(objectId);
				Book book = bookService.getBook(volume.getBookId());
				UserVOOld userVO = userService.getUserVOOld(book.getUserId());
				if(userVO.getStatus() == EnumUserStatus.ACTIVED.getValue())
				messageService.sendSystemMessage(book.getUserId(), null, "您的作品《"+book.getiName()+"》 卷:"+volume.getiName() + " 被驳回：" +comment);
			}
	    }
        // The log is written before the pending row is deleted, so the decision is recorded before
        // the Inspect disappears.
        log.setUpdateTime(new Date());
	    this.addObject(log);
	    this.deleteObject(inspect);
	    return true;
    }
	
	/**
	 * Only chapters and books are checked for status -1. Missing objects and all other types count
	 * as valid.
	 */
	private boolean checkObjectStatus(EnumObjectType objectType, int objectId) {
		if(objectType == EnumObjectType.CHAPTER) {
			Chapter chapter = chapterService.getChapter(objectId);
			if(chapter!=null && chapter.getStatus()==-1)return false;
		}
		if(objectType == EnumObjectType.BOOK) {
			Book book = bookService.getBook(objectId);
			if(book!=null && book.getStatus()==-1)return false;
		}
		return true;
	}

	@Override
    public InspectLog addInspectLog(int objectId,EnumObjectType objectType,int userId,int editorId,String comment,boolean pass) {
        InspectLog log = new InspectLog();
        log.setObjectIt(WingsStrUtil.getObjectIt(objectId, objectType));
        log.setUserId(userId);
        log.setEditorId(editorId);
        log.setComment(comment);
        if(pass){
            log.setStatus(EnumInspectStatus.PASS.getValue());
        }else{
            log.setStatus(EnumInspectStatus.REJECT.getValue());
        }
        log.setUpdateTime(new Date());
        this.addObject(log);
        return log;
    }
	
	/**
	 * Each listed service is also an IInspectCallBackService. Any other type yields null, which
	 * makes commit and enforce return false.
	 */
	private IInspectCallBackService getCallBackService(EnumObjectType objectType) {
		switch(objectType) {
		case PEOPLE: return userService;
		case BOOK: return bookService;
		case VOLUME: return volumeService;
		case CHAPTER: return chapterService;
		case REVIEW: return reviewService;
		case REPLY: return replyService;
		default: return null;
		}
	}

	@Override
	public boolean enforce(long objectIt, boolean pass, int editorId,String comment) {
		int objectId=WingsStrUtil.getObjectId(objectIt);
	    EnumObjectType objectType=WingsStrUtil.getObjectType(objectIt);
	    IInspectCallBackService service=getCallBackService(objectType);
    	if(service==null)return false;
    	service.enforceInspect(objectId,objectType, pass);
       	InspectLog log = new InspectLog();
	    log.setObjectIt(objectIt);
	    log.setUserId(objectService.getObjectUserId(objectId, objectType));
	    log.setEditorId(editorId);
	    log.setComment(comment);
	    if(pass){
	    	log.setStatus(EnumInspectStatus.PASS.getValue());
	    }else{
	    	log.setStatus(EnumInspectStatus.REJECT.getValue());
	    }
        log.setUpdateTime(new Date());
	    this.addObject(log);
	    return true;
	}

	@Override
	public boolean batInspectUserId() {
		// Rewrites userId on every pending row to the object owner, and then does the same for all
		// logs.
		List<Inspect> ilist = this.getHibernateGenericDao().findBy(Inspect.class, 1, Integer.MAX_VALUE);
		for (Inspect insp : ilist) {
			insp.setUserId(objectService.getObjectUserId(insp.getObjectId(), insp.getEnumObjectType()));
			this.updateObject(insp);
		}
		LOGGER.info("over: inspect");
		
		int rowSize = 1000;
		int startIndex = 0;
		List<InspectLog> list = null;
		while (true) {
			// Walks the logs in pages of 1000 ordered by id, moving startIndex forward by 1000
			// until an empty page ends the loop.
			list = this.getObjectsWithStart(InspectLog.class, new ArrayList<>(), startIndex, rowSize, true, "id");
			if (list == null || list.size() == 0)
				break;

			for (InspectLog log : list) {
				log.setUserId(objectService.getObjectUserId(log.getObjectId(), log.getEnumObjectType()));
				this.updateObject(log);
			}
			startIndex += rowSize;
			LOGGER.info("startIndex:" + startIndex + "rowSize" + rowSize);
		}
		return true;
	}
	@Override
	public boolean delInspect(long objectIt,int editorId) {
		Inspect inspect = getInspect(objectIt);
		if(inspect != null) {
			this.deleteObject(inspect);
			InspectLog log = new InspectLog();
		    log.setObjectIt(objectIt);
		    log.setUserId(objectService.getObjectUserId(WingsStrUtil.getObjectId(objectIt), WingsStrUtil.getObjectType(objectIt)));
		    log.setEditorId(editorId);
		    log.setStatus(EnumInspectStatus.DELETE.getValue());
	        log.setUpdateTime(new Date());
		    this.addObject(log);
		    return true;
		}
		return false;
	}
	@Override
	public boolean delInspect(long objectIt) {
		Inspect inspect = getInspect(objectIt);
		if(inspect != null) {
			try {
				this.deleteObject(inspect);
				return true;
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Closes a pending review automatically with a fixed comment for pass or reject. If the owner
	 * lookup throws, the log is still written with userId 0.
	 */
	public boolean delInspect(long objectIt, int editorId, boolean pass) {
		LOGGER.error("objectId = " + objectIt);
		Inspect inspect = getInspect(objectIt);
		if(inspect != null) {
			this.deleteObject(inspect);
			InspectLog log = new InspectLog();
			LOGGER.error("获取用户id失败1");
		    log.setObjectIt(objectIt);
		    try {
		    	log.setUserId(objectService.getObjectUserId(WingsStrUtil.getObjectId(objectIt), WingsStrUtil.getObjectType(objectIt)));
			} catch (Exception e) {
				log.setUserId(0);
				LOGGER.error("获取用户id失败", e);
			}
		    LOGGER.error("获取用户id失败2");
		    log.setEditorId(editorId);
		    if(pass){
		    	LOGGER.error("获取用户id失败3");
		    	log.setComment("系统自动通过");
		    	log.setStatus(EnumInspectStatus.PASS.getValue());
		    }else{
		    	LOGGER.error("获取用户id失败4");
		    	log.setComment("系统自动驳回");
		    	log.setStatus(EnumInspectStatus.REJECT.getValue());
		    }
	        log.setUpdateTime(new Date());
	        LOGGER.error("获取用户id失败5");
		    this.addObject(log);
		    LOGGER.error("获取用户id失败6");
		    return true;
		}
		LOGGER.error("获取用户id失败7");
		return false;
	}
	
}
