package com.ixletor.legion.manage.web.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.legion.manage.ManageWebTest;

import org.junit.Test;

/** M25: the portal config pages; off the production CDN the app page points at the development portal. */
public class AppPortalManageControllerTest extends ManageWebTest {

	@Test
	public void portalConfigPages() throws Exception {
		mvc.perform(staff(get("/manage/portal_config/android"))).andExpect(view().name("/manage/app/portal/app_conf_index"))
				.andExpect(model().attribute("RHOST", "http://apidev.portal.example"));
		mvc.perform(staff(get("/manage/portal_config/weixin"))).andExpect(view().name("/manage/app/portal/weixin_conf_index"));
	}
}
