package com.ixletor.legion.push;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.enums.writing.EnumBookSortType;
import com.ixletor.legion.enums.accounts.EnumStaffPosition;
import com.ixletor.legion.manage.entity.Access;
import com.ixletor.legion.manage.entity.Role;
import com.ixletor.legion.manage.service.IManageService;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.IBookService;

import com.ixletor.framework.utils.PropertiesUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;

import javax.servlet.http.Cookie;

import org.springframework.test.web.servlet.MockMvc;

/** Test aid of the background-work tests: staff sign-in, a new book, what the outside-hosts stand-in received. */
public final class BgFixture {

	private BgFixture() {
	}

	public static String unique(String prefix) {
		return prefix + System.nanoTime();
	}

	/** A new reader signed in through /website_api/userapi_login; returns the ud/sd cookies. */
	public static Cookie[] login(MockMvc mvc, String path, String email) throws Exception {
		return mvc.perform(post(path).param("api", "{\"args\":[\"" + email + "\",\"pw123456\"]}"))
				.andReturn().getResponse().getCookies();
	}

	public static User newUser(IUserService userService) throws Exception {
		return userService.register(unique("bg") + "@t.example", "pw123456", 0, null, false);
	}

	/** A new staff member with a role that may open every path under /manage, signed in through /manage/website_api. */
	public static Cookie[] staff(MockMvc mvc, IUserService userService, IManageService manageService) throws Exception {
		User user = newUser(userService);
		userService.addStaff(user, EnumStaffPosition.MASTER);
		Role role = manageService.addRole(unique("bgrole"));
		Access access = manageService.addAccess(unique("bgaccess"), "/manage");
		// ManageService takes (roleId, accessId) and (userId, roleId), whatever the interface's names say
		manageService.addRoleAccess(role.getId(), access.getId());
		manageService.addUserRole(user.getId(), role.getId());
		return login(mvc, "/manage/website_api/userapi_login", user.getEmail());
	}

	/** A new book, not yet open (BookService.addBook takes name, icon file, publication, first, recommend, introduce, tags, sort, group, coauthor). */
	public static Book newBook(IBookService bookService, int userId) throws Exception {
		Book book = bookService.addBook(userId, unique("bgbook"), null, false, false, "", "intro", "",
				EnumBookSortType.values()[0], EnumBookGroupType.values()[0], "");
		return bookService.getBook(book.getId());
	}

	/** Requests the stand-in received for a host, as JSON text with the query strings decoded and the bodies' quotes unescaped. */
	public static String standinRequests(String host) throws Exception {
		InputStream in = new URL("http://127.0.0.1/__standin/requests?limit=200&host=" + host).openStream();
		try (Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			return s.hasNext() ? URLDecoder.decode(s.next().replace("+", "%2B"), "UTF-8").replace("\\\"", "\"") : "";
		}
	}

	/** Runs the body as if configure.properties said serverId=id (UtilityService.allowRun). */
	public static void asServer(int id, Runnable body) throws Exception {
		Field f = PropertiesUtil.class.getDeclaredField("CACHE");
		f.setAccessible(true);
		PropertiesUtil.getStringByKey("serverId", "configure.properties");
		Properties p = ((Map<String, Properties>) f.get(null)).get("configure.properties");
		String old = p.getProperty("serverId");
		p.setProperty("serverId", String.valueOf(id));
		try {
			body.run();
		} finally {
			p.setProperty("serverId", old);
		}
	}

	/** Hands a content provider's book (JSON) to the stand-in, on the Motie host. */
	public static void motieBook(String json) throws Exception {
		cpBook("www.motie.com", json);
	}

	/** Hands a content provider's book (JSON) to the stand-in, on the given host. */
	public static void cpBook(String host, String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/__standin/cp/book?host=" + host).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		try (OutputStream out = c.getOutputStream()) {
			out.write(json.getBytes("UTF-8"));
		}
		if (c.getResponseCode() != 200) {
			throw new IllegalStateException("stand-in refused the book: " + c.getResponseCode());
		}
	}
}
