/*
 * Declares how objects are loaded by id and type and how derived attributes are filled in on them.
 * Lookups come in byte-coded and EnumObjectType forms, each with a whole and a plain variant.
 * Attribute setters usually come as a single-entity form and a ResultFilter form, many of them
 * taking the current user and an isList flag. The interface also resolves an object's owner, hands
 * out callback services per type, deletes objects and a user's content in bulk, and answers
 * reply-permission and money queries.
 */
package com.ixletor.legion.attribute.service;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.manage.service.IBroadcastCallBackService;
import com.ixletor.legion.money.entity.Donate;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.service.IApplyCallBackService;
import com.ixletor.legion.writing.book.web.vo.WritingVO;
import com.ixletor.legion.writing.review.entity.Article;
import com.ixletor.legion.writing.review.entity.Atme;
import com.ixletor.legion.writing.review.entity.BookMark;
import com.ixletor.legion.writing.review.entity.Event;
import com.ixletor.legion.writing.review.entity.Follow;
import com.ixletor.legion.writing.review.entity.Reply;
import com.ixletor.legion.writing.review.entity.Review;
import com.ixletor.legion.writing.review.entity.Twitter;

import java.util.List;

import javax.swing.Box;

public interface IObjectService {

	/**
	 * The byte and EnumObjectType overloads of getWholeObject, getObject and delObject take the
	 * same object id; the byte form carries the type as a raw code.
	 */
	public Object getWholeObject(int objectId, byte objectType);
	
	public Object getWholeObject(int objectId, EnumObjectType objectType);
	
	public Object getObject(int objectId, byte objectType);

	public Object getObject(int objectId, EnumObjectType objectType);
	
	public UserVOOld getWholeUserVO(int userId);
	
	public Article getWholeArticle(int articleId, UserVOOld user, boolean isList);
	
	public Book getWholeBook(int articleId, UserVOOld user, boolean isList);
	/**
	 * Fills in the book attributes of the given follow records.
	 * @param f
	 */
	void setFollowBookAttribute(ResultFilter<Follow> f);

	public Chapter getWholeChapter(int chapterId, boolean isList);

	/**
	 * getWholeReview and setReviewAttribute take their third argument as a plain Object rather
	 * than a typed entity.
	 */
	public Review getWholeReview(int reviewId, UserVOOld user, Object object);
	
	public Reply getWholeReply(int replyId, boolean isList);

	public void setUserVOAttribute(UserVOOld user);

	public Twitter getWholeTwitter(int twitterId, UserVOOld user, boolean isList);

	public Donate getWholeDonate(int donateId, boolean isList);
	
	public void setArticleAttribute(ResultFilter<Article> rf, UserVOOld currentUser, boolean isList);
	/**
	 * A List overload sits beside the ResultFilter and single-Article forms, and all three take
	 * the current user and isList.
	 */
	public void setArticleAttribute(List<Article> rf, UserVOOld currentUser, boolean isList);
	
	public void setBookAttribute(ResultFilter<Book> rf, UserVOOld currentUser, boolean isList);
	
	public void setChapterAttribute(ResultFilter<Chapter> rf, boolean isList);
	
	public void setReviewAttribute(ResultFilter<Review> rf, UserVOOld currentUser, Object event);
	
	/**
	 * Here the boolean is named objectType rather than isList, in both the single and page forms.
	 */
	public void setReplyAttribute(Reply reply, boolean objectType);
	public void setReplyAttribute(ResultFilter<Reply> rf, boolean objectType);
	
	public void setReplyObject(ResultFilter<Reply> rf);

	public void setTwitterAttribute(ResultFilter<Twitter> rf, UserVOOld currentUser, boolean isList);
	
	public void setArticleAttribute(Article article, UserVOOld currentUser, boolean isList);

	public void setChapterAttribute(Chapter entity, boolean isList);

	public void setReviewAttribute(Review review, UserVOOld user, Object event);
	
	public void setTwitterAttribute(Twitter twitter, UserVOOld currentUser, boolean isList);
	
	/**
	 * This page form takes a raw ResultFilter, as setRFUserVO does, so its element type is not
	 * checked at compile time; the single form below takes a WritingVO.
	 */
	public void setWritingVOAttribute(ResultFilter rf, UserVOOld currentUser);
	
	public void setAtmeAttribute(ResultFilter<Atme> rf);

	public void setBookAttribute(Book book, UserVOOld currentUser, boolean isList);
	
	public void setWritingVOAttribute(WritingVO writingVO, UserVOOld currentUser);

	public boolean delObject(int objectId, byte objectType, UserVOOld currentUser);
	
	public boolean delObject(int objectId, EnumObjectType objectType,
			UserVOOld currentUser);

	public void setEventAttribute(List<Event> events, UserVOOld currentUser);

	public void setEventAttribute(ResultFilter<Event> rf,
			UserVOOld currentUser);

	public void setEventAttribute(Event evt, UserVOOld currentUser);
	
	/**
	 * Box resolves to javax.swing.Box through this file's imports.
	 */
	public void setBoxAttribute(Box b) ;
	public void setBoxAttribute(ResultFilter<Box> rf) ;

	public int getObjectUserId(int iObjectId, EnumObjectType iObjectType);

	public String getObjectUserName(int iObjectId, EnumObjectType iObjectType);
	
	public void setBookMarkSimpleAttribute(BookMark bookMark);

	public void setBookMarkSimpleAttribute(ResultFilter<BookMark> rf);


	/**
	 * Both getters choose a callback service by EnumObjectType, returning an IApplyCallBackService
	 * or an IBroadcastCallBackService.
	 */
	public IApplyCallBackService getApplyCallBackService(EnumObjectType iObjectType);

	public IBroadcastCallBackService getIBroadcastCallBackService(EnumObjectType iObjectType);
	
	public void setBookMarkAttribute(ResultFilter<BookMark> rf);

	public void setReadingBookAttribute(Follow follow);

	public void setReadingBookAttribute(ResultFilter<Follow> followPage);
	
	public void setRFUserVO(ResultFilter rf);
	
	public void batDelUserThings(int userId);

	/**
	 * The only method here declared to throw LegionException; commetObjectType is a raw int while
	 * iObjectType is the enum.
	 */
	public boolean allowReplyToObject(int objectId, int commetObjectType,
			EnumObjectType iObjectType)throws LegionException;

	public double getMoney(int userId);
}
