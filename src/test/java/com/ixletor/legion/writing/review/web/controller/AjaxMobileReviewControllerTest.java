package com.ixletor.legion.writing.review.web.controller;

import static com.ixletor.legion.writing.book.web.controller.ReadingFixture.json;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.web.controller.ReadingFixture;

import javax.servlet.http.Cookie;

import net.sf.json.JSONObject;

import org.junit.Test;

/** Read reviews and replies; write a review, reply, like. */
public class AjaxMobileReviewControllerTest extends WebContextTest {

	@Test
	public void writeReplyLikeAndRead() throws Exception {
		ReadingFixture f = new ReadingFixture(context, mvc);
		Book book = f.openBook();
		Cookie[] writer = f.signIn();
		Cookie[] replier = f.signIn();
		JSONObject written = json(mvc.perform(post("/m/ajax/review/" + book.getId() + "/write").cookie(writer)
				.param("title", "my view").param("content", "a fine book")));
		assertEquals("SUCCESS", written.getString("status"));
		int reviewId = written.getJSONObject("data").getJSONObject("review").getInt("id");

		assertEquals("SUCCESS", json(mvc.perform(post("/m/ajax/review/" + reviewId + "/reply").cookie(replier)
				.param("bookId", "" + book.getId()).param("content", "agreed"))).getString("status"));
		JSONObject liked = json(mvc.perform(post("/m/ajax/review/" + reviewId + "/like").cookie(replier)));
		assertEquals(1, liked.getJSONObject("data").getInt("likeCount"));

		// the writer sees his own reviews while the public list waits for inspection
		JSONObject more = json(mvc.perform(get("/m/ajax/review/" + book.getId() + "/more").cookie(writer)));
		assertEquals(1, more.getJSONObject("data").getJSONObject("reviews").getInt("totalCount"));
		JSONObject replys = json(mvc.perform(get("/m/ajax/review/" + reviewId + "/replys").cookie(replier)));
		assertEquals("agreed", replys.getJSONObject("data").getJSONObject("replys").getJSONArray("items").getJSONObject(0).getString("content"));
		mvc.perform(get("/m/review/" + book.getId() + "/list")).andExpect(view().name("/mobile/writing/review/review_list"));
		// the writer sees his review before inspection opens it; others are refused until then
		mvc.perform(get("/m/review/" + reviewId + "/detail").param("bookId", "" + book.getId()).cookie(writer))
				.andExpect(view().name("/mobile/writing/review/review_detail"));
		mvc.perform(get("/m/review/" + reviewId + "/detail").param("bookId", "" + book.getId()))
				.andExpect(view().name("/error/403"));
	}

	@Test
	public void refusedWrites() throws Exception {
		ReadingFixture f = new ReadingFixture(context, mvc);
		Cookie[] reader = f.signIn();
		assertEquals("/accounts/login?backUrl=/review/5/list", json(mvc.perform(post("/m/ajax/review/5/write")
				.param("content", "x"))).getString("url"));
		assertEquals("/review/5/list", json(mvc.perform(post("/m/ajax/review/5/write").cookie(reader)
				.param("content", "   "))).getString("url"));
		assertEquals("FAILED", json(mvc.perform(get("/m/ajax/review/0/replys"))).getString("status"));
		assertEquals("/error/404", json(mvc.perform(get("/m/ajax/review/0/more"))).getString("url"));
	}

	/** The review page of a book that does not exist is the 404 page, as the reward ranking's. */
	@Test
	public void reviewsOfMissingBookAreNotFound() throws Exception {
		mvc.perform(get("/m/review/0/list")).andExpect(view().name("/error/404"));
		mvc.perform(get("/wx/review/0/list")).andExpect(view().name("/error/404"));
	}
}
