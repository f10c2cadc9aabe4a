/*
 * Serves the management pages for WeChat QR code parameters. The index GET fills the model with
 * every public-account type and renders the creation form, and the create POST returns an empty
 * view name.
 */
package com.ixletor.legion.weixin.web.controller;

import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@RequestMapping("/manage/weixin/qrcode")
public class WeiXinQrcodeController {
	@RequestMapping(value = "/index", method = RequestMethod.GET)
	public String qrcodeIndex(HttpServletRequest request, Model model){
		// Copies EnumWeixinPublicType.values() into a list in declaration order, so the view gets
		// one entry per type.
		List<EnumWeixinPublicType> categorys=new ArrayList<EnumWeixinPublicType>();
		for(EnumWeixinPublicType en:EnumWeixinPublicType.values()){
			categorys.add(en);
		}
		model.addAttribute("categoryList",categorys);
		return "/wx/ixletor_v2/weixin/create_qrcode_param";
	}
	@RequestMapping(value = "/create", method = RequestMethod.POST)
	public String createQrcode(HttpServletRequest request, Model model){
		
		return "";
	}
	
}
