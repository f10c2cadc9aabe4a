/*
 * Renders WeChat channel pages and book-list pages as server-side views. portal resolves the
 * channel key, falling back to PORTAL, and fills the model from the template cache. It then adds a
 * QR code image URL taken from a shelf, the pop-up chosen by checkPopUp, and an app-download flag
 * read from a cookie. bookList redirects unknown keys and otherwise renders the channel's cached
 * book list. Both methods return the template directory followed by the channel's view name.
 */
package com.ixletor.legion.templates.web.controller;

import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.enums.writing.EnumFreeBookType;
import com.ixletor.legion.popup.entity.PopUpVo;
import com.ixletor.legion.popup.facade.PopUpFacade;
import com.ixletor.legion.shelf.service.IShelfService;
import com.ixletor.legion.templates.service.TemplatesCacheService;
import com.ixletor.legion.templates.support.EnumChannelType;
import com.ixletor.legion.templates.web.vo.TemplatePart;
import com.ixletor.legion.utils.CookieUtil;
import com.ixletor.legion.utils.ShelfProtos;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * Renders channel pages from templates under /wx/ixletor_v2/templates/, choosing the template by
 * the channel's view name.
 */
@Controller
@RequestMapping("/wx/channel")
public class WeixinPortalController {
	@Resource
	private TemplatesCacheService templatesCacheService;
	@Resource
	private IShelfService shelfService;
	@Resource
	private PopUpFacade popUpFacade;
	/**
	 * 精选首页 || 频道页面
	 * @param request
	 * @param response
	 * @param model
	 * @param channel
	 * @return
	 */
	@RequestMapping(value="/{channel}",method={RequestMethod.GET,RequestMethod.POST})
	public String portal(HttpServletRequest request
						, HttpServletResponse response
						,ModelMap model
						,@PathVariable String channel){
		EnumChannelType channelType = EnumChannelType.getEnum(channel);
		if(null == channelType){
			// Unknown keys render the portal page instead of failing; for example, /wx/channel/xyz
			// gets PORTAL content and the PORTAL template.
			channelType = EnumChannelType.PORTAL;
		}
		UserVOOld userVO = CookieUtil.getLoginUser(request);
		Map<String,Object> map = templatesCacheService.getTemplateFromCache(channelType,userVO);
		model.putAll(map);
		//频道页面二维码
		String position = "";
		if(channel.equals(EnumChannelType.MALE.getChannel())){
			position="wx_chapter_qrcode_male";
		}else{
			position="wx_chapter_qrcode_female";
		}
		// getShelfFromCache takes an array of byte-array keys; a single key is passed here, so
		// only the first returned shelf is inspected.
		byte[][] fields = { position.getBytes() };
		List<ShelfProtos.ShelfProto.Shelf> list = shelfService.getShelfFromCache(fields);
		// Each level is checked before it is indexed, so a missing shelf, a null entry or an empty
		// object list leaves qrcode unset instead of throwing.
		if (list != null && !list.isEmpty() && list.get(0) != null && !list.get(0).getShelfObjectList().isEmpty()) {
			List<ShelfProtos.ShelfProto.ShelfObject> shelfObjectList = list.get(0).getShelfObjectList();
			if(shelfObjectList.get(0)!=null){
				String qrcodeUrl= shelfObjectList.get(0).getImgUrl();
				if (qrcodeUrl != null && !"".equals(qrcodeUrl)) {
					model.addAttribute("qrcode", qrcodeUrl);
				}
			}
		}
		//弹出层
		PopUpVo popUpVo = checkPopUp(request,response,channelType);
		model.addAttribute("popUpVo",popUpVo);
		
		boolean appDownloadShow= true;
		Cookie c = CookieUtil.getCookie(request, "appDownloadShow");
		// The download banner shows by default; only a cookie value of exactly "0" hides it.
		if(c!=null&& "0".equals(c.getValue())){
			appDownloadShow= false;
		}
		model.addAttribute("appDownloadShow", appDownloadShow);
		return "/wx/ixletor_v2/templates/" + channelType.getViews();
	}
	
	
	/**
	 * 检查弹出层
	 * @param request
	 * @param response
	 * @param channelType
	 * @return
	 */
	private PopUpVo checkPopUp(HttpServletRequest request,HttpServletResponse response,EnumChannelType channelType){
		// Location 1 is used for the portal page and -1 for every other channel; both are passed
		// to the facade together with the WEIXIN free-book type value.
		int location= -1;
		if(channelType== EnumChannelType.PORTAL){
			location= 1;
		}
		return popUpFacade.queryPopUp(request, response, EnumFreeBookType.WEIXIN.getValue(), location);
	}
	
	/**
	 * 获取精选：书籍列表
	 * @param request
	 * @param response
	 * @param model
	 * @param channel
	 * @return
	 */
	@RequestMapping(value="/bl/{channel}",method={RequestMethod.GET,RequestMethod.POST})
	public String bookList(HttpServletRequest request, HttpServletResponse response,
			ModelMap model,@PathVariable String channel){
		EnumChannelType channelType = EnumChannelType.getEnum(channel);
		// Unlike the JSON endpoint, which returns an empty result, an unknown key here redirects
		// to /wx.
		if(null == channelType){
			return "redirect:/wx";
		}
		UserVOOld userVO = CookieUtil.getLoginUser(request);
		
		List<TemplatePart> bookList = templatesCacheService.getBookListFromCache(channelType,userVO);
		model.put("bookList", bookList);
		return "/wx/ixletor_v2/templates/" + channelType.getViews();
	}
}
