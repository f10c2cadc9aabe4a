package com.ixletor.legion.activity.controller;

import static com.ixletor.legion.festival.ReaderLogin.get;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.legion.festival.ReaderLogin;
import com.ixletor.legion.shelf.service.IShelfService;
import com.ixletor.legion.utils.ShelfProtos;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.Test;

/** The seasonal activity pages. */
public class MobileActivityControllerTest extends WebContextTest {

	@Resource
	private IUserService userService;

	@Resource
	private IShelfService shelfService;
	@Resource
	private ISpyMemcachedService spyMemcachedService;

	@Test
	@SuppressWarnings("unchecked")
	public void signedInReaderSeesActivityPages() throws Exception {
		ReaderLogin r = ReaderLogin.newReader(mvc, userService, "act");
		// the recharge offers of the activity (by amount); the reader has recharged 30 already (the top-up task's mark)
		String shelfId = "app_activity_recharge_limit_wx";
		shelfService.addShelf(shelfId, shelfId, (byte) 0, "{\"datas\":[{\"id\":\"30\",\"name\":\"30\",\"content\":\"\","
				+ "\"url\":\"\",\"imgUrl\":\"\"},{\"id\":\"50\",\"name\":\"50\",\"content\":\"\",\"url\":\"\",\"imgUrl\":\"\"}]}");
		shelfService.reloadRedisShelf(shelfId);
		spyMemcachedService.set("DOUBLE_ELEVEN_RECHARGE_" + r.user.getId() + "_30", 600, 1);
		List<Map<Object, Object>> list = (List<Map<Object, Object>>) mvc.perform(get("/wx/activity/2017/bachelor").cookie(r.cookies))
				.andExpect(view().name("/wx/ixletor_v2/huodong/1111_activity"))
				.andExpect(model().attribute("userId", r.user.getId()))
				.andReturn().getModelAndView().getModel().get("list");
		assertEquals(2, list.size());
		Map.Entry<Object, Object> first = list.get(0).entrySet().iterator().next();
		assertEquals("30", ((ShelfProtos.ShelfProto.ShelfObject) first.getKey()).getName());
		assertEquals(true, first.getValue());
		Map.Entry<Object, Object> second = list.get(1).entrySet().iterator().next();
		assertEquals("50", ((ShelfProtos.ShelfProto.ShelfObject) second.getKey()).getName());
		assertEquals(false, second.getValue());
		mvc.perform(get("/wx/activity/2017/double/twelve").cookie(r.cookies))
				.andExpect(view().name("/wx/ixletor_v2/huodong/double12_activity"))
				.andExpect(model().attribute("userId", r.user.getId()));
	}

	@Test
	public void visitorIsSentToLogin() throws Exception {
		mvc.perform(get("/wx/activity/2017/bachelor"))
				.andExpect(view().name("redirect:/wx/accounts/login?backUrl=/wx/activity/2017/bachelor"));
		mvc.perform(get("/wx/activity/2017/double/twelve"))
				.andExpect(view().name("redirect:/wx/accounts/login?backUrl=/wx/activity/2017/double/twelve"));
	}
}
