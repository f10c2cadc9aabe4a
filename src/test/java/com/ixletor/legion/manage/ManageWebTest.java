package com.ixletor.legion.manage;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.ixletor.framework.utils.DateUtil;
import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.accounts.EnumUserType;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.enums.writing.EnumBookSortType;
import com.ixletor.legion.enums.writing.EnumChapterType;
import com.ixletor.legion.manage.entity.Access;
import com.ixletor.legion.manage.entity.Role;
import com.ixletor.legion.manage.service.IManageService;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.writing.book.service.IChapterService;

import java.util.Date;

import javax.annotation.Resource;
import javax.servlet.http.Cookie;

import net.sf.json.JSONObject;

import org.junit.Assert;
import org.junit.Before;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.RequestPostProcessor;

/**
 * Base of the back-office tests: a fresh staff user with a role that grants /manage signs in through
 * /manage/website_api/userapi_login, and every request built by {@link #staff(MockHttpServletRequestBuilder)}
 * carries the ud/sd cookies that login set.
 */
public abstract class ManageWebTest extends WebContextTest {

	@Resource
	protected IUserService userService;

	@Resource
	protected IManageService manageService;

	@Resource
	protected IBookService bookService;

	@Resource
	protected IChapterService chapterService;

	protected User staffUser;

	protected Cookie[] cookies;

	protected static String unique(String prefix) {
		return prefix + System.nanoTime();
	}

	@Before
	public void signInStaff() throws Exception {
		String email = unique("staff") + "@test.example";
		String password = "pw" + System.nanoTime();
		staffUser = userService.register(email, password, EnumUserType.STAFF.getValue(), null, false);
		Role role = manageService.addRole(unique("role"));
		Access access = manageService.addAccess(unique("access"), "/manage");
		manageService.addRoleAccess(role.getId(), access.getId());
		manageService.addUserRole(staffUser.getId(), role.getId());
		MvcResult login = mvc.perform(path(get("/manage/website_api/userapi_login")
				.param("api", "{\"args\":[\"" + email + "\",\"" + password + "\"]}"))).andReturn();
		cookies = login.getResponse().getCookies();
		Assert.assertNotNull(login.getResponse().getCookie("ud"));
	}

	/** A book of a fresh author with one free chapter, as the CP import makes them. */
	protected Book openBook() throws Exception {
		User author = userService.register(unique("a") + "@test.example", "secret1", 0, null, false);
		Book b = bookService.addCPBook(0, 0, author.getId(), unique("Book"), null, false, false, "recommend",
				"intro of the book", null, EnumBookSortType.LOVE, EnumBookGroupType.GIRL, "", false);
		chapterService.addChapter(b.getId(), 0, "First", "text of the first chapter", "", "", null,
				EnumChapterType.CHAPER, true);
		return bookService.getBook(b.getId());
	}

	/** Passes a waiting review through the inspection queue, as the inspect page does. */
	protected String passReview(int reviewId, Date updateTime, boolean pass) throws Exception {
		long objectIt = WingsStrUtil.getObjectIt(reviewId, EnumObjectType.REVIEW);
		return mvc.perform(staff(post("/manage/ajax/redis/inspect")).param("ids", "" + objectIt).param("pass", "" + pass)
				.param("time", DateUtil.format(updateTime))).andReturn().getResponse().getContentAsString();
	}

	/** As in the container (DispatcherServlet on "/"), the servlet path is the whole path: the interceptors read it. */
	protected static MockHttpServletRequestBuilder path(MockHttpServletRequestBuilder request) {
		return request.with(new RequestPostProcessor() {
			public MockHttpServletRequest postProcessRequest(MockHttpServletRequest r) {
				r.setServletPath(r.getRequestURI());
				return r;
			}
		});
	}

	protected MockHttpServletRequestBuilder staff(MockHttpServletRequestBuilder request) {
		return path(request).cookie(cookies);
	}

	protected static JSONObject json(MvcResult result) throws Exception {
		Assert.assertEquals("redirect " + result.getResponse().getRedirectedUrl(), 200, result.getResponse().getStatus());
		return JSONObject.fromObject(result.getResponse().getContentAsString());
	}
}
