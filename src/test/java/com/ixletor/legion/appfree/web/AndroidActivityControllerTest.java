package com.ixletor.legion.appfree.web;

import static com.ixletor.legion.festival.ReaderLogin.get;
import static com.ixletor.legion.festival.ReaderLogin.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.appfree.entity.AppFreeActivity;
import com.ixletor.legion.appfree.service.AppFreeActivityService;
import com.ixletor.legion.appfree.service.AppFreeBookService;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.festival.ReaderLogin;
import com.ixletor.legion.writing.review.service.IContactService;

import java.util.Random;

import javax.annotation.Resource;

import org.junit.Test;

/** A reader claims a free app book by following it; the app then sees it as the reader's; the follow-app gift. */
public class AndroidActivityControllerTest extends WebContextTest {

	@Resource
	private IUserService userService;
	@Resource
	private AppFreeActivityService appFreeActivityService;
	@Resource
	private AppFreeBookService appFreeBookService;
	@Resource
	private IContactService contactService;
	@Resource
	private ISpyMemcachedService spyMemcachedService;

	private String body(org.springframework.test.web.servlet.RequestBuilder request) throws Exception {
		return mvc.perform(request).andReturn().getResponse().getContentAsString();
	}

	@Test
	public void readerClaimsFreeBook() throws Exception {
		AppFreeActivity activity = appFreeActivityService.saveOrUpdate(null, "claim" + System.nanoTime(),
				DateUtil.parse("2020-01-01 00:00:00"), DateUtil.parse("2099-12-31 23:59:59"), 10, 7, "");
		int bookId = 900000000 + new Random().nextInt(100000000);
		appFreeBookService.saveOrUpdate(null, bookId, 1, activity.getId(), 0, 1);
		ReaderLogin r = ReaderLogin.newReader(mvc, userService, "free");
		String user = String.valueOf(r.user.getId());
		String book = String.valueOf(bookId);

		assertEquals("false", body(get("/m/toAppFreeActivity/hasBook").param("userId", user).param("bookId", book)));
		assertEquals("false", body(get("/wx/ajax/guide/app/free/download").cookie(r.cookies).param("bookId", book)));
		assertEquals("true", body(post("/wx/ajax/guide/app/free/download").cookie(r.cookies).param("bookId", book)));
		assertEquals("true", body(get("/wx/ajax/guide/app/free/download").cookie(r.cookies).param("bookId", book)));
		assertEquals("[" + bookId + "]", body(get("/m/toAppFreeActivity/getBookIds").param("userId", user)));
		assertEquals("true", body(get("/m/toAppFreeActivity/hasBook").param("userId", user).param("bookId", book)));
		// a second claim adds nothing
		assertEquals("false", body(post("/wx/ajax/guide/app/free/download").cookie(r.cookies).param("bookId", book)));
	}

	/** An activity of at most one book takes one book, not a second. */
	@Test
	public void activityTakesNoMoreBooksThanItsLimit() throws Exception {
		AppFreeActivity activity = appFreeActivityService.saveOrUpdate(null, "limit" + System.nanoTime(),
				DateUtil.parse("2020-01-01 00:00:00"), DateUtil.parse("2099-12-31 23:59:59"), 1, 7, "");
		int bookId = 900000000 + new Random().nextInt(100000000);
		assertNotNull(appFreeBookService.saveOrUpdate(null, bookId, 1, activity.getId(), 0, 1));
		assertNull(appFreeBookService.saveOrUpdate(null, bookId + 1, 1, activity.getId(), 0, 1));
		assertEquals(1, appFreeBookService.findByActivityId(activity.getId()).size());
	}

	/** The follow-app gift: in WeChat the reader follows the book, which is kept for the app's gift for three days. */
	@Test
	public void readerFollowsGiftBookInWeixin() throws Exception {
		ReaderLogin r = ReaderLogin.newReader(mvc, userService, "gift");
		int bookId = 900000000 + new Random().nextInt(100000000);
		String book = String.valueOf(bookId);
		assertEquals("false", body(get("/wx/ajax/guide/app/download").cookie(r.cookies).param("bookId", book)));
		assertEquals("true", body(get("/wx/ajax/guide/app/download").cookie(r.cookies).param("bookId", book)
				.header("User-Agent", "MicroMessenger/6.5")));
		assertNotNull(contactService.getFollow(bookId, EnumObjectType.BOOK, r.user.getId()));
		assertEquals(bookId, spyMemcachedService.get("BOOK_PACK_GUIDE_" + r.user.getId()));
		// already followed: nothing more
		assertEquals("false", body(get("/wx/ajax/guide/app/download").cookie(r.cookies).param("bookId", book)
				.header("User-Agent", "MicroMessenger/6.5")));
	}

	@Test
	public void visitorOrNoBookClaimsNothing() throws Exception {
		assertTrue(body(post("/wx/ajax/guide/app/free/download").param("bookId", "5")).contains("redirect:/wx/accounts/login"));
		ReaderLogin r = ReaderLogin.newReader(mvc, userService, "free0");
		assertEquals("false", body(post("/wx/ajax/guide/app/free/download").cookie(r.cookies).param("bookId", "0")));
		assertEquals("[]", body(get("/m/toAppFreeActivity/getBookIds").param("userId", String.valueOf(r.user.getId()))));
	}
}
