/*
 * Serves JSON endpoints under /wx/ajax/review that list a book's reviews, post a review, list and
 * post replies to a review, and like a review. Each handler builds a PageResult. On success it
 * sets a status and puts data; on a refusal it sets only a URL (a login, list or error page) and
 * returns early. Posting a review or a reply is throttled per user through the memcached service.
 * A reviewCount/reviewTime pair is kept under a per-user key, read before the write and rewritten
 * after it succeeds, and the review and reply keys differ, so the two throttles count separately.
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

@RestController
@RequestMapping("/wx/ajax/review")
public class AjaxWechatReviewController {
	private static final Logger LOGGER = LoggerFactory.getLogger(AjaxWechatReviewController.class);
	
	@Resource private MobileBaseService mobileBaseService;
	@Resource private IBookService bookService;
	@Resource private MobileBookService mobileBookService;
	@Resource private IReviewService reviewService;
	@Resource private IReplyService replyService;
	@Resource private IAttributeService attributeService;
	@Resource private IObjectService objectService;
	@Resource private IAuthCodeService authCodeService;
	@Resource private IAutoInspectService autoInspectService;
	@Resource private IContactService contactService;
	@Resource private ISpyMemcachedService spyMemcachedService;
	
	/**
	 * Returns page `page` of a book's reviews, ten per page, together with the book. A missing or
	 * closed book yields only the 404 error value in the URL field.
	 */
	@RequestMapping(value="/{bookId}/more", method = RequestMethod.GET)
	public PageResult getBookReviews(HttpServletRequest request, @PathVariable int bookId, @RequestParam(required = false, defaultValue = "1") int page) {
		PageResult pr = new PageResult();
		Book book = bookService.getBook(bookId);
		if (book == null || !book.isOpen()) {
			pr.setUrl(EnumErrorCode.ERROR_404.getValue());
			return  pr;
		}
		
		UserVOOld userVO = mobileBaseService.getUserVO(request);
		ResultFilter<Review> reviewRF = mobileBookService.getBookReviews(book, userVO, 10, page);
		pr.put("book", book);
		pr.put("reviews", reviewRF);
		pr.setStatus(PageResult.STATUS.SUCCESS);
		return pr;
	}

	/**
	 * Checks run in a fixed order: login, account not deleted or logged off, non-blank content,
	 * userCanReview, then the cache throttle. The first check that fails returns with only a
	 * redirect URL to the book's review list.
	 */
	@RequestMapping(value="/{bookId}/write", method = RequestMethod.POST)
	public PageResult writeBookReview(HttpServletRequest request, @PathVariable int bookId, Model model, String title, String content) {
		PageResult pr = new PageResult(); 
		if (!mobileBaseService.isLogin(request)) {
			pr.setUrl("/wx/accounts/login?backUrl=/wx/review/" + bookId + "/list");
			return pr;
		}

		UserVOOld user = mobileBaseService.getUserVO(request);
		if(null != user 
				&& (user.getStatus() == EnumUserStatus.DELETED.getValue() || user.getStatus() == EnumUserStatus.LOGOFF.getValue())){
			pr.setUrl("/wx/review/" + bookId + "/list");
			return pr;
		}
		// Only non-null content that is blank after trimming is refused here; null content goes on
		// to the later checks.
		if(null != content && content.trim().length() <= 0){
			pr.setUrl("/wx/review/" + bookId + "/list");
			return pr;
		}
		boolean canReview = mobileBookService.userCanReview(bookId, user);
		if (!canReview) {
			pr.setUrl("/wx/review/" + bookId + "/list");
			return pr;
		}
		
		// Throttle state for reviews is kept as one entry per user id. A cache miss skips both
		// limits and leaves the count at 0.
		String key = "USER_REVIEW_CHECK_" + user.getId();
		Object object = spyMemcachedService.get(key);
		int reviewCount = 0; 
		long parseLong  = 0;
		if(null != object){
			AjaxMobileReviewController.Result res = (AjaxMobileReviewController.Result) object;
			reviewCount = res.getReviewCount();
			parseLong = res.getReviewTime();
			// Refusal begins only when the stored count exceeds 50, so a stored count of 50 still
			// passes and is written back as 51.
			if(res.getReviewCount() > 50){//一天最多发布50条书评
				pr.setUrl("/wx/review/" + bookId + "/list");
				return pr;
			}
			//一分钟只能发布一次
			if(System.currentTimeMillis() - parseLong < 1*60*1000L){
				pr.setUrl("/wx/review/" + bookId + "/list");
				return pr;
			}
		}
		AjaxMobileReviewController.Result result = new AjaxMobileReviewController.Result();

		Review review = null;
		// A LegionException from any of these four calls returns the result without a success
		// status or URL. It also skips the cache update below, so a review already added by
		// addReview is not counted by the throttle.
		try {
			review = reviewService.addReview(user.getId(), bookId, EnumObjectType.BOOK, title, content, false);
			authCodeService.setActiveLastTime(user.getId());
			autoInspectService.inspectObject(user.getId(), review.getId(), review.getEnumObjectType());
			mobileBookService.setUserReviewBookStatus(user.getId(), bookId);
		} catch (LegionException e) {
			LOGGER.error("", e);
			return  pr;
		}
		if (review != null) {
			// The book is reloaded to fill the review's attributes, and the poster's user data is
			// attached before the review is put in the result.
			Book book = bookService.getBook(bookId);
			objectService.setReviewAttribute(review, null, book);
			review.setUserVO(user);
			pr.put("review", review);
			pr.setStatus(PageResult.STATUS.SUCCESS);
			//60s后才能发另外一篇书评
			result.setReviewCount(reviewCount +  1);
			result.setReviewTime(review.getCreateTime().getTime());
			spyMemcachedService.set(key, 60 * 60 * 24, result);
		}
		return  pr;
	}
	
	/**
	 * Lists page `page` of a review's replies, ten per page, after setReplyObject fills each
	 * reply. An unknown review id gives FAILED status with no data.
	 */
	@RequestMapping(value="/{reviewId}/replys", method = RequestMethod.GET)
	public PageResult getBookReviewReplys(HttpServletRequest request,  @PathVariable int reviewId, @RequestParam(required = false, defaultValue = "1") int page) {
		PageResult pr = new PageResult(); 
		Review review = reviewService.getReview(reviewId);
		if(review == null){
			pr.setStatus(PageResult.STATUS.FAILED);
			return pr;
		}
		UserVOOld userVO = mobileBaseService.getUserVO(request);
		ResultFilter<Reply> replys = mobileBookService.getReplyListForReviewDetail(userVO, review, page, 10);
		objectService.setReplyObject(replys);
		pr.put("replys", replys);
		pr.setStatus(PageResult.STATUS.SUCCESS);
		return pr;
	}
	
	/**
	 * Posts a reply after the login check and the isReplyTooFase check, the latter failing with
	 * the 500 error value. bookId defaults to 0 and is used only to build redirect URLs back to
	 * the review detail page.
	 */
	@RequestMapping(value="/{reviewId}/reply", method = RequestMethod.POST)
	public PageResult replyBookReview(HttpServletRequest request, @PathVariable int reviewId, Model model,  @RequestParam(required = false, defaultValue = "0") int bookId, String content) {
		PageResult pr = new PageResult(); 
		if (!mobileBaseService.isLogin(request)) {
			pr.setUrl("/wx/accounts/login?backUrl=/wx/review/" + reviewId + "/detail?bookId=" + bookId);
			return pr;
		}
		UserVOOld user = mobileBaseService.getUserVO(request);
		if (authCodeService.isReplyTooFase(user)) {
			pr.setUrl(EnumErrorCode.ERROR_500.getValue());
			return  pr;
		}
		// The throttle mirrors writeBookReview but uses its own key and a cap of 100. A stored
		// count above 100, or a last reply under 60000 ms ago, returns with only the detail-page
		// URL.
		try {
			String key = "USER_REPLY_CHECK_" + user.getId();
			Object object = spyMemcachedService.get(key);
			int reviewCount = 0;
			long parseLong = 0;
			if (null != object) {
				AjaxMobileReviewController.Result res = (AjaxMobileReviewController.Result) object;
				reviewCount = res.getReviewCount();
				parseLong = res.getReviewTime();
				if (res.getReviewCount() > 100) {// 每个用户一天最多发布100条回复
					pr.setUrl("/wx/review/" + reviewId + "/detail?bookId=" + bookId);
					return pr;
				}
				// 一分钟只能回复一次
				if (System.currentTimeMillis() - parseLong < 1 * 60 * 1000L) {
					pr.setUrl("/wx/review/" + reviewId + "/detail?bookId=" + bookId);
					return pr;
				}
			}
			AjaxMobileReviewController.Result result = new AjaxMobileReviewController.Result();
			
			Reply reply = replyService.addReply(user.getId(), reviewId, EnumObjectType.REVIEW, reviewId, EnumObjectType.REVIEW, content, null);
			authCodeService.setReplyLastTime(user.getId());
			// The saved reply is reloaded by id through getWholeReply, and its creation time, not
			// the clock, becomes the throttle's reviewTime.
			reply = objectService.getWholeReply(reply.getId(), true);
			mobileBookService.setUserReplyReviewStatus(user.getId(), reviewId);
			result.setReviewCount(reviewCount + 1);
			result.setReviewTime(reply.getCreateTime().getTime());
			spyMemcachedService.set(key, 60 * 60 * 24, result);
			pr.put("reply", reply);
		} catch (LegionException e) {
			LOGGER.error("", e);
			return pr;
		}
		pr.setStatus(PageResult.STATUS.SUCCESS);
		return pr;
	}
	
	/**
	 * Likes a review for the current user; unlike the other handlers, it tests getUserVO for null
	 * instead of calling isLogin. The response holds setFavorite's boolean as favor and the
	 * REVIEW_LIKE count read after that call, and the login back URL uses bookId, which defaults
	 * to 0.
	 */
	@RequestMapping(value="/{reviewId}/like", method = RequestMethod.POST)
	public PageResult likeReview(HttpServletRequest request, @PathVariable int reviewId, Model model,  @RequestParam(required = false, defaultValue = "0") int bookId) {
		PageResult pr = new PageResult(); 
		UserVOOld userVO = mobileBaseService.getUserVO(request);
		if (userVO == null) {
			pr.setUrl("/wx/accounts/login?backUrl=/wx/review/" + bookId + "/list");
			return pr;
		}
		boolean succ = attributeService.setFavorite(userVO.getId(), reviewId, EnumObjectType.REVIEW, EnumAttributeType.REVIEW_LIKE);
		int likeCount = attributeService.getAttributeIntValue(reviewId, EnumObjectType.REVIEW, EnumAttributeType.REVIEW_LIKE);
		pr.put("favor", succ);
		pr.put("likeCount", likeCount);
		pr.setStatus(PageResult.STATUS.SUCCESS);
		return pr;
	}
}
