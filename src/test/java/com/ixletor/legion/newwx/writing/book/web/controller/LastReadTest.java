package com.ixletor.legion.newwx.writing.book.web.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.cookie;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import com.ixletor.legion.accounts.AccountsWebTest;

import org.junit.Test;

/** "last read" sends a signed-out reader through WeChat sign-in, a reader with no history home. */
public class LastReadTest extends AccountsWebTest {

	@Test
	public void lastRead() throws Exception {
		mvc.perform(get("/wx/lastread").param("hidden", "true")).andExpect(redirectedUrl("/wx/weixin_ixletor_base?backUrl=/wx/lastread&hidden=true"));
		mvc.perform(get("/wx/lastread").param("hidden", "true").cookie(login(newReader())))
				.andExpect(redirectedUrl("/")).andExpect(cookie().value("appDownloadShow", "0"));
	}
}
