package com.ixletor.framework.utils.daguan.recommend.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixletor.framework.utils.daguan.recommend.ActionType;
import com.ixletor.framework.utils.daguan.recommend.service.IDaguanRecommendReportService;
import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.manage.service.ISearchService;
import com.ixletor.legion.push.BgFixture;
import com.ixletor.legion.spread.SpreadFixture;
import com.ixletor.legion.weixin.StandInClient;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.IBookService;

import java.net.URLDecoder;

import javax.annotation.Resource;

import org.junit.Test;

/** Reporting books and users to Daguan, then asking it for recommendations (newer and older queries). */
public class DaguanReportTest extends WebContextTest {

	@Resource
	private IBookService bookService;
	@Resource
	private IUserService userService;
	@Resource
	private ISearchService searchService;

	@Test
	public void reportBookAndUserThenQuery() throws Exception {
		User user = BgFixture.newUser(userService);
		Book book = BgFixture.newBook(bookService, user.getId());
		mvc.perform(post("/daguan/test/book/" + book.getId())).andExpect(content().string("add success!"));
		assertTrue(BgFixture.standinRequests("datareportapi.datagrand.com").contains("\"itemid\":\"" + book.getId() + "\""));

		mvc.perform(post("/daguan/test/user/" + user.getId())).andExpect(content().string("add success!"));
		assertTrue(BgFixture.standinRequests("datareportapi.datagrand.com").contains("\"userid\":" + user.getId()));

		String hot = mvc.perform(get("/daguan/test/hot").param("userId", "" + user.getId())).andReturn().getResponse()
				.getContentAsString();
		// the answer holds the open books Daguan knows of (none when nothing open was reported yet)
		assertTrue(hot, hot.equals("null") || hot.startsWith("["));
		assertTrue(BgFixture.standinRequests("recapi.datagrand.com").contains("userid=" + user.getId()));
	}

	/** The batch reports every page of books (100 a page, by id), the last one too: the newest book is on it. */
	@Test
	public void batchReportsTheLastPage() throws Exception {
		Book book = BgFixture.newBook(bookService, BgFixture.newUser(userService).getId());
		searchService.runTask(); // the index task's own report of the new book goes first
		SpreadFixture f = new SpreadFixture(context);
		long start = System.currentTimeMillis();
		mvc.perform(post("/daguan/test/books/<batch-password>").cookie(f.login(mvc, f.newStaff(context))));
		JSONArray sent = JSON.parseArray(StandInClient.requests("datareportapi.datagrand.com", "/data/"));
		boolean reported = false;
		for (int i = 0; i < sent.size(); i++) {
			JSONObject r = sent.getJSONObject(i);
			reported |= r.getLong("time") >= start
					&& URLDecoder.decode(String.valueOf(r.getString("query")), "UTF-8").contains("\"itemid\":\"" + book.getId() + "\"");
		}
		assertTrue(reported);
	}

	@Test
	public void unknownIdsNoOrdersAndWrongPassword() throws Exception {
		User buyer = BgFixture.newUser(userService);
		mvc.perform(post("/daguan/test/book/0")).andExpect(content().string("don,t have this book!"));
		mvc.perform(post("/daguan/test/user/0")).andExpect(content().string("don,t have this user!"));
		mvc.perform(post("/daguan/test/order/" + buyer.getId())).andExpect(content().string("this user don,t have consume!"));
		mvc.perform(post("/daguan/test/books/wrong")).andExpect(content().string("invalid request!"));
		mvc.perform(post("/daguan/test/users/wrong")).andExpect(content().string("invalid request!"));
	}

	/** The bulk re-reports are staff tools: signed out they are refused, even with the password. */
	@Test
	public void signedOutBatchReportsAreRefused() throws Exception {
		for (String path : new String[] { "/daguan/test/books/<batch-password>", "/daguan/test/users/<batch-password>",
				"/daguan/test/orders/<batch-password>", "/daguan/test/allshorte/reindex/runtask" }) {
			mvc.perform(post(path)).andExpect(content().string("invalid request!"));
		}
	}

	/**
	 * The older queries (/hot, /relate, /personal, no appid) answer the open books Daguan recommends: two books of a
	 * category of their own relate to each other, and a reader who bought one is recommended the other.
	 */
	@Test
	public void olderQueriesAnswerBooks() throws Exception {
		SpreadFixture f = new SpreadFixture(context);
		int category = (int) (System.nanoTime() % 1000000000L) + 1000;
		Book[] books = new Book[2];
		for (int i = 0; i < 2; i++) {
			books[i] = f.newBook(f.newUser().getId())[0].getBook();
			books[i].setTags("");
			books[i].setCategory(category);
			f.dao.update(books[i]);
			mvc.perform(post("/daguan/test/book/" + books[i].getId())).andExpect(content().string("add success!"));
		}
		User reader = f.newUser();
		context.getBean(IDaguanRecommendReportService.class).reportedUserAction(reader.getId(), books[0].getId(), ActionType.购买全本书);

		JSONArray related = JSON.parseArray(mvc.perform(get("/relate").param("bookId", "" + books[0].getId())).andReturn().getResponse().getContentAsString());
		assertEquals(1, related.size());
		assertEquals(books[1].getId(), related.getJSONObject(0).getIntValue("id"));
		JSONArray personal = JSON.parseArray(mvc.perform(get("/personal").cookie(f.login(mvc, reader))).andReturn().getResponse().getContentAsString());
		assertEquals(books[1].getId(), personal.getJSONObject(0).getIntValue("id"));
		assertTrue(JSON.parseArray(mvc.perform(get("/hot")).andReturn().getResponse().getContentAsString()) != null);
	}

	/** Two books of other categories that share a tag relate; the search detail of a book holds its tags, author, type and time. */
	@Test
	public void sharedTagRelatesAndDetailHasFields() throws Exception {
		SpreadFixture f = new SpreadFixture(context);
		String tag = "sharedtag" + System.nanoTime();
		User author = f.newUser();
		Book[] books = new Book[2];
		for (int i = 0; i < 2; i++) {
			books[i] = f.newBook(author.getId())[0].getBook();
			books[i].setTags(tag);
			books[i].setCategory((int) (System.nanoTime() % 1000000000L) + 1000 + i);
			f.dao.update(books[i]);
			mvc.perform(post("/daguan/test/book/" + books[i].getId())).andExpect(content().string("add success!"));
		}
		String related = mvc.perform(get("/daguan/test/relate").param("bookId", "" + books[0].getId()).param("pageSize", "10"))
				.andReturn().getResponse().getContentAsString();
		assertTrue(related, related.startsWith("[") && JSON.parseArray(related).getJSONObject(0).getIntValue("id") == books[1].getId());
		JSONObject detail = JSON.parseObject(mvc.perform(get("/daguan/search/test/d").param("bookId", "" + books[0].getId()))
				.andReturn().getResponse().getContentAsString());
		assertEquals(tag, detail.getString("item_tags"));
		assertEquals(author.getName(), detail.getString("author_name"));
		assertEquals("BOOK", detail.getString("object_type"));
		assertTrue(detail.getIntValue("item_modify_time") > 0);
	}
}
