package com.ixletor.legion.openscream.web;

import static com.ixletor.legion.festival.ReaderLogin.get;
import static com.ixletor.legion.festival.ReaderLogin.json;
import static com.ixletor.legion.festival.ReaderLogin.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.fileUpload;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.festival.ReaderLogin;
import com.ixletor.legion.manage.service.IManageService;
import com.ixletor.legion.openscream.entity.AppOpenScream;
import com.ixletor.legion.openscream.service.IAppOpenScreamService;
import com.ixletor.legion.popup.enums.EnumPopUpStatus;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.annotation.Resource;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.springframework.mock.web.MockMultipartFile;

/** Staff add an app splash screen with its image and a web link, find it and stop it. */
public class ManageOpenScreamControllerTest extends WebContextTest {

	@Resource
	private IUserService userService;
	@Resource
	private IManageService manageService;
	@Resource
	private IAppOpenScreamService appOpenScreamService;

	@Test
	@SuppressWarnings("unchecked")
	public void staffAddsAndStopsSplash() throws Exception {
		ReaderLogin staff = ReaderLogin.newStaff(mvc, userService, manageService, "splash", "/manage/openscream");
		String title = "splash" + System.nanoTime();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		mvc.perform(fileUpload("/manage/openscream/add").file(new MockMultipartFile("file", "s.png", "image/png", png.toByteArray()))
				.servletPath("/manage/openscream/add").cookie(staff.cookies).param("title", title).param("publish", "true")
				.param("beginTime", "2020-01-01 00:00:00").param("endTime", "2099-01-01 00:00:00")
				.param("turnType", "3").param("url", "http://127.0.0.1/s"))
				.andExpect(redirectedUrl("/manage/openscream/list"));
		ResultFilter<AppOpenScream> list = (ResultFilter<AppOpenScream>) mvc.perform(get("/manage/openscream/list")
				.cookie(staff.cookies).param("value", title)).andExpect(view().name("/manage/openscream/list"))
				.andReturn().getModelAndView().getModel().get("list");
		assertEquals(1, list.getItems().size());
		AppOpenScream splash = list.getItems().get(0);
		assertTrue(splash.getTurnData(), splash.getTurnData().contains("http://127.0.0.1/s"));
		assertTrue(String.valueOf(splash.getImgUrl()), splash.getImgUrl() != null && splash.getImgUrl().contains("?v="));

		assertEquals(true, json(mvc.perform(post("/manage/openscream/stop").cookie(staff.cookies)
				.param("id", String.valueOf(splash.getId())))).get("result"));
		assertEquals(EnumPopUpStatus.SUSPEND.getValue(), appOpenScreamService.getObjectById(splash.getId()).getPublishStatus().intValue());
		// a stopped splash cannot be stopped again
		assertEquals(3, json(mvc.perform(post("/manage/openscream/stop").cookie(staff.cookies)
				.param("id", String.valueOf(splash.getId())))).getInt("code"));
		assertEquals(1, json(mvc.perform(post("/manage/openscream/stop").cookie(staff.cookies).param("id", "0"))).getInt("code"));
	}
}
