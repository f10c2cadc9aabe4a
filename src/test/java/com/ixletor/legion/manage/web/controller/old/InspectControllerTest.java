package com.ixletor.legion.manage.web.controller.old;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.attribute.service.IAttributeService;
import com.ixletor.legion.enums.attribute.EnumAttributeType;
import com.ixletor.legion.enums.manage.EnumInspectStatus;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.manage.ManageWebTest;
import com.ixletor.legion.manage.entity.Inspect;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.review.entity.Reply;
import com.ixletor.legion.writing.review.entity.Review;
import com.ixletor.legion.writing.review.service.IReplyService;
import com.ixletor.legion.writing.review.service.IReviewService;

import java.util.Date;

import javax.annotation.Resource;

import org.junit.Assert;
import org.junit.Test;

/** A new review waits in the inspection queue; staff pass it and it opens, or reject it and it stays closed. */
public class InspectControllerTest extends ManageWebTest {

	@Resource
	private IReviewService reviewService;

	@Resource
	private IReplyService replyService;

	@Resource
	private IAttributeService attributeService;

	private boolean waiting(int reviewId) throws Exception {
		ResultFilter<Inspect> rf = (ResultFilter<Inspect>) mvc.perform(staff(get("/manage/inspect/list"))
				.param("objectType", "" + EnumObjectType.REVIEW.getValue()).param("userId", "" + staffUser.getId()))
				.andExpect(view().name("/manage/inspect/list")).andReturn().getModelAndView().getModel().get("rf");
		for (Inspect i : rf.getItems()) {
			if (i.getObjectId() == reviewId) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void passAndRejectReviews() throws Exception {
		Book book = openBook();
		Review passed = reviewService.addReview(staffUser.getId(), book.getId(), EnumObjectType.BOOK, "t", "a fine review", false);
		Review rejected = reviewService.addReview(staffUser.getId(), book.getId(), EnumObjectType.BOOK, "t", "a bad review", false);
		Assert.assertTrue(waiting(passed.getId()));
		Assert.assertFalse(reviewService.getReview(passed.getId()).isOpen());

		Assert.assertEquals("true", passReview(passed.getId(), reviewService.getReview(passed.getId()).getUpdateTime(), true));
		Assert.assertEquals("true", passReview(rejected.getId(), reviewService.getReview(rejected.getId()).getUpdateTime(), false));
		Assert.assertFalse(waiting(passed.getId()));
		Review r = reviewService.getReview(passed.getId());
		Assert.assertTrue(r.isOpen());
		Assert.assertEquals(EnumInspectStatus.PASS.getValue(), r.getInspectStatus());
		Assert.assertFalse(reviewService.getReview(rejected.getId()).isOpen());
		// an unknown item is not committed
		Assert.assertEquals("false", passReview(999999999, r.getUpdateTime(), true));
	}

	@Test
	public void enforcingAnUnknownVolumeGivesNoInspection() throws Exception {
		Assert.assertEquals("true", mvc.perform(staff(post("/manage/ajax/test")).param("id", "999999999")
				.param("type", "" + EnumObjectType.VOLUME.getValue()).param("pass", "true"))
				.andReturn().getResponse().getContentAsString());
	}

	/** A reply on the book, waiting in inspection, that staff pass or reject in the queue. */
	private Reply inspectedReply(Book book, String pass) throws Exception {
		Reply reply = replyService.addReply(staffUser.getId(), book.getId(), EnumObjectType.BOOK, book.getId(), EnumObjectType.BOOK, "a reply", null);
		Assert.assertEquals("true", mvc.perform(staff(post("/manage/ajax/redis/inspect"))
				.param("ids", "" + WingsStrUtil.getObjectIt(reply.getId(), EnumObjectType.REPLY)).param("pass", pass)
				.param("time", DateUtil.format(new Date()))).andReturn().getResponse().getContentAsString());
		return reply;
	}

	@Test
	public void passedReplyCountsOnItsBookUntilDeleted() throws Exception {
		Book book = openBook();
		Reply reply = inspectedReply(book, "true");
		Assert.assertEquals(1, attributeService.getAttributeIntValue(book.getId(), EnumObjectType.BOOK, EnumAttributeType.REPLY));
		replyService.delReply(reply.getId());
		Assert.assertEquals(0, attributeService.getAttributeIntValue(book.getId(), EnumObjectType.BOOK, EnumAttributeType.REPLY));
	}

	@Test
	public void rejectedPendingReplyNoLongerCountsOnItsBook() throws Exception {
		Book book = openBook();
		inspectedReply(book, "false");
		Assert.assertEquals(0, attributeService.getAttributeIntValue(book.getId(), EnumObjectType.BOOK, EnumAttributeType.REPLY));
	}

	@Test
	public void forcedUpPendingReplyCountsOnce() throws Exception {
		Book book = openBook();
		Reply reply = replyService.addReply(staffUser.getId(), book.getId(), EnumObjectType.BOOK, book.getId(), EnumObjectType.BOOK, "a fine reply", null);
		mvc.perform(staff(post("/manage/inspect/enforce/up")).param("objectId", "" + reply.getId()).param("objectType", "" + EnumObjectType.REPLY.getValue()));
		Assert.assertEquals(1, attributeService.getAttributeIntValue(book.getId(), EnumObjectType.BOOK, EnumAttributeType.REPLY));
	}

	@Test
	public void adWordFilterKeepsOnlyMatchingItems() throws Exception {
		Book book = openBook();
		String ad = unique("ad");
		Review hit = reviewService.addReview(staffUser.getId(), book.getId(), EnumObjectType.BOOK, "buy " + ad, "a review with an ad", false);
		reviewService.addReview(staffUser.getId(), book.getId(), EnumObjectType.BOOK, "t", "a plain review", false);
		ResultFilter<Inspect> rf = (ResultFilter<Inspect>) mvc.perform(staff(get("/manage/inspect/list"))
				.param("objectType", "" + EnumObjectType.REVIEW.getValue()).param("userId", "" + staffUser.getId()).param("adStr", ad))
				.andExpect(view().name("/manage/inspect/list")).andReturn().getModelAndView().getModel().get("rf");
		Assert.assertEquals(1, rf.getItems().size());
		Assert.assertEquals(hit.getId(), rf.getItems().get(0).getObjectId());
	}
}
