/*
 * Reports the portal bundle-package activity settings to the client. It reads one cached shelf by
 * a fixed key, treats each shelf object's id as a field selector, and returns the activity flag,
 * the start and end time strings and the current user id in a PageResult.
 */
package com.ixletor.legion.templates.web.api;

import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.web.vo.PageResult;
import com.ixletor.legion.shelf.service.IShelfService;
import com.ixletor.legion.utils.CookieUtil;
import com.ixletor.legion.utils.ShelfProtos;

import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/wx/api/activity")
public class WeixinActivityApiController {
	@Resource
	private IShelfService shelfService;
	/**
	 * 获取精选首页套餐包活动信息
	 */
	@RequestMapping(value="/portal/pops_pack",method={RequestMethod.GET,RequestMethod.POST})
	public Object portal(HttpServletRequest request,HttpServletResponse response,ModelMap model){
		PageResult pr = new PageResult();
		// Defaults that are returned when the shelf is missing, empty or lacks the matching ids:
		// inactive, with empty start and end times.
		boolean active = false;
		String startTime = "";
		String endTime = "";
		UserVOOld userVO = CookieUtil.getLoginUser(request);
		List<ShelfProtos.ShelfProto.ShelfObject> channelShelfList = shelfService.getShelfObjectFromCache("weixin_activity_portal_pops_baoyue");
		if(null != channelShelfList && channelShelfList.size()>0){
			for (ShelfProtos.ShelfProto.ShelfObject so : channelShelfList) {
				// Id 1 switches the activity on when its name is non-empty, and ids 2 and 3 carry
				// the start and end times in their names; other ids are ignored. If ids repeat,
				// the last times read win, and a non-empty id-1 name keeps active true.
				switch (so.getId()) {
				case 1:
					if(null != so.getName() && !"".equals(so.getName())){
						active = true;
					}
					break;
				case 2:
					startTime = so.getName();
					break;
				case 3:
					endTime = so.getName();
					break;

				default:
					break;
				}
			}
		}
		pr.put("active", active);
		// userId is 0 when no logged-in user is found for the request.
		pr.put("userId", null == userVO ? 0 : userVO.getId());
		pr.put("startTime", startTime);
		pr.put("endTime", endTime);
		return pr;
	}
}
