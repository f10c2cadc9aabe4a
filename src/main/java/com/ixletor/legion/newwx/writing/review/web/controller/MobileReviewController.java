/*
 * Serves two mobile pages: a book's review list and one review's detail with its replies. Each
 * handler loads its entity and returns an error view name when it is missing or hidden. It then
 * enriches entities in place through the object service, puts them in the Spring model and returns
 * a template path. The current viewer comes from the mobile base service and may be null; it is
 * passed down so that per-viewer fields can be set. Both pages also build an avatar list that is
 * padded with nulls up to four slots.
 */
package com.ixletor.legion.newwx.writing.review.web.controller;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.attribute.service.IObjectService;
import com.ixletor.legion.base.service.impl.MobileBaseService;
import com.ixletor.legion.enums.EnumErrorCode;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.impl.MobileBookService;
import com.ixletor.legion.writing.review.entity.Reply;
import com.ixletor.legion.writing.review.entity.Review;
import com.ixletor.legion.writing.review.service.IReplyService;
import com.ixletor.legion.writing.review.service.IReviewService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * 指定书籍网友书评
 */
@Controller("nMobileReviewController")
@RequestMapping("/wx/review")
public class MobileReviewController {

	private static final Logger LOGGER = LoggerFactory.getLogger(MobileReviewController.class);

	@Resource
	private MobileBaseService mobileBaseService;
	
	@Resource
	private MobileBookService mobileBookService;
	
	@Resource
	private IUserService userService;

	@Resource
	private IBookService bookService;
	
	@Resource
	private IObjectService objectService;

	@Resource
	private IReviewService reviewService;
	
	@Resource
	private IReplyService replyService;
	
	/**
	 * 书友书评列表
	 */
	@RequestMapping(value = "/{bookId}/list", method = RequestMethod.GET)
	public String getBookReviews(HttpServletRequest req, @PathVariable int bookId, Model model) {
		Book book = bookService.getBook(bookId);
		// A null book, a status of -1 or a book that is not open all return the 404 value held by
		// the enum, which Spring treats as the view name.
		if (book == null || book.getStatus() == -1 || !book.isOpen()) {
			return EnumErrorCode.ERROR_404.getValue();
		}
		// Fills derived fields on the book in place before it is added to the model at the end.
		objectService.setBookAttribute(book, null, false);
		
		// This may be null for an anonymous visitor; in this method it is only passed on to
		// services and never dereferenced.
		UserVOOld user = mobileBaseService.getUserVO(req);
	
		/** 最佳书评 */
		ResultFilter<Review> bestReviews = reviewService.listReviewByBestFromJedis(bookId, EnumObjectType.BOOK, 2, 1);
		// Attributes are first set on the whole result page; the loop then adds an author profile,
		// per-viewer fields and a like count to each review.
		objectService.setReviewAttribute(bestReviews, null, book);
		// Each review costs one user lookup; the author VO is enriched before it is attached, so
		// the template sees the finished profile.
		for (Review review : bestReviews.getItems()) {
			UserVOOld userVO = userService.getUserVOOld(review.getUserId());
			objectService.setUserVOAttribute(userVO);
			review.setUserVO(userVO);
			// Receives the viewer, possibly null, so that per-viewer state is computed for the
			// current request.
			objectService.setWritingVOAttribute(review, user);
			
			reviewService.setReviewLikeCount(review);
		}
		
		/** 书评列表 */
		ResultFilter<Review> reviews = mobileBookService.getReviewListForBookDetail(user, book);
		// Applies the same enrichment as for the best reviews to the main list, which the book
		// service selects for this viewer and book.
		objectService.setReviewAttribute(reviews, null, book);
		for (Review review : reviews.getItems()) {
			UserVOOld userVO = userService.getUserVOOld(review.getUserId());
			objectService.setUserVOAttribute(userVO);
			review.setUserVO(userVO);
			objectService.setWritingVOAttribute(review, user);
			
			reviewService.setReviewLikeCount(review);
		}
		
		/** 四个用户头像 */
		List<UserVOOld> userList = new ArrayList<UserVOOld>();
		// Collects the authors of up to the first four reviews. Nothing removes duplicates, so one
		// user who wrote two of them appears twice.
		ResultFilter<Review> reviewRF = reviewService.listReviewByObjectFromJedis(bookId, EnumObjectType.BOOK, 4, 1);
		for (Review review : reviewRF.getItems()) {
			userList.add(userService.getUserVOOld(review.getUserId()));
		}
		
		// Pads the list to four entries so the template always gets four slots. For example, two
		// reviews give [u1, u2, null, null]; four or more add nothing.
		int size = userList.size();
		if (size < 4) {
			for (int i = 0; i < (4 - size); i++) {
				userList.add(null);
			}
		}
		
		model.addAttribute("book", book);
		
		model.addAttribute("bestReviews", bestReviews);
		
		model.addAttribute("reviews", reviews);
		
		model.addAttribute("userList", userList);
		// The total count of the main review list, not the number of avatars collected.
		model.addAttribute("userCount", reviews.getTotalCount());
		
		return "/wx/ixletor_v2/writing/review/review_list";
	}


	/**
	 * 书评详情
	 */
	@RequestMapping(value = "/{reviewId}/detail", method = RequestMethod.GET)
	public String getBookReviewDetail(HttpServletRequest req, @PathVariable int reviewId, Model model, int bookId) {
		Review review = reviewService.getReview(reviewId);
		
		UserVOOld userVO = mobileBaseService.getUserVO(req);
		
		// The review's author skips both checks and always sees it. Anyone else, including an
		// anonymous visitor, gets 404 for a missing review or status -1, and 403 for a review that
		// is not open.
		if(userVO == null || review == null || review.getUserId() != userVO.getId()){
			if (review == null || review.getStatus() == -1) {
				return EnumErrorCode.ERROR_404.getValue();
			}
			// Reached only when the status is not -1, so a hidden but existing review gives 403
			// rather than 404.
			if(review != null && !review.isOpen()) {
				return EnumErrorCode.ERROR_403.getValue();
			}
		}
		
		// The review is non-null from here, because every path with a null review returned 404
		// above.
		objectService.setReviewAttribute(review, null, null);
		objectService.setWritingVOAttribute(review, userVO);	
		reviewService.setReviewLikeCount(review);
		
		/** 最新的评论 */
		ResultFilter<Reply> replys = mobileBookService.getReplyListForReviewDetail(userVO, review, 1, 10);
		// Resolves the object each reply refers to, for the first page of up to 10 replies.
		objectService.setReplyObject(replys);
		
		/** 四个用户头像 */
		List<UserVOOld> userList = new ArrayList<UserVOOld>();
		// Runs a second query with 4 in place of 10 to get the avatar users, instead of slicing
		// the first page.
		ResultFilter<Reply> userReplys = mobileBookService.getReplyListForReviewDetail(userVO, review, 1, 4);
		for (Reply reply : userReplys.getItems()) {
			userList.add(userService.getUserVOOld(reply.getUserId()));
		}
		// Uses the same padding to four slots as the list page.
		int size = userList.size();
		if (size < 4) {
			for (int i = 0; i < (4 - size); i++) {
				userList.add(null);
			}
		}
		
		model.addAttribute("review", review);

		model.addAttribute("replys", replys);
		model.addAttribute("userList", userList);
		// The total number of replies, not the number of avatars.
		model.addAttribute("userCount", replys.getTotalCount());
		
		// bookId is bound from the request parameter of that name; because it is a primitive int,
		// the parameter must be present. It is passed through unchanged for the view.
		model.addAttribute("bookId",bookId);
		
		return "/wx/ixletor_v2/writing/review/review_detail";
	}
	
	private void test(int reviewId){
		try {
			for(int i = 6000;i < 10000;i ++){
				User user = userService.getUser(i);
				if(user != null && user.getStatus() == 0){
					replyService.addReply(i, reviewId, EnumObjectType.REVIEW, reviewId, EnumObjectType.REVIEW, "(" + i + ")回复，一般多用于书信，答复、回答，回答别人的问题或要求，也指回答的话等。", null);
					System.out.println("======" + i);
				}
			}
		} catch (LegionException e) {
			LOGGER.error("", e);
		}
	}

}
