/*
 * Resolves objects that are identified by an id plus a type code, and fills display data (author
 * view, content text, counters, linked objects) into entities before they reach list and detail
 * pages. The generic lookups go through getCallBackService, which maps a type to one of the
 * injected services and delegates get, whole-get, delete and owner calls to it. Types with no
 * mapping yield null, false or 0. The set...Attribute methods change the entities passed in, and
 * their list overloads loop over ResultFilter or List items, calling the single-item version.
 * Reviews, replies, events and twitters recurse through getWholeObject, so filling one entity can
 * pull in its linked objects' full data.
 */
package com.ixletor.legion.attribute.service.impl;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.attribute.service.IAttributeService;
import com.ixletor.legion.attribute.service.IObjectService;
import com.ixletor.legion.attribute.service.IObjectTagService;
import com.ixletor.legion.attribute.service.ITagService;
import com.ixletor.legion.bookpack.service.UserBookpackService;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.accounts.EnumUserStatus;
import com.ixletor.legion.enums.attribute.EnumAttributeType;
import com.ixletor.legion.enums.writing.EnumBookSettingType;
import com.ixletor.legion.manage.service.IBroadcastCallBackService;
import com.ixletor.legion.manage.service.IObjectCallBackService;
import com.ixletor.legion.money.entity.Consume;
import com.ixletor.legion.money.entity.Donate;
import com.ixletor.legion.money.entity.Prize;
import com.ixletor.legion.money.service.IDonateService;
import com.ixletor.legion.money.service.INewMoneyService;
import com.ixletor.legion.money.service.IPrizeService;
import com.ixletor.legion.money.service.ITopUpService;
import com.ixletor.legion.utils.WingsReflectUtil;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.entity.Content;
import com.ixletor.legion.writing.book.entity.Resouce;
import com.ixletor.legion.writing.book.service.IApplyCallBackService;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.IChapterService;
import com.ixletor.legion.writing.book.service.IContentService;
import com.ixletor.legion.writing.book.service.IVolumeService;
import com.ixletor.legion.writing.book.service.impl.BookService;
import com.ixletor.legion.writing.book.web.vo.WritingVO;
import com.ixletor.legion.writing.review.entity.Article;
import com.ixletor.legion.writing.review.entity.Atme;
import com.ixletor.legion.writing.review.entity.BookLastPosition;
import com.ixletor.legion.writing.review.entity.BookLastPositionID;
import com.ixletor.legion.writing.review.entity.BookMark;
import com.ixletor.legion.writing.review.entity.Event;
import com.ixletor.legion.writing.review.entity.Follow;
import com.ixletor.legion.writing.review.entity.Reply;
import com.ixletor.legion.writing.review.entity.Review;
import com.ixletor.legion.writing.review.entity.Twitter;
import com.ixletor.legion.writing.review.service.IBookMarkService;
import com.ixletor.legion.writing.review.service.IMessageService;
import com.ixletor.legion.writing.review.service.IReplyService;
import com.ixletor.legion.writing.review.service.IReviewService;

import java.util.List;

import javax.annotation.Resource;
import javax.swing.Box;

import org.springframework.stereotype.Service;

@Service
public class ObjectService extends BaseService implements IObjectService {

	@Resource protected IContentService contentService;
	/**
	 * The type element limits injection to the BookService type; this same field is returned by
	 * getCallBackService and getApplyCallBackService for BOOK.
	 */
	@Resource(type=BookService.class) protected IBookService bookService;
	@Resource protected IChapterService chapterService;
	@Resource protected IUserService userService;
	@Resource protected IAttributeService attributeService;
	@Resource protected IReviewService reviewService;
	@Resource protected IReplyService replyService;
	@Resource protected ITagService tagService;
	@Resource protected IVolumeService volumeService;
	@Resource private IObjectTagService objectTagService;
	@Resource private IDonateService donateService;
	@Resource private INewMoneyService newMoneyService;
	@Resource private IBookMarkService bookMarkService;
	@Resource private IPrizeService prizeService;
	@Resource private ITopUpService topupService;
	@Resource private IMessageService messageService;
	
	@Resource private UserBookpackService userBookpackService;
	
	/**
	 * Converts the raw byte code with EnumObjectType.getEnum; if that yields null,
	 * getCallBackService returns null and so does this method.
	 */
	public Object getObject(int objectId, byte objectType) {
		return this.getObject(objectId, EnumObjectType.getEnum(objectType));
	}
	
	/**
	 * Delegates to the type's callback service; types without an entry in getCallBackService, such
	 * as ARTICLE, return null rather than throwing.
	 */
	public Object getObject(int objectId, EnumObjectType objectType) {
		IObjectCallBackService service = this.getCallBackService(objectType);
		if (service != null) {
			return service.getObjectCalled(objectId, objectType);
		}
		return null;
	}

	public Object getWholeObject(int objectId, byte objectType) {
		return this.getWholeObject(objectId, EnumObjectType.getEnum(objectType));
	}
	
	/**
	 * Same routing as getObject, but asks the callback for the whole variant; replies, reviews,
	 * events and twitters use this to fill their linked objects.
	 */
	public Object getWholeObject(int objectId, EnumObjectType objectType) {
		IObjectCallBackService service = this.getCallBackService(objectType);
		if (service != null) {
			return service.getWholeObjectCalled(objectId, objectType);
		}
		return null;
	}
	
	public UserVOOld getWholeUserVO(int id) {
		// The four PEOPLE counters are added only when the view exists, so a missing user returns
		// null without attribute lookups.
		UserVOOld userVO = this.userService.getUserVOOld(id);
		if (userVO != null) {
			this.setUserVOAttribute(userVO);
		}
		return userVO;
	}

	/** 只适用于帖子列表 */
	public Article getWholeArticle(int id, UserVOOld userVO, boolean bTag) {
		// Articles load through the inherited class-and-id lookup, because ARTICLE has no entry in
		// getCallBackService.
		Article article = this.getObject(Article.class, id);
		if (article != null) {
			this.setArticleAttribute(article, userVO, bTag);
			// Must run after setArticleAttribute, which replaces the article's content with the
			// Content entity's text; the first resource is extracted from that text.
			Resouce res = WingsStrUtil.getFirstResource(article.getContent(), id, EnumObjectType.ARTICLE);
			article.setFirstResouce(res);
		}
		return article;
	}

	/** 只适用于书籍列表 */
	public Book getWholeBook(int id, UserVOOld userVO, boolean bOther) {
		Book book = this.bookService.getBook(id);
		if (book != null) {
			this.setBookAttribute(book, userVO, bOther);
		}
		return book;
	}

	/** 只适用于关注的书籍列表 */
	public void setFollowBookAttribute(ResultFilter<Follow> followBook) {
		if (followBook != null && followBook.getItems() != null) {
			for (Follow f : followBook.getItems()) {
				// Expects each Follow's host to be a loaded Book already; the cast fails for any
				// other host type.
				Book book = (Book)f.getHost();
				book.setUserVO(this.userService.getUserVOOld(book.getUserId()));
				// Fans count comes from the book's FOLLOWER attribute, the same source
				// setBookAttribute uses when bOther is true.
				book.setFansCount(this.attributeService.getAttributeIntValue(book.getId(), EnumObjectType.BOOK, EnumAttributeType.FOLLOWER));
			}
		}
	}

	/** 章节详情也使用该方法,只适于章节 */
	public Chapter getWholeChapter(int id, boolean bBook) {
		Chapter chapter = this.chapterService.getChapter(id);
		if (chapter != null) {
			// bBook asks setChapterAttribute to attach the chapter's book, and that call also
			// loads the content text the next line parses.
			this.setChapterAttribute(chapter, bBook);	
			Resouce res = WingsStrUtil.getFirstResource(chapter.getContent(), id, EnumObjectType.CHAPTER);
			chapter.setFirstResouce(res);
		}
		return chapter;
	}

	/** 书评列表 */
	public Review getWholeReview(int id, UserVOOld userVO, Object object) {
		Review review = this.reviewService.getReview(id);
		if (review != null) {
			this.setReviewAttribute(review, userVO, object);
		}
		return review;
	}

	/** 回复内容 */
	public Reply getWholeReply(int id, boolean bObject) {
		Reply reply = this.replyService.getReply(id);
		if (reply != null) {
			this.setReplyAttribute(reply, bObject);
		}
		return reply;
	}

	/** 作者主页 */
	public void setUserVOAttribute(UserVOOld userVO) {
		if (userVO == null) return;
		// Each counter is a separate attribute lookup keyed by the user's id under the PEOPLE
		// type: books, articles, reviews and followers.
		userVO.setBookCount(attributeService.getAttributeIntValue(userVO.getId(), EnumObjectType.PEOPLE, EnumAttributeType.BOOK));
		userVO.setArticleCount(attributeService.getAttributeIntValue(userVO.getId(), EnumObjectType.PEOPLE, EnumAttributeType.ARTICLE));
		userVO.setReviewCount(attributeService.getAttributeIntValue(userVO.getId(), EnumObjectType.PEOPLE, EnumAttributeType.REVIEW));
		userVO.setFansCount(attributeService.getAttributeIntValue(userVO.getId(), EnumObjectType.PEOPLE, EnumAttributeType.FOLLOWER));
	}

	/** 打赏的人列表 */
	public Donate getWholeDonate(int id, boolean bObject) {		
		Donate donate = this.donateService.getDonate(id);
		if (donate != null) {
			this.setDonateAttribute(donate ,bObject);
		} 
		return donate;
	}
	
	/** 打赏的人列表 */
	public void setDonateAttribute(Donate d,boolean bObject) {		
		// The donor view is always loaded; the book is loaded only on request, with a null author
		// view so setBookAttribute looks up the author, and with bOther false so no counters are
		// fetched.
		d.setUserVO(this.userService.getUserVOOld(d.getUserId()));
		if (bObject) {
			d.setBook(this.getWholeBook(d.getBookId(), null, false));
		}
	}

	public Twitter getWholeTwitter(int id, UserVOOld userVO, boolean bOriginal) {
		return null;
	}

	public void setArticleAttribute(ResultFilter<Article> rf, UserVOOld userVO, boolean bTag) {
		// List overloads here do no null checks of their own; null items are handled only by the
		// single-item methods that guard for them.
		for (Article a : rf.getItems()) {
			this.setArticleAttribute(a, userVO, bTag);
		}
	}

	public void setArticleAttribute(List<Article> list, UserVOOld userVO, boolean bTag) {
		for (Article a : list) {
			this.setArticleAttribute(a, userVO, bTag);
		}
	}

	public void setBookAttribute(ResultFilter<Book> rf, UserVOOld userVO, boolean bOther) {
		for (Book b : rf.getItems()) {
			this.setBookAttribute(b, userVO, bOther);
		}
	}

	public void setChapterAttribute(ResultFilter<Chapter> rf, boolean bBook) {
		for (Chapter c : rf.getItems()) {
			setChapterAttribute(c, bBook);
		}
	}

	public void setReviewAttribute(ResultFilter<Review> rf, UserVOOld userVO, Object object) {
		for (Review r : rf.getItems()) {
			// Only the review list loop skips null items itself, since setReviewAttribute
			// dereferences the review immediately.
			if (r != null) {
				this.setReviewAttribute(r, userVO, object);
			} 
		}
	}

	public void setReplyAttribute(Reply r, boolean bObject) {
		// The reply author is always attached; the host is loaded whenever bObject is true, while
		// the sub host and object are loaded only when getSubHostIt and getObjectIt are positive.
		r.setUserVO(this.userService.getUserVOOld(r.getUserId()));
		if (bObject) {
			r.setHost(this.getWholeObject(r.getHostId(), r.getHostType()));
			if (r.getSubHostIt() > 0) {
				r.setSubHost(this.getWholeObject(r.getSubHostId(), r.getSubHostType()));					
			}
			if (r.getObjectIt() > 0) {
				r.setObject(this.getWholeObject(r.getObjectId(), r.getObjectType()));				
			}
		}
	}

	public void setReplyAttribute(ResultFilter<Reply> rf, boolean bObject) {
		for (Reply r : rf.getItems()) {
			this.setReplyAttribute(r, bObject);
		}
	}

	public void setTwitterAttribute(ResultFilter<Twitter> rf, UserVOOld userVO, boolean bOriginal) {
		for (Twitter t : rf.getItems()) {
			this.setTwitterAttribute(t, userVO, bOriginal);
		}
	}

	public void setArticleAttribute(Article a, UserVOOld userVO, boolean bTag) {
		// A caller-supplied view is reused only when its id matches the author's. For example,
		// listing one author's articles with that author's view saves a lookup per item, while
		// null or another user's view forces a fetch.
		if (userVO == null || userVO.getId() != a.getUserId()) {
			userVO = this.userService.getUserVOOld(a.getUserId());
		}
		a.setUserVO(userVO);
		Content content = this.contentService.getContent(a.getContentId());
		// A missing Content record leaves the article content null instead of failing.
		a.setContent(content != null ? content.getValue() : null);
	}

	public void setChapterAttribute(Chapter c, boolean bBook) {
		if (c == null) return;
		if (bBook) {
			// The book is loaded with a null author view and no counters, so only the author view
			// is resolved.
			c.setBook(this.getWholeBook(c.getBookId(), null, false));
		}
		c.setContent(this.contentService.getContent(c.getContentId()).getValue());
	}

	public void setReviewAttribute(Review r, UserVOOld userVO, Object object) {
		// Same reuse rule as for articles: the passed view is kept only when it belongs to the
		// review's author.
		if (userVO == null || userVO.getId() != r.getUserId()) {
			userVO = this.userService.getUserVOOld(r.getUserId());
		}
		r.setUserVO(userVO);
		Content content = this.contentService.getContent(r.getContentId());
		r.setContent(content != null ? content.getValue() : null);
	    // When the caller does not pass the reviewed object, it is resolved by the review's object
	    // id and type; list callers pass one shared object to avoid a lookup per review.
	    if (object == null) {
	    	object = getWholeObject(r.getObjectId(), r.getObjectType());
	    }
	    r.setObject(object);
	    //得到评论得分
	    if(r.getObjectType()==EnumObjectType.BOOK.getValue()) {
	    	Prize prize = prizeService.getPrize(((Book) object).getUserId(), r.getId(), r.getEnumObjectType());
			if (prize != null) {
				Consume consume = newMoneyService.getConsume(prize.getId(), EnumObjectType.PRIZE, prize.getGiverId());
				r.setScore(consume==null?0:consume.getPrice());
			}
	    }
	    // Useful and useless votes are two separate REVIEW attribute counters keyed by the review
	    // id.
	    r.setUseful(attributeService.getAttributeIntValue(r.getId(), EnumObjectType.REVIEW, EnumAttributeType.USEFUL));
	    r.setUseless(attributeService.getAttributeIntValue(r.getId(), EnumObjectType.REVIEW, EnumAttributeType.USELESS));
	}

	public void setTwitterAttribute(Twitter t, UserVOOld userVO, boolean bOriginal) {
		if (userVO == null || userVO.getId() != t.getUserId()) {
			userVO = this.userService.getUserVOOld(t.getUserId());
		}
		t.setUserVO(userVO);
		// The original is fetched only when requested and its id is positive. It is then given
		// counters with a null viewer, so no favor flag is set, and it must be a WritingVO for the
		// cast to succeed.
		if (bOriginal && t.getOriginalId() > 0) {
			t.setOriginal(this.getWholeObject(t.getOriginalId(), t.getOriginalType()));
			this.setWritingVOAttribute((WritingVO)t.getOriginal(), null);
		}
	}
	
	/**
	 * Takes a raw ResultFilter, so each item is cast to WritingVO at runtime; items of any other
	 * class throw ClassCastException.
	 */
	public void setWritingVOAttribute(ResultFilter rf, UserVOOld userVO) {
		List items = rf.getItems();
		for (int i = 0; i < items.size(); i++) {
			WritingVO w = (WritingVO)items.get(i);
			this.setWritingVOAttribute(w, userVO);
		}
		
	}
	
	public void setAtmeAttribute(ResultFilter<Atme> atFilter){
		for(Atme at:atFilter.getItems()){
			// Each mention gets its target as a whole object, resolved through the callback
			// mapping, so unmapped types leave the object null.
			at.setObject(this.getWholeObject(at.getObjectId(), at.getObjectType()));
		}
		
	}
	
	public void setBookAttribute(Book b, UserVOOld authorVO, boolean bOther) {
		if (b == null) return;
		// Same author-view reuse rule as articles and reviews. bOther adds the FOLLOWER and REVIEW
		// counters, two extra lookups per book.
		if (authorVO == null || authorVO.getId() != b.getUserId()) {
			authorVO = this.userService.getUserVOOld(b.getUserId());
		}
		b.setUserVO(authorVO);	
		if (bOther) {
			b.setFansCount(attributeService.getAttributeIntValue(b.getId(), EnumObjectType.BOOK, EnumAttributeType.FOLLOWER));
			b.setReviewCount(attributeService.getAttributeIntValue(b.getId(), EnumObjectType.BOOK, EnumAttributeType.REVIEW));			
		}
	}
	
	public void setWritingVOAttribute(WritingVO w, UserVOOld userVO) {
		if (w == null) return;
		// Counters are keyed by the item's own id and object type, so the same method serves any
		// WritingVO subtype.
		w.setReplyCount(this.attributeService.getAttributeIntValue(w.getId(), w.getEnumObjectType(), EnumAttributeType.REPLY));
		w.setRetwitterCount(this.attributeService.getAttributeIntValue(w.getId(), w.getEnumObjectType(), EnumAttributeType.RETWITTER));
		w.setFavoriteCount(this.attributeService.getAttributeIntValue(w.getId(), w.getEnumObjectType(), EnumAttributeType.FAVORITE));	
		// The favor flag is computed only when a viewer is given; otherwise it keeps whatever
		// value the object already had.
		if (userVO != null) {
			w.setFavor(this.attributeService.isFavor(userVO.getId(), w.getId(), w.getEnumObjectType()));
		}
	}

	public boolean delObject(int id, byte type, UserVOOld user) {
		return this.delObject(id, EnumObjectType.getEnum(type), user);
	}

	/**
	 * Deletion is delegated with the acting user so the type's service can decide; unmapped types
	 * report false.
	 */
	public boolean delObject(int id, EnumObjectType objectType, UserVOOld user) {
		IObjectCallBackService service = this.getCallBackService(objectType);
		if (service != null) {
			return service.delObjectCalled(id, objectType, user);
		}
		return false;
	}

	public void setEventAttribute(Event e, UserVOOld userVO) {
		if (e == null) return;
		// The host uses the lighter getObject, while the event's object uses the whole variant.
		// Counters and the favor flag are added only when a viewer is given and the object is a
		// WritingVO.
		e.setHost(this.getObject(e.getHostId(), e.getHostType()));
		e.setObject(this.getWholeObject(e.getObjectId(), e.getObjectType()));
		if (userVO != null && WritingVO.class.isInstance(e.getObject())) {
			this.setWritingVOAttribute((WritingVO)e.getObject(), userVO);
		}
	}

	public void setEventAttribute(ResultFilter<Event> rf, UserVOOld userVO) {
		for(Event e : rf.getItems()) {
			this.setEventAttribute(e, userVO);
		}
	}

	public void setEventAttribute(List<Event> listEvent, UserVOOld userVO) {
		for(Event e : listEvent) {
			this.setEventAttribute(e, userVO);
		}
	}

	public void setBoxAttribute(Box b) {
	}

	public void setBoxAttribute(ResultFilter<Box> rf) {
		for(Box b : rf.getItems()) {
			this.setBoxAttribute(b);
		}
	}
	
	/**
	 * Returns 0 for unmapped types; getObjectUserName treats 0 as no owner.
	 */
	public int getObjectUserId(int objectId, EnumObjectType objectType) {
		IObjectCallBackService service = this.getCallBackService(objectType);
		if (service != null) {
			return service.getObjectUserIdCalled(objectId, objectType);
		}
		return 0;
	}

	public String getObjectUserName(int objectId, EnumObjectType objectType) {
		// Both a zero owner id and a missing user collapse to an empty name, so callers cannot
		// tell the two apart.
		int userId = this.getObjectUserId(objectId, objectType);
		if (userId == 0) {
			return "";
		}
		User user = this.userService.getUser(userId);
		if (user == null) {
			return "";
		}
		return user.getName();
	}
	
	/**
	 * Central type-to-service map used by every generic lookup. DONATE and THREAD both route to
	 * donateService, and a null type is guarded here so the byte overloads stay null-tolerant.
	 */
	private IObjectCallBackService getCallBackService(EnumObjectType objectType) {
		if (objectType == null) return null;
		switch (objectType) {
			case PEOPLE:return userService;
			case BOOK:return bookService;
			case CHAPTER:return chapterService;
			case REVIEW: return reviewService;
			case REPLY: return replyService;
			case DONATE: case THREAD: return donateService;
			case VOLUME: return volumeService;
			case PRIZE: return prizeService;
			default: return null;
		}
	}

	/** 得到BookMark的一些相关信息 */
	public void setBookMarkSimpleAttribute(BookMark bm) {
		// Skips bookmarks without positive book and chapter ids, and chapters with status -1,
		// leaving the bookmark unchanged.
		if (bm == null || bm.getBookId() <= 0 || bm.getChapterId() <= 0) return;
		Chapter c = this.chapterService.getChapter(bm.getChapterId());
		if (c == null || c.getStatus() == -1) {
			return;
		}
		// The book comes from the chapter's bookId rather than the bookmark's own bookId.
		Book b = bookService.getBook(c.getBookId());
		c.setBook(b);
		bm.setChapter(c);
		// The position is overwritten in place: integer division by 500, plus 1. For example, 0
		// and 499 give 1, 500 gives 2, and 1234 gives 3. A second call on the same bookmark would
		// divide the converted value again.
		bm.setPosition(bm.getPosition()/500+1);
	}

	/** 得到BookMark的一些相关信息 */
	public void setBookMarkSimpleAttribute(ResultFilter<BookMark> rf) {
		// Returns early when the filter, its items or its total count is empty.
		if (rf == null || rf.getItems() == null || rf.getTotalCount() == 0) return;
		for (BookMark bm : rf.getItems()) {
			this.setBookMarkSimpleAttribute(bm);
		}
	}

	public IApplyCallBackService getApplyCallBackService(EnumObjectType objectType) {
		// Unlike getCallBackService there is no null guard, so a null type makes the enum switch
		// throw NullPointerException.
		switch (objectType) {
			case PEOPLE:return userService;
			case BOOK:return bookService;
			default: return null;
		}
	}

	public IBroadcastCallBackService getIBroadcastCallBackService(EnumObjectType objectType) {
		// Returns null for every type.
		switch (objectType) {
			default: return null;
		}
	}

	public void setBookMarkAttribute(ResultFilter<BookMark> bookMarkRF) {
		for(BookMark bm : bookMarkRF.getItems()) {
			// Each bookmark gets its book, its chapter and the book's latest chapter, looked up
			// from the book's last chapter id.
			Book book = bookService.getBook( bm.getBookId() );
			Chapter chapter = chapterService.getChapter( bm.getChapterId() );
			book.setLastChapter( chapterService.getChapter( book.getLastChapterId() ) );
			bm.setBook(book);
			bm.setChapter(chapter);
		}
	}
	
	public void setReadingBookAttribute(ResultFilter<Follow> blpRF) {
		for(Follow f : blpRF.getItems()) {
			this.setReadingBookAttribute(f);
		}
	}
	
	public void setReadingBookAttribute(Follow f) {
		if ( f == null ) return;
		// Reading progress is keyed by follower and book. When none is stored, a new position with
		// that key and chapter id 0 is built in memory.
		BookLastPosition blp = bookMarkService.getBookLastPosition(f.getFollowerId(), f.getHostId());
		if (blp == null) {
			blp = new BookLastPosition();
			BookLastPositionID id = new BookLastPositionID();
			id.setBookId(f.getHostId());
			id.setUserId(f.getFollowerId());
			blp.setId(id);
			blp.setChapterId(0);
		}
		Book book = bookService.getBook(blp.getId().getBookId());
		// A new empty Chapter is used when no chapter id is recorded; a recorded id is replaced by
		// the service lookup, which may return null.
		Chapter chapter = new Chapter();
		if (blp.getChapterId() > 0) {
			chapter = chapterService.getChapter(blp.getChapterId());
		}
		book.setLastChapter(chapterService.getChapter(book.getLastChapterId()));
		book.setUserVO(userService.getUserVOOld(book.getUserId()));
		blp.setBook(book);
		blp.setChapter(chapter);
		if (chapter != null) {
			// The next chapter is computed from the recorded chapter before any substitution
			// below, so it does not follow the first chapter substituted afterward.
			blp.setNextChapter(chapterService.getNextChapterFromCache(chapter.getId()));
		}
		// With no usable recorded chapter, the displayed chapter becomes the book's first chapter.
		if (chapter == null || chapter.getId() == 0) {
			blp.setChapter(chapterService.getFirstChapter(book.getId()));
		}
		// The unread count uses the position's stored chapter id, which stays 0 for a new position
		// even after the first chapter is substituted.
		blp.setUnread(chapterService.getNextChapterCountFromCache(blp.getChapterId()));
		f.setBlp(blp);
		// The novice-pack award flag is looked up only for a positive follower id.
		if(f.getFollowerId()>0){
			f.setAwardFlag(userBookpackService.isBookInNovicePack(f.getFollowerId(), f.getHostId()));
		}		
	}
	
	public void setReplyObject(ResultFilter<Reply> replyRF) {
		if (replyRF != null && replyRF.getTotalCount() > 0) {
			for (Reply r : replyRF.getItems()) {
				// Loads the replied-to object only for replies that answer another reply, that is,
				// when the object is of REPLY type and its id differs from the host id.
				if (r.getObjectId() != r.getHostId() && r.getObjectType() == EnumObjectType.REPLY.getValue()) {
					r.setObject(getWholeObject(r.getObjectId(), r.getObjectType()));					
				}
				r.setUserVO(userService.getUserVOOld(r.getUserId()));
			}
		}
	}

	public void setRFUserVO(ResultFilter RF) {
		for(Object object: RF.getItems()) {
			// Works on any item type by reading the field named userId through reflection. Null or
			// zero ids are skipped, and otherwise the fetched view is written into the field named
			// userVO.
			Integer userId = (Integer)WingsReflectUtil.getObjectValueByField(object, "userId"); 
			if (userId != null && userId != 0) {
				UserVOOld userVO = userService.getUserVOOld(userId);
				WingsReflectUtil.setObjectValueByField(object, "userVO", userVO, UserVOOld.class);
			}
		}
	}
	
	public void batDelUserThings(int userId) {
		User user = this.userService.getUser(userId);
		// Acts only when the user exists and is already marked DELETED; otherwise nothing is
		// removed.
		if (user != null && user.getStatus() == EnumUserStatus.DELETED.getValue()) {
			ResultFilter<Book> brf = this.bookService.listBookAsWriter(userId, Integer.MAX_VALUE, 1);
			for (Book b : brf.getItems()) {
				// Every chapter of a book is deleted before the book itself.
				List<Chapter> clist = this.chapterService.listAllChapterAsWriter(b.getId());
				for (Chapter c : clist) {
					this.chapterService.delChapter(c.getId());
				}
				bookService.delBook(b.getId());
			}
			ResultFilter<Review> rrf = this.reviewService.listReviewByUserIdAsWriter(userId, Integer.MAX_VALUE, 1);
			for (Review r : rrf.getItems()) {
				this.reviewService.deleteReview(r.getId());
			}
			// Replies are removed in one call by user id, after books and reviews.
			this.replyService.delUserReply(userId);
		}
	}

	/** 目前只实现了在书和章节下的评论权限的判断*/
	public boolean allowReplyToObject(int userId, int id, EnumObjectType type) throws LegionException {
		User user = userService.getUser(userId);
		// Missing or deleted users are denied before the target is examined, and so are a zero id
		// or a null type.
		if (user == null || user.getStatus() == EnumUserStatus.DELETED.getValue()) {
			return false;
		}
		if (id == 0 || type == null) return false;
		boolean checkRight = false;
		switch (type) {
			case BOOK: {
				checkRight = true; 
				break;
			}
			case CHAPTER: {
				// A chapter is mapped to its book so the book's setting decides. Types other than
				// BOOK and CHAPTER skip the check and are allowed.
				checkRight = true;
				Chapter chapter = chapterService.getChapter(id);
				id = chapter.getBookId();
				type = EnumObjectType.BOOK;
				break;
			}
		}
		if (checkRight) {
			// The book's BOOK_SETTING attribute decides the outcome; values other than CHONG_ZHI
			// and DANY_ALL allow the reply.
			int settingType = this.attributeService.getAttributeIntValue(id, type, EnumAttributeType.BOOK_SETTING);
			if (settingType == EnumBookSettingType.CHONG_ZHI.getValue()) {
				double money = 0d;
				if (money == 0d) return false;
			} else if (settingType == EnumBookSettingType.DANY_ALL.getValue()) {
				return false;
			}
		}
		return true;
	}
	
	/** 得到用户获得RMB总数 */
	public double getMoney(int userId) {
		// Sums the user's top-ups through the top-up service and converts that total with
		// WingsStrUtil.getRealMoney.
		return WingsStrUtil.getRealMoney(topupService.getTotalTopUpMTB(userId));
	}
}
