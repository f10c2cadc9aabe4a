package com.ixletor.legion.writing.book.web.controller;

import static com.ixletor.legion.writing.book.web.controller.ReadingFixture.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.ixletor.framework.commons.cache.service.IJedisCacheService;
import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.enums.EnumJedisPrefixType;
import com.ixletor.legion.festival.ReaderLogin;
import com.ixletor.legion.manage.service.IManageService;
import com.ixletor.legion.writing.book.entity.Book;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.Cookie;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Test;

/** Catalog, recommend and pack-pop data; add/remove a book on the shelf; the app's pick of books. */
public class AjaxMobileBookControllerTest extends WebContextTest {

	@Test
	public void favoriteAddsAndRemovesTheBook() throws Exception {
		ReadingFixture f = new ReadingFixture(context, mvc);
		Book book = f.openBook();
		Cookie[] reader = f.signIn();
		String url = "/m/ajax/book/" + book.getId() + "/favorite";
		assertEquals("FAILED", json(mvc.perform(get(url).cookie(reader))).getString("status"));
		assertEquals("SUCCESS", json(mvc.perform(post(url).cookie(reader))).getString("status"));
		assertEquals("SUCCESS", json(mvc.perform(get(url).cookie(reader))).getString("status"));
		assertEquals("SUCCESS", json(mvc.perform(post(url).param("favor", "-1").cookie(reader))).getString("status"));
		assertEquals("FAILED", json(mvc.perform(get(url).cookie(reader))).getString("status"));
		assertEquals("/accounts/login?backUrl=/m", json(mvc.perform(post(url).param("backUrl", "/m"))).getString("url"));
	}

	/** The app's pick for a girls' book comes from the open books of the girls' recommend shelf. */
	@Test
	public void recommendFollowsTheGroupShelf() throws Exception {
		ReadingFixture f = new ReadingFixture(context, mvc);
		Book book = f.openBook();
		Book other = f.openBook();
		f.shelf("ixletor_wap_recommend_nv", other);
		JSONObject pick = json(mvc.perform(post("/app/recommend").param("objectIt", "" + book.getId()))).getJSONObject("data");
		assertEquals(other.getName(), pick.getJSONArray("recommend").getJSONObject(0).getString("name"));
		assertEquals(other.getUserId(), pick.getJSONArray("recommend").getJSONObject(0).getInt("authorId"));
	}

	@Test
	public void catalogAndPackPopsOfTheBook() throws Exception {
		Book book = new ReadingFixture(context, mvc).openBook();
		JSONObject catalog = json(mvc.perform(get("/m/ajax/book/" + book.getId() + "/catalogs")));
		assertEquals("First", catalog.getJSONArray("volumeList").getJSONObject(0).getJSONArray("list").getJSONObject(0).getString("name"));
		// a book in no pack: the book, no pack; an unknown book sends the reader away
		JSONObject pops = json(mvc.perform(get("/wx/ajax/book/" + book.getId() + "/pack_pops"))).getJSONObject("data");
		assertEquals(book.getName(), pops.getJSONObject("book").getString("name"));
		assertTrue(pops.getJSONObject("bookPack").isNullObject());
		assertEquals("/wx/accounts/login?backUrl=/wx/book/0", json(mvc.perform(get("/wx/ajax/book/0/pack_pops"))).getString("url"));
	}

	/** The bulk rebuild of the catalog cache is a staff tool: signed out it caches nothing. */
	@Test
	public void refreshCatalogsIsForStaffOnly() throws Exception {
		ReadingFixture f = new ReadingFixture(context, mvc);
		Book book = f.openBook();
		IJedisCacheService jedis = context.getBean(IJedisCacheService.class);
		String key = "catalog:" + book.getId() + ":1:1";
		jedis.delKey(EnumJedisPrefixType.CATALOGSSERVICE, key);
		mvc.perform(get("/wx/ajax/book/refreshCatalogs").param("auth", "160824").param("start", "" + book.getId())
				.param("end", "" + (book.getId() + 1)));
		assertFalse(jedis.exists(EnumJedisPrefixType.CATALOGSSERVICE, key));
		Cookie[] staff = ReaderLogin.newStaff(mvc, f.userService, context.getBean(IManageService.class), "cat", "/manage").cookies;
		mvc.perform(get("/wx/ajax/book/refreshCatalogs").param("auth", "160824").param("start", "" + book.getId())
				.param("end", "" + (book.getId() + 1)).cookie(staff));
		assertTrue(jedis.exists(EnumJedisPrefixType.CATALOGSSERVICE, key));
	}

	/** The book page's pick comes from the recommend queue in groups of three; sorts is the next group, wrapping to 0. */
	@Test
	public void recommendServesTheQueueInGroupsOfThree() throws Exception {
		ReadingFixture f = new ReadingFixture(context, mvc);
		Book b1 = f.openBook(), b2 = f.openBook(), b3 = f.openBook(), b4 = f.openBook();
		ISpyMemcachedService cache = context.getBean(ISpyMemcachedService.class);
		// the queue as the back office's refresh stores it; the unknown id 0 is skipped
		cache.set("MANAGE_RECOMMEND_QUEUE", ISpyMemcachedService.NO_EXPIRE_VALUE,
				new ArrayList<Integer>(Arrays.asList(b1.getId(), 0, b2.getId(), b3.getId(), b4.getId())));
		try {
			// the second group holds b4 alone and is topped up from the head of the queue
			JSONObject second = json(mvc.perform(get("/m/ajax/book/" + b4.getId() + "/recommend"))).getJSONObject("data");
			assertEquals(2, second.getInt("sorts"));
			assertEquals(Arrays.asList(b4.getId(), b1.getId(), b2.getId()), ids(second.getJSONArray("recommendedBooks")));
			// four books make two groups: sorts 2 wraps to the first
			JSONObject first = json(mvc.perform(get("/wx/ajax/book/" + b4.getId() + "/recommend").param("sorts", "2"))).getJSONObject("data");
			assertEquals(1, first.getInt("sorts"));
			assertEquals(Arrays.asList(b1.getId(), b2.getId(), b3.getId()), ids(first.getJSONArray("recommendedBooks")));
		} finally {
			cache.delete("MANAGE_RECOMMEND_QUEUE");
		}
	}

	private static List<Integer> ids(JSONArray books) {
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < books.size(); i++) {
			ids.add(books.getJSONObject(i).getInt("id"));
		}
		return ids;
	}
}
