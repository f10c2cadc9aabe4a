/*
 * Renders server-side mobile pages under /m/review: a book's review list and a single review with
 * its replies, returning a view name or an error-code value in place of a view. Both pages enrich
 * reviews through objectService (attributes and per-viewer writing data) and reviewService's like
 * count. Both also build a userList of participants that is padded with nulls up to four entries.
 */
package com.ixletor.legion.writing.review.web.controller;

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

@Controller
@RequestMapping("/m/review")
public class MobileReviewController {
	private static final Logger LOGGER = LoggerFactory.getLogger(MobileReviewController.class);
	
	@Resource private MobileBaseService mobileBaseService;
	@Resource private MobileBookService mobileBookService;
	@Resource private IUserService userService;	
	@Resource private IBookService bookService;
	@Resource private IObjectService objectService;
	@Resource private IReviewService reviewService;
	@Resource private IReplyService replyService;
	
	
	/**
	 * A book counts as missing when it is null, at status -1 or not open, and then gets the 404
	 * value. The page combines best reviews from listReviewByBestFromJedis, the reviews from
	 * getReviewListForBookDetail, and the authors of reviews from listReviewByObjectFromJedis.
	 */
	@RequestMapping(value="/{bookId}/list", method = RequestMethod.GET)
	public String getBookReviews(HttpServletRequest request,@PathVariable int bookId, Model model) {
		Book book = bookService.getBook(bookId);
		if(book==null || book.getStatus() == -1 || !book.isOpen()){
			return EnumErrorCode.ERROR_404.getValue();
		}
		objectService.setBookAttribute(book, null, false);
		UserVOOld user = mobileBaseService.getUserVO(request);
		ResultFilter<Review> bestReviews = reviewService.listReviewByBestFromJedis(bookId, EnumObjectType.BOOK, 2, 1);
		objectService.setReviewAttribute(bestReviews, null, book);
		// Each review gets its author's user data with that user's attributes, then
		// setWritingVOAttribute for the current viewer, then its like count. The same steps run
		// for the main list below.
		for (Review review : bestReviews.getItems()) {
			UserVOOld userVO = userService.getUserVOOld(review.getUserId());
			objectService.setUserVOAttribute(userVO);
			review.setUserVO(userVO);
			objectService.setWritingVOAttribute(review, user);
			reviewService.setReviewLikeCount(review);
		}
		ResultFilter<Review> reviews = mobileBookService.getReviewListForBookDetail(user, book);
		objectService.setReviewAttribute(reviews, null, book);
		for (Review review : reviews.getItems()) {
			UserVOOld userVO = userService.getUserVOOld(review.getUserId());
			objectService.setUserVOAttribute(userVO);
			review.setUserVO(userVO);
			objectService.setWritingVOAttribute(review, user);
			reviewService.setReviewLikeCount(review);
		}
		List<UserVOOld> userList = new ArrayList<UserVOOld>();
		ResultFilter<Review> reviewRF = reviewService.listReviewByObjectFromJedis(bookId, EnumObjectType.BOOK, 4, 1);
		for (Review review : reviewRF.getItems()) {
			userList.add(userService.getUserVOOld(review.getUserId()));
		}
		// Pads with nulls so a short list still has four entries; for example, two authors found
		// give two nulls. The padding never trims, so more than four items would leave the list
		// longer.
		int size = userList.size();
		if(size < 4){
			for (int i = 0; i < 4-size; i++) {
				userList.add(null);
			}
		}
		model.addAttribute("book", book);
		model.addAttribute("bestReviews", bestReviews);
		model.addAttribute("reviews", reviews);
		model.addAttribute("userList", userList);
		// userCount is the total count of the main review list, not the size of userList.
		model.addAttribute("userCount", reviews.getTotalCount());
		return "/mobile/writing/review/review_list";
	}
	
	
	/**
	 * The review's own author sees it whatever its state. Anyone else, including a viewer with no
	 * user, gets 404 when the review is missing or at status -1, and 403 when it is not open.
	 */
	@RequestMapping(value="/{reviewId}/detail", method = RequestMethod.GET)
	public String getBookReviewDetail(HttpServletRequest request, @PathVariable int reviewId, Model model, int bookId) {
		Review review = reviewService.getReview(reviewId);
		UserVOOld userVO = mobileBaseService.getUserVO(request);
		if(userVO == null || review == null ||  review.getUserId() != userVO.getId()){
			if(review == null || review.getStatus() == -1){
				return EnumErrorCode.ERROR_404.getValue();
			}
			if(!review.isOpen()){
				return EnumErrorCode.ERROR_403.getValue();
			}
		}
		objectService.setReviewAttribute(review, null, null);
		objectService.setWritingVOAttribute(review, userVO);
		reviewService.setReviewLikeCount(review);
		// Replies are fetched twice from page 1: ten for display, and four whose authors fill
		// userList, padded with nulls as on the list page.
		ResultFilter<Reply> replys = mobileBookService.getReplyListForReviewDetail(userVO, review, 1, 10);
		objectService.setReplyObject(replys);
		List<UserVOOld> userList = new ArrayList<UserVOOld>();
		ResultFilter<Reply> userReplys = mobileBookService.getReplyListForReviewDetail(userVO, review, 1, 4);
		for(Reply reply : userReplys.getItems()){
			userList.add(userService.getUserVOOld(reply.getUserId()));
		}
		int size = userList.size();
		if(size < 4){
			for(int i = 0 ;i< 4-size; i++){
				userList.add(null);
			}
		}
		model.addAttribute("review", review);
		model.addAttribute("replys", replys);
		model.addAttribute("userList", userList);
		model.addAttribute("userCount", replys.getTotalCount());
		// bookId is not used in the lookup and is only passed through to the view.
		model.addAttribute("bookId", bookId);
		return "/mobile/writing/review/review_detail";
	}
	
	private void test(int reviewId){
		try {
			for(int i =6000;i<10000;i++){
				User user = userService.getUser(i);
				if(user != null && user.getStatus() == 0){
					replyService.addReply(i, reviewId, EnumObjectType.REVIEW, reviewId, EnumObjectType.REVIEW, "("+i+")回复，一般多用于书信，答复、回答，回答别人的问题或要求，也指回答的话等。", null);
					System.out.println("======"+i);
				}
			}
		} catch (LegionException e) {
			LOGGER.error("",e);
		}
	}
}
