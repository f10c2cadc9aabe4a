package com.ixletor.legion.base.web.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.writing.book.web.controller.ReadingFixture;

import javax.servlet.http.Cookie;

import org.junit.Test;

/** App download and link pages; the user-package page needs a signed-in reader. */
public class MobileLinksControllerTest extends WebContextTest {

	private static final String WECHAT = "Mozilla/5.0 (iPhone) MicroMessenger/6.5";

	@Test
	public void downloadPagesKeepTheBookInWeChat() throws Exception {
		mvc.perform(get("/m/links/app/download").param("bookId", "9").header("User-Agent", WECHAT))
				.andExpect(view().name("/mobile/links/app_download")).andExpect(model().attribute("bookId", 9));
		mvc.perform(get("/wx/links/app/download").param("bookId", "9"))
				.andExpect(view().name("/wx/ixletor_v2/links/app_download")).andExpect(model().attributeDoesNotExist("bookId"));
		mvc.perform(get("/m/links/wechat")).andExpect(view().name("/mobile/links/wechat_public"));
	}

	@Test
	public void userPackPageNeedsSignIn() throws Exception {
		mvc.perform(get("/wx/links/userpack/download/kf")).andExpect(redirectedUrl("/wx/weixin_ixletor?backUrl=/wx/links/userpack/download/kf"));
		Cookie[] reader = new ReadingFixture(context, mvc).signIn();
		mvc.perform(get("/wx/links/userpack/download").cookie(reader))
				.andExpect(view().name("/wx/ixletor_v2/links/app-download-user-package"))
				.andExpect(model().attribute("inKfMsgPage", false));
	}
}
