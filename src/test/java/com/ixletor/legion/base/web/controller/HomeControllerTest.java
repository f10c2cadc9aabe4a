package com.ixletor.legion.base.web.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import com.ixletor.legion.WebContextTest;

import org.junit.Test;

/** The site's entry sends readers to the channel portal. */
public class HomeControllerTest extends WebContextTest {

	@Test
	public void rootRedirectsToPortal() throws Exception {
		mvc.perform(get("/")).andExpect(redirectedUrl("/wx/channel/portal"));
		mvc.perform(get("/wx")).andExpect(redirectedUrl("/wx/channel/portal"));
	}
}
