package com.ixletor.legion.manage.web.controller.old;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.accounts.EnumStaffPosition;
import com.ixletor.legion.enums.manage.EnumInspectStatus;
import com.ixletor.legion.enums.writing.EnumApplyType;
import com.ixletor.legion.manage.ManageWebTest;
import com.ixletor.legion.manage.entity.Apply;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.IApplyService;

import javax.annotation.Resource;

import org.junit.Assert;
import org.junit.Test;

/** A master editor sees an author's finish application of a book in the queue and passes it. */
public class ManageApplyTest extends ManageWebTest {

	@Resource
	private IApplyService applyService;

	@Test
	public void passFinishApplication() throws Exception {
		userService.addStaff(staffUser, EnumStaffPosition.MASTER);
		Book book = openBook();
		Apply apply = applyService.addApply(book.getUserId(), book.getId(), EnumObjectType.BOOK, EnumApplyType.FINISH, "done");
		byte type = EnumApplyType.FINISH.getValue();

		ResultFilter<Apply> rf = (ResultFilter<Apply>) mvc.perform(staff(get("/manage/apply/" + type))
				.param("inspectStatus", "" + EnumInspectStatus.WAIT.getValue()).param("objectId", "" + book.getId()))
				.andExpect(view().name("/manage/apply/list")).andReturn().getModelAndView().getModel().get("applyRF");
		Assert.assertEquals(1, rf.getItems().size());
		Assert.assertEquals(apply.getId(), rf.getItems().get(0).getId());

		// the wrong type, or no comment, decides nothing
		Assert.assertEquals("false", mvc.perform(staff(post("/manage/ajax/apply/" + EnumApplyType.PUBLISH.getValue() + "/" + apply.getId()))
				.param("pass", "true").param("comment", "ok")).andReturn().getResponse().getContentAsString());
		mvc.perform(staff(post("/manage/ajax/apply/" + type + "/" + apply.getId())).param("pass", "true"));
		Assert.assertEquals(EnumInspectStatus.WAIT.getValue(), applyService.getApply(apply.getId()).getStatus());

		Assert.assertEquals("true", mvc.perform(staff(post("/manage/ajax/apply/" + type + "/" + apply.getId()))
				.param("pass", "true").param("comment", "ok")).andReturn().getResponse().getContentAsString());
		Apply passed = applyService.getApply(apply.getId());
		Assert.assertEquals(EnumInspectStatus.PASS.getValue(), passed.getStatus());
		Assert.assertEquals(staffUser.getId(), passed.getEditorId());
	}
}
