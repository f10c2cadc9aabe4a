/*
 * Reads the shelf cached under the android_privilege_channel key and passes its entries to the
 * view as maps of name and id.
 */
package com.ixletor.legion.manage.web.controller;

import com.ixletor.legion.shelf.service.IShelfService;
import com.ixletor.legion.utils.ShelfProtos;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/manage/privilege")
public class ManagePrivilegeController {

	@Resource
	private IShelfService shelfService;

	@RequestMapping("/index")
	public String privilege(Model m){
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		List<ShelfProtos.ShelfProto.Shelf> shelf = null;
		// getShelfFromCache takes its keys as byte arrays. Only the first shelf returned is read,
		// so the result must hold at least one shelf.
		byte[][] banner = {"android_privilege_channel".getBytes()};
		shelf = shelfService.getShelfFromCache(banner);
		for (ShelfProtos.ShelfProto.ShelfObject sf : shelf.get(0).getShelfObjectList()) {
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("name", sf.getName());
			// Each shelf object's content is sent to the view as its id.
			map.put("id", sf.getContent());
			list.add(map);
		}
		m.addAttribute("obj", list);
		return "";
	}


}
