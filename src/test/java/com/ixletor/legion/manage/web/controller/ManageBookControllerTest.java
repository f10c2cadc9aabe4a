package com.ixletor.legion.manage.web.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import com.ixletor.legion.accounts.AccountsWebTest;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumOperationType;
import com.ixletor.legion.enums.accounts.EnumUserStatus;
import com.ixletor.legion.enums.accounts.EnumUserType;
import com.ixletor.legion.manage.service.IOperateService;

import javax.annotation.Resource;
import javax.servlet.http.Cookie;

import org.junit.Test;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** Staff create an author account (of a partner) from the book form. */
public class ManageBookControllerTest extends AccountsWebTest {

	@Resource
	private IOperateService operateService;

	private MockHttpServletRequestBuilder createBook(String email, Cookie[] cookies) {
		return post("/manage/book/createbook").param("email", email).param("userName", "cp-author-77").param("nickName", "Pen Name")
				.param("bookName", "a book").param("group", "1").param("sort", "1").param("category", "1").param("cpId", "4")
				.param("count", "0").param("price", "5").cookie(cookies);
	}

	@Test
	public void createsActiveAuthor() throws Exception {
		User staff = newStaff();
		Cookie[] cookies = login(staff);
		String email = "acc" + System.nanoTime() + "@author.test";
		mvc.perform(createBook(email, cookies));
		User author = userService.getAllUserByEmail(email);
		assertEquals(EnumUserStatus.ACTIVED.getValue(), author.getStatus());
		assertEquals(4, author.getCpId());
		assertTrue(author.getName().startsWith("PenName"));
		assertTrue(author.isType(EnumUserType.WRITER));
		assertEquals("cp-author-77", userService.getUserAuthor(author.getId()).getCpAuthorId());
		assertEquals(1, operateService.listOperation(EnumObjectType.PEOPLE, author.getId(), EnumOperationType.MANAGE_CREATE_USER, 0, 10).getTotalCount());

		// the same e-mail again creates nothing; an empty one neither; a visitor is sent to sign in
		mvc.perform(createBook(email, cookies).param("nickName", "Other"));
		assertEquals(author.getName(), userService.getAllUserByEmail(email).getName());
		mvc.perform(createBook("", cookies));
		assertNull(userService.getAllUserByEmail(""));
		String other = "acc" + System.nanoTime() + "@author.test";
		mvc.perform(createBook(other, new Cookie[] { new Cookie("x", "y") })).andExpect(redirectedUrl("/manage/accounts/login"));
		assertNull(userService.getAllUserByEmail(other));
	}
}
