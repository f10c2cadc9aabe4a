/*
 * Management pages for checking piracy over a time window. checkPiracy passes the window straight
 * to INewMoneyService.checkPiracy, whose result maps a user id to a list of string maps. The two
 * other pages get ResultPiracyUser rows from rankService, and checkPiracyLog also attaches each
 * row's user and its own checkPiracy entry. All three put their inputs back into the model so the
 * pages can redisplay the query.
 */
package com.ixletor.legion.manage.web.controller;

import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.money.service.INewMoneyService;
import com.ixletor.legion.rank.entity.ResultPiracyUser;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

public class CheckPiracyController extends WingsBaseController {

	@Resource
	INewMoneyService newMoneyService;

	/**
	 * 校验盗版
	 */
	@RequestMapping(value = "/manage/check/piracy", method = RequestMethod.GET)
	public String checkPiracy(@RequestParam(required = false, defaultValue = "0") int userId,
							  @RequestParam(required = false, defaultValue = "") String btime,
							  @RequestParam(required = false, defaultValue = "") String etime, HttpServletRequest request,
							  HttpServletResponse response, Model model)  {
		Map<Integer, List<Map<String, String>>> result = newMoneyService
				.checkPiracy(userId, DateUtil.parseDate(btime), DateUtil.parseDate(etime));
		model.addAttribute("userId", userId);
		model.addAttribute("result", result);
		model.addAttribute("beginTime", btime);
		model.addAttribute("endTime", etime);
		return "/manage/piracy/book_piracy";
	}

	@RequestMapping(value = "/manage/check/piracy2", method = RequestMethod.GET)
	public String checkPiracy2(@RequestParam(required = false, defaultValue = "0") int userId,
							   @RequestParam(required = false, defaultValue = "") String beginTime,
							   @RequestParam(required = false, defaultValue = "") String endTime, HttpServletRequest request,
							   HttpServletResponse response, Model model)  {
		Date beginDate;
		Date endDate;
		// When either bound is missing, both are replaced by the window DateUtil derives from the
		// current date, so a partial range is discarded.
		if ("".equals(beginTime) || "".equals(endTime)) {
			beginDate = DateUtil.getPreDay000ByDate(new Date());
			endDate = DateUtil.getZeroDate(new Date());
		} else {
			beginDate = DateUtil.parseDate(beginTime);
			endDate = DateUtil.parseDate(endTime);
		}
		List<ResultPiracyUser> list = rankService.listResultPiracyuUser(beginDate, endDate, userId);
		model.addAttribute("result", list);
		// The effective dates are formatted back into the model, so the form shows the default
		// window when none was given.
		model.addAttribute("beginTime", DateUtil.getDate(beginDate));
		model.addAttribute("endTime", DateUtil.getDate(endDate));
		model.addAttribute("userId", userId);
		return "/manage/piracy/book_piracy2";
	}

	/**
	 * 盗版日志
	 */
	@RequestMapping(value = "/manage/check/piracy/log", method = RequestMethod.GET)
	public String checkPiracyLog(@RequestParam(required = false, defaultValue = "0") int userId,
							   	@RequestParam(required = false, defaultValue = "") String beginDate,
								@RequestParam(required = false, defaultValue = "") String endDate,
								HttpServletRequest request,HttpServletResponse response,
								Model model)  {
		Date beginTime;
		Date endTime;
		// Same defaulting rule as checkPiracy2, tested with StringUtil.strNull instead of an
		// empty-string comparison.
		if (!StringUtil.strNull(beginDate) && !StringUtil.strNull(endDate)) {
			beginTime = DateUtil.parseDate(beginDate);
			endTime = DateUtil.parseDate(endDate);
		} else {
			beginTime = DateUtil.getPreDay000ByDate(new Date());
			endTime = DateUtil.getZeroDate(new Date());
		}
		List<ResultPiracyUser> list = rankService.listResultPiracyuUser(beginTime, endTime, userId);
		// Each row gets its user view object, one lookup per row.
		for(ResultPiracyUser pu : list ){
			pu.setUserVO(userService.getUserVO(pu.getId().getUserId())) ;
		}

		Map<Integer, List<Map<String, String>>> map = new HashMap<>();
		for (ResultPiracyUser rpu : list) {
			// checkPiracy is called once per listed user for that user alone, and only its entry
			// for the same id is kept; a user with no entry maps to null.
			map.put(rpu.getId().getUserId(),newMoneyService.checkPiracy(rpu.getId().getUserId(), beginTime, endTime).get(rpu.getId().getUserId()));
		}

		model.addAttribute("result", list);
		model.addAttribute("beginTime", DateUtil.getDate(beginTime));
		model.addAttribute("endTime", DateUtil.getDate(endTime));
		model.addAttribute("userId", userId);
		model.addAttribute("map", map);
		return "/manage/piracy/list_log";
	}
}
