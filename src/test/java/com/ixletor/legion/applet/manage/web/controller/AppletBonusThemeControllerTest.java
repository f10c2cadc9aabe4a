package com.ixletor.legion.applet.manage.web.controller;

import static com.ixletor.legion.festival.ReaderLogin.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.applet.biz.bonus.entity.AppletBonusTheme;
import com.ixletor.legion.applet.biz.bonus.entity.AppletQuestion;
import com.ixletor.legion.applet.biz.bonus.service.AppletEntityService;
import com.ixletor.legion.applet.biz.bonus.support.AppletConf;
import com.ixletor.legion.applet.web.vo.AppletResult;
import com.ixletor.legion.festival.ReaderLogin;
import com.ixletor.legion.manage.service.IManageService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.junit.Test;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** Staff add, read, edit and remove a quiz theme of the mini-program and a question of it. */
public class AppletBonusThemeControllerTest extends WebContextTest {

	private static final String BASE = "/manage/applet/bonustheme/manage/applet/";
	private static final String QUESTION = "/manage/applet/question/manage/applet/";

	@Resource
	private IUserService userService;
	@Resource
	private IManageService manageService;
	@Resource
	private AppletEntityService appletEntityService;

	private AppletResult call(MockHttpServletRequestBuilder request) throws Exception {
		return (AppletResult) mvc.perform(request).andReturn().getModelAndView().getModel().get("appletResult");
	}

	@Test
	public void staffManagesTheme() throws Exception {
		ReaderLogin staff = ReaderLogin.newStaff(mvc, userService, manageService, "applet", "/manage/applet");
		String name = "theme" + System.nanoTime();
		assertTrue(call(post(BASE + "addBonusTheme").cookie(staff.cookies).param("themeName", name).param("themeType", "1")
				.param("themeWishes", "w").param("themeIcon", "1").param("themeIcon2", "2").param("themeIcon3", "3")
				.param("questionCount", "3").param("answerCount", "2")).isSuccess());
		AppletBonusTheme theme = null;
		for (AppletBonusTheme t : appletEntityService.listBonusTheme((byte) 0, 1, Integer.MAX_VALUE)) {
			if (name.equals(t.getThemeName())) {
				theme = t;
			}
		}
		assertNotNull(theme);
		String id = String.valueOf(theme.getId());
		assertTrue(call(post(BASE + "updateBonusTheme").cookie(staff.cookies).param("id", id).param("themeName", name + "x")
				.param("themeWishes", "w2").param("themeIcon", "1").param("themeIcon2", "2").param("themeIcon3", "3")
				.param("questionCount", "4").param("answerCount", "2")).isSuccess());
		AppletResult got = call(post(BASE + "getBonusTheme").cookie(staff.cookies).param("id", id));
		assertEquals(name + "x", ((AppletBonusTheme) got.getData().get("theme")).getThemeName());
		assertEquals(4, ((AppletBonusTheme) got.getData().get("theme")).getQuestionCount());
		// a question of the theme's type with two answers, linked to the theme; deleting it takes it out of the theme
		String question = "q" + System.nanoTime();
		assertTrue(call(post(QUESTION + "addQuestion").cookie(staff.cookies).param("questionType", "1")
				.param("questionCategory", "1").param("questionLevel", "1").param("icon", "1").param("questionName", question)
				.param("answerCount", "2").param("answer1", "a1").param("answer2", "a2").param("themeIds", id)).isSuccess());
		List<AppletQuestion> questions = appletEntityService.listQuestionByTheme(AppletConf.EnumQuestionCustomType.DEFAULT,
				AppletConf.EnumQuestionType.SPECIAL, theme.getId());
		assertEquals(1, questions.size());
		assertEquals(question, questions.get(0).getQuestionName());
		assertEquals("a2", questions.get(0).getAnswer2());
		assertTrue(call(post(QUESTION + "delQuestion").cookie(staff.cookies)
				.param("id", String.valueOf(questions.get(0).getId()))).isSuccess());
		assertTrue(appletEntityService.listQuestionByTheme(AppletConf.EnumQuestionCustomType.DEFAULT,
				AppletConf.EnumQuestionType.SPECIAL, theme.getId()).isEmpty());
		assertTrue(call(post(BASE + "delBonusTheme").cookie(staff.cookies).param("id", id)).isSuccess());
		assertEquals(-1, appletEntityService.getBonusTheme(theme.getId()).getStatus());
		// an unknown theme cannot be edited
		assertEquals("修改主题失败", call(post(BASE + "updateBonusTheme").cookie(staff.cookies).param("id", "0")
				.param("themeName", "n").param("themeWishes", "w").param("themeIcon", "1").param("themeIcon2", "2")
				.param("themeIcon3", "3").param("questionCount", "3").param("answerCount", "2")).getMessage());
	}

	/** A question sent without its optional category and level is added, both at 0. */
	@Test
	public void questionWithoutCategoryAndLevelIsAdded() throws Exception {
		ReaderLogin staff = ReaderLogin.newStaff(mvc, userService, manageService, "applet", "/manage/applet");
		AppletBonusTheme theme = new AppletBonusTheme("theme" + System.nanoTime(), "w", (byte) 1, (byte) 1, (byte) 1, (byte) 1,
				3, 2, (byte) 0, new Date(), null);
		appletEntityService.addBonusTheme(theme);
		String question = "q" + System.nanoTime();
		assertTrue(call(post(QUESTION + "addQuestion").cookie(staff.cookies).param("questionType", "1").param("icon", "1")
				.param("questionName", question).param("answerCount", "2").param("answer1", "a1").param("answer2", "a2")
				.param("themeIds", String.valueOf(theme.getId()))).isSuccess());
		List<AppletQuestion> questions = appletEntityService.listQuestionByTheme(AppletConf.EnumQuestionCustomType.DEFAULT,
				AppletConf.EnumQuestionType.SPECIAL, theme.getId());
		assertEquals(1, questions.size());
		assertEquals(question, questions.get(0).getQuestionName());
		assertEquals(0, questions.get(0).getQuestionLevel());
	}
}
