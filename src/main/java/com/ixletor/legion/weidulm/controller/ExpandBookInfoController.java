/*
 * Passes the bound query object to expandBookInfoService.list and exposes the result to the view
 * as "list", the same listing ManageExpandBookInfoController serves under /manage.
 */
package com.ixletor.legion.weidulm.controller;

import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.weidulm.vo.WeiDuQueryVo;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 
 * @description 未使用 
 *
 */
@RequestMapping("/weidulm/expandbook/")
@Controller
@Deprecated
public class ExpandBookInfoController extends WingsBaseController {

	@RequestMapping("list")
	public String list(WeiDuQueryVo queryVo,Model model){
		model.addAttribute("list", expandBookInfoService.list(queryVo));
		return "";
	}
	
}
