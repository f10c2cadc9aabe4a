package com.ixletor.legion.accounts.web.controller.page;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.cookie;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.legion.accounts.AccountsWebTest;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.enums.accounts.EnumUserStatus;
import com.ixletor.legion.enums.api.EnumThirdpartType;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;

import java.net.HttpURLConnection;
import java.net.URL;

import javax.servlet.http.Cookie;

import net.sf.json.JSONObject;

import org.apache.commons.io.IOUtils;
import org.hamcrest.CoreMatchers;
import org.junit.Test;

/** Log out; delete my account. */
public class AccountsControllerTest extends AccountsWebTest {

	@Test
	public void logoutClearsCookies() throws Exception {
		Cookie[] cookies = login(newReader());
		mvc.perform(post("/m/accounts/logout").cookie(cookies)).andExpect(redirectedUrl("/manager/login"))
				.andExpect(cookie().maxAge("ud", 0)).andExpect(cookie().maxAge("sd", 0));
	}

	@Test
	public void deleteMyAccount() throws Exception {
		User user = newReader();
		Cookie[] cookies = login(user);
		UserVOOld shown = (UserVOOld) mvc.perform(get("/accounts/delete/user").cookie(cookies)).andExpect(view().name("/mobile/weixin/edit"))
				.andExpect(model().attribute("isUser", true)).andReturn().getModelAndView().getModel().get("user");
		assertEquals(user.getId(), shown.getId());
		mvc.perform(post("/accounts/delete/user/confirm").param("userId", String.valueOf(user.getId())).cookie(cookies))
				.andExpect(content().string("true")).andExpect(cookie().maxAge("ud", 0));
		assertEquals(EnumUserStatus.DELETED.getValue(), userService.getUser(user.getId()).getStatus());
		// the old cookies no longer sign anyone in, and a deleted account cannot sign in again
		mvc.perform(get("/accounts/delete/user").cookie(cookies)).andExpect(header().string("Location", CoreMatchers.startsWith("https://open.weixin.qq.com/connect/oauth2/authorize")));
		mvc.perform(post("/website_api/userapi_login").param("api", "{\"args\":[\"" + user.getEmail() + "\",\"" + PASSWORD + "\"]}"))
				.andExpect(cookie().doesNotExist("ud"));
	}

	@Test
	public void deletePageFindsAccountByWeixinCode() throws Exception {
		// WeChat (the stand-in) hands the reader a sign-in code for the public account's app id
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.weixin.qq.com/__standin/oauth/code?provider=weixin&appid="
				+ EnumWeixinPublicType.IXLETOR.getAppId()).openConnection();
		c.setRequestMethod("POST");
		JSONObject grant = JSONObject.fromObject(IOUtils.toString(c.getInputStream(), "UTF-8"));
		User user = newReader();
		userService.addThirdpartUser(user.getId(), grant.getString("unionid"), EnumThirdpartType.WEIXIN, 0);
		User shown = (User) mvc.perform(get("/accounts/delete/user/page").param("code", grant.getString("code")))
				.andExpect(view().name("/mobile/weixin/edit")).andExpect(model().attribute("isUser", true))
				.andReturn().getModelAndView().getModel().get("user");
		assertEquals(user.getId(), shown.getId());
		mvc.perform(get("/accounts/delete/user/page").param("code", "used-or-unknown")).andExpect(model().attribute("isUser", false));
		mvc.perform(get("/accounts/delete/user/page")).andExpect(view().name("/mobile/weixin/edit")).andExpect(model().attribute("isUser", false));
	}
}
