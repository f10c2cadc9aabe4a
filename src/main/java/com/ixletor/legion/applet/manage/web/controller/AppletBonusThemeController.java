/*
 * Admin endpoints for bonus themes. Each handler reads POST parameters, builds or loads an
 * AppletBonusTheme, hands it to the injected AppletEntityService and reports the outcome in an
 * AppletResult. Every handler catches any exception and turns it into a fixed failure message
 * instead of letting it propagate, so callers must check the result's state rather than expect an
 * HTTP error. Updates load the stored theme first and overwrite only the fields they accept, so
 * the handler never changes themeType or status.
 */
package com.ixletor.legion.applet.manage.web.controller;

import com.ixletor.legion.applet.biz.bonus.entity.AppletBonusTheme;
import com.ixletor.legion.applet.biz.bonus.service.AppletEntityService;
import com.ixletor.legion.applet.web.vo.AppletResult;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 主题管理
 * 
 * 包括：查看主题列表，查看主题详情，添加主题，修改主题，删除主题
 */
@Controller
@RequestMapping("/manage/applet/bonustheme")
public class AppletBonusThemeController {

	@Resource
	private AppletEntityService appletEntityService;

	@RequestMapping(value = "/manage/applet/addBonusTheme", method = RequestMethod.POST)
	public AppletResult addBonusTheme(@RequestParam(required = true) String themeName,
			@RequestParam(required = true) byte themeType,
			@RequestParam(required = true) String themeWishes,
			@RequestParam(required = true) byte themeIcon,
			@RequestParam(required = true) byte themeIcon2,
			@RequestParam(required = true) byte themeIcon3,
			@RequestParam(required = true) int questionCount,
			@RequestParam(required = true) int answerCount,
			HttpServletRequest request, Model m) {
		// New themes always start with status 0.
		byte status=0;
		AppletResult result = new AppletResult();
		try {
			// The constructor order differs from the parameter order, because wishes come before
			// type; it also takes the current time and a final null argument.
			AppletBonusTheme theme=new AppletBonusTheme(themeName,themeWishes,themeType,
					themeIcon,themeIcon2,themeIcon3,questionCount,answerCount,status,new Date(),null);
			appletEntityService.addBonusTheme(theme);
			result.success();
		} catch (Exception e) {
			// Any failure in construction or in the service ends here, so success() is never
			// reached and the result carries only this message.
			result.setMessage("添加主题失败");
		}
		return result;
	}

	@RequestMapping(value = "/manage/applet/updateBonusTheme", method = RequestMethod.POST)
	public AppletResult updateBonusTheme(@RequestParam(required = true) int id,
			@RequestParam(required = true) String themeName,
			@RequestParam(required = true) String themeWishes,
			@RequestParam(required = true) byte themeIcon,
			@RequestParam(required = true) byte themeIcon2,
			@RequestParam(required = true) byte themeIcon3,
			@RequestParam(required = true) int questionCount,
			@RequestParam(required = true) int answerCount,
			HttpServletRequest request, Model m) {
		byte status=0;
		AppletResult result = new AppletResult();
		try {
			// Load-then-modify: if the lookup throws, or returns null and the first setter
			// dereferences it, the catch below reports the failure.
			AppletBonusTheme theme=appletEntityService.getBonusTheme(id);
			theme.setThemeName(themeName);
			theme.setThemeWishes(themeWishes);
			theme.setThemeIcon(themeIcon);
			theme.setThemeIcon2(themeIcon2);
			theme.setThemeIcon3(themeIcon3);
			theme.setQuestionCount(questionCount);
			theme.setAnswerCount(answerCount);
			// Only the modification time is stamped; the creation time set on the add path is left
			// as stored.
			theme.setUpdateTime(new Date());
			appletEntityService.updateBonusTheme(theme);
			result.success();
		} catch (Exception e) {
			result.setMessage("修改主题失败");
		}
		return result;
	}

	@RequestMapping(value = "/manage/applet/delBonusTheme", method = RequestMethod.POST)
	public AppletResult delBonusTheme(@RequestParam(required = true) int id, HttpServletRequest request, Model m) {
		AppletResult result = new AppletResult();
		try {
			// Deletion is fully delegated by id, and any exception the service raises becomes the
			// failure message.
			appletEntityService.delBonusTheme(id);
			result.success();
		} catch (Exception e) {
			result.setMessage("删除主题失败");
		}
		return result;
	}

	@RequestMapping(value = "/manage/applet/getBonusTheme", method = RequestMethod.POST)
	public AppletResult getBonusTheme(@RequestParam(required = true) int id, HttpServletRequest request, Model m) {
		byte status=0;
		AppletResult result = new AppletResult();
		try {
			AppletBonusTheme theme=appletEntityService.getBonusTheme(id);
			// The loaded entity is sent back to the caller under the key "theme".
			result.put("theme",theme);
			result.success();
		} catch (Exception e) {
			result.setMessage("获取主题详细失败");
		}
		return result;
	}

	@RequestMapping(value = "/manage/applet/getThemeList", method = RequestMethod.POST)
	public AppletResult getThemeList(@RequestParam(required = true) int id,int page,int pageSize, HttpServletRequest request, Model m) {
		AppletResult result = new AppletResult();
		try {
			List<AppletBonusTheme> themeList=null;
			result.put("theme", themeList);
			result.success();
		} catch (Exception e) {
			result.setMessage("获取主题列表失败");
		}
		return result;
	}

}
