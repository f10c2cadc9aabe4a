package com.ixletor.legion.writing.book.web.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.enums.writing.EnumBookSortType;
import com.ixletor.legion.enums.writing.EnumChapterType;
import com.ixletor.legion.shelf.service.IShelfService;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.IChapterService;

import javax.servlet.http.Cookie;

import net.sf.json.JSONObject;

import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.web.context.WebApplicationContext;

/** Test data of the reading jobs, made through the program's own services and login request. */
public class ReadingFixture {

	public final IUserService userService;
	public final IBookService bookService;
	public final IChapterService chapterService;
	private final MockMvc mvc;
	private final WebApplicationContext context;

	public ReadingFixture(WebApplicationContext context, MockMvc mvc) {
		this.userService = context.getBean(IUserService.class);
		this.bookService = context.getBean(IBookService.class);
		this.chapterService = context.getBean(IChapterService.class);
		this.mvc = mvc;
		this.context = context;
	}

	public static String unique(String prefix) {
		return prefix + System.nanoTime();
	}

	/** Registers a reader and signs in through /m/website_api/userapi_login; returns the ud/sd cookies. */
	public Cookie[] signIn() throws Exception {
		String email = unique("r") + "@example.test";
		userService.register(email, "secret1", 0, null, false);
		MvcResult r = mvc.perform(post("/m/website_api/userapi_login")
				.param("api", "{\"args\":[\"" + email + "\",\"secret1\"]}")).andReturn();
		return new Cookie[] { r.getResponse().getCookie("ud"), r.getResponse().getCookie("sd") };
	}

	/** The JSON object that a call answered. */
	public static JSONObject json(ResultActions result) throws Exception {
		return JSONObject.fromObject(result.andReturn().getResponse().getContentAsString());
	}

	public int userId(Cookie[] cookies) {
		return Integer.parseInt(cookies[0].getValue());
	}

	/** An open book (no inspection) of a new author, with one free and one priced chapter. */
	public Book openBook() throws Exception {
		User author = userService.register(unique("a") + "@example.test", "secret1", 0, null, false);
		Book b = bookService.addCPBook(0, 0, author.getId(), unique("Book"), null, false, false, "recommend",
				"intro of the book", "tag1 tag2", EnumBookSortType.LOVE, EnumBookGroupType.GIRL, "", false);
		chapterService.addChapter(b.getId(), 0, "First", "text of the first chapter", "", "", null,
				EnumChapterType.CHAPER, true);
		chapterService.addChapter(b.getId(), 0, "Second", "text of the second chapter", "", "", null,
				EnumChapterType.CHAPER, false);
		return bookService.getBook(b.getId());
	}

	/** Stores a shelf holding the given book (type BOOK) and reloads it into the cache, as the back office does. */
	public void shelf(String shelfId, Book book) {
		IShelfService shelfService = context.getBean(IShelfService.class);
		shelfService.addShelf(shelfId, shelfId, EnumObjectType.BOOK.getValue(), "{\"datas\":[{\"id\":\"" + book.getId()
				+ "\",\"name\":\"" + book.getName() + "\",\"content\":\"\",\"url\":\"\",\"imgUrl\":\"\"}]}");
		shelfService.reloadRedisShelf(shelfId);
	}

	/** Stores a plain shelf (no objects) whose items have the ids 1..count, as the back office's title shelves. */
	public void titles(String shelfId, int count) {
		StringBuilder datas = new StringBuilder();
		for (int i = 1; i <= count; i++) {
			datas.append(i > 1 ? "," : "").append("{\"id\":\"").append(i).append("\",\"name\":\"title ").append(i)
					.append("\",\"content\":\"\",\"url\":\"/wx\",\"imgUrl\":\"\"}");
		}
		IShelfService shelfService = context.getBean(IShelfService.class);
		shelfService.addShelf(shelfId, shelfId, (byte) 0, "{\"datas\":[" + datas + "]}");
		shelfService.reloadRedisShelf(shelfId);
	}

	public Chapter firstChapter(Book book) {
		return chapterService.getFirstChapterFromCache(book.getId());
	}
}
