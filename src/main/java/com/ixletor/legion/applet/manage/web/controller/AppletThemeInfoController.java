/*
 * Admin endpoints for theme rapport (默契度) records, each tying a description to a theme id with a
 * minimum, a maximum and an ordering. The handlers follow the same shape as the other controllers:
 * read POST parameters, create or load an AppletBonusThemeInfo, call AppletEntityService, and
 * convert any exception into a failure message on the returned AppletResult. Updates load the
 * stored record and replace its description, bounds and ordering, so themeId and status keep their
 * stored values.
 */
package com.ixletor.legion.applet.manage.web.controller;

import com.ixletor.legion.applet.biz.bonus.entity.AppletBonusThemeInfo;
import com.ixletor.legion.applet.biz.bonus.service.AppletEntityService;
import com.ixletor.legion.applet.web.vo.AppletResult;

import java.util.Date;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 主题默契度管理：
 * 
 * 
 */
@Controller
@RequestMapping("/manage/applet/themeinfo")
public class AppletThemeInfoController {

	@Resource
	private AppletEntityService appletEntityService;

	// 功能(包括主题的默契度的增，删，改，查多个功能点)
	// 要包括，id，主题的id，说明（description），最大值，最小值，排序ordering

	@RequestMapping(value = "/manage/applet/addBonusThemeInfo", method = RequestMethod.POST)
	public AppletResult addBonusThemeInfo(@RequestParam(required = true) int themeId,
			@RequestParam(required = true) String description,
			@RequestParam(required = true) byte maxNum,
			@RequestParam(required = true) byte minNum,
			@RequestParam(required = true) byte ordering,
			@RequestParam(required = true) int questionCount,
			@RequestParam(required = true) int answerCount,
			HttpServletRequest request, Model m) {
		// New records start with status 0. Because maxNum, minNum and ordering are bytes, Spring
		// rejects values outside -128..127 before this code runs.
		byte status = 0;
		AppletResult result = new AppletResult();
		try {
			// minNum and maxNum are not compared, so a minNum above maxNum is stored as given. The
			// current time and a final null follow status in the constructor.
			AppletBonusThemeInfo info=new AppletBonusThemeInfo(themeId,description,maxNum,minNum,ordering,status,new Date(),null);
			appletEntityService.addBonusThemeInfo(info);
			result.success();
		} catch (Exception e) {
			result.setMessage("添加主题默契度失败");
		}
		return result;
	}

	@RequestMapping(value = "/manage/applet/updateBonusThemeInfo", method = RequestMethod.POST)
	public AppletResult updateBonusThemeInfo(@RequestParam(required = true) int id,
			@RequestParam(required = true) String description,
			@RequestParam(required = true) byte maxNum,
			@RequestParam(required = true) byte minNum,
			@RequestParam(required = true) byte ordering,
			HttpServletRequest request, Model m) {
		byte status = 0;
		AppletResult result = new AppletResult();
		try {
			// Load-then-modify: a lookup that throws, or a null result dereferenced by the first
			// setter, ends in the catch with the failure message.
			AppletBonusThemeInfo info=appletEntityService.getThemeInfoById(id);
			info.setUpdateTime(new Date());
			info.setDescription(description);
			info.setMaxNum(maxNum);
			info.setMinNum(minNum);
			info.setOrdering(ordering);
			appletEntityService.updateBonusThemeInfo(info);
			result.success();
		} catch (Exception e) {
			result.setMessage("修改主题默契度失败");
		}
		return result;
	}

	@RequestMapping(value = "/manage/applet/delBonusThemeInfo", method = RequestMethod.POST)
	public AppletResult delBonusThemeInfo(@RequestParam(required = true) int id,
			HttpServletRequest request, Model m) {
		AppletResult result = new AppletResult();
		try {
			// Deletion is delegated by id, and any service exception becomes the failure message.
			appletEntityService.delBonusThemeInfo(id);
			result.success();
		} catch (Exception e) {
			result.setMessage("删除主题默契度失败");
		}
		return result;
	}

	@RequestMapping(value = "/manage/applet/getThemeInfoById", method = RequestMethod.POST)
	public AppletResult getThemeInfoById(@RequestParam(required = true) int id,
			HttpServletRequest request, Model m) {
		byte status = 0;
		AppletResult result = new AppletResult();
		try {
			AppletBonusThemeInfo info=appletEntityService.getThemeInfoById(id);
			// The loaded record is sent back under the key "themeinfo".
			result.put("themeinfo", info);
			result.success();
		} catch (Exception e) {
			result.setMessage("获取主题默契度详细失败");
		}
		return result;
	}

	@RequestMapping(value = "/manage/applet/getThemeInfoList", method = RequestMethod.POST)
	public AppletResult getThemeInfoList(@RequestParam(required = true) int id,
			HttpServletRequest request, Model m) {
		byte status = 0;
		AppletResult result = new AppletResult();
		try {
			result.success();
		} catch (Exception e) {
			result.setMessage("获取主题默契度列表失败");
		}
		return result;
	}

}
