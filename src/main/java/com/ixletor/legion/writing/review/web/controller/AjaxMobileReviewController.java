/*
 * Serves mobile AJAX requests for book reviews: listing reviews and replies, posting reviews and
 * replies, and liking reviews. Each handler returns a PageResult that carries either data with a
 * SUCCESS status or only a redirect URL. Both posting handlers use a per-user Result cached for 24
 * hours, which holds a count and the last post time. It is read before posting to refuse users who
 * post too often or too fast, and it is rewritten only after the post and its follow-up steps
 * succeed.
 */
package com.ixletor.legion.writing.review.web.controller;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.attribute.service.IAttributeService;
import com.ixletor.legion.attribute.service.IAuthCodeService;
import com.ixletor.legion.attribute.service.IAutoInspectService;
import com.ixletor.legion.attribute.service.IObjectService;
import com.ixletor.legion.base.service.impl.MobileBaseService;
import com.ixletor.legion.base.web.vo.PageResult;
import com.ixletor.legion.enums.EnumErrorCode;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.accounts.EnumUserStatus;
import com.ixletor.legion.enums.attribute.EnumAttributeType;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.impl.MobileBookService;
import com.ixletor.legion.writing.review.entity.Reply;
import com.ixletor.legion.writing.review.entity.Review;
import com.ixletor.legion.writing.review.service.IContactService;
import com.ixletor.legion.writing.review.service.IReplyService;
import com.ixletor.legion.writing.review.service.IReviewService;

import java.io.Serializable;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 移动端书评相关操作
 *
 */
@RestController
@RequestMapping(value = "/m/ajax/review")
public class AjaxMobileReviewController {

	private static final Logger LOGGER = LoggerFactory.getLogger(AjaxMobileReviewController.class);
	@Resource
	private MobileBaseService mobileBaseService;
	@Resource
	private IBookService bookService;
	@Resource
	private MobileBookService mobileBookService;
	@Resource
	private IReviewService reviewService;
	@Resource
	private IReplyService replyService;
	@Resource
	private IAttributeService attributeService;
	@Resource
	private IObjectService objectService;
	
	@Resource
	private IAuthCodeService authCodeService;
	@Resource
	private IAutoInspectService autoInspectService;
	@Resource
	private IContactService contactService;
	/**
	 * Cache for the per-user Result throttle entries that writeBookReview and replyBookReview read
	 * and write.
	 */
	@Resource
	private ISpyMemcachedService spyMemcachedService;
	/**
	 * 书评列表
	 * @param request
	 * @param bookId
	 * @param page
	 * @return
	 */
	@RequestMapping(value = "/{bookId}/more", method = RequestMethod.GET)
	public PageResult getBookReviews(HttpServletRequest request,
			@PathVariable int bookId,
			@RequestParam(required = false, defaultValue = "1") int page) {
		// A missing or closed book yields the 404 error URL and no data. Otherwise ten reviews are
		// fetched for the requested page, which defaults to 1.
		PageResult pr = new PageResult();
		Book book = bookService.getBook(bookId);
		if (book == null || !book.isOpen()) {
			pr.setUrl(EnumErrorCode.ERROR_404.getValue());
			return pr;
		}
		UserVOOld userVO = mobileBaseService.getUserVO(request);
		ResultFilter<Review> reviewRF = mobileBookService.getBookReviews(book, userVO, 10, page);
		pr.put("book", book);
		pr.put("reviews", reviewRF);
		pr.setStatus(PageResult.STATUS.SUCCESS);
		return pr;
	}

	/**
	 * 发表书评
	 * @param request
	 * @param model
	 * @param bookId
	 * @param title
	 * @param content
	 * @return
	 */
	@RequestMapping(value = "/{bookId}/write", method = RequestMethod.POST)
	public PageResult writeBookReview(HttpServletRequest request,
			@PathVariable int bookId,
			Model model,
			String title,
			String content) {
		PageResult pr = new PageResult();
		if (!mobileBaseService.isLogin(request)) {
			pr.setUrl("/accounts/login?backUrl=/review/" + bookId + "/list");
			return pr;
		}
		
		UserVOOld user = mobileBaseService.getUserVO(request);
		
		// Deleted or logged-off accounts are sent back to the review list without posting.
		if (null != user && ( user.getStatus() == EnumUserStatus.DELETED.getValue() ||  user.getStatus() == EnumUserStatus.LOGOFF.getValue())) {
			pr.setUrl("/review/" + bookId + "/list");
			return pr;
		}
		
		// Only non-null content that is blank after trimming is refused here; null content passes
		// this check.
		if (null != content && content.trim().length() <= 0) {
			pr.setUrl("/review/" + bookId + "/list");
			return pr;
		}
		boolean canReview = mobileBookService.userCanReview(bookId, user);
		if (!canReview) {
			pr.setUrl("/review/" + bookId + "/list");
			return pr;
		}
		
		String key = "USER_REVIEW_CHECK_" + user.getId();
		Object object = spyMemcachedService.get(key);
		int reviewCount = 0;
		long lastTime = 0;
		// The cached entry supplies the running count, which is carried into the new entry, and
		// the last post time, which the one-minute check uses.
		if (null != object) {
			Result result = (Result) object;
			reviewCount = result.getReviewCount();
			lastTime = result.getReviewTime();
			
			// A count above 50 blocks posting. Each entry is written with the old count plus one,
			// so after the 51st review the stored count is 51 and the 52nd is refused. Each
			// successful review rewrites the entry with a fresh 24-hour expiry, so the count
			// resets only after 24 hours pass with no review.
			if (result.getReviewCount() > 50) {
				//用户一天发表的书评
				pr.setUrl("/review/" + bookId + "/list");
				return pr;
			}
			
			// The gap is measured from the last review's creation time in milliseconds. Posting
			// again 30 seconds later gives 30000, which is under 60000, so the post is refused.
			if ( System.currentTimeMillis() - lastTime < 1000*60) {
				//用户一分钟发表的书评
				pr.setUrl("/review/" + bookId + "/list");
				return pr;
			}
		}
		
		Result result = new Result();
		
		Review review = null;
		// If addReview or any later step throws, the handler returns without a success status and
		// leaves the cache entry unchanged, so that attempt is not counted.
		try {
			review = reviewService.addReview(user.getId(),
					bookId,
					EnumObjectType.BOOK,
					title,
					content,
					false);

			authCodeService.setActiveLastTime(user.getId());
			// Inspection needs the new review's id and type, so it must follow addReview.
			autoInspectService.inspectObject(user.getId(), review.getId(), review.getEnumObjectType());
			mobileBookService.setUserReviewBookStatus(user.getId(), bookId);

		} catch (LegionException e) {
			LOGGER.error("", e);
			return pr;
		}
		
		if (review != null) {
			Book book = bookService.getBook(bookId);
			objectService.setReviewAttribute(review, null, book);
			review.setUserVO(user);
			pr.put("review", review);
			pr.setStatus(PageResult.STATUS.SUCCESS);
			// The counter is written only here, after a review exists; 24*60*60 gives an expiry of
			// 86400 seconds.
			result.setReviewCount(reviewCount +1);
			result.setReviewTime(review.getCreateTime().getTime());
			spyMemcachedService.set(key, 24*60*60, result);
		}
		return pr;
	}

	/**
	 * 根据书评获取回复列表
	 * @param request
	 * @param reviewId
	 * @param page
	 * @return
	 */
	@RequestMapping(value = "/{reviewId}/replys", method = RequestMethod.GET)
	public PageResult getBookReviewReplys(HttpServletRequest request,
			@PathVariable int reviewId,
			@RequestParam(required = false, defaultValue = "1") int page) {
		PageResult pr = new PageResult();
		Review review = reviewService.getReview(reviewId);
		// A missing review returns FAILED status with no URL, unlike the 404 URL used for a
		// missing book.
		if (review == null) {
			pr.setStatus(PageResult.STATUS.FAILED);
			return pr;
		}
		UserVOOld userVO = mobileBaseService.getUserVO(request);
		// This call takes the page before the size, the reverse of getBookReviews; ten replies are
		// fetched per page.
		ResultFilter<Reply> replys = mobileBookService.getReplyListForReviewDetail(userVO, review, page, 10);
		objectService.setReplyObject(replys);
		pr.put("replys", replys);
		pr.setStatus(PageResult.STATUS.SUCCESS);
		return pr;
	}

	/**
	 * 回复别人的书评
	 * @param request
	 * @param reviewId
	 * @param model
	 * @param bookId
	 * @param content
	 * @return
	 */
	@RequestMapping(value = "/{reviewId}/reply", method = RequestMethod.POST)
	public PageResult replyBookReview(HttpServletRequest request,
			@PathVariable int reviewId,
			Model model,
			@RequestParam(required = false, defaultValue = "0") int bookId,
			String content) {
		PageResult pr = new PageResult();
		if (!mobileBaseService.isLogin(request)) {
			pr.setUrl("/accounts/login?backUrl=/review/" + reviewId + "/detail?bookId=" + bookId);
			return pr;
		}
		//判断用户是否回复太频繁
		UserVOOld user = mobileBaseService.getUserVO(request);

		// This frequency check runs before the cached reply counter, so a user must pass both.
		// Failing it returns the 500 error URL.
		if(authCodeService.isReplyTooFase(user)) {
			pr.setUrl(EnumErrorCode.ERROR_500.getValue());
			return pr;
		}
		try {
			
			
			// Replies have their own key but reuse Result's review fields to hold the reply count
			// and the last reply time.
			String key = "USER_REPLY_CHECK_" + user.getId();
			Object object = spyMemcachedService.get(key);
			int replyCount = 0;
			long lastTime = 0;
			if (null != object) {
				Result result = (Result) object;
				replyCount = result.getReviewCount();
				lastTime = result.getReviewTime();
				// A stored count above 100 blocks further replies, so the 102nd reply within the
				// sliding 24-hour window is refused. The one-minute gap check below works as in
				// writeBookReview.
				if (result.getReviewCount() > 100) {
					//用户一天回复太多
					pr.setUrl("/review/" + reviewId + "/detail?bookId=" + bookId);
					return pr;
				}
				
				if ( System.currentTimeMillis() - lastTime < 1000*60) {
					//用户一分钟回复太多
					pr.setUrl("/review/" + reviewId + "/detail?bookId=" + bookId);
					return pr;
				}
			}
			
			Result result = new Result();
			
			Reply reply = replyService.addReply(user.getId(),
					reviewId,
					EnumObjectType.REVIEW,
					reviewId,
					EnumObjectType.REVIEW,
					content,
					null);
			
			authCodeService.setReplyLastTime(user.getId());
			// The reply is reloaded in full, and its creation time then becomes the last reply
			// time stored in the cache.
			reply = objectService.getWholeReply(reply.getId(), true);
			mobileBookService.setUserReplyReviewStatus(user.getId(), reviewId);
			
			result.setReviewCount(replyCount+1);
			result.setReviewTime(reply.getCreateTime().getTime());
			spyMemcachedService.set(key, 24*60*60, result);//每次回复时间更新
			pr.put("reply", reply);
		} catch (LegionException e) {
			LOGGER.error("", e);
			return pr;
		}
		// This line is reached only when no LegionException was thrown, so success means the reply
		// was stored and counted.
		pr.setStatus(PageResult.STATUS.SUCCESS);
		return pr;
	}

	/**
	 * 书评点赞
	 * @param request
	 * @param reviewId
	 * @param model
	 * @param bookId
	 * @return
	 */
	@RequestMapping(value = "/{reviewId}/like", method = RequestMethod.POST)
	public PageResult likeReview(HttpServletRequest request,
			@PathVariable int reviewId,
			Model model,
			@RequestParam(required = false, defaultValue = "0") int bookId) {
		PageResult pr = new PageResult();
		// No isLogin check is made here. A null user is treated as logged out and sent to login,
		// with a back URL to the review list of bookId, which defaults to 0.
		UserVOOld userVO = mobileBaseService.getUserVO(request);
		if(userVO ==  null){
			pr.setUrl("/accounts/login?backUrl=/review/" + bookId + "/list");
			return pr;
		}
		boolean succ = attributeService
				.setFavorite(userVO.getId(), reviewId, EnumObjectType.REVIEW,
						EnumAttributeType.REVIEW_LIKE);
		// The like count is read after setFavorite, so it reflects this request's change. The
		// boolean from setFavorite is returned as favor.
		int likeCount = attributeService.getAttributeIntValue(reviewId, EnumObjectType.REVIEW, EnumAttributeType.REVIEW_LIKE);
		pr.put("favor", succ);
		pr.put("likeCount", likeCount);
		pr.setStatus(PageResult.STATUS.SUCCESS);
		return pr;
	}
	
	/**
	 * Throttle entry kept in the cache for both reviews and replies. It holds a post count and the
	 * last post time in epoch milliseconds.
	 */
	public static class Result implements Serializable{
		private int reviewCount;
		private long reviewTime;
		
		public int getReviewCount() {
			return reviewCount;
		}
		public void setReviewCount(int reviewCount) {
			this.reviewCount = reviewCount;
		}
		public long getReviewTime() {
			return reviewTime;
		}
		public void setReviewTime(long reviewTime) {
			this.reviewTime = reviewTime;
		}
	}
}
