/*
 * Assembles data for the mobile book pages by calling many injected services: reading permission,
 * last reading position, free or discount promotions, reviews, replies, rewards, recommendations,
 * bundle pricing and the paged chapter catalog. Several methods share small memcached flags keyed
 * by user and book or review. The set methods store them for seven days, and readers use them to
 * decide whether a viewer sees their own reviews or replies or the general list. The catalog is
 * split into per-page JSON entries in a Jedis cache in one pass, and getCatalogFromCache rebuilds
 * them whenever the requested page key is absent.
 */
package com.ixletor.legion.writing.book.service.impl;

import com.ixletor.framework.commons.cache.service.IJedisCacheService;
import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.utils.JSONUtils;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.FollowLevelVO;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.attribute.service.IAttributeService;
import com.ixletor.legion.attribute.service.IObjectService;
import com.ixletor.legion.attribute.service.IObjectTagService;
import com.ixletor.legion.base.service.impl.MobileBaseService;
import com.ixletor.legion.bookpack.entity.BookPack;
import com.ixletor.legion.bookpack.service.MobileBookPackService;
import com.ixletor.legion.enums.EnumJedisPrefixType;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.attribute.EnumAttributeType;
import com.ixletor.legion.enums.writing.EnumBookFollowLevel;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.enums.writing.EnumBookSettingType;
import com.ixletor.legion.enums.writing.EnumFreeBookType;
import com.ixletor.legion.manage.entity.Discount;
import com.ixletor.legion.manage.entity.ManageFreeBook;
import com.ixletor.legion.manage.service.IDiscountService;
import com.ixletor.legion.manage.service.IFreeBookService;
import com.ixletor.legion.manage.service.IRecommendService;
import com.ixletor.legion.manage.service.impl.ManageFreeBookService;
import com.ixletor.legion.money.entity.Consume;
import com.ixletor.legion.money.entity.Donate;
import com.ixletor.legion.money.service.INewMoneyService;
import com.ixletor.legion.money.service.IRewardService;
import com.ixletor.legion.rank.service.IRankService;
import com.ixletor.legion.shelf.service.IShelfService;
import com.ixletor.legion.utils.ShelfProtos;
import com.ixletor.legion.utils.TDKUtil;
import com.ixletor.legion.utils.VolumeProtos;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.BookFollow;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.entity.FollowLevel;
import com.ixletor.legion.writing.book.entity.Volume;
import com.ixletor.legion.writing.book.service.IBookFollowService;
import com.ixletor.legion.writing.book.service.IChapterService;
import com.ixletor.legion.writing.book.web.vo.CatalogVO;
import com.ixletor.legion.writing.review.entity.BookLastPosition;
import com.ixletor.legion.writing.review.entity.Reply;
import com.ixletor.legion.writing.review.entity.Review;
import com.ixletor.legion.writing.review.service.IBookMarkService;
import com.ixletor.legion.writing.review.service.IReplyService;
import com.ixletor.legion.writing.review.service.IReviewService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.ui.Model;
import org.springframework.web.util.HtmlUtils;

/**
 * Registered under the bean name mobileBookService; it holds no fields besides the injected
 * services.
 */
@Service("mobileBookService")
public class MobileBookService {
	
	@Resource
	private MobileBaseService mobileBaseService;
	@Resource
	private BookService bookService;
	@Resource
	private IUserService userService;
	@Resource
	private IFreeBookService freeBookService;
	@Resource
	private IDiscountService discoutService;
	@Resource
	private IChapterService chapterService;
	@Resource
	private IBookMarkService bookMarkService;
	@Resource
	private IObjectService objectService;
	@Resource
	private IAttributeService attributeService;
	@Resource
	private IRankService rankService;
	@Resource
	private IBookFollowService bookFollowService;
	@Resource
	private IReviewService reviewService;
	@Resource
	private IReplyService replyService;
	@Resource
	private IRewardService rewardService;
	@Resource
	private INewMoneyService newMoneyService;
	@Resource
	private IShelfService shelfService;
	@Resource
	private IObjectTagService objectTagService;
	@Resource
	private IRecommendService recommendService;
	@Resource
	private ISpyMemcachedService spyMemcachedService;
	@Resource
	private MobileBookPackService mobileBookPackService;
	@Resource
	private IJedisCacheService jedisCacheService;
	@Resource
	private ManageFreeBookService  manageFreeBookService;
	/**
	 * TODO 获取书籍阅读设置（阅读端）
	 * @param book
	 * @param userVO
	 * @return
	 */
	public EnumBookSettingType getBookDetailCanReview(Book book,UserVOOld userVO){
		// Null means no restriction; the method only ever returns null, CHONG_ZHI or DANY_ALL.
		EnumBookSettingType type=null;
		// A missing user or book is treated as fully denied, so anonymous readers always get
		// DANY_ALL.
		if(userVO!=null&&book!=null){
			// The book's BOOK_SETTING attribute is an int mapped to the enum; if getEnum yields
			// null the result stays null.
			EnumBookSettingType settingType = EnumBookSettingType.getEnum(attributeService.getAttributeIntValue(book.getId(), EnumObjectType.BOOK, EnumAttributeType.BOOK_SETTING));
			if(settingType!=null){
				switch (settingType) {
				case CHONG_ZHI:
					double money=objectService.getMoney(userVO.getId());
					// The recharge restriction applies only when the balance is exactly zero: a
					// balance of 0.0 returns CHONG_ZHI, while 0.5 returns null.
					if(money==0d){
						type=EnumBookSettingType.CHONG_ZHI;
					}
					break;
				case DANY_ALL:
					type=EnumBookSettingType.DANY_ALL;
					break;
				default:
					break;
				}
			}
		}else{
			type=EnumBookSettingType.DANY_ALL;
		}
		return type;
	}
	
	/**
	 * TODO 获取是否有权限评论
	 * @param bookId
	 * @param userVO
	 * @return
	 */
	public boolean userCanReview(int bookId, UserVOOld userVO){
		Book book = bookService.getBook(bookId);
		EnumBookSettingType type = getBookDetailCanReview(book, userVO);
		// These two values are the only non-null results of getBookDetailCanReview, so reviewing
		// is allowed exactly when that method returns null.
		if(type != null && (type == EnumBookSettingType.CHONG_ZHI || type == EnumBookSettingType.DANY_ALL)){
			//不能评论
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * TODO 获取最后阅读位置
	 * @param book
	 * @param userVO
	 * @return
	 */
	public BookLastPosition getBookDetailLastRead(Book book,UserVOOld userVO){
		// book must be non-null on every path because its id is read unconditionally.
		BookLastPosition booklp=null;
		if(userVO!=null){
			//获取阅读进度
			booklp=bookMarkService.getBookLastPosition(userVO.getId(), book.getId());
			// With no saved position a logged-in user still gets an object, holding the first
			// chapter under a fixed label, or no chapter if none is found.
			if(booklp==null){
				booklp=new BookLastPosition();
				//查询第一章
				Chapter chapter=chapterService.getFirstChapterFromCache(book.getId());
				if(chapter!=null){
					// The name is overwritten in place on the returned chapter object, so callers
					// see the label instead of the chapter title.
					chapter.setName("免费试读");
					booklp.setChapter(chapter);
				}
			}else{
				Chapter chapter=chapterService.getChapter(booklp.getChapterId());
				if(chapter!=null){
					chapter.setName("继续阅读");
					booklp.setChapter(chapter);
				}
			}
		}else{
			//查询免费章节
			Chapter chapter=chapterService.getFirstChapterFromCache(book.getId());
			// Anonymous readers get null when no first chapter is found, unlike the logged-in
			// branch, which always returns an object.
			if(chapter!=null){
				booklp=new BookLastPosition();
				chapter.setName("免费试读");
				booklp.setChapter(chapter);
			}
		}
		return booklp;
	}
	
	/**
	 * TODO 判断是限免还是降价
	 * @param book
	 * @param model
	 * @param freeType
	 */
	public void getBookDetailFreeTime(Book book,Model model,EnumFreeBookType freeType){
		// Limited-time free takes precedence: a discount is looked up only when the book is not
		// free for freeType, so at most one of freeBook or discountBook is added.
		if(manageFreeBookService.isLimitFreeBook(book.getId(), freeType)){//限免
			ManageFreeBook manageFreeBook = manageFreeBookService.getMaxEndTimeManageFreeBook(book.getId(), freeType);
			model.addAttribute("freeBook", manageFreeBook);
		}else{//降价
			Discount discount = discoutService.getDiscount(book.getId(), freeType);
			if(discount != null){
				model.addAttribute("discountBook", discount);
			}
		}
	}
	
	/**
	 * TODO 获取最新章节
	 * @param book
	 * @return
	 */
	public Chapter getLastChapter(Book book){
		Chapter lastChapter=null;
		// Finished books return null; getLastChapterForWx skips this check and always queries the
		// latest chapter.
		if(!book.isFinished()){
			lastChapter=chapterService.getLastChapter(book.getId());
		}
		return lastChapter;
	}
	/**
	 * 获取公众号老接口最后更新章节
	 */
	public Chapter getLastChapterForWx(Book book){
		Chapter lastChapter=null;
		lastChapter=chapterService.getLastChapter(book.getId());
		return lastChapter;
	}

	
	
	/**
	 * TODO 阅读人数pv
	 * @param bookId
	 * @return
	 */
	public int getBookDetailReaderCount(int bookId){
		return rankService.getBookTotalPV(bookId);
	}
	
	/**
	 * TODO 获取评论
	 * @param book
	 * @param userVO
	 */
	public ResultFilter<Review> getBookDetailReviews(Book book,UserVOOld userVO){
		//获取关注等级
		FollowLevel level=bookFollowService.getFollowLevel(book.getId());
		List<FollowLevelVO> listLevel=null;
		// A book with no follow-level record gets one created with null levels, and the enum
		// defaults for its group type are used for this call.
		if(level==null){
			bookFollowService.addFollowLevel(book.getId(), null);
			listLevel=EnumBookFollowLevel.getLevel(book.getEnumBookGroupType());
		}else{
			listLevel=level.getLevels();
			// An existing record with an empty level list also falls back to the group-type
			// defaults.
			if(listLevel.size()==0){
				listLevel=EnumBookFollowLevel.getLevel(book.getEnumBookGroupType());
			}
		}
		//加评论用户对书的关注等级
		BookFollow bookFollow=null;
		 //设置推荐评论成
		ResultFilter<Review> reviewRF = reviewService.listReviewByObjectFromJedis(book.getId(), EnumObjectType.BOOK, 5, 1);
		for (Review review : reviewRF.getItems()) {
			UserVOOld uv=userService.getUserVOOld(review.getUserId());
			review.setUserVO(uv);
			if(uv!=null){
				bookFollow=bookFollowService.getBookFollow(uv.getId(), book.getId());
			}
			// A reviewer with no follow record gets a placeholder BookFollow carrying the book's
			// level list, so every review ends up with a non-null BookFollow.
			if(bookFollow==null){
				bookFollow=new BookFollow();
				bookFollow.setListLevel(listLevel);
			}
			review.setBookFollow(bookFollow);
			reviewService.setReviewLikeCount(review);
			// Viewer-specific attributes are set per review, and setReviewAttribute then enriches
			// the whole page against the book.
			objectService.setWritingVOAttribute(review, userVO);
		}
		objectService.setReviewAttribute(reviewRF,null , book);
		return reviewRF;
	}
	
	
	/**
	 * Same enrichment as getBookDetailReviews, but the list comes from listReviewByUser for the
	 * viewer and this book; userVO must be non-null since its id is read.
	 */
	public ResultFilter<Review> getBookDetailReviewsUser(Book book,UserVOOld userVO){
		//获取关注等级
		FollowLevel level=bookFollowService.getFollowLevel(book.getId());
		List<FollowLevelVO> listLevel=null;
		if(level==null){
			bookFollowService.addFollowLevel(book.getId(), null);
			listLevel=EnumBookFollowLevel.getLevel(book.getEnumBookGroupType());
		}else{
			listLevel=level.getLevels();
			if(listLevel.size()==0){
				listLevel=EnumBookFollowLevel.getLevel(book.getEnumBookGroupType());
			}
		}
		//加评论用户对书的关注等级
		BookFollow bookFollow=null;
		 //设置推荐评论成
		ResultFilter<Review> reviewRF=reviewService.listReviewByUser(userVO.getId(), book.getId(), EnumObjectType.BOOK, 1, 5);
		for (Review review : reviewRF.getItems()) {
			UserVOOld uv=userService.getUserVOOld(review.getUserId());
			review.setUserVO(userVO);
			if(uv!=null){
				bookFollow=bookFollowService.getBookFollow(uv.getId(), book.getId());
			}
			if(bookFollow==null){
				bookFollow=new BookFollow();
				bookFollow.setListLevel(listLevel);
			}
			review.setBookFollow(bookFollow);
			reviewService.setReviewLikeCount(review);
			objectService.setWritingVOAttribute(review, userVO);
		}
		objectService.setReviewAttribute(reviewRF,null , book);
		return reviewRF;
	}
	
		
	
	/**
	 * TODO 打赏
	 * @param book
	 * @param userVO
	 * @return
	 */
	public ResultFilter<Donate> getBookDetailRewards(Book book,UserVOOld userVO){
		//打赏列表（默认三条）
		ResultFilter<Donate> donates=rewardService.listBookReward(book.getId(), null, null, 3, 1);
		objectService.setWritingVOAttribute(donates, userVO);
		if(donates!=null){
			// Each donation on the requested first page of three gets its donor, its book and the
			// Consume record looked up by donation id, DONATE type and donor id, costing three
			// service calls per row.
			for (Donate d : donates.getItems()) {
				d.setUserVO(userService.getUserVOOld(d.getUserId()));
				d.setBook(bookService.getBook(d.getBookId()));
				Consume consume=newMoneyService.getConsume(d.getId(),EnumObjectType.DONATE,d.getUserId());
				d.setConsume(consume);
			}
		}
		return donates;
	}
	
	
	/**
	 * TODO 获取tdk
	 * @param book
	 * @param authorVO
	 * @return
	 */
	public TDKUtil.TDK getTDKOfBook(Book book, UserVOOld authorVO) {
		// 调用书籍展示页tdk
		byte[][] fields = new byte[][]{"WEB_SITE_TDK_INF_MOBILE_BOOK_FACE".getBytes()};
		// Shelf entries fetched by a fixed key are passed to getTDK, which fills them using the
		// placeholder values registered below.
		List<ShelfProtos.ShelfProto.Shelf> shelfList = shelfService.getShelfFromCache(fields);
		// 处理占位符
		TDKUtil tdkUtil = new TDKUtil();
		// TODO 调用作者名接口
		tdkUtil.addPAndV(TDKUtil.Placeholder.AUTHOR_NAME, authorVO.getName());
		tdkUtil.addPAndV(TDKUtil.Placeholder.BOOK_NAME, book.getTitle());
		// TODO 书籍首章名接口
		tdkUtil.addPAndV(TDKUtil.Placeholder.FIRST_CHAPTER_NAME, "");
		// TODO 书籍原作品类型接口
		tdkUtil.addPAndV(TDKUtil.Placeholder.SORT_NAME, book.getEnumBookSortType().getDesc());
		// 完成对SHELF的处理
		TDKUtil.TDK tdk = tdkUtil.getTDK(shelfList);
		return tdk;
	}

	
	/**
	 * Book attributes are set first; each review then gets its author with user attributes, the
	 * viewer-specific attributes and its like count.
	 */
	public ResultFilter<Review> getBookReviews(Book book,UserVOOld user,int pagesize ,int page){
		objectService.setBookAttribute(book, null,false);
		ResultFilter<Review> rf = null;
		Boolean hasReview = null;
		if(user != null){
			hasReview = getUserReviewBookStatusFromCache(user.getId(), book.getId());
		}
		// The cached flag is a Boolean that is null when never set or expired, so the null check
		// must come before unboxing.
		if(hasReview != null && hasReview){
			rf = reviewService.listReviewByUser(user.getId(),book.getId(), EnumObjectType.BOOK, page, pagesize);
		}else{
			rf = reviewService.listReviewByObjectFromJedis(book.getId(), EnumObjectType.BOOK, pagesize, page);
		}
		objectService.setReviewAttribute(rf, null, book);
		for (Review review : rf.getItems()) {
			 UserVOOld userVO = userService.getUserVOOld(review.getUserId());
			 objectService.setUserVOAttribute(userVO);
			 review.setUserVO(userVO);
			 objectService.setWritingVOAttribute(review, user);
			 reviewService.setReviewLikeCount(review);
		}
		return rf;
	}
	
	/**
	 * Cached in memcached for one hour under a key built from bookId alone, so userId only matters
	 * when the entry is missing; Integer.MAX_VALUE as page size requests the whole list as one
	 * page.
	 */
	public ResultFilter<Book> getAuthorBooksFromCache(int bookId,int userId){
		 Object obj = spyMemcachedService.get("BOOK_LIST_AUTHOR"+bookId);
		 if(obj != null){
			 return (ResultFilter<Book>)obj;
		 }
		ResultFilter<Book> bookRF = bookService.listBookAsReader(userId, Integer.MAX_VALUE, 1);
		spyMemcachedService.set("BOOK_LIST_AUTHOR"+bookId, 60*60, bookRF);
		return bookRF;
	}
	
	
	/**
	 * Rotates through the recommendation list three at a time: sorts is the zero-based group index
	 * to show, and the returned sorts is the next one.
	 */
	public Map<String,Object> getBookDetailRecommendBook(Book book,int sorts){
		Map<String,Object> resultMap = new HashMap<String,Object>();
		List<Book> list=recommendService.listBookRecommend(book.getId());
		List<Book> result = new ArrayList<Book>();
		if(list != null && list.size() > 0){
			int size = list.size();
			// in is the group count, size divided by 3 rounded up; 7 books give 3 groups, and any
			// sorts of 3 or more wraps to 0.
			int in = size/3 + (size%3>0?1:0);
			if(sorts >= in){
				sorts = 0;
			}
			// start is sorts%10*3, so group 2 starts at index 6.
			int start = sorts%10*3;
			for (int i = start; i < size&&i<start+3; i++) {
				result.add(list.get(i));
			}
			int size2 = result.size();
			// A short final group is topped up from the front of the list: with 7 books and sorts
			// 2 the result is book 6 then books 0 and 1, and 3 is returned, which wraps to 0 on
			// the next call.
			if(size2 < 3 && size > 3-size2){
				for (int j = 0; j < 3-size2; j++) {
					result.add(list.get(j));
				}
			}
		}
		
		// With a null or empty list the result is empty and the incoming sorts plus one is
		// returned.
		resultMap.put("sorts", sorts+1);
		resultMap.put("recommendedList", result);
		return resultMap;
	}
	
	/**
	 * TODO 得到首页那些特殊分类
	 * @param shelfName
	 * @return
	 */
	public ShelfProtos.ShelfProto.Shelf getShelfCache(String shelfName){
		// Index 0 is read without a size check, so an empty result list throws
		// IndexOutOfBoundsException; the shelf for shelfName must be in the cache.
		return shelfService.getShelfFromCache(new byte[][]{shelfName.getBytes()}).get(0);
	}
	
	/**
	 * TODO (手机端mobileUtil事件发送书籍) 
	 * @return
	 */
	public List<Book> getTestBooks(){
		List<Book> bookList = new ArrayList<Book>();
		// The set drops books equal to one already added, and the first three in its iteration
		// order are returned; that order follows the set's hashing, not the order of ids.
		Set<Book> books = new HashSet<Book>();
		int[] ids = new int[]{123,138,126,115,109,96,89,67,61,65,59,50,13,42,41,40};
		for (int i = 0; i < ids.length;i++) {
			books.add(bookService.getBook(ids[i]));
		}
		Iterator<Book> iter = books.iterator();
		// Stops at three books or when the set runs out, so fewer than three come back if the set
		// is smaller.
		while (iter.hasNext() && bookList.size() != 3) {
			bookList.add(iter.next());
		}
		return bookList;
	}
	
	public void setUserReviewBookStatus(int userId,int bookId){
		// Seven days is 60*60*24*7 = 604800 seconds; the key joins user and book ids with '#', and
		// getUserReviewBookStatusFromCache must build exactly the same string.
		spyMemcachedService.set("USER.REVIEW.BOOK#"+userId+"#"+bookId, 60*60*24*7, true);
	}
	
	public Boolean getUserReviewBookStatusFromCache(int userId,int bookId){
		// Returns null when the flag was never set or has expired; callers treat null as false.
		return (Boolean)spyMemcachedService.get("USER.REVIEW.BOOK#"+userId+"#"+bookId);
	}

	public void setReviewForBookDetail(Model model,UserVOOld userVO,Book book){
		Boolean hasReview = null;
		if(userVO != null){
			hasReview = getUserReviewBookStatusFromCache(userVO.getId(), book.getId());
		}
		// The model gets the same reviews attribute either way; only the source of the list
		// differs.
		if(hasReview != null && hasReview){
			ResultFilter<Review> reviews=getBookDetailReviewsUser(book, userVO);
			model.addAttribute("reviews",reviews);
		}else{
			ResultFilter<Review> reviews=getBookDetailReviews(book, userVO);
			model.addAttribute("reviews",reviews);
		}
	}
	
	/**
	 * Unlike getBookReviews, returns page 1 of 10 reviews without attaching users, like counts or
	 * other attributes.
	 */
	public ResultFilter<Review> getReviewListForBookDetail(UserVOOld userVO,Book book){
		ResultFilter<Review> reviews=null;
		Boolean hasReview = null;
		if(userVO != null){
			hasReview = getUserReviewBookStatusFromCache(userVO.getId(), book.getId());
		}
		if(hasReview != null && hasReview){
			reviews=reviewService.listReviewByUser(userVO.getId(),book.getId(),EnumObjectType.BOOK,1, 10);
		}else{
			reviews=reviewService.listReviewByObjectFromJedis(book.getId(), EnumObjectType.BOOK, 10, 1);
		}
		return reviews;
	}
	
	public void setUserReplyReviewStatus(int userId,int reviewId){
		// Same seven-day flag scheme as the review flag, keyed by user and review id under a
		// different prefix.
		spyMemcachedService.set("USER.REPLY.REVIEW#"+userId+"#"+reviewId, 60*60*24*7, true);
	}
	
	public Boolean getUserReplyReviewStatusFromCache(int userId,int reviewId){
		return (Boolean)spyMemcachedService.get("USER.REPLY.REVIEW#"+userId+"#"+reviewId);
	}
	
	/**
	 * review must be non-null on every path, as its id is read even for anonymous viewers.
	 */
	public ResultFilter<Reply> getReplyListForReviewDetail(UserVOOld userVO,Review review,int pageNo,int pageSize){
		ResultFilter<Reply> replys = null;
		if(userVO == null){
			// listReply takes pageSize before pageNo, while listReplyByUser takes pageNo before
			// pageSize.
			replys = replyService.listReply(review.getId(), EnumObjectType.REVIEW, pageSize,pageNo);
			return replys;
		}
		Boolean hasReply = null;
		if(userVO != null && review != null){
			hasReply = getUserReplyReviewStatusFromCache(userVO.getId(), review.getId());
		}
		if(hasReply != null && hasReply){
			replys=replyService.listReplyByUser(review.getId(), EnumObjectType.REVIEW, userVO.getId(), pageNo, pageSize);
			return replys;
		}else{
			replys=replyService.listReply(review.getId(), EnumObjectType.REVIEW, pageSize,pageNo);
			return replys;
		}
	}
	
	/**
	 * 展示书籍套餐
	 * @param book
	 * @param userVO
	 * @param model
	 */
	public void setBookPack(Book book,UserVOOld userVO,Model model){
		//优惠用户
		boolean isBookPackUser = false;
		//打包书籍
		boolean isPackBook = false;
		//优惠金额
		double discountPrice = 0;
		// Purchase status is checked only for a logged-in user; anonymous viewers always get
		// false.
		if(userVO != null && book != null){
			isBookPackUser = mobileBookPackService.isAlreadyBuy(userVO.getId(), book.getId());
		}
		model.addAttribute("isBookPackUser", isBookPackUser);
		
		// book must be non-null here, since its id is read unconditionally.
		BookPack bookPack = mobileBookPackService.getBookPack(book.getId());
		if(bookPack != null && book != null){
			isPackBook = true;
			int sumPrice = 0;
			//古典作品
			if(EnumBookGroupType.BOTH.getValue() == book.getGroup()){
				sumPrice = attributeService.getAttributeIntValue(book.getId(), EnumObjectType.BOOK, EnumAttributeType.CLASSIC_ZHEKOU_PRICE);
				if (sumPrice <= 0 && !book.isFree()) {
					sumPrice = 500;
				}
			}else{
				//付费章节价格总和
				sumPrice = chapterService.getUnfreeChapterPriceSum(book.getId());
			}
			// The pack price is multiplied by 100 and truncated to int for comparison with
			// sumPrice; 5.00 becomes 500.
			int bookPackPrice = new Double(bookPack.getPriceAuto().doubleValue() * 100).intValue();
			// A saving is set only when the total is positive and exceeds the pack price: 800
			// against 500 passes 300 to getRealMoney; otherwise discountPrice stays 0.
			if(sumPrice > 0 && sumPrice > bookPackPrice){
				discountPrice = WingsStrUtil.getRealMoney(sumPrice-bookPackPrice);
			}
		}
		// All three attributes are always added, so bookPack is null in the model for books
		// without a pack.
		model.addAttribute("discountPrice", discountPrice);
		model.addAttribute("isPackBook", isPackBook);
		model.addAttribute("bookPack", bookPack);
	}
	
	/**
	 * 是否为优惠目标用户且未获取优惠资格
	 * @param userVO
	 * @return
	 */
	public boolean canBookPack(UserVOOld userVO){
		// The spread-status entry is read twice, and the method returns true only when it holds a
		// positive Integer equal to the user's id, such as 42 stored for user 42; a stored value
		// of another type fails the Integer cast.
		if(null != userVO && null != spyMemcachedService.get("BOOK_PACK_USER_SPREAD_STATUS" + userVO.getId())){
			int userStatus = (Integer)spyMemcachedService .get("BOOK_PACK_USER_SPREAD_STATUS" + userVO.getId());
			if(userStatus > 0 && userStatus == userVO.getId()){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 取书的所有目录，缓存到jedis
	 * @param bookId
	 * @param isAsc
	 * @param page
	 * @param pageSize
	 */
	public void cacheAllCatalogs(int bookId,boolean isAsc,int page,int pageSize){
		// Builds one flat list with a volume header entry followed by its chapter entries,
		// reversing both volumes and chapters when isAsc is false; volumes with no chapters are
		// skipped.
		VolumeProtos.VolumeProto volumeProto = chapterService.listChapterProtos(bookId);
		List<CatalogVO> catalogs = new ArrayList<CatalogVO>();
		// Only chapter entries are counted, so page sizes count chapters and volume headers go
		// onto whichever page is open.
		int chapterCount = 0;
		if(isAsc){
			for (int i = 0; i < volumeProto.getVolumeDetailCount(); i++) {
				VolumeProtos.VolumeProto.VolumeDetail v = volumeProto.getVolumeDetail(i);
				if(v.getChapterDetailCount() != 0){
					CatalogVO vo = new CatalogVO();
					vo.setVol(true);
					vo.setVolumeId(v.getVolumeId());
					Volume volume = new Volume();
					volume.setId(v.getVolumeId());
					volume.setName(v.getTitle());
					vo.setVolume(volume);
					catalogs.add(vo);
					for (int j = 0; j < v.getChapterDetailCount(); j++) {
						// Names come from the proto with HTML entities unescaped and replace the
						// name on the chapter loaded by id; getChapter must return non-null for
						// every listed id.
						String s = HtmlUtils.htmlUnescape(v.getChapterDetail(j).getName());
						Chapter chapter = chapterService.getChapter(v.getChapterDetail(j).getChapterId());
						chapter.setName(s);
						CatalogVO cvo  = new CatalogVO();
						cvo.setVol(false);
						cvo.setChapterId(chapter.getId());
						cvo.setChapter(chapter);
						cvo.setVolumeId(v.getVolumeId());
						catalogs.add(cvo);
						chapterCount += 1;
					}
				}
			} 
		}else{
			for (int i = volumeProto.getVolumeDetailCount()-1;i >= 0 ; i--) {
				VolumeProtos.VolumeProto.VolumeDetail v = volumeProto.getVolumeDetail(i);
				if(v.getChapterDetailCount() != 0){
					CatalogVO vo = new CatalogVO();
					vo.setVol(true);
					vo.setVolumeId(v.getVolumeId());
					Volume volume = new Volume();
					volume.setId(v.getVolumeId());
					volume.setName(v.getTitle());
					vo.setVolume(volume);
					catalogs.add(vo);
					for (int j = v.getChapterDetailCount()-1;j >= 0 ; j--) {
						String s = HtmlUtils.htmlUnescape(v.getChapterDetail(j).getName());
						Chapter chapter = chapterService.getChapter(v.getChapterDetail(j).getChapterId());
						chapter.setName(s);
						CatalogVO cvo  = new CatalogVO();
						cvo.setVol(false);
						cvo.setChapterId(chapter.getId());
						cvo.setChapter(chapter);
						cvo.setVolumeId(v.getVolumeId());
						catalogs.add(cvo);
						chapterCount += 1;
					}
				}
			} 
		}
		//每页放在map
		Map<String,List<CatalogVO>> pageMap = new HashMap<String,List<CatalogVO>>();
		// totalPage is chapterCount/pageSize rounded up, so pageSize must be positive; a book with
		// no chapters gives 0 pages and nothing is cached.
		int totalPage = chapterCount/pageSize + (chapterCount%pageSize>0?1:0);
		// A requested page past the last returns before anything is cached.
		if(page > totalPage){
			return;
		}
		// firstPageSize is the size of the remainder page: 23 chapters with pageSize 10 give 3
		// pages and a remainder of 3, while 20 chapters give 2 pages and 10.
		int firstPageSize = chapterCount - (totalPage-1)*pageSize;
		int pageCount = 0;
		int _page = 1;
		boolean flag = true;
		if(catalogs != null && catalogs.size() > 0){
			 List<CatalogVO> voList = null ;
			for(int i = 0; i< catalogs.size(); i++){
				CatalogVO vo = catalogs.get(i);
				// A new list is opened only after the previous page was stored and before any
				// chapter is counted, so a volume header that begins a page opens it.
				if(flag){
					if(pageCount == 0){
						voList = new ArrayList<CatalogVO>();
						flag = false;
					}
				}
				voList.add(vo);
				if(!vo.isVol()){
					pageCount ++;
				}
				// Ascending, the short page is the last: with 23 chapters pages 1 and 2 close at
				// 10 chapters and page 3 at 3. Descending, it is page 1, holding the last 3
				// chapters in reading order, and pages 2 and 3 hold 10 each.
				if(isAsc && _page == totalPage && pageCount == firstPageSize){
					pageCount = 0;
					pageMap.put(_page+"", voList);
					flag = true;
					_page = _page+1;
				}else if(!isAsc && _page == 1 && pageCount == firstPageSize){
					pageCount = 0;
					pageMap.put(_page+"", voList);
					flag = true;
					_page = _page+1;
				}else if(pageCount == pageSize){
					pageCount = 0;
					pageMap.put(_page+"", voList);
					flag = true;
					_page = _page+1;
				}
			}
		}
		//把目录存入jedis缓存
		if(pageMap != null && !pageMap.isEmpty()){
			for (String str : pageMap.keySet()) {
				// Each page is stored as JSON for 3600 seconds under catalog:bookId:page:order,
				// with 1 for ascending and 0 for descending; getCatalogFromCache builds the same
				// key.
				String key = "catalog:" + bookId + ":" + str + ":" + (isAsc?1:0);
				List<CatalogVO> voList = pageMap.get(str);
				if(voList != null && voList.size() > 0){
					String value = JSONUtils.object2Json(voList);
					jedisCacheService.set(EnumJedisPrefixType.CATALOGSSERVICE, key, value, 3600);
				}
			}
		}

	}
	
	/**
	 * TODO 目录服务
	 * @param bookId
	 * @param isAsc
	 * @param page
	 * @param pageSize
	 */
	public List<CatalogVO> getCatalogFromCache(int bookId,boolean isAsc,int page,int pageSize){
		List<CatalogVO> catalogs = new ArrayList<CatalogVO>();
		String key = "catalog:" + bookId + ":" + page + ":" + (isAsc?1:0);
		//检查缓存
		if(!jedisCacheService.exists(EnumJedisPrefixType.CATALOGSSERVICE, key)){
			cacheAllCatalogs(bookId, isAsc, page, pageSize);
		}
		String json_catalogs = jedisCacheService.get(EnumJedisPrefixType.CATALOGSSERVICE, key);
		// If the page is still absent, such as one past the last, an empty list is returned.
		if(json_catalogs != null && json_catalogs.length() > 0){
			catalogs = (List<CatalogVO>) JSONUtils.json2Collections(json_catalogs, List.class,CatalogVO.class);
		}
		return catalogs;
	}
	
}
