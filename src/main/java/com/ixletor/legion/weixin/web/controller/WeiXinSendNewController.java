/*
 * Manages scheduled news pushes for WeChat public accounts through IWeiXinSendNewsService: a paged
 * list filtered by account type, a shared add/edit form, a save endpoint that creates or
 * reschedules a record, a status toggle, and a lookup by media id. The edit GET renders the add
 * view with an id, so submitting that form goes to the add POST, which treats a non-zero id as an
 * update. Each view that lets the user pick a type receives all EnumWeixinPublicType values as
 * "sorts".
 */
package com.ixletor.legion.weixin.web.controller;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.weixin.entity.WeiXinAutoSendNews;
import com.ixletor.legion.weixin.service.IWeiXinSendNewsService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/manage/weixin/sendnews")
public class WeiXinSendNewController extends WingsBaseController {
	@Resource
	private IWeiXinSendNewsService weiXinSendNewsService;
	/**
	 * Lists pushes 20 per page. pageNum starts at 1 and type defaults to 0; type is passed to the
	 * service unchanged and echoed back so the view can keep the filter selected.
	 */
	@RequestMapping("/index")
	public String newsIndex(@RequestParam(required=false, defaultValue="1") int pageNum,HttpServletRequest request, Model model,@RequestParam(required=false, defaultValue="0") byte type){
		ResultFilter<WeiXinAutoSendNews> autoSendNewsAll = weiXinSendNewsService.getAutoSendNewsAll(pageNum,20, type);
		model.addAttribute("autoSendNewsAll", autoSendNewsAll);
		model.addAttribute("type", type);
		model.addAttribute("sorts", EnumWeixinPublicType.values());
		return "/manage/weixin/sendnews/index";
	}
	/**
	 * Prefills the form only from request parameters; nothing is read from storage here.
	 */
	@RequestMapping("/add")
	public String addNews(HttpServletRequest request, Model model,String title,String mediaId,byte type){
		model.addAttribute("sorts", EnumWeixinPublicType.values());
		model.addAttribute("title", title);
		model.addAttribute("mediaId", mediaId);
		model.addAttribute("type", type);
		return "/manage/weixin/sendnews/add";
	}
	
	/**
	 * Answers 1 on success, or 0 when the service yields null. sendTime must match yyyy-MM-dd
	 * HH:mm:ss, otherwise a ParseException leaves the method. When a non-zero id finds a record,
	 * only the send time changes and title, mediaId and type are ignored. An id that finds nothing
	 * falls through to creating a new record, just as id 0 does.
	 */
	@RequestMapping(value = "/add",method = RequestMethod.POST)
	@ResponseBody
	public Object addNews(HttpServletRequest request, Model model,String title,String mediaId,byte type,String sendTime,@RequestParam(required=false, defaultValue="0") int id) throws ParseException{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date send = sdf.parse(sendTime);
		WeiXinAutoSendNews addweixinAutoSendNews = null;
		if(0 != id){
			addweixinAutoSendNews = weiXinSendNewsService.getWeiXinAutoSendNewsById(id);
			if(null != addweixinAutoSendNews){
				addweixinAutoSendNews.setSendTime(send);
				weiXinSendNewsService.updateAutoSendNews(addweixinAutoSendNews);
			}else{
				addweixinAutoSendNews = weiXinSendNewsService.addweixinAutoSendNews(send,title, mediaId,EnumWeixinPublicType.getEnum(type) );
			}
		}else{
			addweixinAutoSendNews = weiXinSendNewsService.addweixinAutoSendNews(send,title, mediaId,EnumWeixinPublicType.getEnum(type) );
		}
		if(addweixinAutoSendNews == null){
			return 0;
		}
		return 1;
	}
	/**
	 * Loads the record and reuses the add view, passing id so that submitting the form updates
	 * instead of creating. The id must exist, because the result is dereferenced without a check.
	 */
	@RequestMapping(value = "/edit",method = RequestMethod.GET)
	public String editNews(HttpServletRequest request, Model model,int id) throws ParseException{
		WeiXinAutoSendNews addweixinAutoSendNews = weiXinSendNewsService.getWeiXinAutoSendNewsById(id);
		model.addAttribute("sorts", EnumWeixinPublicType.values());
		model.addAttribute("title", addweixinAutoSendNews.getTitle());
		model.addAttribute("mediaId", addweixinAutoSendNews.getMediaId());
		model.addAttribute("sendTime",addweixinAutoSendNews.getSendTime());
		model.addAttribute("type",addweixinAutoSendNews.getType());
		model.addAttribute("id",id);
		return "/manage/weixin/sendnews/add";
	}
	@RequestMapping(value = "/edit",method = RequestMethod.POST)
	public String editNews(HttpServletRequest request, Model model,int id,String title,String mediaId,byte type,String sendTime) throws ParseException{
		weiXinSendNewsService.getWeiXinAutoSendNewsById(id);
		return "/manage/weixin/sendnews/edit";
	}
	
	/**
	 * Toggles status: 0 becomes -1, and any other value (-1 included) becomes 0. An unknown id
	 * changes nothing. The list loaded afterwards only goes into the model of a redirect, so the
	 * browser reloads the index page.
	 */
	@RequestMapping(value = "/del",method = RequestMethod.GET)
	public String deleteNews(HttpServletRequest request, Model model,int id,@RequestParam(required=false, defaultValue="0") byte type) throws ParseException{
		WeiXinAutoSendNews addweixinAutoSendNews = weiXinSendNewsService.getWeiXinAutoSendNewsById(id);
		if(null != addweixinAutoSendNews){
			if(addweixinAutoSendNews.getStatus() == 0){
				addweixinAutoSendNews.setStatus((byte)-1);
				weiXinSendNewsService.updateAutoSendNews(addweixinAutoSendNews);
			}else{
				addweixinAutoSendNews.setStatus((byte)0);
				weiXinSendNewsService.updateAutoSendNews(addweixinAutoSendNews);
			}
			
		}
		ResultFilter<WeiXinAutoSendNews> autoSendNewsAll = weiXinSendNewsService.getAutoSendNewsAll(1,20, type);
		model.addAttribute("autoSendNewsAll", autoSendNewsAll);
		model.addAttribute("type", type);
		model.addAttribute("sorts", EnumWeixinPublicType.values());
		return "redirect:/manage/weixin/sendnews/index";
	}
	
	/**
	 * Answers 1 when a push exists for mediaId, and 0 otherwise.
	 */
	@RequestMapping(value = "/check",method = RequestMethod.POST)
	@ResponseBody
	public Object checkNews(HttpServletRequest request, Model model,String mediaId) throws ParseException{
		WeiXinAutoSendNews addweixinAutoSendNews = weiXinSendNewsService.getWeiXinAutoSendNews(mediaId);
		if(addweixinAutoSendNews == null){
			return 0;
		}
		return 1;
	}
}
