package com.ixletor.legion.accounts;

import static org.junit.Assert.assertNotNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.enums.accounts.EnumStaffPosition;
import com.ixletor.legion.manage.entity.Access;
import com.ixletor.legion.manage.entity.Role;
import com.ixletor.legion.manage.service.IManageService;

import java.util.UUID;

import javax.annotation.Resource;
import javax.servlet.http.Cookie;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Before;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.web.servlet.RequestBuilder;
import org.springframework.test.web.servlet.request.RequestPostProcessor;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;

/** Base of the account tests: makes a reader through the program's own service and signs in through /website_api. */
public abstract class AccountsWebTest extends WebContextTest {

	protected static final String PASSWORD = "secret-pass";

	@Resource
	protected IUserService userService;

	@Resource
	protected IManageService manageService;

	/**
	 * The program runs under a DispatcherServlet mapped at "/", where the servlet path is the whole path; the
	 * interceptors read it (the /manage guard), so requests here carry it too.
	 */
	@Before
	public void servletPathIsPath() {
		mvc = MockMvcBuilders.webAppContextSetup(context).defaultRequest(get("/").with(new RequestPostProcessor() {
			@Override
			public MockHttpServletRequest postProcessRequest(MockHttpServletRequest request) {
				request.setServletPath(request.getRequestURI());
				return request;
			}
		})).build();
	}

	/** A new reader with a unique e-mail, able to sign in with {@link #PASSWORD}. */
	protected User newReader() throws Exception {
		String email = "acc" + UUID.randomUUID().toString().substring(0, 12) + "@reader.test";
		return userService.register(email, PASSWORD, 0, "", false);
	}

	/** A new staff member whose role reaches every /manage path. */
	protected User newStaff() throws Exception {
		User staff = newReader();
		userService.addStaff(staff, EnumStaffPosition.values()[0]);
		Access all = manageService.addAccess("all of /manage", "/manage");
		Role role = manageService.addRole("acc-role-" + staff.getId());
		manageService.addRoleAccess(role.getId(), all.getId());
		manageService.addUserRole(staff.getId(), role.getId());
		return userService.getUser(staff.getId());
	}

	/** Signs in as its user would (userapi_login) and gives back the ud/sd cookies the program set. */
	protected Cookie[] login(String email, String password) throws Exception {
		MockHttpServletResponse res = mvc.perform(post("/website_api/userapi_login")
				.param("api", "{\"args\":[\"" + email + "\",\"" + password + "\"]}")).andReturn().getResponse();
		Cookie ud = res.getCookie("ud");
		Cookie sd = res.getCookie("sd");
		assertNotNull("no ud cookie", ud);
		assertNotNull("no sd cookie", sd);
		return new Cookie[] { new Cookie("ud", ud.getValue()), new Cookie("sd", sd.getValue()) };
	}

	protected Cookie[] login(User user) throws Exception {
		return login(user.getEmail(), PASSWORD);
	}

	/** The first answer of a /website_api call. */
	protected JSONObject api(RequestBuilder request) throws Exception {
		return JSONArray.fromObject(mvc.perform(request).andReturn().getResponse().getContentAsString()).getJSONObject(0);
	}

	/** The JSON object that a @ResponseBody handler wrote. */
	protected JSONObject json(RequestBuilder request) throws Exception {
		return JSONObject.fromObject(mvc.perform(request).andReturn().getResponse().getContentAsString());
	}
}
