/*
 * Manages recommendation channels, which are stored as WeiXinSortSource records through
 * IRecommendChannelService. Each channel keeps a proportion string of name-value pairs joined by
 * '-'. add builds that string from numbered form fields, and toEdit splits it back into values for
 * the edit form. setCache asks IWeiXinRecommendService to rebuild its cache.
 */
package com.ixletor.legion.manage.web.controller;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.enums.EnumErrorCode;
import com.ixletor.legion.enums.weixin.EnumRecommendSiteType;
import com.ixletor.legion.enums.weixin.EnumWeiXinRecommendType;
import com.ixletor.legion.manage.service.IRecommendChannelService;
import com.ixletor.legion.weixin.entity.WeiXinSortSource;
import com.ixletor.legion.weixin.service.IWeiXinRecommendService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/manage/recommendChannel")
public class ManageRecommendChannelController extends WingsBaseController {

	@Resource
	private IRecommendChannelService recommendChannelService;
	
	@Resource
	private IWeiXinRecommendService weiXinRecommendService;
	
	/**
	 * 渠道列表 
	 * @param request
	 * @param m
	 * @param pageSize
	 * @param currentPage
	 * @return String
	 */
	@RequestMapping("/list")
	public String list(HttpServletRequest request,Model m,@RequestParam(required = false, defaultValue = "10") int pageSize
			, @RequestParam(required = false, defaultValue = "1") int currentPage) {
		// Only a logged-in staff user sees the list. Everyone else gets the ERROR_403 value back
		// as the view name.
		UserVOOld userVO = this.getUserVO(request);
		if(isLogin(request)){
			if(userVO.isStaff()){
				ResultFilter<WeiXinSortSource> list = recommendChannelService.getLists(pageSize, currentPage);
				m.addAttribute("list", list);
				m.addAttribute("siteTypes", EnumRecommendSiteType.values());
				return "/manage/recommend/channel_list";
			}
		}
		return EnumErrorCode.ERROR_403.getValue();
	}
	
	/**
	 * 添加渠道页面
	 * @param m
	 * @return String
	 */
	@RequestMapping("/toAdd")
	public String toAdd(Model m){
		m.addAttribute("list", EnumWeiXinRecommendType.values());
		// count is the number of recommend types; add reads as many proN/proV pairs as the count
		// it receives.
		m.addAttribute("count", EnumWeiXinRecommendType.values().length);
		m.addAttribute("ifadd", "1");
		m.addAttribute("siteTypes", EnumRecommendSiteType.values());
		return "/manage/recommend/channel_edit";
	}
	
	/**
	 * 修改页面
	 * @param m
	 * @param id
	 * @return String
	 */
	@RequestMapping("/toEdit")
	public String toEdit(Model m,String id){
		WeiXinSortSource obj = recommendChannelService.getById(Integer.parseInt(id));
		// The proportion is split on '-' and only every second part is kept, which is the value of
		// each pair: "a-10-b-20" yields pro entries 10 and 20. The string must have an even number
		// of parts, which add always writes.
		String[] pros = obj.getProportion().split("-");
		List<Map<String,String>> list = new ArrayList<Map<String,String>>();
		for (int i = 0; i < pros.length; i++) {
			if(i%2==0){
				Map<String,String> map = new HashMap<String,String>();
				map.put("pro", pros[i+1]);
				list.add(map);
			}
		}
		m.addAttribute("list", EnumWeiXinRecommendType.values());
		m.addAttribute("count", EnumWeiXinRecommendType.values().length);
		m.addAttribute("pros", list);
		m.addAttribute("obj", obj);
		m.addAttribute("ifadd", "0");
		m.addAttribute("siteTypes", EnumRecommendSiteType.values());
		return "/manage/recommend/channel_edit";
	}
	
	/**
	 * 添加/修改渠道
	 * @param request
	 * @param count
	 * @param name
	 * @param id
	 * @param site
	 * @param channelKey
	 * @return String
	 */
	@RequestMapping(value="/add",method=RequestMethod.POST)
	public String add(HttpServletRequest request,String count,String name,String id, String site, String channelKey){
		StringBuilder sb = new StringBuilder();
		// Pair i comes from request parameters proNi and proVi, so count 2 with a,10 and b,20
		// gives "a-10-b-20". A non-numeric count throws NumberFormatException.
		for (int i = 0; i < Integer.parseInt(count); i++) {
			sb.append((i==0?"":"-")+request.getParameter("proN"+i)+"-"+request.getParameter("proV"+i));
		}
		// A non-empty id updates only the proportion and the name; site, channelKey and status
		// stay as stored. Without an id, a new channel starts with status 0 and both timestamps
		// set to now.
		if(id!=null && !"".equals(id)){
			WeiXinSortSource obj = recommendChannelService.getById(Integer.parseInt(id));
			obj.setProportion(sb.toString());
			obj.setName(name);
			
			recommendChannelService.update(obj);
		}else{
			WeiXinSortSource obj = new WeiXinSortSource();
			obj.setProportion(sb.toString());
			obj.setName(name);
			obj.setStatus(0);
			
			obj.setSite(Integer.parseInt(site));
			obj.setChannelKey(channelKey);
			
			obj.setCreateTime(new Date());
			obj.setUpdateTime(new Date());
			recommendChannelService.add(obj);
		}
		return "redirect:/manage/recommendChannel/list";
	}
	
	/**
	 * 删除渠道
	 * @param id
	 * @return String
	 */
	@RequestMapping("/del")
	public String del(String id){
		recommendChannelService.del(Integer.parseInt(id));
		return "redirect:/manage/recommendChannel/list";
	}
	
	/**
	 * 更新推荐渠道 缓存
	 */
	@RequestMapping("/setCache")
	@ResponseBody
	public void setCache(){
		weiXinRecommendService.setCache();
	}

	
	
	
	
}
