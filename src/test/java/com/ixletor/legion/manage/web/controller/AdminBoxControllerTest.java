package com.ixletor.legion.manage.web.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.manage.ManageWebTest;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.review.service.IMessageService;

import javax.annotation.Resource;

import org.junit.Assert;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

/** /admin/login?id= signs in as that user (its cookies carry the session); an unknown id signs in no one. */
public class AdminBoxControllerTest extends ManageWebTest {

	@Resource
	private IMessageService messageService;

	@Test
	public void loginById() throws Exception {
		User reader = userService.register(unique("r") + "@test.example", "secret1", 0, null, false);
		messageService.sendMessage(staffUser.getId(), reader.getId(), "t", "to the reader");
		MockHttpServletResponse res = mvc.perform(path(get("/admin/login")).param("id", "" + reader.getId()))
				.andReturn().getResponse();
		Assert.assertEquals("login user:" + reader.getName(), res.getContentAsString());
		Assert.assertEquals("" + reader.getId(), res.getCookie("ud").getValue());
		// the cookies that were set sign the reader in: its own unread count
		Assert.assertEquals("cb({\"msg\":1})", mvc.perform(path(get("/ajax/bubble")).param("callback", "cb")
				.cookie(res.getCookies())).andReturn().getResponse().getContentAsString().trim());

		res = mvc.perform(path(get("/admin/login")).param("id", "999999999")).andReturn().getResponse();
		Assert.assertEquals("login user:", res.getContentAsString());
		Assert.assertNull(res.getCookie("ud"));
	}

	@Test
	public void reloadCatalogueAnswersTheBookName() throws Exception {
		Book book = openBook();
		Assert.assertEquals(book.getName(), mvc.perform(path(get("/reload/book/cata")).param("bookId", "" + book.getId()))
				.andReturn().getResponse().getContentAsString());
		Assert.assertEquals("", mvc.perform(path(get("/reload/book/cata")).param("bookId", "999999999")).andReturn()
				.getResponse().getContentAsString());
	}
}
