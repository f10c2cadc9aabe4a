package com.ixletor.legion.manage.web.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.manage.ManageWebTest;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.web.controller.ReadingFixture;
import com.ixletor.legion.writing.review.entity.Review;
import com.ixletor.legion.writing.review.service.IReviewService;

import javax.annotation.Resource;
import javax.servlet.http.Cookie;

import net.sf.json.JSONObject;

import org.junit.Assert;
import org.junit.Test;

/** Staff see the (inspected) reviews of a book and pin one to the top. */
public class ManageReviewControllerTest extends ManageWebTest {

	@Resource
	private IReviewService reviewService;

	@Test
	public void pinReview() throws Exception {
		Book book = openBook();
		Review review = reviewService.addReview(staffUser.getId(), book.getId(), EnumObjectType.BOOK, "title",
				"a review long enough to be kept", false);
		passReview(review.getId(), reviewService.getReview(review.getId()).getUpdateTime(), true);
		ResultFilter<Review> rf = (ResultFilter<Review>) mvc.perform(staff(get("/manage/comment/look/review"))
				.param("bookId", "" + book.getId())).andExpect(view().name("/manage/review/look_review_list")).andReturn()
				.getModelAndView().getModel().get("list");
		Assert.assertEquals(1, rf.getItems().size());
		Assert.assertEquals(review.getId(), rf.getItems().get(0).getId());

		mvc.perform(staff(post("/manage/comment/book/top")).param("id", "" + review.getId())
				.param("bookId", "" + book.getId()).param("isTop", "true"))
				.andExpect(redirectedUrl("/manage/comment/look/review?bookId=" + book.getId()));
		Assert.assertTrue(reviewService.getReview(review.getId()).isTop());
	}

	@Test
	public void pinnedReviewLeadsTheReviewerOwnList() throws Exception {
		Book book = openBook();
		Review pinned = reviewService.addReview(staffUser.getId(), book.getId(), EnumObjectType.BOOK, "title",
				"a review long enough to be kept", false);
		passReview(pinned.getId(), reviewService.getReview(pinned.getId()).getUpdateTime(), true);
		mvc.perform(staff(post("/manage/comment/book/top")).param("id", "" + pinned.getId())
				.param("bookId", "" + book.getId()).param("isTop", "true"));
		// a reader who has just reviewed the book is shown his own list (public and his own reviews)
		Cookie[] reader = new ReadingFixture(context, mvc).signIn();
		mvc.perform(post("/m/ajax/review/" + book.getId() + "/write").cookie(reader).param("title", "mine")
				.param("content", "another review long enough to be kept"));
		JSONObject reviews = json(mvc.perform(get("/m/ajax/review/" + book.getId() + "/more").cookie(reader)).andReturn())
				.getJSONObject("data").getJSONObject("reviews");
		Assert.assertEquals(pinned.getId(), reviews.getJSONArray("items").getJSONObject(0).getInt("id"));
	}
}
