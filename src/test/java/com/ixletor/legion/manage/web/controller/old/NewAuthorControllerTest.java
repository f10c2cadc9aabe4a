package com.ixletor.legion.manage.web.controller.old;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.manage.ManageWebTest;

import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.enums.accounts.EnumUserType;
import com.ixletor.legion.manage.entity.NewAuthor;

import org.junit.Assert;
import org.junit.Test;

/** Staff mark a (staff) editor as new author of a group and remove the mark; readers are not marked. */
public class NewAuthorControllerTest extends ManageWebTest {

	@Test
	public void addAndDeleteNewAuthor() throws Exception {
		User author = userService.register(unique("na") + "@test.example", "secret1", EnumUserType.STAFF.getValue(), null, false);
		mvc.perform(staff(post("/manage/newauthor/add")).param("userId", "" + author.getId()).param("type", "1"))
				.andExpect(redirectedUrl("/manage/newauthor"));
		NewAuthor listed = find(author.getId());
		Assert.assertNotNull(listed);
		Assert.assertEquals(1, listed.getGroup());
		Assert.assertEquals(author.getId(), listed.getUserVO().getId());

		mvc.perform(staff(post("/manage/newauthor/del")).param("userId", "" + author.getId()));
		Assert.assertNull(find(author.getId()));
	}

	@Test
	public void readerIsNotMarked() throws Exception {
		User reader = userService.register(unique("na") + "@test.example", "secret1", 0, null, false);
		mvc.perform(staff(post("/manage/newauthor/add")).param("userId", "" + reader.getId()).param("type", "1"));
		Assert.assertNull(find(reader.getId()));
	}

	private NewAuthor find(int userId) throws Exception {
		ResultFilter<NewAuthor> rf = (ResultFilter<NewAuthor>) mvc.perform(staff(get("/manage/newauthor")))
				.andExpect(view().name("/manage/author/new_author_list")).andReturn().getModelAndView().getModel()
				.get("authorRF");
		for (NewAuthor a : rf.getItems()) {
			if (a.getUserId() == userId) {
				return a;
			}
		}
		return null;
	}
}
