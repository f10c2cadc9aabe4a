/*
 * Serves two mobile activity pages under one base path. Each handler first resolves the current
 * user from the request and, when none is found, redirects to the login page with a return path.
 * The first page also loads one cached shelf and, for each shelf item, checks memcached to see
 * whether the user's recharge flag is set. The second page only passes the user id to its view.
 */
package com.ixletor.legion.activity.controller;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.base.service.impl.MobileBaseService;
import com.ixletor.legion.shelf.service.IShelfService;
import com.ixletor.legion.utils.ShelfProtos;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/wx/activity")
public class MobileActivityController extends WingsBaseController {

	@Resource
	private IShelfService shelfService;

	@Resource
	private MobileBaseService mobileBaseService;
	
	@Resource
	private ISpyMemcachedService spyMemcachedService;

	/**
	 * Requires a logged-in user, and the backUrl in the redirect matches this mapping so that
	 * login returns here.
	 */
	@RequestMapping("/2017/bachelor")
	public String bookPackActivityRules(Model model, HttpServletRequest request, HttpServletResponse response) {
		UserVOOld userVO = mobileBaseService.getUserVO(request);
		if (null == userVO) return "redirect:/wx/accounts/login?backUrl=/wx/activity/2017/bachelor";

		List<Map<Object, Object>> mapList = new LinkedList<>();
		String shelfName = "app_activity_recharge_limit_wx";
		// The shelf service takes an array of names as byte arrays, so one name is wrapped here
		// using the platform default charset from getBytes, and only the first returned shelf is
		// read.
		byte[][] shelfNameBytes = new byte[1][];
		shelfNameBytes[0] = shelfName.getBytes();
		List<ShelfProtos.ShelfProto.Shelf> shelf = shelfService.getShelfFromCache(shelfNameBytes);
		// A null or empty result, or a shelf with no items, skips the loop and leaves the page
		// with an empty list instead of failing.
		if (null != shelf && shelf.size() > 0 && null != shelf.get(0) && !shelf.get(0).getShelfObjectList().isEmpty()){
			Map<Object, Object> map;
			for (ShelfProtos.ShelfProto.ShelfObject shelfObject : shelf.get(0).getShelfObjectList()){
				// Each item gets its own single-entry map from the shelf object to its flag, so
				// the list keeps shelf order; for example, three items give three maps.
				map = new HashMap<>();
				boolean hasCharge = false;
				// a cached value of 1 marks that the user already recharged this shelf item
				String key = "DOUBLE_ELEVEN_RECHARGE_" + userVO.getId() + "_" + shelfObject.getId();
				Object cached = spyMemcachedService.get(key);
				// Assumes any cached value is an Integer, since another type would raise
				// ClassCastException; any value other than 1 leaves the flag false.
				if (null != cached && ((Integer) cached).intValue() == 1) {
					hasCharge = true;
				}
				map.put(shelfObject, hasCharge);
				mapList.add(map);
			}
		}
		model.addAttribute("list", mapList);
		model.addAttribute("userId", userVO.getId());
		return "/wx/ixletor_v2/huodong/1111_activity";
	}
	
	@RequestMapping("/2017/double/twelve")
	public String doubleTwelveActivity(Model model, HttpServletRequest request, HttpServletResponse response) {
		UserVOOld userVO = mobileBaseService.getUserVO(request);
		if (null == userVO) return "redirect:/wx/accounts/login?backUrl=/wx/activity/2017/double/twelve";

		List<Map<Object, Object>> mapList = new LinkedList<>();
		
		// Only the user id reaches this view.
		model.addAttribute("userId", userVO.getId());
		return "/wx/ixletor_v2/huodong/double12_activity";
	}
}
