package com.ixletor.legion.manage.web.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.legion.enums.EnumExceptionInfo;
import com.ixletor.legion.manage.ManageWebTest;

import org.junit.Test;

/** The portal config pages (off the production CDN the app page points at the development portal); the API docs. */
public class AppPortalManageControllerTest extends ManageWebTest {

	@Test
	public void portalConfigPages() throws Exception {
		mvc.perform(staff(get("/manage/portal_config/android"))).andExpect(view().name("/manage/app/portal/app_conf_index"))
				.andExpect(model().attribute("RHOST", "http://apidev.portal.example"));
		mvc.perform(staff(get("/manage/portal_config/weixin"))).andExpect(view().name("/manage/app/portal/weixin_conf_index"));
	}

	@Test
	public void apiDocs() throws Exception {
		mvc.perform(staff(get("/manage/apidoc"))).andExpect(view().name("/manage/apidoc/web_site_api"));
		mvc.perform(staff(get("/manage/apitools"))).andExpect(view().name("/manage/apidoc/api_test_tools"));
		// the error-code page lists every code the API answers with
		mvc.perform(staff(get("/manage/apierrorcode"))).andExpect(view().name("/manage/apidoc/errorcode"))
				.andExpect(model().attribute("errorcodeArr", EnumExceptionInfo.values()));
	}
}
