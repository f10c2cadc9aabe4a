/*
 * Records a user's daily await entries for a book and keeps a per-book BOOK_AWAIT_COUNT attribute.
 * Each entry is keyed by user, book and a yyyyMMdd day. addBookAwait checks the book, refuses a
 * second entry for the same day, stores the entry and then increments the counter.
 * updateAttributeCache and resetAttribute instead recount stored entries with status 0 created
 * after the book's last published chapter. The admin methods add entries for any day and change
 * the counter in separate calls, so the caller has to keep the two in step.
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
import com.ixletor.legion.attribute.entity.Attribute;
import com.ixletor.legion.attribute.service.IAttributeService;
import com.ixletor.legion.enums.EnumExceptionInfo;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.attribute.EnumAttributeType;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.BookAwait;
import com.ixletor.legion.writing.book.entity.BookAwaitID;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.IChapterService;
import com.ixletor.legion.writing.book.service.impl.BookService;
import com.ixletor.legion.writing.review.service.IBookAwaitService;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * <p>BookAwaitService.java</p> 
 * <pre>追读服务</pre>
 *
 */
@Service
public class BookAwaitService  extends BaseService  implements IBookAwaitService{

	@Resource
	IAttributeService attributeService;
	@Resource(type=BookService.class)
	IBookService bookService;
	@Resource
	private IChapterService chapterService;
	
	@Resource
	private IUserService userService;
	
	/*
	 * 增加追读
	 *  @see com.ixletor.legion.writing.review.service.IBookAwaitService#addBookAwait(int, int)
	 */
	@Override
	public int addBookAwait(int userId, int bookId)throws LegionException {
		// A missing book or one with status -1 fails with BOOK_AWAIT_NOEXIST. A book that exists
		// but is not open fails with BOOK_AWAIT_NOT_OPEN.
		Book book = bookService.getBook(bookId);
		if(book == null || book.getStatus() == -1)
			throw new LegionException(EnumExceptionInfo.BOOK_AWAIT_NOEXIST);
		if(!book.isOpen())
			throw new LegionException(EnumExceptionInfo.BOOK_AWAIT_NOT_OPEN);
		userService.getUserVOOld(userId);
		// The lookup key holds today's date, so a user can await a given book once per day. A
		// repeat on the same day throws BOOK_AWAIT_TICKET_USE_OVER.
		BookAwait ba = getBookAwait(userId,bookId);
		if(ba != null) 
			throw new LegionException(EnumExceptionInfo.BOOK_AWAIT_TICKET_USE_OVER);
		ba = new BookAwait();
		BookAwaitID id = new BookAwaitID();
		id.setBookId(bookId);
		id.setUserId(userId);
		id.setCreateDay(DateUtil.getDateyyyyMMdd());
		ba.setId(id);
		ba.setCreateTime(new Date());
		ba.setStatus((byte) 0);
		addObject(ba);
		// The counter is raised only after the entry has been stored, and the int that increase
		// returns becomes this method's result.
		return attributeService.increase(bookId, EnumObjectType.BOOK, EnumAttributeType.BOOK_AWAIT_COUNT);
	}
	/*
	 * (non-Javadoc)
	 * @see com.ixletor.legion.writing.review.service.IBookAwaitService#getBookAwait(int, int)
	 */
	@Override
	public BookAwait getBookAwait(int userId, int bookId) {
		// Because the key is built from today's date, entries from earlier days are never returned
		// here.
		BookAwaitID id = new BookAwaitID();
		id.setBookId(bookId);
		id.setUserId(userId);
		id.setCreateDay(DateUtil.getDateyyyyMMdd());
		return getObject(BookAwait.class,id);
	}
	/*
	 * 更新追读数量
	 */
	@Override
	public void updateAttributeCache(int objectId) {
		Chapter chapter = chapterService.getLastPublishChapter(objectId);
		// When the book has no published chapter, the cached count is left as it was, whereas
		// resetAttribute writes 0 in that case.
		if(chapter != null){
			attributeService.setAttribute(objectId, EnumObjectType.BOOK, EnumAttributeType.BOOK_AWAIT_COUNT, getAwaitCount(objectId,chapter.getPublishTime()), null);
		}
	}
	
	/**
	 * 获取追读数量,该bookId最后一章的发布时间后登入追读的所有用户
	 * @param bookId
	 * @param updateTime
	 * @return
	 */
	private int getAwaitCount(int bookId, Date updateTime) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("id.bookId", bookId);
		// Only entries with status 0 are counted, which is the status every add path in this class
		// sets.
		propertyMap.put("status", (byte) 0);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap,CompareType.Equal);
		// The comparison is strict. If a chapter was published at 10:00, entries created at 10:00
		// are not counted but one created at 10:01 is.
		CompareExpression ce = new CompareExpression("createTime",updateTime,CompareType.Gt);
		expressions.add(ce);
		return getObjectsCount(BookAwait.class,expressions);
	}
	
	/**
	 * 统计(0.0)缓存数据
	 */
	@Override
	public void resetAttribute(int objectId,EnumObjectType objectType,EnumAttributeType type){
		// 限定资源类型和元素类型的情况下重置属性
		if(type==null || objectType != EnumObjectType.BOOK ||type != EnumAttributeType.BOOK_AWAIT_COUNT)
			return;
		// 限定objectId和元素类型的情况下
		if(objectId>0){
    		Chapter chapter = chapterService.getLastPublishChapter(objectId);
    		if(chapter != null){
    			attributeService.setAttribute(objectId, EnumObjectType.BOOK, EnumAttributeType.BOOK_AWAIT_COUNT, getAwaitCount(objectId,chapter.getPublishTime()), null);
    		}
    		else{
    			attributeService.setAttribute(objectId, EnumObjectType.BOOK, EnumAttributeType.BOOK_AWAIT_COUNT, 0, null);
    		}
    		return;
		}
		// 只限定元素类型
		int valueType = objectType.getValue()*10000 + type.getValue();
		String hql = "SELECT a FROM Attribute a WHERE MOD(a.id, 100000)= ?";
		int rowSize = 10000;
		int startIndex = 0;
		List<Attribute> list;
		// Rows are read in pages of 10000, starting at offset 0, until a page comes back empty.
		// Each book is recounted, or set to 0 if it has no published chapter.
		while(true){
			list = getHibernateGenericDao().findByWithStart(hql, startIndex, rowSize, valueType);
			if(list == null || list.size() == 0)
				break;
			for(Attribute attribute : list){
				Chapter chapter = chapterService.getLastPublishChapter(attribute.getObjectId());
				if(chapter != null){
					attributeService.setAttribute(attribute.getObjectId(), EnumObjectType.BOOK, EnumAttributeType.BOOK_AWAIT_COUNT, getAwaitCount(attribute.getObjectId(),chapter.getPublishTime()), null);
				}
				else{
					attributeService.setAttribute(attribute.getObjectId(), EnumObjectType.BOOK, EnumAttributeType.BOOK_AWAIT_COUNT, 0, null);
				}
			}
			startIndex += rowSize;
			System.out.println("startIndex :"+startIndex +"_________rowSize :" +rowSize);
		}
	}
	@Override
	public BookAwait addBookAwait4AdminIfNotExist(int userId, int bookId,
			String yyyyMMdd) {
			BookAwaitID id = new BookAwaitID();
			id.setBookId(bookId);
			id.setUserId(userId);
			// The day comes from the caller instead of today's date, so entries can be added for
			// other days.
			id.setCreateDay(yyyyMMdd);
			BookAwait exist = getObject(BookAwait.class,id);
			if(exist != null){
				// An existing entry gives null and nothing is written. The counter is never
				// changed here, so addAttribute4Admin must be called separately.
				return null;
			}
			BookAwait ba = new BookAwait();
			ba.setId(id);
			ba.setCreateTime(new Date());
			ba.setStatus((byte) 0);
			addObject(ba);
			return ba;
	}
	@Override
	public void addAttribute4Admin(int userId,int bookId,int increase){
		attributeService.increase(bookId, EnumObjectType.BOOK, EnumAttributeType.BOOK_AWAIT_COUNT, increase);
	}
	/* 获取用户当天所有追读作品列表，也就是追读票
	 * (non-Javadoc)
	 * @see com.ixletor.legion.writing.review.service.IBookAwaitService#listTodayBookAwaitByUser(int)
	 */
	@Override
	public ResultFilter<BookAwait> listTodayBookAwaitByUser(int userId) {
		// Matches only entries for this user with today's date and status 0.
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("id.createDay", DateUtil.getDateyyyyMMdd());
		propertyMap.put("id.userId", userId);
		propertyMap.put("status", (byte) 0);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap,CompareType.Equal);
		ResultFilter<BookAwait> baRF = getObjects(BookAwait.class,expressions, Integer.MAX_VALUE, 1);
		return baRF;
	}
}
