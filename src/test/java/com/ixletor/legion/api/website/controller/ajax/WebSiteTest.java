package com.ixletor.legion.api.website.controller.ajax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.cookie;

import com.ixletor.legion.accounts.AccountsWebTest;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.mobile.mobile.service.IMobileCodeService;

import java.util.Random;

import javax.annotation.Resource;
import javax.servlet.http.Cookie;

import net.sf.json.JSONNull;
import net.sf.json.JSONObject;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** Sign in, read the signed-in user and sign out through the website API. */
public class WebSiteTest extends AccountsWebTest {

	@Resource
	private IMobileCodeService mobileCodeService;

	private static MockHttpServletRequestBuilder call(String path, String args) {
		return post(path).param("api", "{\"args\":[" + args + "]}");
	}

	@Test
	public void loginReadUserLogout() throws Exception {
		User user = newReader();
		Cookie[] cookies = login(user);
		assertEquals(String.valueOf(user.getId()), cookies[0].getValue());
		JSONObject vo = api(call("/m/website_api/userapi_get_loginuser", "").cookie(cookies)).getJSONObject("userVO");
		assertEquals(user.getId(), vo.getInt("id"));
		assertEquals(user.getName(), vo.getString("name"));
		mvc.perform(call("/manage/website_api/userapi_logout", "").cookie(cookies))
				.andExpect(cookie().maxAge("ud", 0)).andExpect(cookie().maxAge("sd", 0));
	}

	@Test
	public void mobileCodeLogin() throws Exception {
		String mobile = "139" + (10000000 + new Random().nextInt(89999999));
		assertTrue(api(call("/website_api/userapi_logincode", "\"" + mobile + "\"")).getBoolean("value"));
		String code = mobileCodeService.getLastMobileCode(mobile).getCode();
		MockHttpServletResponse res = mvc.perform(call("/wx/website_api/userapi_mobilelogin", "\"" + code + "\",\"" + mobile + "\",\"/wx/i\""))
				.andReturn().getResponse();
		User user = userService.getUserByMobile(mobile);
		assertNotNull(user);
		assertEquals(String.valueOf(user.getId()), res.getCookie("ud").getValue());
		assertTrue(res.getContentAsString().contains("\"backUrl\":\"/wx/i\""));
	}

	@Test
	public void defaultPasswordPointsToPasswordChange() throws Exception {
		String email = "acc" + System.nanoTime() + "@staff.example";
		User user = userService.register(email, "DEFAULT_PASSWORD_1", 0, "", false);
		assertEquals("/manage/user/editpassword/" + user.getId(), api(call("/manage/website_api/userapi_login", "\"" + email + "\",\"DEFAULT_PASSWORD_1\""))
				.getJSONObject("userVO").getString("backUrl"));
	}

	@Test
	public void refusedLogins() throws Exception {
		User user = newReader();
		MockHttpServletResponse res = mvc.perform(call("/website_api/userapi_login", "\"" + user.getEmail() + "\",\"wrong\""))
				.andReturn().getResponse();
		assertTrue(res.getContentAsString().contains("\"userVO\":null"));
		assertNull(res.getCookie("ud"));
		assertEquals(JSONNull.getInstance(), api(call("/website_api/userapi_get_loginuser", "")).get("userVO"));
		assertEquals("api-6", api(call("/website_api/userapi_mobilelogin", "\"000000\",\"13800000000\",\"\""))
				.getJSONObject("userVO").getString("code"));
	}
}
