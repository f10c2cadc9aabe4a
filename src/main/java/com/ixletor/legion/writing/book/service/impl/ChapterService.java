/*
 * Manages book chapters: creating them, editing them, sending them through content inspection,
 * publishing them, reordering them and pricing them. Each chapter keeps two copies of its text
 * fields. The i-prefixed name, content, additional and extName fields hold the latest submitted
 * edit. The plain fields hold what readers see, and openChapter copies the first set into the
 * second. Writes go through the private updateChapter(Chapter), which saves the row, rebuilds the
 * book's Redis chapter caches if they already exist and refreshes the book's totals. Readers use
 * the Redis caches: a sorted set of open chapter ids scored by reading position, and a protobuf
 * table of contents.
 */
package com.ixletor.legion.writing.book.service.impl;

import com.google.protobuf.InvalidProtocolBufferException;
import com.ixletor.framework.aop.Time;
import com.ixletor.framework.commons.cache.service.IJedisCacheService;
import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.hibernate.CompareExpression;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.Jaskson;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.accounts.entity.user.UserAuthor;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.attribute.service.IObjectService;
import com.ixletor.legion.audit.opener.entity.ScheduledOpenConfig;
import com.ixletor.legion.audit.opener.service.impl.ScheduledOpenConfigService;
import com.ixletor.legion.audit.service.IAuditService;
import com.ixletor.legion.enums.EnumJedisPrefixType;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumOperationType;
import com.ixletor.legion.enums.attribute.EnumTimerTaskStatus;
import com.ixletor.legion.enums.attribute.EnumTimerTaskType;
import com.ixletor.legion.enums.manage.EnumAuditMode;
import com.ixletor.legion.enums.manage.EnumInspectStatus;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.enums.writing.EnumChapterType;
import com.ixletor.legion.manage.audit.entity.SettingConstant;
import com.ixletor.legion.manage.entity.Inspection;
import com.ixletor.legion.manage.service.IEventService;
import com.ixletor.legion.manage.service.IInspectService;
import com.ixletor.legion.manage.service.IOperateService;
import com.ixletor.legion.ons.IOnsService;
import com.ixletor.legion.tasks.writing.fetch.entity.FetchBook;
import com.ixletor.legion.tasks.writing.fetch.service.CPConf;
import com.ixletor.legion.tasks.writing.fetch.service.FetchConfig;
import com.ixletor.legion.tasks.writing.fetch.service.impl.FetchBookExtendService;
import com.ixletor.legion.utils.VolumeProtos.VolumeProto;
import com.ixletor.legion.utils.VolumeProtos.VolumeProto.ChapterDetail;
import com.ixletor.legion.utils.VolumeProtos.VolumeProto.VolumeDetail;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.entity.Content;
import com.ixletor.legion.writing.book.entity.Volume;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.IChapterService;
import com.ixletor.legion.writing.book.service.IContentService;
import com.ixletor.legion.writing.book.service.IVolumeService;
import com.ixletor.legion.writing.review.entity.BookLastPosition;
import com.ixletor.legion.writing.review.entity.Event;
import com.ixletor.legion.writing.review.entity.MemberGrowth;
import com.ixletor.legion.writing.review.service.IJedisFollowBookService;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.stereotype.Service;
import org.springframework.web.util.HtmlUtils;

@Service
public class ChapterService extends BaseService implements IChapterService {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(ChapterService.class);
	@Resource private IEventService eventService;
	@Resource private IContentService contentService;
	/**
	 * Injected by the concrete BookService type rather than by name, so this field always gets
	 * that implementation even if other IBookService beans exist.
	 */
	@Resource(type=com.ixletor.legion.writing.book.service.impl.BookService.class)
	private IBookService bookService;
	@Resource private IVolumeService volumeService;
	@Resource private IObjectService objectService;
	@Resource private IInspectService inspectService;
	@Resource private IUserService userService;
	@Resource protected IOperateService operateService;
	@Resource private IJedisCacheService jedisCacheService;
	@Resource private IJedisFollowBookService jedisFollowBookService;
	@Resource private ISpyMemcachedService spyMemcachedService;
	@Resource private IOnsService onsService;
	@Resource
	private FetchBookExtendService fetchBookExtendService;
	@Resource private ScheduledOpenConfigService scheduledOpenConfigService;
	@Resource private IAuditService auditService;
	
	/**
	 * Creates a chapter at the end of the book's last volume (volume 0 if the book has none). It
	 * then runs the normal edit path so the text lands in the pending fields and goes through
	 * inspection.
	 */
	@Override
	public Chapter addChapter(int bookId, int cpChapterId, String name, String content,
			 String additional, String extName,Date publishTime,EnumChapterType type, boolean free) {
		Chapter c = new Chapter();
		c.setBookId(bookId);
		c.setFree(free);
		c.setInspectStatus(EnumInspectStatus.NORMAL.getValue());
		// Two empty content rows are created up front: contentId holds the public text and
		// iContentId the pending text, so later edits only ever update existing rows.
		c.setContentId(contentService.addContent("").getId());
		c.setiContentId(contentService.addContent("").getId());
		c.setCreateTime(new Date());
		// Epoch 0 is used as the "never published" marker; updateChapterEvent and the publish-time
		// checks treat getTime()==0 the same as null.
		c.setPublishTime(new Date(0));
		c.setUpdateTime(new Date());
		c.setCpChapterId(cpChapterId);
		if(type!=null){
			c.setType(type.getValue());
		}
		int volumeId=0;
		Volume lastVolume=volumeService.getLastVolume(bookId);
		if(lastVolume!=null){
			volumeId=lastVolume.getId();
		}
		c.setVolumeId(volumeId);
		// The position comes from the last live chapter of the last volume, opened or not. For
		// example, if that chapter has sequence 7, the new chapter gets 8; in an empty volume it
		// gets 1.
		Chapter lastChapter=getiLastChapter(bookId);
		c.setSequence(lastChapter==null?1:lastChapter.getSequence()+1);
		// The row must be saved first so that it has an id for updateChapter and the inspection
		// job.
		addObject(c);
		updateChapter(c.getId(), name, content, additional, extName, publishTime);
		onsService.productInspectJob(c.getId(), EnumObjectType.CHAPTER);
		return c;
	}

	@Override
	@Deprecated
	public  Chapter addCPChapter(int bookId, int cpId, String name, String content,
			 String additional, String extName,Date publishTime,EnumChapterType type, boolean free) {
		// Leading and trailing ASCII spaces are stripped only from a non-empty name; null and ""
		// pass through unchanged.
		if(null != name && !"".equals(name)){
			name = checkName(name);
		}
		// Deduplicates by the partner's chapter id. If a chapter with this bookId and cpChapterId
		// already exists, it is returned unchanged and the new content is discarded.
		Chapter c = getCPChapter(bookId, cpId);
		if(null != c) return c;
		
		c = addChapter(bookId, cpId, name, content, additional, extName, publishTime, type, free);
		return c;
	}
	
	/**
	 * Like the other addCPChapter, but the caller supplies the volume and the sequence instead of
	 * appending at the end. The text still passes through the inspection path of updateChapter.
	 */
	@Override
	public  Chapter addCPChapter(int bookId,int volumeId, int cpId, String name, String content,  double sequence, boolean free, EnumChapterType type) {
		if(null != name && !"".equals(name)){
			name = checkName(name);
		}
		Chapter c = getCPChapter(bookId, cpId);
		if(null != c) return c;
		
		c = new Chapter();
		c.setBookId(bookId);
		c.setFree(free);
		c.setInspectStatus(EnumInspectStatus.NORMAL.getValue());
		c.setContentId(contentService.addContent("").getId());
		c.setiContentId(contentService.addContent("").getId());
		c.setCreateTime(new Date());
		c.setPublishTime(new Date(0));
		c.setUpdateTime(new Date());
		c.setCpChapterId(cpId);
		c.setVolumeId(volumeId);
		c.setSequence(sequence);
		if(type != null){
			c.setType(type.getValue());
		}
		addObject(c);
		updateChapter(c.getId(), name, content, "", "", null);
		return c;
	}

	/**
	 * Writes the public and pending copies together and skips inspection entirely. The type must
	 * not be null, because getValue is called on it unconditionally.
	 */
	@Override
	public void updateChapter(int chapterId, String name, String content, EnumChapterType type) {
		Chapter chapter =  getChapter(chapterId);
		chapter.setName(name == null ? "" : name.trim());
		chapter.setiName(name == null ? "" : name.trim());
		chapter.setType(type.getValue());
		// Word count is the length of the content after WingsStrUtil.filterMarks, not a count of
		// whitespace-separated words.
		int words = WingsStrUtil.filterMarks(content).length();
		chapter.setWords(words);
		contentService.updateContent(chapter.getContentId(), content);
		contentService.updateContent(chapter.getiContentId(), content);
		chapter.setUpdateTime(new Date());
		// The publish time is set only on the first save, so later edits keep the original date.
		if(chapter.getPublishTime()==null||chapter.getPublishTime().getTime()==0){
			chapter.setPublishTime(new Date());
		}
		updateChapter(chapter);
	}
	
	/**
	 * Stores an edit in the pending fields and then decides what readers get. On a no-inspection
	 * book it is opened at once. On an open chapter already waiting, the pending text goes live.
	 * On another open chapter it is queued for inspection while the old public text stays. On an
	 * unopened chapter an inspection record is created and a job queued.
	 */
	@Override
	public void updateChapter(int chapterId, String name, String content,
			 String additional, String extName,Date publishTime) {
		Chapter c = getChapter(chapterId);
		// An iStatus of -1 marks a chapter whose deletion is pending; edits to it are ignored.
		if(c.getiStatus() == -1) return;
		
		if(name != null && !"".equals(name)){
			// Names are trimmed and cut to 30 characters; a 45-character name keeps its first 30.
			if(name.trim().length() < 30){
				c.setiName(name.trim());
			}else {
				c.setiName(name.trim().substring(0, 30));
			}
		}
		
		// null becomes "" and the text is capped at 200 characters, just as extName is capped at
		// 20 below.
		additional = additional == null ? "" : additional.trim();
		additional = additional.length() > 200 ? additional.substring(0,200) : additional;
		c.setiAdditional(additional);
		
		extName = extName== null ? "" : extName.trim();
		extName = extName.length() > 20 ? extName.substring(0, 20) : extName;
		c.setiExtName(extName);
		
		contentService.updateContent(c.getiContentId(), content);
		Book b = bookService.getBook(c.getBookId());
		// On books flagged noInspect, the edit is published straight away through inspectOpen. The
		// exception is a still-unopened chapter submitted with empty content, which stays
		// unpublished.
		if(b.isNoInspect()){
			c.setInspectNeed(true);
			if(!c.isOpen() && (null == content || content.length() <= 0)) return;
			inspectOpen(c);
			return;
		}
		
		if(null != b.getEnumPartnerBook() && null != CPConf.getConfig(b.getEnumPartnerBook())){
			FetchConfig config = CPConf.getConfig(b.getEnumPartnerBook());
			if(config.isMotie()){
			}
		}
		
		if(c.isOpen()){
			// A chapter already waiting for inspection that is edited again gets its pending copy
			// published at once by openChapter, and then saved.
			if(c.getInspectStatus() == EnumInspectStatus.WAIT.getValue()){
				openChapter(c);
				updateChapter(c);
				return;
			}
			// For other open chapters only the flags change; the public text stays as it was until
			// inspection passes.
			c.setInspectNeed(true);
			c.setInspectStatus(EnumInspectStatus.WAIT.getValue());
			updateChapter(c);
			return;
		}else{
			// An unopened chapter gets an inspection record tied to the book owner, plus a queued
			// inspection job, after the WAIT status is saved.
			inspectService.setInspect(c.getId(), EnumObjectType.CHAPTER, b.getUserId());
			c.setInspectNeed(true);
			c.setInspectStatus(EnumInspectStatus.WAIT.getValue());
			updateChapter(c);
			onsService.productInspectJob(c.getId(), EnumObjectType.CHAPTER);
		}
	}
	
	/**
	 * Central save step. The row is written first, so the cache rebuild and the book totals that
	 * follow read the new state.
	 */
	private void updateChapter(Chapter c){
		updateObject(c);
		loadChapterToRedis(c.getBookId());
		bookService.updateBookInfo(c.getBookId());
	}
	
	/**
	 * Copies every pending field into its public counterpart and marks the chapter open, but saves
	 * nothing; each caller persists the chapter afterwards.
	 */
	private void openChapter(Chapter c){
		String content = contentService.getContent(c.getiContentId()).getValue();
		contentService.updateContent(c.getContentId(), content);
		c.setAdditional(c.getiAdditional());
		c.setExtName(c.getiExtName());
		
		int words = WingsStrUtil.filterMarks(content).length();
		// An unpublished chapter gets the current time. A chapter that already passed inspection
		// but was closed is re-dated to now when it is reopened.
		if(c.getPublishTime()==null||c.getPublishTime().getTime()==0){
			c.setPublishTime(new Date());
		}
		if(c.getInspectStatus() == EnumInspectStatus.PASS.getValue()){
			if(!c.isOpen()){
					c.setPublishTime(new Date());
			}
		}
		c.setWords(words);
		
		c.setName(c.getiName());
		c.setOpen(true);
	}
	
	/**
	 * Key of the per-book Redis sorted set of readable chapter ids, stored under the
	 * CHAPTERSERVICE prefix.
	 */
	private String getChapterListKey(int bookId){
		return "book:"+bookId+":chapterlist";
	}
	
	/**
	 * Builds the sorted set lazily when it is missing. It returns false only when the book does
	 * not exist, so callers treat false as "no such book".
	 */
	private boolean checkRedis(int bookId){
		Book book = bookService.getBook(bookId);
		if(book == null) return false;
		
		if(!jedisCacheService.exists(EnumJedisPrefixType.CHAPTERSERVICE, getChapterListKey(bookId))){
			loadChapterToRedis(book);
		}
		return true;
	}
	
	@Override 
	public Chapter getPreChapterFromCache(int chapterId){
		return getChapter(StringUtil.str2Int(getPreChapterIdFromCache(chapterId)));
	}
	
	/**
	 * Returns null when the chapter, the book or the chapter's score in the set is missing, and
	 * "-1" when the chapter is first in reading order.
	 */
	@Override
	public String  getPreChapterIdFromCache(int chapterId) {
		Chapter c = getChapter(chapterId);
		if(c == null) return null;
		if(!checkRedis(c.getBookId())) return null;
		String key = getChapterListKey(c.getBookId());
		
		Double score  = jedisCacheService.zscore(EnumJedisPrefixType.CHAPTERSERVICE, key, chapterId + "");
		if(score == null) return null;
		
		// Walks the set downward from just below this chapter's score, using "(" for an exclusive
		// bound, and limits the result to one entry. With scores 1..10 and this chapter at 4, it
		// yields the id scored 3.
		Set<String> set = jedisCacheService.zrevrangeByScore(EnumJedisPrefixType.CHAPTERSERVICE, key, "-inf", "(" + score, 0, 1);
		if(set != null && set.size() > 0){
			for (Iterator iterator = set.iterator(); iterator.hasNext();) {
				String preId = (String) iterator.next();
				return preId;
			}
		}
		return "-1";
	}
	
	/**
	 * Mirror of getPreChapterIdFromCache, taking the single lowest score strictly above this
	 * chapter's score; "-1" means it is the last readable chapter.
	 */
	@Override
	public String  getNextChapterIdFromCache(int chapterId) {
		Chapter c = getChapter(chapterId);
		if(c == null) return null;
		if(!checkRedis(c.getBookId())) return null;
		String key = getChapterListKey(c.getBookId());
		
		Double score  = jedisCacheService.zscore(EnumJedisPrefixType.CHAPTERSERVICE, key, chapterId + "");
		if(score == null) return null;
		Set<String> set = jedisCacheService.zrangeByScore(EnumJedisPrefixType.CHAPTERSERVICE, key, "(" + score, "+inf", 0, 1);
		if(set != null && set.size() > 0){
			for (Iterator iterator = set.iterator(); iterator.hasNext();) {
				String nextId = (String) iterator.next();
				return nextId;
			}
		}
		return "-1";
	}
	
	@Override
	public Chapter getNextChapterFromCache(int chapterId) {
		return getChapter(StringUtil.str2Int(getNextChapterIdFromCache(chapterId)));
	}
	
	@Override
	public int getNextChapterCountFromCache(int chapterId) {
		Chapter c = getChapter(chapterId);
		if(c == null) return 0;
		if(!checkRedis(c.getBookId())) return 0;
		String key = getChapterListKey(c.getBookId());
		
		int zcard = jedisCacheService.zcard(EnumJedisPrefixType.CHAPTERSERVICE, key);
		if(zcard == 0) return 0;
		// Counts the chapters after this one: 10 cached chapters with this one at rank 3 (the
		// fourth) leaves 10 - 3 - 1 = 6. A chapter missing from the list (rank -1) counts 0.
		int rank = jedisCacheService.zrank(EnumJedisPrefixType.CHAPTERSERVICE, key, "" + chapterId);
		return rank < 0 ? 0 : zcard - rank - 1;
	}
	
	@Override
	public int getChapterCountAsReaderFromCache(int bookId) {
		if(bookId <= 0) return 0;
		return checkRedis(bookId) ? jedisCacheService.zcard(EnumJedisPrefixType.CHAPTERSERVICE, getChapterListKey(bookId)) : 0;
	}
	
	@Time
	@Override
	public void loadChapterToRedis(int bookId) {
		Book book = bookService.getBook(bookId);
		if(book == null) return ;
		if(book.getStatus() == -1){
			jedisCacheService.del(EnumJedisPrefixType.CHAPTERSERVICE, getChapterListKey(book.getId()));
			jedisCacheService.del(EnumJedisPrefixType.BOOKCONTROLLER, getChapterProtosKey(book.getId()));
			return;
		}
		
		if(!jedisCacheService.exists(EnumJedisPrefixType.CHAPTERSERVICE, getChapterListKey(book.getId())))return;
		loadChapterToRedis(book);
		loadChapterProtos(book);
	}
	
	@Time
	private void loadChapterToRedis(Book book) {
		
		ResultFilter<Volume> vrf = volumeService.listVolume(book.getId());
		int count = 1;
		HashMap<String,Double> map = new HashMap<String,Double>();
		ResultFilter<Chapter> rf = listChapterByVolumeAsReader(book.getId(), 0);
		for(Chapter c : rf.getItems()){
			map.put(""+c.getId(), new Double(count++));
		}
		
		for(Volume v : vrf.getItems()){
			ResultFilter<Chapter> crf = listChapterByVolumeAsReader(book.getId(), v.getId());
			for(Chapter c : crf.getItems()){
				map.put(""+c.getId(), new Double(count++));
			}
		}
		// The old set is deleted before the new scores are added, so chapters that are no longer
		// readable drop out instead of keeping stale scores.
		jedisCacheService.delKey(EnumJedisPrefixType.CHAPTERSERVICE, getChapterListKey(book.getId()));
		jedisCacheService.zadd(EnumJedisPrefixType.CHAPTERSERVICE, getChapterListKey(book.getId()), map);
	}
	
	/**
	 * Builds one table-of-contents entry. The name and extName are HTML-escaped for direct
	 * display, and the publish date is left unset when there is no publish time.
	 */
	private ChapterDetail getChapterDetail(Chapter c){
		ChapterDetail.Builder cb = ChapterDetail.newBuilder();
		cb.setChapterId(c.getId());
		cb.setFree(c.isFree());
		cb.setName(c.getName() == null ? "" : HtmlUtils.htmlEscape(c.getName()));
		if(c.getPublishTime() != null){
			cb.setPublishDate(DateUtil.getDate(c.getPublishTime()));
		}
		if(c.getExtName() != null){
			cb.setExtName(HtmlUtils.htmlEscape(c.getExtName()));
		}
		return cb.build();
	}
	
	/**
	 * Stored under the BOOKCONTROLLER prefix, unlike the sorted set, so both prefixes must be
	 * cleared when a book is deleted.
	 */
	private static String getChapterProtosKey(int bookId){
		return "book:"+bookId+":chapterlist:attribute";
	}
	
	@Time
	private VolumeProto loadChapterProtos(Book book) {
		VolumeProto cp ;
		ResultFilter<Volume> vrf = volumeService.listVolume(book.getId());
		VolumeProto.Builder cpb = VolumeProto.newBuilder();
		
		ResultFilter<Chapter> rf = listChapterByVolumeAsReader(book.getId(), 0);
		if(rf.getTotalCount() > 0){
			VolumeDetail.Builder vb = VolumeDetail.newBuilder();
			vb.setVolumeId(0);
			vb.setTitle("未分卷");
			
			for(Chapter c : rf.getItems()){
				c.setBook(book);
				vb.addChapterDetail(getChapterDetail(c));
			}
			cpb.addVolumeDetail(vb.build());
		}
		
		for(Volume v : vrf.getItems()){
			VolumeDetail.Builder vb = VolumeDetail.newBuilder();
			vb.setVolumeId(v.getId());
			vb.setTitle(v.getTitle());
			ResultFilter<Chapter> crf = listChapterByVolumeAsReader(book.getId(), v.getId());
			for(Chapter c : crf.getItems()){
				c.setBook(book);
				vb.addChapterDetail(getChapterDetail(c));
			}
			cpb.addVolumeDetail(vb.build());
		}
		
		cp = cpb.build();
		jedisCacheService.set(EnumJedisPrefixType.BOOKCONTROLLER, getChapterProtosKey(book.getId()), cp.toByteArray());
		return cp;
	}
	
	@Override
	public VolumeProto listChapterProtos(int bookId){
		Book book = bookService.getBook(bookId);
		byte[] cache = null;
		if(book == null) return null;
		String key = getChapterProtosKey(book.getId());
		if(!jedisCacheService.exists(EnumJedisPrefixType.BOOKCONTROLLER, key))return loadChapterProtos(book);
		cache = jedisCacheService.getByte(EnumJedisPrefixType.BOOKCONTROLLER, key);
		try {
			return VolumeProto.parseFrom(cache);
		} catch (InvalidProtocolBufferException e) {
			LOGGER.error("",e);
		}
		return null;
	}
	
	
	@Override
	public Set<String> listAllReaderChapterFromCache(int bookId){
		Book book = bookService.getBook(bookId);
		if(book == null || !book.isOpen()) return null;
		
		if(checkRedis(book.getId())){
			String key = getChapterListKey(book.getId());
			return jedisCacheService.zrange(EnumJedisPrefixType.CHAPTERSERVICE, key, 0, -1);
		}
		
		return null;
	}
	
	/**
	 * Only published chapters (publish time set and not epoch 0) of open books produce a feed
	 * event, dated by the chapter's publish time, and a follower reading task.
	 */
	private void updateChapterEvent(Chapter c){
		if(c.getPublishTime()==null||c.getPublishTime().getTime()==0){
			return;
		}
		Book b = bookService.getBook(c.getBookId());
		if(!b.isOpen()) return;
		eventService.addEvent(b.getId(), EnumObjectType.BOOK, c.getId(), EnumObjectType.CHAPTER,c.getPublishTime());
		jedisFollowBookService.addBookReadingTask(b.getId());
	}
	
	@Override
	public void checkChapterEvent(int bookId){
		Book b = bookService.getBook(bookId);
		if(!b.isOpen()) return;
		HashMap propertyMap = new HashMap();
		propertyMap.put("bookId", bookId);
		propertyMap.put("open", true);
		propertyMap.put("status", (byte) 0);
		
		Collection<HibernateExpression> expressions =  formExpressionsByProperty(propertyMap, CompareType.Equal);
		ResultFilter filter = getObjects(Chapter.class, expressions, Integer.MAX_VALUE, 1);
		for(Object c : filter.getItems()){
			updateChapterEvent((Chapter)c);
		}
	}
	
	@Override
	@Time
	public int countBookWords(int bookId) {
		StringBuilder sql = new StringBuilder("select sum(words) from Chapter where bookId = " + bookId)
		.append(" and open = 1 and type= 0 and status =0");
		return getObjectsSum(sql.toString());
	}

	@Override
	public void delChapter(int chapterId) {
		Chapter c = getChapter(chapterId);
		deleteChapter(c);
	}
	
	@Override
	public boolean recoverDeledChapter(int chapterId,int editorId){
		Chapter c = getChapter(chapterId);
		if(c.getStatus()==-1){
			c.setStatus((byte) 0);
			updateChapter(c);
			operateService.addOperation(editorId,chapterId,EnumObjectType.CHAPTER, EnumOperationType.RECOVER_DEL_CHAPTER,"");
		}
		return true;
	}
	
	/**
	 * Marks the row deleted and saves it through the refresh path, so the chapter leaves the
	 * reader caches. Any inspection still waiting is then cancelled and the feed events are
	 * removed.
	 */
	private void deleteChapter(Chapter c){
		c.setStatus((byte) -1);
		updateChapter(c);
		if(c.getInspectStatus()==EnumInspectStatus.WAIT.getValue()){
			inspectService.cancle(c.getId(), EnumObjectType.CHAPTER);
		}
		delChapterEvent(c);
	}
	
	/**
	 * Removes the chapter's feed events and queues a follower reading task for the book so
	 * followers' views are recomputed.
	 */
	private void delChapterEvent(Chapter c){
		eventService.delEvent(c.getId(), EnumObjectType.CHAPTER);
		jedisFollowBookService.addBookReadingTask(c.getBookId());
	}

	@Override
	public Chapter getChapter(int chapterId) {
		return getObject(Chapter.class, chapterId);
	}
	
	/**
	 * Open-only variant of the four-argument lookup below.
	 */
	private Chapter getFirstChapter(int bookId, int volumeId,EnumChapterType type){
		return getFirstChapter(bookId, volumeId, type, true);
	}
	
	/**
	 * Lowest-sequence live chapter in one volume, optionally limited to open chapters and to one
	 * chapter type.
	 */
	private Chapter getFirstChapter(int bookId, int volumeId,EnumChapterType type,boolean open){
		HashMap propertyMap = new HashMap();
		propertyMap.put("bookId",bookId);
		propertyMap.put("volumeId", volumeId);
		if(open){
			propertyMap.put("open",true);
		}
		propertyMap.put("status",(byte) 0);
		if(type != null) propertyMap.put("type", type.getValue());
		Collection<HibernateExpression> expressions =  formExpressionsByProperty(propertyMap, CompareType.Equal);
		ResultFilter<Chapter> filter = getObjects(Chapter.class, expressions, 1, 1, true, "sequence");
		if(filter.getTotalCount() > 0){
			return filter.getItems().get(0);
		}
		return null;
	}
	
	/**
	 * Open-only variant of the three-argument getLastChapter.
	 */
	private Chapter getLastChapter(int bookId, int volumeId){
		return getLastChapter(bookId, volumeId, true);
	}
	
	@Override
	public Chapter getLastChapter(int bookId, int volumeId,boolean open){
		HashMap propertyMap = new HashMap();
		propertyMap.put("bookId",bookId);
		propertyMap.put("volumeId", volumeId);
		if(open)  propertyMap.put("open",open);
		propertyMap.put("status",(byte) 0);
		
		Collection<HibernateExpression> expressions =  formExpressionsByProperty(propertyMap, CompareType.Equal);
		ResultFilter<Chapter> filter = getObjects(Chapter.class, expressions, 1, 1, false, "sequence");
		if(filter.getTotalCount() > 0 && filter.getItems().size() > 0){
			return filter.getItems().get(0);
		}
		return null;
	}
	
	/**
	 * Searches volume 0 first, then the volumes from getFirstVolume onward through getNextVolume,
	 * and returns the first chapter found. The loop advances inside its body because the for
	 * header has no update part.
	 */
	public Chapter getFirstChapter(int bookId,boolean open) {
		Chapter fc =  getFirstChapter(bookId, 0,null,open);
		if(fc != null) return fc;
		
		Volume v = volumeService.getFirstVolume(bookId);
		if(v == null) return null;
		fc = getFirstChapter(bookId, v.getId(),null,open);
		if(fc != null) return fc;
		
		for(v = volumeService.getNextVolume(v.getId()); v != null;){
			fc = getFirstChapter(bookId, v.getId(),null,open);
			if(fc != null) return fc;
			v = volumeService.getNextVolume(v.getId());
		}
		return null;
	}

	@Override
	public Chapter getFirstChapter(int bookId) {
		Chapter fc =  getFirstChapter(bookId, 0,null);
		if(fc != null) return fc;
		
		Volume v = volumeService.getFirstVolume(bookId);
		if(v == null) return null;
		fc = getFirstChapter(bookId, v.getId(),null);
		if(fc != null) return fc;
		
		for(v = volumeService.getNextVolume(v.getId()); v != null;){
			fc = getFirstChapter(bookId, v.getId(),null);
			if(fc != null) return fc;
			v = volumeService.getNextVolume(v.getId());
		}
		return null;
	}
	
	@Override
	public Chapter getFirstChapterNotThanks(int bookId) {
		Chapter fc =  getFirstChapter(bookId, 0,EnumChapterType.CHAPER);
		if(fc != null) return fc;
		
		Volume v = volumeService.getFirstVolume(bookId);
		if(v == null) return null;
		fc = getFirstChapter(bookId, v.getId(),EnumChapterType.CHAPER);
		if(fc != null) return fc;
		
		for(v = volumeService.getNextVolume(v.getId()); v != null;){
			fc = getFirstChapter(bookId, v.getId(),EnumChapterType.CHAPER);
			if(fc != null) return fc;
			v = volumeService.getNextVolume(v.getId());
		}
		return null;
	}

	@Override
	public Chapter getLastChapter(int bookId) {
		Volume v = volumeService.getLastVolume(bookId);
		Chapter fc = getLastChapter(bookId, v != null ? v.getId(): 0);
		if(fc != null && fc.getStatus() == 0) return fc;
		if(v != null){
			for(v = volumeService.getPrevVolume(v.getId()); v != null;){
				fc = getLastChapter(bookId, v.getId());
				if(fc != null && fc.getStatus() == 0) return fc;
				v = volumeService.getPrevVolume(v.getId());
			}
		}
		return null;
	}
	
	@Override
	public Chapter getFirstChapterFromCache(int bookId){
		if(bookId <= 0) return null;
		if(!checkRedis(bookId)) return null;
		String key = getChapterListKey(bookId);
		Set<String> set = jedisCacheService.zrange(EnumJedisPrefixType.CHAPTERSERVICE, key, 0, 0);
		if(set != null && set.size() > 0){
			for (Iterator iterator = set.iterator(); iterator.hasNext();) {
				String id = (String) iterator.next();
				return getChapter(StringUtil.str2Int(id));
			}
		}
		return null;
	}
	
	@Override
	public Chapter getLastChapterFromCache(int bookId){
		if(bookId <= 0) return null;
		if(!checkRedis(bookId)) return null;
		String key = getChapterListKey(bookId);
		Set<String> set = jedisCacheService.zrevrange(EnumJedisPrefixType.CHAPTERSERVICE, key, 0, 0);
		if(set != null && set.size() > 0){
			for (Iterator iterator = set.iterator(); iterator.hasNext();) {
				String id = (String) iterator.next();
				return getChapter(StringUtil.str2Int(id));
			}
		}
		return null;
	}
	
	@Override
	public Chapter getiLastChapter(int bookId) {
		Volume v = volumeService.getLastVolume(bookId);
		HashMap propertyMap = new HashMap();
		propertyMap.put("bookId",bookId);
		propertyMap.put("volumeId", v != null ? v.getId(): 0);
		propertyMap.put("status",(byte) 0);
		
		Collection<HibernateExpression> expressions =  formExpressionsByProperty(propertyMap, CompareType.Equal);
		ResultFilter<Chapter> filter = getObjects(Chapter.class, expressions, 1, 1, false, "sequence");
		if(filter.getTotalCount() > 0){
			return filter.getItems().get(0);
		}
		return null;
	}
	
	@Override
	public boolean getOpenBookCondition(int chapterId,int count) {
		Chapter chapter =  getChapter(chapterId);
		if( chapter==null||chapter.getiStatus() == -1){
			return false;
		}
		StringBuilder stringBuilder = new StringBuilder("select count(*) from Chapter where bookId = ")
			.append(chapter.getBookId())
			.append(" and status =").append(0)
			.append(" and open = true");
		int open = getHibernateGenericDao().getResultCount(stringBuilder.toString()).intValue();
		LOGGER.error("当前公开数量= "+open);
		if(count<=open){
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	public List<Chapter> getByIds(final List chapterId){
		return (List<Chapter>)getHibernateGenericDao().getHibernateTemplate().execute(new HibernateCallback<List<Chapter>>(){

			@Override
			public List<Chapter> doInHibernate(Session session) throws HibernateException, SQLException {
				Query query  = session.createQuery("from Chapter where id in (:chapterId)   ").setParameterList("chapterId", chapterId );
				return query.list();
			}
			
		});
	}

	@Override
	public Chapter getNextChapter(int chapterId, boolean open) {
		Chapter chapter =  getChapter(chapterId);
		if( chapter==null||chapter.getiStatus() == -1){
			return null;
		}
		HashMap propertyMap = new HashMap();
		propertyMap.put("bookId",chapter.getBookId());
		propertyMap.put("volumeId", chapter.getVolumeId());
		if(open)  propertyMap.put("open",open);
		propertyMap.put("status",(byte) 0);
		Collection<HibernateExpression> expressions =  formExpressionsByProperty(propertyMap, CompareType.Equal);
		// The strict greater-than keeps the current chapter itself out of the result.
		expressions.add(new CompareExpression("sequence", chapter.getSequence(), CompareType.Gt));
		ResultFilter<Chapter> rf = getObjects(Chapter.class, expressions, 1, 1, true, "sequence");
		if(rf.getTotalCount() > 0) return rf.getItems().get(0);
		
		for(Volume v = chapter.getVolumeId() == 0 ? volumeService.getFirstVolume(chapter.getBookId()) : volumeService.getNextVolume(chapter.getVolumeId()); v != null;) {
			Chapter fc = getFirstChapter(chapter.getBookId(), v.getId(),null,open);
			if(fc != null) return fc;
			v = volumeService.getNextVolume(v.getId());
		}
		
		return null;
	}
	
	@Override
	public Chapter getPreChapter(int chapterId, boolean open) {
		Chapter chapter =  getChapter(chapterId);
		if( chapter==null||chapter.getiStatus() == -1){
			return null;
		}
		HashMap propertyMap = new HashMap();
		propertyMap.put("bookId",chapter.getBookId());
		propertyMap.put("volumeId", chapter.getVolumeId());
		if(open) {
			propertyMap.put("open",true);
		}
		propertyMap.put("status",(byte) 0);
		Collection<HibernateExpression> expressions =  formExpressionsByProperty(propertyMap, CompareType.Equal);
		expressions.add(new CompareExpression("sequence", chapter.getSequence(), CompareType.Lt));
		ResultFilter<Chapter> rf = getObjects(Chapter.class, expressions, 1, 1, false, "sequence");
		if(rf.getTotalCount() > 0) return rf.getItems().get(0);
		
		for(Volume v = volumeService.getPrevVolume(chapter.getVolumeId()); v != null;) {
			Chapter fc = getLastChapter(chapter.getBookId(), v.getId(),open);
			if(fc != null) return fc;
			v = volumeService.getPrevVolume(v.getId());
		}
		if(chapter.getVolumeId() == 0) return null;
		return getLastChapter(chapter.getBookId(), 0);
	}
	
	@Override
	public Chapter getNextChapter(int chapterId) {
		return getNextChapter(chapterId,true);
	}
	
	@Override
	public Chapter getPreChapter(int chapterId) {
		return getPreChapter(chapterId,true);
	}

	/**
	 * Next chapter by sequence within the same volume only, including unopened ones; the move
	 * methods use it to find the gap after a chapter.
	 */
	private Chapter getiNextChapterInVolume(int chapterId) {
		Chapter chapter =  getChapter(chapterId);
		if( chapter==null||chapter.getiStatus() == -1){
			return null;
		}
		HashMap propertyMap = new HashMap();
		propertyMap.put("bookId",chapter.getBookId());
		propertyMap.put("volumeId", chapter.getVolumeId());
		propertyMap.put("status",(byte) 0);
		Collection<HibernateExpression> expressions =  formExpressionsByProperty(propertyMap, CompareType.Equal);
		expressions.add(new CompareExpression("sequence", chapter.getSequence(), CompareType.Gt));
		ResultFilter<Chapter> rf = getObjects(Chapter.class, expressions, 1, 1, true, "sequence");
		if(rf.getTotalCount() > 0) return rf.getItems().get(0);
		return null;
	}
	
	/**
	 * Lowest-sequence live chapter in a volume regardless of open state.
	 */
	private Chapter getiFirstChapter(int bookId, int volumeId) {
		HashMap propertyMap = new HashMap();
		propertyMap.put("bookId",bookId);
		propertyMap.put("volumeId", volumeId);
		propertyMap.put("status",(byte) 0);
		
		Collection<HibernateExpression> expressions =  formExpressionsByProperty(propertyMap, CompareType.Equal);
		ResultFilter<Chapter> filter = getObjects(Chapter.class, expressions, 1, 1, true, "sequence");
		if(filter.getTotalCount() > 0){
			return filter.getItems().get(0);
		}
		return null;
	}
	
	/**
	 * Highest-sequence live chapter in a volume regardless of open state.
	 */
	private Chapter getiLastChapter(int bookId, int volumeId) {
		HashMap propertyMap = new HashMap();
		propertyMap.put("bookId",bookId);
		propertyMap.put("volumeId", volumeId);
		propertyMap.put("status",(byte) 0);
		
		Collection<HibernateExpression> expressions =  formExpressionsByProperty(propertyMap, CompareType.Equal);
		ResultFilter<Chapter> filter = getObjects(Chapter.class, expressions, 1, 1, false, "sequence");
		if(filter.getTotalCount() > 0){
			return filter.getItems().get(0);
		}
	
		return null;
	}
	
	@Override
	public boolean isBookFree(int bookId){
		HashMap propertyMap = new HashMap();
		propertyMap.put("bookId",bookId);
		propertyMap.put("open",true);
		propertyMap.put("free",false);
		propertyMap.put("status",(byte) 0);
		Collection<HibernateExpression> expressions =  formExpressionsByProperty(propertyMap, CompareType.Equal);
		ResultFilter<Chapter> filter = getObjects(Chapter.class, expressions, Integer.MAX_VALUE, 1);
		if(filter.getTotalCount() > 0){
			return false;
		}
		
		return true;
	}
	
	@Override
	public ResultFilter<Chapter> listChapterByVolumeAsReader(int bookId, int volumeId) {
		HashMap propertyMap = new HashMap();
		propertyMap.put("bookId",bookId);
		propertyMap.put("volumeId", volumeId);
		propertyMap.put("open",true);
		propertyMap.put("status",(byte) 0);
		Collection<HibernateExpression> expressions =  formExpressionsByProperty(propertyMap, CompareType.Equal);
		return getObjects(Chapter.class, expressions, Integer.MAX_VALUE, 1, true, "sequence");
	}
	
	@Override
	public ResultFilter<Chapter> listChapterByVolumeAsAPI(int bookId,int volumeId){
		HashMap propertyMap = new HashMap();
		propertyMap.put("bookId", bookId);
		propertyMap.put("volumeId", volumeId);
		propertyMap.put("open",true);
		propertyMap.put("status",(byte) 0);
		propertyMap.put("type", EnumChapterType.CHAPER.getValue());
		Collection<HibernateExpression> expressions =  formExpressionsByProperty(propertyMap, CompareType.Equal);
		return getObjects(Chapter.class, expressions, Integer.MAX_VALUE, 1, true, "sequence");
	}
	
	@Override
	public ResultFilter<Chapter> listChapterByVolume(int bookId,int volumeId){
		HashMap propertyMap = new HashMap();
		propertyMap.put("bookId", bookId);
		propertyMap.put("volumeId", volumeId);
		propertyMap.put("open",true);
		propertyMap.put("status",(byte) 0);
		propertyMap.put("inspectStatus", EnumInspectStatus.PASS.getValue());
		propertyMap.put("type", EnumChapterType.CHAPER.getValue());
		Collection<HibernateExpression> expressions =  formExpressionsByProperty(propertyMap, CompareType.Equal);
		return getObjects(Chapter.class, expressions, Integer.MAX_VALUE, 1, true, "sequence");
	}
	
	@Override
	public ResultFilter<Chapter> listChapterByVolumeAsWriter(int bookId, int volumeId){
		HashMap propertyMap = new HashMap();
		propertyMap.put("bookId",bookId);
		propertyMap.put("volumeId", volumeId);
		propertyMap.put("status",(byte) 0);
		Collection<HibernateExpression> expressions =  formExpressionsByProperty(propertyMap, CompareType.Equal);
		return getObjects(Chapter.class, expressions, Integer.MAX_VALUE, 1, true, "sequence");
	}

	
	@Override
	public Inspection enforceInspection(int objectId, EnumObjectType objectType, boolean pass){
		if(EnumObjectType.CHAPTER.getValue() != objectType.getValue()){
			return null;
		}
		Chapter c = getChapter(objectId);
		if(c == null || c.getStatus() == -1) return null;
		
		Book b = bookService.getBook(c.getBookId());
		Inspection insp = new Inspection();
		insp.setUserId(b.getUserId());
		insp.setHostId(c.getBookId());
		insp.setHostType(EnumObjectType.BOOK.getValue());
		insp.setContentId(c.getiContentId());
		
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("name", c.getiName());
		map.put("free", c.isFree());
		if(!pass){
			
			if(c.isOpen()){
				c.setOpen(false);
				// Chapters still in NORMAL inspect status keep it when forced offline; all others
				// become REJECT.
				if(c.getInspectStatus() != EnumInspectStatus.NORMAL.getValue()){
					c.setInspectStatus(EnumInspectStatus.REJECT.getValue());
				}
				updateChapter(c);
				insp.setStatus(EnumInspectStatus.REJECT.getValue());
				map.put("comment", "该章节被强行驳回");
				delChapterEvent(c);
			}
		}else{
			if(!c.isOpen() && c.getInspectStatus() == EnumInspectStatus.REJECT.getValue()){
				c.setOpen(true);
				c.setInspectStatus(EnumInspectStatus.PASS.getValue());
				updateChapter(c);
				insp.setStatus(EnumInspectStatus.PASS.getValue());
				map.put("comment", "该章节被强行通过");
				updateChapterEvent(c);
			}
		}
		
		insp.setContent(Jaskson.toJsonString(map));
		return insp;
	}
	
	@Override
	public boolean inspectionCalled(int objectId, EnumObjectType objectType, boolean pass){
		if(EnumObjectType.CHAPTER.getValue() != objectType.getValue()){
			return false;
		}
		Chapter c = getChapter(objectId);
		if(c == null || c.getStatus() == -1) return false;
		if(c.getInspectStatus() != EnumInspectStatus.WAIT.getValue()) return false;
		if(pass){
			if(c.getiStatus() == -1){
				deleteChapter(c);
				return false;
			}
			inspectOpen(c);
			return false;
		} else {
			// A rejected pending deletion just clears the deletion mark. Otherwise, a chapter that
			// is neither inspectNeed nor timer-scheduled is taken offline.
			if(c.getiStatus() == -1){
				c.setiStatus((byte) 0);
			} else{
				if(!c.isInspectNeed() && !c.isTimer()){
					c.setOpen(false);
					delChapterEvent(c);
				}
			}
			c.setInspectStatus(EnumInspectStatus.REJECT.getValue());
			updateChapter(c);
		}
		return true;
	}
	
	@Override
	public void inspectOpen(Chapter c){
		openChapter(c);
		c.setInspectStatus(EnumInspectStatus.PASS.getValue());
		updateChapter(c);
		updateChapterEvent(c);
	}
	
	@Override
	public void moveChapterToiFirst(int chapterId,int volumeId) {
		Chapter c = getChapter(chapterId);
		if(volumeId != 0){
			Volume volume = volumeService.getVolume(volumeId);
			if(volume == null || volume.getBookId() != c.getBookId()) return;
		}
		
		Chapter vFirst = getiFirstChapter(c.getBookId(), volumeId);
		if(vFirst != null){
			c.setSequence(vFirst.getSequence() - 1);
		}else{
			c.setSequence(1);
		}
		
		c.setVolumeId(volumeId);
		updateChapter(c);
	}

	@Override
	public void moveChapter(int chapterId, int prevChapterId) {
		Chapter c = getChapter(chapterId);
		Chapter prev = getChapter(prevChapterId);
		if(c == null || prev == null || c.getBookId() != prev.getBookId()) return;
		c.setVolumeId(prev.getVolumeId());
		Chapter next = getiNextChapterInVolume(prevChapterId);
		if(next != null){
			if(next.getId() != chapterId){
				c.setSequence((prev.getSequence() + next.getSequence()) / 2);
			}
		}else{
			c.setSequence(prev.getSequence() + 1);
		}
		updateChapter(c);
	}
	
	@Override
	public boolean moveChapterInVolume(int chapterId, int prevChapterId) {
		Chapter c = getChapter(chapterId);
		if(c == null || c.getStatus() != 0) return false;
		if(prevChapterId > 0){
			Chapter prev = getChapter(prevChapterId);
			if(prev == null || c.getBookId() != prev.getBookId() || c.getVolumeId() != prev.getVolumeId()) 
				return false;
			Chapter next = getiNextChapterInVolume(prevChapterId);
			if(next != null){
				if(next.getId() != chapterId){
					c.setSequence((prev.getSequence() + next.getSequence()) / 2);
				}
			}else{
				c.setSequence(prev.getSequence() + 1);
			}
			updateChapter(c);
			return true;
		}else{
			Chapter firstChapter = getiFirstChapter(c.getBookId(), c.getVolumeId());
			c.setSequence(firstChapter == null ? 1 : firstChapter.getSequence() - 1);
			updateChapter(c);
			return true;
		}
	}

	@Override
	public boolean moveLotChapters(String[] chapterIds, int volumeId, int userId) {
		if(chapterIds == null || chapterIds.length == 0) return false;
		if(volumeId == 0){
			return moveToZero(chapterIds, userId);
		}
		
		Volume toV = volumeService.getVolume(volumeId);//判断要放入chapters list 的新卷是否存在
		if(toV == null || toV.getStatus() != 0) return false;
		Book book = bookService.getBook(toV.getBookId());//判断要放入chapters list 的书是否存在
		if(book == null || book.getStatus() != 0 || book.getUserId() != userId) return false;
		//要移动的 chapters 的第一个 元素是否存在
		
		Chapter fc = getChapter(StringUtil.str2Int(chapterIds[0]));
		if(fc == null || fc.getStatus() != 0) return false;
		Volume fromV = null;
		if(fc.getVolumeId() > 0){
			fromV = volumeService.getVolume(fc.getVolumeId());
			if(fromV == null || fromV.getStatus() != 0) return false;
		}
		List<Chapter> clist = new ArrayList<Chapter>();
	
		for (String chapterId : chapterIds) {
			Chapter chapter = getChapter(StringUtil.str2Int(chapterId));
			if(chapter == null || chapter.getStatus() != 0) return false;
			if(chapter.getBookId() != book.getId()) return false;
			if(fromV != null && chapter.getVolumeId() != fromV.getId() || fromV == null && chapter.getVolumeId() != 0) 
				return false;
			clist.add(chapter);
		}
		Chapter toChapter = null;
		// Moving to a later volume places the batch just before that volume's first chapter. With
		// a first sequence of 10 and 3 chapters, begin is 10 - 3 - 1 = 6 and they get 6, 7 and 8.
		if(fromV != null && fromV.getSequence() < toV.getSequence()){
			toChapter = getiFirstChapter(book.getId(), volumeId);
			long begin = Math.round(toChapter == null ? 0 : toChapter.getSequence()) - clist.size() - 1;
			for (Chapter c : clist) {
				c.setSequence(begin++);
				c.setVolumeId(volumeId);
				updateObject(c);
			}
		}else if(fromV != null && fromV.getSequence() > toV.getSequence()){
			toChapter = getiLastChapter(book.getId(), volumeId);
			long begin = Math.round(toChapter == null ? 0 : toChapter.getSequence()) + 1;
			for (Chapter c : clist) {
				c.setSequence(++begin);
				c.setVolumeId(volumeId);
				updateObject(c);
			}
		}else if(fromV == null){
			toChapter = getiFirstChapter(book.getId(), volumeId);
			long begin = Math.round(toChapter == null ? 0 : toChapter.getSequence()) - clist.size() - 1;
			for (Chapter c : clist) {
				c.setSequence(begin++);
				c.setVolumeId(volumeId);
				updateObject(c);
			}
		}
		// Rows were saved with plain updateObject, so the caches and the book totals are refreshed
		// once here for the whole batch. This also runs when neither branch above matched and no
		// chapter changed.
		loadChapterToRedis(book.getId());
		bookService.updateBookInfo(book.getId());
		return true;
		
	}
	
	/**
	 * Moves chapters out of one volume to the end of volume 0. With a last volume-0 sequence of 5,
	 * begin is 6 and the chapters get 7, 8, and so on.
	 */
	private boolean moveToZero(String[] chapterIds, int userId) {
		Chapter fc = getChapter(StringUtil.str2Int(chapterIds[0]));
		if(fc == null || fc.getStatus() != 0 || fc.getVolumeId() == 0) return false;
		Book book = bookService.getBook(fc.getBookId());
		if(book == null || book.getStatus() != 0 || book.getUserId() != userId) return false;
		Volume fromV = volumeService.getVolume(fc.getVolumeId());
		if(fromV == null || fromV.getStatus() != 0) return false;

		List<Chapter> clist = new ArrayList<Chapter>();
		for (String chapterId : chapterIds) {
			Chapter chapter = getChapter(StringUtil.str2Int(chapterId));
			if(chapter == null || chapter.getStatus() != 0) return false;
			if(chapter.getBookId() != book.getId()) return false;
			if(chapter.getVolumeId() != fromV.getId()) return false;
			clist.add(chapter);
		}
		Chapter lastChapter = getiLastChapter(book.getId(), 0);
		long begin = Math.round(lastChapter == null ? 0 : lastChapter.getSequence()) + 1;
		for (Chapter c : clist) {
			c.setSequence(++begin);
			c.setVolumeId(0);
			updateObject(c);
		}
		loadChapterToRedis(book.getId());
		bookService.updateBookInfo(book.getId());
		return true;
	}

	@Override
	public void volumeAdded(int volumeId) {
		Volume v = volumeService.getVolume(volumeId);
		if(v == null) return;
		bookService.updateBookInfo(v.getBookId());
	}
	
	@Override
	public void volumeDeleted(int volumeId) {
	}
	
	@Override
	public void openChapter(int chapterId) {
		Chapter c = getChapter(chapterId);
		if(c == null || c.isOpen()) return;
		updateChapter(chapterId, 
				c.getiName(), 
				contentService.getContent(c.getiContentId()).getValue(), 
				c.getiAdditional(), 
				c.getiExtName(), new Date());
	}
	
	@Override
	public void setChapterOpen(int chapterId, boolean isOpen) {
		Chapter chapter = getChapter(chapterId);
		if(chapter == null) {
			LOGGER.error("[设置章节公开状态]chapterId = {}为空", chapterId);
			return ;
		}
		if(chapter.isOpen() == isOpen){
			LOGGER.info("[设置章节公开状态]chapterId = {}的open状态已经为{}", chapterId, isOpen);
			return ;
		}
		chapter.setOpen(isOpen);
		if(!isOpen) {
			chapter.setInspectStatus(EnumInspectStatus.NORMAL.getValue());
			updateObject(chapter);
			scheduledOpenConfigService.reCalNumToBeOpened(chapter.getBookId());
		} else {
			inspectOpen(chapter);
			scheduledOpenConfigService.reCalNumToBeOpened(chapter.getBookId());
			setBookFinished(chapter);
		}
	}
	
	@Override
	public void openChapterInspected(Chapter chapter) {
		openChapter(chapter);
		updateChapter1(chapter);
		setBookFinished(chapter);
	}
	
	/**
	 * Marks the fetched book finished when this chapter is the last one recorded on its FetchBook.
	 */
	private void setBookFinished(Chapter chapter) {
		FetchBook fetchBook = fetchBookExtendService.getFetchBook(chapter.getBookId());
		if(fetchBook != null && chapter.getId() == fetchBook.getLastChapterId()) {
			fetchBookExtendService.setBookFinished(fetchBook);
		}
	}

	@Override
	public void fillBlankChapter(Chapter chapter) {
		openChapter(chapter);
		chapter.setInspectStatus(EnumInspectStatus.PASS.getValue());
		updateChapter1(chapter);
	}

	@Override
	public void setFree(int chapterId, boolean free) {
		Chapter c = getChapter(chapterId);
		if(c!=null&&c.getType()==EnumChapterType.CHAPER.getValue()){
			c.setFree(free);
			updateObject(c);
		}
	}
	@Override
	public void setFree(int editorId, int chapterId, boolean free) {
		Chapter c = getChapter(chapterId);
		if(c!=null&&c.getType()==EnumChapterType.CHAPER.getValue()){
			c.setFree(free);
			updateObject(c);
		}
	}
	
	@Override
	public void updateBookWords() {
		HashMap propertyMap = new HashMap();
		propertyMap.put("status", (byte) 0);
		Collection<HibernateExpression> expressions =  formExpressionsByProperty(propertyMap, CompareType.Equal);
		
		int index=0;
		while(true){
			List<Book> blist = getObjectsWithStart(Book.class, expressions, index, 100, true, "id");
			if(blist == null || blist.size() == 0) return;
			for(Book b : blist){
				bookService.updateBookInfo(b.getId());
			}
			
			index += 100;
		}
	}
	
	@Override
	public void updateChapterIcontent() {
		HashMap propertyMap = new HashMap();
		propertyMap.put("status", (byte) 0);
		propertyMap.put("iContentId", 0);
		Collection<HibernateExpression> expressions =  formExpressionsByProperty(propertyMap, CompareType.Equal);
		
		int rowSize = 100, startIndex = 0;
		while(true){
			List<Chapter> list = getObjectsWithStart(Chapter.class, expressions, startIndex, rowSize, true, "id");
			if(list == null || list.size() == 0) break;
			int fixedCount = 0;
			for (Chapter chapter : list) {
				try {
					if (chapter.getiContentId() == 0) {
						Content content = contentService.getContent(chapter.getContentId());
						Content iContent = contentService.addContent(content.getValue());
						chapter.setiContentId(iContent.getId());
						updateObject(chapter);
						fixedCount++;
					}
				} catch (Exception e) {
					LOGGER.error("",e);
				}
			}
			// Fixed chapters no longer match the iContentId = 0 filter, so the offset advances
			// only past rows that still match. Of 100 rows with 98 fixed, it moves forward 2.
			startIndex += list.size() - fixedCount;
		}
	}
	
	@Override
	public void updateChapterWords() {
		HashMap propertyMap = new HashMap();
		propertyMap.put("status", (byte) 0);
		Collection<HibernateExpression> expressions =  formExpressionsByProperty(propertyMap, CompareType.Equal);
		
		int index=0;
		while(true){
			List<Chapter> clist = getObjectsWithStart(Chapter.class, expressions, index, 100, true, "id");
			if(clist == null || clist.size() == 0) return;
			for(Chapter c : clist){
				String content = contentService.getContent(c.getContentId()).getValue();
				c.setWords(WingsStrUtil.filterMarks(content).length());
				updateObject(c);
			}
			index += 100;
		}
	}
	
	@Override
	public void batAllChapter(){
		HashMap propertyMap = new HashMap();
		
		Collection<HibernateExpression> expressions =  formExpressionsByProperty(propertyMap, CompareType.Equal);
		expressions.add(new CompareExpression("publishTime", new Date(System.currentTimeMillis() - 1000L*60*60*24*1000), CompareType.Lt));
		
		ResultFilter<Chapter> rf = getObjects(Chapter.class, expressions, Integer.MAX_VALUE, 1);
		for(Chapter c : rf.getItems()){
			if(c.getPublishTime().getTime() < 0){
				c.setPublishTime(new Date(0));
				updateObject(c);
			}
		}
		
		// The second query adds an objectType filter to the same property map, so it selects
		// chapter events created more than 1000 days ago.
		propertyMap.put("objectType", EnumObjectType.CHAPTER.getValue());
		expressions =  formExpressionsByProperty(propertyMap, CompareType.Equal);
		expressions.add(new CompareExpression("createTime", new Date(System.currentTimeMillis() - 1000L*60*60*24*1000), CompareType.Lt));
		ResultFilter<Event> objects = getObjects(Event.class, expressions, Integer.MAX_VALUE, 1);
		System.out.println("event count:" + objects.getTotalCount());
		int updated = 0, deleted = 0;
		for(Event e : objects.getItems()){
			Chapter c = getChapter(e.getObjectId());
			// Events of published chapters are re-dated to the chapter's publish time; all others
			// are marked status -1.
			if(c.getPublishTime() != null && c.getPublishTime().getTime() > 0){
				e.setCreateTime(c.getPublishTime());
				updateObject(e);
				updated++;
				continue;
			}
			e.setCreateTime(c.getPublishTime());
			e.setStatus((byte) -1);
			updateObject(e);
			deleted++;
		}
		
		System.out.println("" + updated + "/" + deleted);
	}
	
	@Override
	public void batAllSequence(){
	}
	
	@Override
	public void chapterEncopse(){
		HashMap propertyMap = new HashMap();
		propertyMap.put("status", (byte) 0);
		Collection<HibernateExpression> expressions =  formExpressionsByProperty(propertyMap, CompareType.Equal);
		
		int rowSize = 100, startIndex = 0;
		while(true){
			List<Chapter> list = getObjectsWithStart(Chapter.class, expressions, startIndex, rowSize, true, "id");
			if(list == null || list.size() == 0) break;
			
			for (Chapter chapter : list) {
				Content content = contentService.getContent(chapter.getContentId());
				content.setValue(StringUtil.removeHtml(content.getValue()));
				updateObject(content);
			}
			startIndex += rowSize;
		}
	}
	
	@Override
	public void chapterEncopse(int id){
		Chapter chapter = getObject(Chapter.class, id);
		Content content = contentService.getContent(chapter.getContentId());
		String text = content.getValue();
		if(text != null){
			text = text.trim();
			text = text.replaceAll("\r\n", "\r\n　　");
			text = "　　" + text;
			content.setValue(text);
			updateObject(content);
		}
	}

	@Override
	public List<Chapter> listAllChapterAsWriter(int bookId) {
		ResultFilter<Volume> volumeRF = volumeService.listVolume(bookId);
		List<Chapter> list = new ArrayList<Chapter>();
		ResultFilter<Chapter> v0 = listChapterByVolumeAsWriter(bookId, 0);
		list.addAll(v0.getItems());
		for (Volume v : volumeRF.getItems()) {
			ResultFilter<Chapter> cRF = listChapterByVolumeAsWriter(bookId, v.getId());
			list.addAll(cRF.getItems());
		}
		return list;
	}
	
	@Override
	public List<Chapter> listFeeChapterByBook(int bookId){
		List<Chapter> clist = new ArrayList<Chapter>();
		List<Chapter> olist = listFeeChapterByVolume(bookId, 0);
		if(olist != null && olist.size() > 0){
			clist.addAll(olist);
		}
		ResultFilter<Volume> vrf = volumeService.listVolume(bookId);
		for(Volume v : vrf.getItems()){
			List<Chapter> list = listFeeChapterByVolume(bookId, v.getId());
			if(list != null) clist.addAll(list);
		}
		return clist;
	}
	
	@Override
	public List<Integer> listDivideChapterByBook(int bookId){
		String hql = "select id from Chapter where bookId=? and publishTime is not null and publishTime>?";
		return getHibernateGenericDao().findBy(hql, 1, Integer.MAX_VALUE, bookId, new Date(0l));
	}
	
	@Override
	public List<Chapter> listOpenChapterByBook(int bookId){
		HashMap propertyMap = new HashMap();
		propertyMap.put("bookId", bookId);
		propertyMap.put("open", true);
		propertyMap.put("status", (byte) 0);
		Collection<HibernateExpression> expressions =  formExpressionsByProperty(propertyMap, CompareType.Equal);
		return getObjects(Chapter.class, expressions, Integer.MAX_VALUE, 1).getItems();
	}
	
	@Override
	public List<Chapter> listFeeChapterByVolume(int bookId,int volumeId){
		if(volumeId > 0){
			Volume v = volumeService.getVolume(volumeId);
			if(v == null || v.getBookId() != bookId) return null;
		}
		Book book = bookService.getBook(bookId);
		if(book == null) return null;
		HashMap propertyMap = new HashMap();
		propertyMap.put("bookId", bookId);
		propertyMap.put("volumeId", volumeId);
		propertyMap.put("open", true);
		propertyMap.put("free", false);
		propertyMap.put("status", (byte) 0);
		Collection<HibernateExpression> expressions =  formExpressionsByProperty(propertyMap, CompareType.Equal);
		return getObjects(Chapter.class, expressions, Integer.MAX_VALUE, 1, true, "sequence").getItems();
	}
	
	@Override
	public List<Chapter> listChapterAsReader(int bookId,int size,boolean isAsc){
		List<Chapter> clist = new ArrayList<Chapter>();
		if(!checkRedis(bookId)) return clist;
		String key = getChapterListKey(bookId);
		Set<String> set = null;
		if(isAsc)  set = jedisCacheService.zrange(EnumJedisPrefixType.CHAPTERSERVICE, key, 0, size);
		else set = jedisCacheService.zrevrange(EnumJedisPrefixType.CHAPTERSERVICE, key, 0, size);
		
		if(set != null && set.size() > 0){
			for (Iterator iterator = set.iterator(); iterator.hasNext();) {
				String id = (String) iterator.next();
				clist.add(getChapter(StringUtil.str2Int(id)));
			}
		}
		
		return clist;
	}

	@Override
	public int getMoney(int objectId, EnumObjectType type) {
		if(EnumObjectType.CHAPTER != type) return 0;
		Chapter chapter = getChapter(objectId);
		if(chapter == null || !chapter.isOpen() || chapter.isFree()) return 0;
		Book book = bookService.getBook(chapter.getBookId());
		if(book == null || !book.isOpen()) return 0;
		int price = book.getPrice();
		return getPrice(price, chapter.getWords());
	}

	@Override
	public int getPrice(int price, int words) {
		return price * (words / 1000 + (words % 1000 > 500 ? 1 : 0));
	}

	@Override
	public boolean delObjectCalled(int id, EnumObjectType objectType, UserVOOld user) {
		if(EnumObjectType.CHAPTER != objectType) return false;
		Chapter chapter = getChapter(id);
		if(chapter == null) return false;
		Book book = bookService.getBook(chapter.getBookId());
		if(book == null || book.getUserId() != user.getId())return false;
		delChapter(id);
		return true;
	}

	@Override
	public Object getObjectCalled(int objectId, EnumObjectType objectType) {
		if(EnumObjectType.CHAPTER != objectType) return null;
		return getChapter(objectId);
	}

	@Override
	public int getObjectUserIdCalled(int objectId, EnumObjectType objectType) {
		if(EnumObjectType.CHAPTER != objectType) return 0;
		Chapter chapter = getChapter(objectId);
		if(chapter == null) return 0;
		Book b = bookService.getBook(chapter.getBookId());
		if(b != null) return b.getUserId();
		return 0;
	}

	@Override
	public Object getWholeObjectCalled(int objectId, EnumObjectType objectType) {
		if(EnumObjectType.CHAPTER != objectType) return null;
		return objectService.getWholeChapter(objectId, true);
	}

	@Override
	public int getChapterCountAsReader(int bookId) {
		HashMap propertyMap = new HashMap();
		propertyMap.put("bookId", bookId);
		propertyMap.put("open", true);
		propertyMap.put("status", (byte) 0);
		Collection<HibernateExpression> expressions =  formExpressionsByProperty(propertyMap, CompareType.Equal);
		return getObjectsCount(Chapter.class, expressions);
	}

	@Override
	public void batChapterPublish(){
		HashMap propertyMap = new HashMap();
		propertyMap.put("taskType", EnumTimerTaskType.PUBLISH.getValue());
		Collection<HibernateExpression> expressions =  formExpressionsByProperty(propertyMap, CompareType.Equal);
		expressions.add(new CompareExpression("status", EnumTimerTaskStatus.DELETE.getValue(), CompareType.NotEqual));
		int rowSize = 1000, startIndex = 0;
		while(true){
			System.out.println("change_________startIndex:" + startIndex);
			startIndex += rowSize;
			break;
		}
	}
	
	@Override
	public boolean inspectCalled(int objectId, EnumObjectType objectType, boolean pass,Date updateTime){
		if(EnumObjectType.CHAPTER.getValue() != objectType.getValue()||updateTime==null){
			return false;
		}
		Chapter c = getChapter(objectId);
			if(c == null || c.getStatus() == -1) return false;
		Book book = bookService.getBook(c.getBookId());
			
			
			if(pass){
				// Repeated approval of an already published chapter is a no-op.
				if(c.getInspectStatus() == EnumInspectStatus.PASS.getValue() && c.isOpen()){
					return true;
				}
				if(c.getiStatus() == -1){
					deleteChapter(c);
					return true;
				}
				// The book's first chapter, opened or not. If it is the approved one, it is opened
				// at once and acts as its own predecessor, so the chain below can continue from
				// it.
				Chapter c1 = getFirstChapter(c.getBookId(),false);
				Chapter preChapter = null;
				if(c1!=null&&c1.getId()==c.getId()){
					LOGGER.error("书籍id:{}=公开第一章节 章节id{} = 章节名称 {} ",book.getId(),c.getId(),c.getiName());
					inspectOpen(c);
					preChapter=c;
				}else{
					// A chapter with no earlier chapter falls back to itself, so its own open
					// state decides the branch below.
					preChapter=getPreChapter(objectId,false);
					if (preChapter == null) {
						preChapter = c;
					}
				}
				boolean isTime=isTime(book);
				boolean isAdd=false;
				//上一章节已公开或本书配置了定时公开
				if(preChapter.isOpen()||isTime){
					if(!c.isOpen()||c.getInspectStatus()!=EnumInspectStatus.PASS.getValue()){
						if(isTime){
							isAdd=true;
							addTimerList(c,book);
							c.setInspectStatus(EnumInspectStatus.PASS.getValue());
							updateObject(c);
						}
						if(preChapter.isOpen()&&!isTime){
							LOGGER.error("书籍id{} 公开本章节 上一章节已经通过 章节id:{} name:{} === 本章节id:{} name{}",
									book.getId(),preChapter.getId(),preChapter.getiName(),c.getId(),c.getiName());
							inspectOpen(c);
						}
					}
					//依次处理后续已审核通过的章节
					while(true){
						Chapter nextChapter = getNextChapter(objectId,false);
						if(nextChapter==null){
							break;
						}
						// In scheduled mode, passed followers are only re-counted, and only when
						// this call added the approved chapter itself.
						if (isTime) {
							if(nextChapter.getInspectStatus() == EnumInspectStatus.PASS.getValue()&&isAdd){
								addTimerList(nextChapter,book);
								objectId=nextChapter.getId();
								continue;
							}
							break;
						}
						if(nextChapter.isOpen()||nextChapter.getInspectStatus() != EnumInspectStatus.PASS.getValue()||isTime){
							break;
						}
						LOGGER.error("书籍id{}/循环公开下一章节/章节id{}/章节名称{}/上一章节",book.getId(),nextChapter.getId(),nextChapter.getiName());
						inspectOpen(nextChapter);
						objectId=nextChapter.getId();
					}
					
				}else{
					// The predecessor is still closed, so the chapter is only marked passed; it is
					// opened later when the chain from an earlier chapter reaches it.
					c.setInspectStatus(EnumInspectStatus.PASS.getValue());
					updateObject(c);
				}
				EnumAuditMode mode=auditService.getMode(book);
				// Under this audit mode, a closed, never-published book is auto-approved once its
				// open chapter count reaches the threshold configured for its group.
				if (mode==EnumAuditMode.先审后发) {
					if (book.isOpen()) {
					}else {
						if (book.getPublishTime()==null||book.getPublishTime().getTime()==0) {
							EnumBookGroupType groupType=book.getEnumBookGroupType();
							int openCount=SettingConstant.getInstance().getOpenCount(groupType);
							boolean isOpen=getOpenBookCondition(objectId, openCount);
							if (isOpen) {
								bookService.inspectCalled(book.getId(),EnumObjectType.BOOK,true,book.getUpdateTime());
							}
						}
					}
					
				}
				return true;
			}else {
				// Rejections of chapters already rejected or awaiting edits are accepted without
				// change.
				if(c.getInspectStatus() == EnumInspectStatus.REJECT.getValue()){
					return true;
				}
				if(c.getInspectStatus() == EnumInspectStatus.WAITEDIT.getValue()){
					return true;
				}
				// Rejecting a pending deletion clears the mark; otherwise an unopened chapter
				// loses its feed events.
				if(c.getiStatus() == -1){
					c.setiStatus((byte) 0);
				} else{
					if(!c.isOpen() ){
						delChapterEvent(c);
					}
				}
				c.setInspectStatus(EnumInspectStatus.REJECT.getValue());
				updateChapter(c);
			}
			return true;
	}
	
	/**
	 * A book counts as scheduled whenever it has a ScheduledOpenConfig row.
	 */
	private boolean isTime(Book book){
		ScheduledOpenConfig scheduledOpenConfig = scheduledOpenConfigService.getByBookId(book.getId());
		if (scheduledOpenConfig != null ) {
			return true;
		}
		return false;
	}
	
	/**
	 * Recalculates the book's scheduled count and marks the chapter passed without opening it; it
	 * always returns true.
	 */
	private boolean addTimerList(Chapter chapter,Book book){
		scheduledOpenConfigService.reCalNumToBeOpened(book.getId());
		chapter.setInspectStatus(EnumInspectStatus.PASS.getValue());
		updateObject(chapter);
		return true;
	}
	
	
	/**
	 * Takes a live chapter offline, demotes a non-NORMAL inspect status to REJECT, refreshes the
	 * caches and removes its feed events.
	 */
	private boolean downChapter(Chapter c){
		if(c == null || c.getStatus() == -1) return false;
			c.setOpen(false);
			if(c.getInspectStatus() != EnumInspectStatus.NORMAL.getValue()){
				c.setInspectStatus(EnumInspectStatus.REJECT.getValue());
			}
			updateChapter(c);
			delChapterEvent(c);
		return true;
	}
	
	/**
	 * Reopens a live chapter as passed, refreshes the caches and restores its feed event.
	 */
	private boolean recoverChapter(Chapter c){
		if(c == null || c.getStatus() == -1) return false;
			c.setOpen(true);
			c.setInspectStatus(EnumInspectStatus.PASS.getValue());
			updateChapter(c);
			updateChapterEvent(c);
		return true;
	}
	
	@Override
	public boolean enforceInspect(int objectId, EnumObjectType objectType, boolean pass){
		if(EnumObjectType.CHAPTER.getValue() != objectType.getValue()){
			return false;
		}
		Chapter c = getChapter(objectId);
			if(c == null || c.getStatus() == -1) return false;
			if(!pass){
				if(c.isOpen() || !c.isInspectNeed()  && c.isTimer()){
						downChapter(c);
				}
			}else{
				if(!c.isOpen() && c.getInspectStatus() == EnumInspectStatus.REJECT.getValue()){
					recoverChapter(c);
				}
			}
		
		return true;
	}

	@Override
	public ResultFilter<Chapter> listContractedEditChapter(int editorId,int bookId,int pageSize,int pageNum){
		List<Object> olist = new ArrayList<Object>();
		String hql = "SELECT c FROM Chapter c, Book b, UserAuthor ua WHERE c.bookId=b.id and b.userId=ua.id and c.open=? and b.open=? and b.status=? and c.status=? and c.inspectNeed=? and c.inspectStatus=?";
		olist.add(true);
		olist.add(true);
		olist.add((byte) 0);
		olist.add((byte) 0);
		olist.add(true);
		olist.add(EnumInspectStatus.WAIT.getValue());
		if(editorId > 0){
			hql += " and ua.editorId=?";
			olist.add(editorId);
		}
		if(bookId > 0){
			hql += " and b.id=?";
			olist.add(bookId);
		}
		
		List<Chapter> list = getHibernateGenericDao().findBy(hql, pageNum, pageSize, olist.toArray());
		
		// The total is queried only when the page has rows, so an empty page reports 0.
		int count = 0;
		if(list != null && list.size() > 0){
			count = getHibernateGenericDao().getResultCount(hql, olist.toArray()).intValue();
		}
		ResultFilter<Chapter> crf = new ResultFilter<Chapter>(count, pageSize, pageNum);
		crf.setItems(list);
		return crf;
	}

	@Override
	public boolean contractedPass(int editorId, int chapterId, boolean pass, Date updateTime) {
		Chapter chapter = getChapter(chapterId);
		Book book = bookService.getBook(chapter.getBookId());
		if(book == null || book.getStatus() == -1) return false;
		UserAuthor author = userService.getUserAuthor(book.getUserId());
		if(editorId != author.getEditorId()) return false;
		boolean called = inspectCalled(chapterId, EnumObjectType.CHAPTER, pass, updateTime);
		operateService.addOperation(
				editorId, 
				chapterId, 
				EnumObjectType.CHAPTER, 
				pass ? EnumOperationType.INSPECT_PASS : EnumOperationType.INSPECT_REJECT, 
				"");
		inspectService.addInspectLog(chapterId, EnumObjectType.CHAPTER, book.getUserId(), editorId, "", pass);
		
		return called;
	}
	
	@Override
	public List<Chapter> listFreeChapterByBook(int bookId){
		HashMap propertyMap = new HashMap();
		propertyMap.put("bookId", bookId);
		propertyMap.put("open", true);
		propertyMap.put("free", true);
		propertyMap.put("status", (byte) 0);
		Collection<HibernateExpression> expressions =  formExpressionsByProperty(propertyMap, CompareType.Equal);
		return getObjects(Chapter.class, expressions, Integer.MAX_VALUE, 1, true, "sequence").getItems();
	}
	
	@Override
	public ResultFilter<Chapter> listFreeByBookId(int bookId, int pageSize,	int pageNO) {
		HashMap propertyMap = new HashMap();
		propertyMap.put("bookId", bookId);
		propertyMap.put("open", true);
		propertyMap.put("free", true);
		propertyMap.put("status", (byte) 0);
		Collection<HibernateExpression> expressions =  formExpressionsByProperty(propertyMap, CompareType.Equal);
		return getObjects(Chapter.class, expressions, pageSize, pageNO, true, "sequence");
	}	
	
	@Override
	public ResultFilter<Chapter> listFreeByVolumeId(int volumeId, int pageSize,	int pageNO) {
		HashMap propertyMap = new HashMap();
		propertyMap.put("volumeId", volumeId);
		propertyMap.put("open", true);
		propertyMap.put("free", true);
		propertyMap.put("status", (byte) 0);
		Collection<HibernateExpression> expressions =  formExpressionsByProperty(propertyMap, CompareType.Equal);
		return getObjects(Chapter.class, expressions, pageSize, pageNO, true, "sequence");
	}

	@Override
	public int getNextChapterCount(int chapterId) {
		Chapter chapter =  getChapter(chapterId);
		if(chapter == null)return 0;
		HashMap propertyMap = new HashMap();
		propertyMap.put("bookId",chapter.getBookId());
		propertyMap.put("volumeId", chapter.getVolumeId());
		propertyMap.put("open",true);
		propertyMap.put("status",(byte) 0);
		Collection<HibernateExpression> expressions =  formExpressionsByProperty(propertyMap, CompareType.Equal);
		expressions.add(new CompareExpression("sequence", chapter.getSequence(), CompareType.Gt));
		int count = getObjectsCount(Chapter.class, expressions);
		for(Volume v = chapter.getVolumeId() == 0 ? volumeService.getFirstVolume(chapter.getBookId()) : volumeService.getNextVolume(chapter.getVolumeId()); v != null;) {
			count += getChapterCountByVolume(chapter.getBookId(), v.getId());
			v = volumeService.getNextVolume(v.getId());
		}
		
		return count;
	}

	@Override
	public int getNextChapterCountAsChapter(int chapterId) {
		Chapter chapter =  getChapter(chapterId);
		if(chapter == null)return 0;
		HashMap propertyMap = new HashMap();
		propertyMap.put("bookId",chapter.getBookId());
		propertyMap.put("volumeId", chapter.getVolumeId());
		propertyMap.put("open",true);
		propertyMap.put("type", EnumChapterType.CHAPER.getValue());
		propertyMap.put("status",(byte) 0);
		Collection<HibernateExpression> expressions =  formExpressionsByProperty(propertyMap, CompareType.Equal);
		expressions.add(new CompareExpression("sequence", chapter.getSequence(), CompareType.Gt));
		int count = getObjectsCount(Chapter.class, expressions);
		for(Volume v = chapter.getVolumeId() == 0 ? volumeService.getFirstVolume(chapter.getBookId()) : volumeService.getNextVolume(chapter.getVolumeId()); v != null;) {
			count += getChapterCountByVolumeAsChapter(chapter.getBookId(), v.getId());
			v = volumeService.getNextVolume(v.getId());
		}
		
		return count;
	}
	@Override
	public List<Chapter> listFeeChapterByChapter(int chapterId) {
		Chapter chapter =  getChapter(chapterId);
		List<Chapter> clist = new ArrayList<Chapter>();
		if(chapter == null)return clist;
		HashMap propertyMap = new HashMap();
		propertyMap.put("bookId",chapter.getBookId());
		propertyMap.put("volumeId", chapter.getVolumeId());
		propertyMap.put("open",true);
		propertyMap.put("free",false);
		propertyMap.put("status",(byte) 0);
		Collection<HibernateExpression> expressions =  formExpressionsByProperty(propertyMap, CompareType.Equal);
		expressions.add(new CompareExpression("sequence", chapter.getSequence(), CompareType.Ge));
		ResultFilter<Chapter> crf = getObjects(Chapter.class, expressions, Integer.MAX_VALUE, 1, true, "sequence");
		clist.addAll(crf.getItems());
		for(Volume v = chapter.getVolumeId() == 0 ? volumeService.getFirstVolume(chapter.getBookId()) : volumeService.getNextVolume(chapter.getVolumeId()); v != null;) {
			List<Chapter> list = listFeeChapterByVolume(chapter.getBookId(), v.getId());
			clist.addAll(list);
			v = volumeService.getNextVolume(v.getId());
		}
		
		return clist;
	}
	
	@Override
	public List<ChapterDetail> listFeeChapterByChapterFromCache(int chapterId) {
		Chapter chapter =  getChapter(chapterId);
		if(chapter == null) return null;
		
		String key = getChapterProtosKey(chapter.getBookId());
		List<VolumeDetail> list = null;
		if(!jedisCacheService.exists(EnumJedisPrefixType.BOOKCONTROLLER, key)){
			VolumeProto vp = loadChapterProtos(bookService.getBook(chapter.getBookId()));
			list = vp == null ? null : vp.getVolumeDetailList();
		}else{
			byte[] cache = jedisCacheService.getByte(EnumJedisPrefixType.BOOKCONTROLLER, key);
			try{
				list = VolumeProto.parseFrom(cache).getVolumeDetailList();
			}catch (InvalidProtocolBufferException e) {
				LOGGER.error("",e);
			}
		}
		if(list == null || list.size() == 0) return null;
		
		boolean start = false;
		List<ChapterDetail> clist = new ArrayList<ChapterDetail>();
		for(VolumeDetail vd : list){
			for(ChapterDetail ccd : vd.getChapterDetailList()){
				if(ccd.getChapterId() == chapterId){
					start = true;
				}
				if(start) clist.add(ccd);
			}
		}
		return clist;
	}

	/**
	 * Open, live chapter count of one volume, used by getNextChapterCount.
	 */
	private int getChapterCountByVolume(int bookId,int vid) {
		HashMap propertyMap = new HashMap();
		propertyMap.put("bookId", bookId);
		propertyMap.put("volumeId", vid);
		propertyMap.put("open",true);
		propertyMap.put("status",(byte) 0);
		Collection<HibernateExpression> expressions =  formExpressionsByProperty(propertyMap, CompareType.Equal);
		return getObjectsCount(Chapter.class, expressions);
	}
	
	/**
	 * Open, live chapter count of one volume limited to type CHAPER, used by
	 * getNextChapterCountAsChapter.
	 */
	private int getChapterCountByVolumeAsChapter(int bookId,int vid) {
		HashMap propertyMap = new HashMap();
		propertyMap.put("bookId", bookId);
		propertyMap.put("volumeId", vid);
		propertyMap.put("open",true);
		propertyMap.put("type", EnumChapterType.CHAPER.getValue());
		propertyMap.put("status",(byte) 0);
		Collection<HibernateExpression> expressions =  formExpressionsByProperty(propertyMap, CompareType.Equal);
		return getObjectsCount(Chapter.class, expressions);
	}
	
	@Override
	public boolean setAllChapterFree(int editorId,int bookId){
		Book book = bookService.getBook(bookId);
		if(null == book)return false;
		
		HashMap propertyMap = new HashMap();
		propertyMap.put("bookId",bookId);
		propertyMap.put("open",true);
		propertyMap.put("free",false);
		propertyMap.put("status",(byte) 0);
		Collection<HibernateExpression> expressions =  formExpressionsByProperty(propertyMap, CompareType.Equal);
		List<Chapter> list = getObjects(Chapter.class, expressions, Integer.MAX_VALUE, 1).getItems();
		for (Chapter c : list) {
			setFree(editorId, c.getId(), true);
		}
		
		bookService.updateBookInfo(bookId);
		operateService.addOperation(editorId, bookId, EnumObjectType.BOOK, EnumOperationType.BOOK_EDIT, "充值【"+book.getName()+"】的章节为免费");
		return true;
	}

	@Override
	public void updateChapterContent(){	
		HashMap propertyMap = new HashMap();
		propertyMap.put("publication", true);
		propertyMap.put("open", true);
		propertyMap.put("status", (byte) 0);
		Collection<HibernateExpression> expressions =  formExpressionsByProperty(propertyMap, CompareType.Equal);
		ResultFilter<Book> rf = getObjects(Book.class, expressions, Integer.MAX_VALUE, 1);
		for(Book b : rf.getItems()){
			List<Chapter> list = listOpenChapterByBook(b.getId());
			for (Chapter c : list) {
				Content content = contentService.getContent(c.getContentId());
				String text = content.getValue();
				if(text.indexOf("<br/>") != -1){
					text = text.replaceAll("<br/>", "\n\r");
					content.setValue(text);
					int words = WingsStrUtil.filterMarks(text).length();
					c.setWords(words);
					updateObject(content);
					
					content = contentService.getContent(c.getiContentId());
					content.setValue(content.getValue().replaceAll("<br/>", "\n\r"));
					updateObject(content);
					
					updateChapter(c);
					System.out.println("book_id: " + b.getId() + "_______chapterId: "+c.getId());
				}
			}
		}
	}
	
	
	@Override
	public boolean publishCommit(int objectId, EnumObjectType objectType) {
		if(objectType != EnumObjectType.CHAPTER) return false;
		Chapter c = getChapter(objectId);
		if(c.isOpen() || c.getStatus() == -1) return false;
		if(!c.isTimer()) return false;
		
		c.setTimer(false);
		updateObject(c);
		if(c.getInspectStatus() == EnumInspectStatus.PASS.getValue() || 
				(!c.isInspectNeed() && c.getInspectStatus() == EnumInspectStatus.WAIT.getValue())){
			openChapter(c);
			updateChapter(c);
			updateChapterEvent(c);
		}
		
		return true;
	}


	@Override
	public List<Chapter> listDeledChapterByBook(int bookId) {
		HashMap propertyMap = new HashMap();
		propertyMap.put("bookId",bookId);
		propertyMap.put("status",(byte) -1);
		
		Collection<HibernateExpression> expressions =  formExpressionsByProperty(propertyMap, CompareType.Equal);
		return getObjects(Chapter.class, expressions, Integer.MAX_VALUE, 1 ).getItems();
	}


	@Override
	public List<Chapter> listAllChapter(int bookId) {
		HashMap propertyMap = new HashMap();
		propertyMap.put("bookId",bookId);
		Collection<HibernateExpression> expressions =  formExpressionsByProperty(propertyMap, CompareType.Equal);
		return getObjects(Chapter.class, expressions, Integer.MAX_VALUE, 1 ).getItems();
	}
	
	@Override
	public List<Chapter> listAllChapterPositiveSequence(int bookId){
		String sql = "SELECT * FROM wings_writing_chapter c WHERE c.book_id = " + bookId;
		return queryListBySQL(sql, Chapter.class);
	}
	
	@Override
	public List<Chapter> listAllSortedChapters(int bookId){
		StringBuilder hql = new StringBuilder("select c from Chapter c,Volume v where c.status = 0 and c.volumeId = v.id and c.bookId =" 
				+ bookId +" order by v.sequence ,c.sequence");
		return findBy(hql.toString());
	}

	@Override
	public Chapter getLastPublishChapter(int bookId) {
		HashMap propertyMap = new HashMap();
		propertyMap.put("bookId",bookId);
		propertyMap.put("open", true);
		propertyMap.put("status", (byte) 0);
		Collection<HibernateExpression> expressions =  formExpressionsByProperty(propertyMap, CompareType.Equal);
		List<Chapter> list = getObjects(Chapter.class, expressions, 1, 1 , false, "publishTime").getItems();
		if (list != null && list.size()>0) {
			return list.get(0);
		}
		return null;
	}
	
	@Override
	public boolean changeBookChapterSequence(int bookId) {
		ResultFilter<Volume> vrf = volumeService.listVolume(bookId);
		changeVolumeChapterSequence(bookId, 0);
		for(Volume v : vrf.getItems()){
			changeVolumeChapterSequence(bookId, v.getId());
		}
		return true;
	}
	
	private void changeVolumeChapterSequence(int bookId,int volumeId){
		HashMap propertyMap = new HashMap();
		propertyMap.put("bookId",bookId);
		propertyMap.put("volumeId", volumeId);
		propertyMap.put("status",(byte) 0);
		
		Collection<HibernateExpression> expressions =  formExpressionsByProperty(propertyMap, CompareType.Equal);
		// Chapters are ordered by publish time and renumbered 1, 2, 3 and so on. Rows are saved
		// with updateObject, so only the book totals are refreshed, not the reader caches.
		List<Chapter> list = getObjects(Chapter.class, expressions, Integer.MAX_VALUE, 1, true, "publishTime").getItems();
		int sequence=1;
		for (Chapter c : list) {
			c.setSequence(sequence++);
			updateObject(c);
		}
		bookService.updateBookInfo(bookId);
	}

	@Override
	public int getNewWords(int bookId,Date bDate,Date eDate,int... week) {
		HashMap propertyMap = new HashMap();
		propertyMap.put("open", true);
		propertyMap.put("status", (byte) 0);
		propertyMap.put("bookId",bookId);
		propertyMap.put("type", EnumChapterType.CHAPER.getValue());
		propertyMap.put("free", false);
		Collection<HibernateExpression> expressions =  formExpressionsByProperty(propertyMap, CompareType.Equal);
		if(bDate!=null){
			CompareExpression ce=new CompareExpression("publishTime", bDate, CompareType.Gt);
			expressions.add(ce);
		}
		if(eDate!=null){
			CompareExpression ce=new CompareExpression("publishTime", eDate, CompareType.Lt);
			expressions.add(ce);
		}
		ResultFilter<Chapter> cRF = getObjects(Chapter.class, expressions, Integer.MAX_VALUE, 1);
		int newWords = 0;
		for(Chapter chapter : cRF.getItems()){
			if(chapter.getEnumChapterType() == EnumChapterType.CHAPER) {
				if(week != null && week.length > 0){
					int weekElm = DateUtil.dayForWeek(chapter.getPublishTime());
					for (int i : week) {
						if(weekElm == i){
							newWords += chapter.getWords();
						}
					}
				} else{
					newWords += chapter.getWords();
				}
			}
		}
		return newWords;
	}
	
	@Override
	public int getAllWords(int bookId,Date bDate, Date eDate) {
		HashMap propertyMap = new HashMap();
		propertyMap.put("open", true);
		propertyMap.put("status", (byte) 0);
		propertyMap.put("bookId",bookId);
		propertyMap.put("type", EnumChapterType.CHAPER.getValue());
		Collection<HibernateExpression> expressions =  formExpressionsByProperty(propertyMap, CompareType.Equal);
		if(bDate!=null){
			CompareExpression ce=new CompareExpression("publishTime", bDate, CompareType.Gt);
			expressions.add(ce);
		}
		if(eDate!=null){
			CompareExpression ce=new CompareExpression("publishTime", eDate, CompareType.Lt);
			expressions.add(ce);
		}
		ResultFilter<Chapter> cRF = getObjects(Chapter.class, expressions, Integer.MAX_VALUE, 1);
		int newWords = 0;
		for(Chapter chapter : cRF.getItems()){
			if(chapter.getEnumChapterType() == EnumChapterType.CHAPER) {
				newWords += chapter.getWords();
			}
		}
		return newWords;
	}

	@Override
	public int getNewWordsFromCache(int bookId, String key, Date bDate, Date eDate, boolean refresh, int... week) {
		if(refresh){
			int result = getNewWords(bookId,bDate,eDate,week);
			jedisCacheService.hset(EnumJedisPrefixType.CHAPTERSERVICE, key, "" + bookId, result+"");
			return result;
		}
		return StringUtil.str2Int0(jedisCacheService.hget(EnumJedisPrefixType.CHAPTERSERVICE, "books_new_words", "" + bookId));
	}

	@Override
	public List<String> getAllNewWordsFromCache(String[] idStr) {
		return jedisCacheService.hmget(EnumJedisPrefixType.CHAPTERSERVICE, "@@@@BOOKS_NEW_WORDS_KEY###", idStr);
	}

	@Override
	public int getSalePrice(Book book,Chapter chapter,MemberGrowth member) {
		int total = book.getPrice()
				*(chapter.getWords() / 1000 + (chapter.getWords() % 1000 > 500 ? 1 : 0));
		if(book.getPrice()==5) {
			if(member!=null) {
				//最高读者
				if(member.getLevel()>=5) {
					total=(total*3 / 5);
				}
				//月票党、钻石月票党
				if(member.getLevel()==3||member.getLevel()==4) {
					total=(total*4 / 5);
				}
			}
		}else {
			total=book.getPrice()
					*(chapter.getWords() / 1000 + (chapter.getWords() % 1000 > 500 ? 1 : 0));
		}
		return total;
	}

	@Override
	public int getDiscountPrice(Book book,Chapter chapter,double batchDiscount) {
		int total = getPrice(book.getPrice(), chapter.getWords());
		if(0 < batchDiscount && batchDiscount < 1) { 
			total = new BigDecimal(total * batchDiscount).setScale(0, RoundingMode.HALF_UP).intValue();
		}
		return total;
	}

	@Override
	public void tempUpdateChapter(Chapter chapter) {
		updateChapter(chapter);
	}

	@Override
	public int getAllChapterToday(int bookId) {
		HashMap propertyMap = new HashMap();
		propertyMap.put("bookId",bookId);
		Collection<HibernateExpression> expressions =  formExpressionsByProperty(propertyMap, CompareType.Equal);
		HibernateExpression expressionGe = new CompareExpression("createTime", DateUtil.getDayZeroClock(new Date(), 0), CompareType.Ge);
		HibernateExpression expressionLt = new CompareExpression("createTime", DateUtil.getDayZeroClock(new Date(), -1), CompareType.Lt);
		expressions.add(expressionGe);
		expressions.add(expressionLt);
		return getObjectsCount(Chapter.class,expressions);
	}

	@Override
	public List<Integer> listAllChapterFromCache(int bookId) {
		Book book = bookService.getBook(bookId);
		if(book == null || !book.isOpen()) return null;
		Object obj=spyMemcachedService.get("CHAPTER_LIST_KEY:" + bookId);
		List<Integer> chatperIdList=null;
		try {
			chatperIdList=(List<Integer>)obj;
		} catch (Exception e) {
			chatperIdList=null;
			LOGGER.error("",e);
		}

		if(chatperIdList!=null){
			return chatperIdList;
		}else{
			return loadChapterToSpyCaChe(book);
		}
	}
	/**
	 * Same order as the Redis sorted set, but THANKS chapters are skipped. The list is stored for
	 * 86400 seconds, one day.
	 */
	private List<Integer> loadChapterToSpyCaChe(Book book) {
		
		ResultFilter<Volume> vrf = volumeService.listVolume(book.getId());
		ResultFilter<Chapter> rf = listChapterByVolumeAsReader(book.getId(), 0);
		List<Integer> list =new ArrayList<Integer>();
		for(Chapter c : rf.getItems()){
			if(c.getEnumChapterType()==EnumChapterType.THANKS){
				continue;
			}
			
			list.add(c.getId());
		}
		
		for(Volume v : vrf.getItems()){
			ResultFilter<Chapter> crf = listChapterByVolumeAsReader(book.getId(), v.getId());
			for(Chapter c : crf.getItems()){
				if(c.getEnumChapterType()==EnumChapterType.THANKS){
					continue;
				}
				
				list.add(c.getId());
			}
		}
		spyMemcachedService.set("CHAPTER_LIST_KEY:" + book.getId(),86400,list);
		return list;
	}

	@Override
	public ResultFilter<BookLastPosition> getLatelyReader(int userId, int page, int pageSize) {
		HashMap propertyMap = new HashMap(); 
		propertyMap.put("id.userId",userId);
		Collection<HibernateExpression> expressions =  formExpressionsByProperty(propertyMap, CompareType.Equal);
		ResultFilter<BookLastPosition> objects = getObjects(BookLastPosition.class, expressions, pageSize, page, false, "lastTime");
		
		return objects;
	}

	@Override
	public ResultFilter<Chapter> listChapter(int pageSize, int page) {
		HashMap propertyMap = new HashMap();
		propertyMap.put("status", (byte) 0);
		propertyMap.put("open", true);
		Collection<HibernateExpression> expressions =  formExpressionsByProperty(propertyMap, CompareType.Equal);
		return getObjects(Chapter.class, expressions, pageSize, page, true, "id");
	}
	
	@Override
	public List<Chapter> listChapter(int pageSize, int page,int minId) {
		List value = new LinkedList<Object>();
		StringBuilder hql=new StringBuilder();
		hql.append("FROM Chapter ");
		hql.append(" WHERE ");
		hql.append("status=?");
		value.add((byte) 0);
		hql.append(" AND ");
		hql.append("open=?");
		value.add(true);
		hql.append(" AND ");
		hql.append("id>=?");
		value.add(minId);
		hql.append(" ORDER BY id ASC");
		return getHibernateGenericDao().findBy(hql.toString(),page,pageSize, value.toArray());
	}

	@Override
	public void updateChapter1(Chapter c) {
		c.setUpdateTime(new Date());
		updateObject(c);
	}

	@Override
	public void reloadChapterlist(Book b) {
		loadChapterProtos(b);
	}

	@Override
	public Chapter getCPChapter(int bookId,int cpChapterId) {
		Chapter chapter = null;
		StringBuilder hql=new StringBuilder();
		
		hql.append("FROM Chapter ");
		hql.append(" WHERE ");
		hql.append("bookId=?");
		hql.append(" AND ");
		hql.append("cpChapterId=?");
		List<Chapter> findBy = findBy(hql.toString(), bookId,cpChapterId);
		if(null != findBy && !findBy.isEmpty()){
			chapter = findBy.get(0);
		}
		
		return chapter;
	}
	
	@Override
	public List<Chapter> getCPChapterList(int bookId, int cpChapterId) {
		StringBuilder hql=new StringBuilder();
		hql.append("FROM Chapter ");
		hql.append(" WHERE ");
		hql.append("bookId=?");
		hql.append(" AND ");
		hql.append("cpChapterId=?");
		return findBy(hql.toString(), bookId,cpChapterId);
	}
	
	/**
	 * Strips leading and then trailing ASCII spaces only, leaving tabs and other whitespace. For
	 * example, "  Ab  " becomes "Ab  " after the first loop and "Ab" after the second.
	 */
	private static String checkName(String s){
		if(s.startsWith(" ")){
			for(int i = 0; i < s.length(); i++){
				if(s.charAt(i) != ' '){
					s = s.substring(i, s.length());
					break;
				}
			}
		}
		
		if(s.endsWith(" ")){
			for(int i = s.length()-1; i > 0; i--){
				if(s.charAt(i) != ' '){
					s = s.substring(0, i+1);
					break;
				}
			}
		}
		return s;
	}

	@Override
	public List<Integer> getRepetChapters(){
		String hql= "SELECT cpChapterId FROM Chapter where status = 0 group by cpChapterId,bookId having count(cpChapterId) > 1 order by createTime desc";
		List<Integer> findBy = getHibernateGenericDao().findBy(hql);
		return findBy;
	}

	@Override
	public List<Chapter> getRepetChapters(int cpChapterId){
		String hql= " FROM Chapter where cpChapterId=? and status=?";
		List<Chapter> findBy = getHibernateGenericDao().findBy(hql,1,10,cpChapterId,(byte) 0);
		return findBy;
	}

	@Override
	public List<Chapter> getRepetChaptersByName(String name,int bookId){
		String hql= " FROM Chapter where words > 0 and name=? and bookId=?";
		List<Chapter> findBy = getHibernateGenericDao().findBy(hql,1,10,name,bookId);
		return findBy;
	}
	@Override
	public void handleChapter(Chapter c){
		if(null != c){
			inspectOpen(c);
		}
	}

	@Override
	public  Chapter addMtChapter(int bookId,int volumeId, int cpId, String name, String content,  byte status, boolean open, boolean free, double sequence) {
		if(null != name && !"".equals(name)){
			name = checkName(name);
		}
		Chapter chapter = getCPChapter(bookId, cpId);
		if(null != chapter) return chapter;
		
		Chapter c = new Chapter();
		c.setBookId(bookId);
		c.setStatus(status);
		c.setOpen(open);
		c.setFree(free);
		c.setInspectStatus(EnumInspectStatus.NORMAL.getValue());
		c.setContentId(contentService.addContent("").getId());
		c.setiContentId(contentService.addContent("").getId());
		c.setCreateTime(new Date());
		c.setPublishTime(new Date(0));
		c.setUpdateTime(new Date());
		c.setCpChapterId(cpId);
		c.setType(EnumChapterType.CHAPER.getValue());
		c.setVolumeId(volumeId);
		c.setSequence(sequence);
		
		addObject(c);
		updateChapter(c.getId(), name, content, "", "", null);
		
		return c;
	}
	
	@Override
	public Chapter updateMtChapter(int chapterId, int volumeId, int cpId, String name, String content,  byte status, boolean open, boolean free, double sequence) {
		Chapter chapter =  getChapter(chapterId);
		if(name != null && !"".equals(name)){
			if(name.length() < 30){
				chapter.setiName(name.trim());
				chapter.setName(chapter.getiName());
			}else {
				chapter.setiName(name.trim().substring(0, 30));
				chapter.setName(chapter.getiName());
			}
		}
		chapter.setType(EnumChapterType.CHAPER.getValue());
		chapter.setStatus(status);
		chapter.setOpen(open);
		chapter.setFree(free);
		chapter.setSequence(sequence);
		int words = WingsStrUtil.filterMarks(content).length();
		chapter.setWords(words);
		contentService.updateContent(chapter.getContentId(), content);
		contentService.updateContent(chapter.getiContentId(), content);
		chapter.setUpdateTime(new Date());
		if(open && (chapter.getPublishTime()==null||chapter.getPublishTime().getTime()==0)){
			chapter.setPublishTime(new Date());
		}
		updateChapter(chapter);
		
		return chapter;
	}
	
	@Override
	public int getUnfreeChapterPriceSum(int bookId) {
		Book book =	bookService.getBook(bookId);
		if(null == book) return 0;
		List<Chapter> chapterList = listFreeChapterByBook(bookId);
		if(null != chapterList && chapterList.size()>0){
			int freeWords = 0;
			for(Chapter chapter : chapterList){
				if(chapter != null && chapter.isFree() ){
					freeWords += chapter.getWords();
				}
			}
			int words = book.getWords() > freeWords ? book.getWords() - freeWords : 0;
			return getPrice(book.getPrice(), words);
		}
		return 0;
	}

	@Override
	public List<Integer> listAllEmptyChapter(String sql) {
		return queryListBySQL(sql);
	}
	
	@Override
	public void updateChapterOfInspect(int chapterId, String name, String content,
			 String additional, String extName,Date publishTime) {
		Chapter c = getChapter(chapterId);
		if(c.getiStatus() == -1) return;
		
		if(name != null && !"".equals(name)){
			if(name.length() < 30){
				c.setiName(name.trim());
			}else {
				c.setiName(name.trim().substring(0, 30));
			}
		}
		
		additional = additional == null ? "" : additional.trim();
		additional = additional.length() > 200 ? additional.substring(0,200) : additional;
		c.setiAdditional(additional);
		
		extName = extName== null ? "" : extName.trim();
		extName = extName.length() > 20 ? extName.substring(0, 20) : extName;
		c.setiExtName(extName);
		
		contentService.updateContent(c.getiContentId(), content);
		Book b = bookService.getBook(c.getBookId());
		if(b.isNoInspect()){
			c.setInspectNeed(true);
			if(!c.isOpen() && (null == content || content.length() <= 0)) return;
			inspectOpen(c);
			return;
		}
		
		if(null != b.getEnumPartnerBook() && null != CPConf.getConfig(b.getEnumPartnerBook())){
			FetchConfig config = CPConf.getConfig(b.getEnumPartnerBook());
			if(config.isMotie()){
			}
		}
		
			inspectService.setInspect(c.getId(), EnumObjectType.CHAPTER, b.getUserId());
			c.setInspectNeed(true);
			c.setInspectStatus(EnumInspectStatus.WAIT.getValue());
			updateChapter(c);
			onsService.productInspectJob(c.getId(), EnumObjectType.CHAPTER);
	}
	
	@Override
	public void refreshFree(int bookId,int n){
		List<Chapter> list = listAllChapterAsWriter(bookId);
		for(int i=0;i<list.size();i++){
			Chapter chapter = list.get(i);
			if(i<n){
				setFree(chapter.getId(), true);
			}else{
				setFree(chapter.getId(), false);
			}
		}
	}
}
