package com.ixletor.legion.festival;

import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.manage.entity.Access;
import com.ixletor.legion.manage.entity.Role;
import com.ixletor.legion.manage.service.IManageService;

import javax.servlet.http.Cookie;

import net.sf.json.JSONObject;

import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/** Test aid of the activity tests: a new reader, signed in through /website_api/userapi_login. */
public final class ReaderLogin {

	public final User user;
	public final Cookie[] cookies;

	private ReaderLogin(User user, Cookie[] cookies) {
		this.user = user;
		this.cookies = cookies;
	}

	public static ReaderLogin newReader(MockMvc mvc, IUserService userService, String prefix) throws Exception {
		return signIn(mvc, userService, prefix, 0);
	}

	/** A new staff member whose role grants the back-office paths under path. */
	public static ReaderLogin newStaff(MockMvc mvc, IUserService userService, IManageService manageService, String prefix,
			String path) throws Exception {
		ReaderLogin r = signIn(mvc, userService, prefix, 2);
		Access access = manageService.addAccess(path, path);
		Role role = manageService.addRole(prefix + System.nanoTime());
		manageService.addRoleAccess(role.getId(), access.getId());
		manageService.addUserRole(r.user.getId(), role.getId());
		return r;
	}

	private static ReaderLogin signIn(MockMvc mvc, IUserService userService, String prefix, int type) throws Exception {
		String email = prefix + System.nanoTime() + "@t.example";
		User user = userService.register(email, "pw123456", type, null, false);
		return new ReaderLogin(user, login(mvc, email, "pw123456"));
	}

	/** The ud/sd cookies that the login API sets for these credentials. */
	public static Cookie[] login(MockMvc mvc, String email, String password) throws Exception {
		return mvc.perform(post("/website_api/userapi_login")
				.param("api", "{\"args\":[\"" + email + "\",\"" + password + "\"]}"))
				.andReturn().getResponse().getCookies();
	}

	/** A GET as the servlet container hands it over (DispatcherServlet on "/": the servlet path is the whole path). */
	public static MockHttpServletRequestBuilder get(String path) {
		return MockMvcRequestBuilders.get(path).servletPath(path);
	}

	/** A POST as the servlet container hands it over. */
	public static MockHttpServletRequestBuilder post(String path) {
		return MockMvcRequestBuilders.post(path).servletPath(path);
	}

	/** The JSON object a call answered. */
	public static JSONObject json(ResultActions result) throws Exception {
		return JSONObject.fromObject(result.andReturn().getResponse().getContentAsString());
	}
}
