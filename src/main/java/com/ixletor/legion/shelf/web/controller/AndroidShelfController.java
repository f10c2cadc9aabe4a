/*
 * Serves the staff-only Android shelf detail page. The handler resolves the current user and
 * rejects anyone who is not staff. It reads the shelf keyed by shelfId from the shelf cache, then
 * looks up each entry's name as a child shelf key. Each child's entries are gathered by child id,
 * and the result goes to the "/android/detail" view.
 */
package com.ixletor.legion.shelf.web.controller;

import com.ixletor.legion.accounts.service.impl.UserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.enums.EnumErrorCode;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.utils.ShelfProtos;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 
 * @Description: (排行榜Controller)
 * 
 */
@Controller
@RequestMapping(value = "/android/1")
public class AndroidShelfController extends WingsBaseController {
	

	@Resource
	private UserService userService;
			
	/**
	 *  后台排行榜
	 * 
	 * 
	 * */

	@RequestMapping(value = { "/manage/index" }, method = RequestMethod.GET)
	public String shelf_index(@RequestParam(required = false, defaultValue = "1") byte group,
			@RequestParam(required = false, defaultValue = "") String shelfId,
			HttpServletRequest request,
			HttpServletResponse response, Model model) throws UnsupportedEncodingException{

		// A missing user and a non-staff user are both refused with the 403 error value as the
		// view name.
		UserVOOld userVO = getUserVO(request);
		if (userVO == null || !userVO.isStaff()) {
			return EnumErrorCode.ERROR_403.getValue();
		}
		
		Map<String, Object> map = new HashMap<String, Object>();
		// The shelf id is turned into a single cache key using the platform default charset.
		byte[][] fields = {shelfId.getBytes()};
		List<ShelfProtos.ShelfProto.Shelf> list = shelfService.getShelfFromCache(fields);
		// When the top shelf is absent, none of the model attributes are set, but the same detail
		// view is still returned.
		if(list != null && !list.isEmpty() && list.get(0) != null){
			for (ShelfProtos.ShelfProto.ShelfObject s : list.get(0).getShelfObjectList()) {
				// Each entry's name doubles as the cache key of a child shelf, so the page is a
				// two-level tree.
				byte[][] fs = {s.getName().getBytes()};
				List<ShelfProtos.ShelfProto.Shelf> childList = shelfService.getShelfFromCache(fs);
				if(!childList.isEmpty() && childList.get(0) != null)
				map.put(childList.get(0).getId(), childList.get(0).getShelfObjectList());
			}
			// The map goes from child shelf id to that child's entries; children missing from the
			// cache are left out.
			model.addAttribute("android_index", list.get(0).getShelfObjectList());
			model.addAttribute("map", map);
			// The group number picks a shelf key through EnumBookGroupType, formed as "android_" +
			// enum + "_index".
			model.addAttribute("shelf", shelfService.getShelf("android_"+EnumBookGroupType.getEnum(group)+"_index"));
			model.addAttribute("shelfId", shelfId);
			// "group" holds the top shelf's name, not the numeric group parameter.
			model.addAttribute("group", list.get(0).getName());
		}
		return "/android/detail";
	}
		

}
