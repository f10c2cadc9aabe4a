package com.ixletor.legion.manage.web.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.manage.ManageWebTest;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.review.service.IMessageService;

import java.util.Arrays;

import javax.annotation.Resource;
import javax.servlet.http.Cookie;

import org.junit.Assert;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

/** Staff's /admin/login?id= signs in as that user (its cookies carry the session); an unknown id signs in no one. */
public class AdminBoxControllerTest extends ManageWebTest {

	@Resource
	private IMessageService messageService;

	@Test
	public void loginById() throws Exception {
		User reader = userService.register(unique("r") + "@test.example", "secret1", 0, null, false);
		messageService.sendMessage(staffUser.getId(), reader.getId(), "t", "to the reader");
		MockHttpServletResponse res = mvc.perform(staff(get("/admin/login")).param("id", "" + reader.getId()))
				.andReturn().getResponse();
		Assert.assertEquals("login user:" + reader.getName(), res.getContentAsString());
		// the staff member's own cookies are cleared (max age 0) before the reader's are set
		Cookie[] set = Arrays.stream(res.getCookies()).filter(c -> c.getMaxAge() != 0).toArray(Cookie[]::new);
		Assert.assertEquals("ud=" + reader.getId(), set[0].getName() + "=" + set[0].getValue());
		// the cookies that were set sign the reader in: its own unread count
		Assert.assertEquals("cb({\"msg\":1})", mvc.perform(path(get("/ajax/bubble")).param("callback", "cb")
				.cookie(set)).andReturn().getResponse().getContentAsString().trim());

		res = mvc.perform(staff(get("/admin/login")).param("id", "999999999")).andReturn().getResponse();
		Assert.assertEquals("login user:", res.getContentAsString());
		Assert.assertNull(res.getCookie("ud"));
	}

	@Test
	public void reloadCatalogueAnswersTheBookName() throws Exception {
		Book book = openBook();
		Assert.assertEquals(book.getName(), mvc.perform(staff(get("/reload/book/cata")).param("bookId", "" + book.getId()))
				.andReturn().getResponse().getContentAsString());
		Assert.assertEquals("", mvc.perform(staff(get("/reload/book/cata")).param("bookId", "999999999")).andReturn()
				.getResponse().getContentAsString());
	}

	@Test
	public void signedOutLoginAndFindSignInNoOne() throws Exception {
		User reader = userService.register(unique("r") + "@test.example", "secret1", 0, null, false);
		for (String path : new String[] { "/admin/login", "/admin/find" }) {
			MockHttpServletResponse res = mvc.perform(path(get(path)).param("id", "" + reader.getId())).andReturn().getResponse();
			Assert.assertEquals("login user:", res.getContentAsString());
			Assert.assertNull(res.getCookie("ud"));
		}
		Assert.assertEquals("login user:" + reader.getName(), mvc.perform(staff(get("/admin/find")).param("id", "" + reader.getId()))
				.andReturn().getResponse().getContentAsString());
	}

	@Test
	public void signedOutReloadReloadsNothing() throws Exception {
		Assert.assertEquals("", mvc.perform(path(get("/reload/book/cata")).param("bookId", "" + openBook().getId()))
				.andReturn().getResponse().getContentAsString());
	}
}
