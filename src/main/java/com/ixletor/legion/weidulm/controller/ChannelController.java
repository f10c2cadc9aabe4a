/*
 * Spring MVC handlers under /weidulm/channel/ let the signed-in user create and edit channels,
 * rename channels or groups, move a channel into a group and generate per-channel order links.
 * Before writing, each handler that changes data loads the stored channel or group and checks it
 * against the current user through ownsChannel or ownsGroup. Those helpers take the request from
 * RequestContextHolder, so they work in handlers that have no request parameter. A failed check
 * redirects to /weidulm/channel, returns "fail", or skips the item.
 */
package com.ixletor.legion.weidulm.controller;

import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.base.web.interceptor.UserCheckerInterceptor;
import com.ixletor.legion.weidulm.entity.Channel;
import com.ixletor.legion.weidulm.entity.ChannelGroup;
import com.ixletor.legion.weidulm.entity.ChannelOrder;
import com.ixletor.legion.weidulm.entity.WeiDulmUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Controller
@RequestMapping("/weidulm/channel/")
public class ChannelController extends WingsBaseController {

	/**
	 * 添加渠道订单
	 * @param channelids 渠道id
	 * @param bookId 书籍id
	 * @param chapterId 章节id
	 * @return
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@RequestMapping("addOrder")
	@ResponseBody
	public Object addChannelOrder(Integer[] channelids,HttpServletRequest request, HttpServletResponse response, int bookId,int chapterId,int recommendId){
		
		// The host for generated links comes from a request attribute keyed by
		// UserCheckerInterceptor.WEBSITE; if that attribute is absent, toString throws a
		// NullPointerException.
		String webSite = request.getAttribute(UserCheckerInterceptor.WEBSITE).toString();
		
		List<Map> list = new ArrayList<Map>();
		WeiDulmUser weiDulmUser = this.getweiDulmUser(request);
		for (Integer channelid : channelids) {
			Map map = new HashMap<String, String>();
			Channel channel = channelService.getById(channelid);
			// Channels that are missing or belong to someone else are skipped silently.
			if (!ownsChannel(channel)) {
				continue;
			}
			
			ChannelOrder channelOrder = new ChannelOrder();
			channelOrder.setBookId(recommendId);
			channelOrder.setUserId(weiDulmUser.getId());
			channelOrder.setChannelId(channelid);
			channelService.addChannelOrder(channelOrder);;
			// The link reads channelOrder.getId() after addChannelOrder, so it relies on that call
			// filling in the saved order's id.
			StringBuilder url = new StringBuilder("http://").append(webSite).append("/wd/").append(channelOrder.getId());
			map.put(channel.getName(), url.toString());
			list.add(map);
		}
		return list;
	}
	
	/**
	 * 添加/编辑渠道信息
	 * @param model
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping(value="add",method=RequestMethod.GET)
	public String addChannel(Model model, HttpServletRequest request, HttpServletResponse response,Channel channel) {
		// An id of 0 means a new channel, so nothing is loaded into the model.
		int id  = channel.getId();
		if( id != 0 ){
			channel = channelService.getById(id);
			model.addAttribute("channel", channel);
		}
		return "";
	}


	/**
	 * 保存渠道信息
	 * @param model
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping(value = "addTo", method = RequestMethod.POST)
	public String addToChannel(Model model, HttpServletRequest request, HttpServletResponse response,Channel channel) {
		WeiDulmUser weiDulmUser = this.getweiDulmUser(request);
		// The user is reloaded by id, so weiduUserId and fallInto below come from the service
		// rather than from the object getweiDulmUser returned.
		weiDulmUser = weiDuUserService.getById(weiDulmUser.getId());
		// An existing id is checked against the stored record, not the submitted one; id 0 creates
		// a channel without a check.
		if (channel.getId() != 0 && !ownsChannel(channelService.getById(channel.getId()))) {
			return "redirect:/weidulm/channel";
		}
		
		// Owner and fallInto are always overwritten, so submitted values for them are ignored.
		channel.setWeiduUserId(weiDulmUser.getId());
		channel.setFallInto(weiDulmUser.getFallInto());
		channelService.saveUpdate(channel);
		return "redirect:/weidulm/channel";
	}
	
	/**
	 * 删除渠道
	 * @param model
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping("delete")
	@ResponseBody
	public Object delete(Model model, HttpServletRequest request, HttpServletResponse response) {
		return "";
	}
	
	/**
	 * 移除所在分组渠道移除
	 * @param model
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping("remove")
	public Object remove(Model model, HttpServletRequest request, HttpServletResponse response) {
		return "";
	}
	
	/***
	 * 设置分组
	 * @return
	 */
	@RequestMapping("join")
	public String joinGroup(int channelId,int channelGroupId){
		Channel channel = channelService.getById(channelId);
		// && binds tighter than ||, so this rejects an unowned channel, or a non-zero group id
		// naming a group the user doesn't own; group id 0 is accepted without any lookup.
		if (!ownsChannel(channel) || channelGroupId != 0 && !ownsGroup(channelGroupService.getById(channelGroupId))) {
			return "redirect:/weidulm/channel";
		}
		channel.setChannelGroupId(channelGroupId);
		channelService.updateChannel(channel);
		return "redirect:/weidulm/channel";
	}
	
	/***
	 *编辑名称
	 * @return
	 */
	@RequestMapping("edit")
	public String edit(int type,String name,int id){
		// Type 1 renames a channel; any other value renames the channel group with that id.
		if( type == 1 ){
			Channel channel = channelService .getById(id);
			if (!ownsChannel(channel)) {
				return "redirect:/weidulm/channel";
			}
			channel.setName(name);
			channelService.updateChannel(channel);
		} else {
			ChannelGroup channelGroup = channelGroupService.getById(id);
			if (!ownsGroup(channelGroup)) {
				return "redirect:/weidulm/channel";
			}
			channelGroup.setName(name);
			channelGroupService.saveOrUpdate(channelGroup);
		}
		return "redirect:/weidulm/channel";
	}
	/**
	 * Returns false when the channel or user is null; Objects.equals compares the two ids without
	 * failing on null.
	 */
	private boolean ownsChannel(Channel channel) {
		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
		WeiDulmUser weiDulmUser = this.getweiDulmUser(request);
		return channel != null && weiDulmUser != null && Objects.equals(channel.getWeiduUserId(), weiDulmUser.getId());
	}
	/**
	 * Same check for groups, matching the group's wId against the current user's id.
	 */
	private boolean ownsGroup(ChannelGroup channelGroup) {
		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
		WeiDulmUser weiDulmUser = this.getweiDulmUser(request);
		return channelGroup != null && weiDulmUser != null && channelGroup.getwId() == weiDulmUser.getId();
	}
	@RequestMapping("addpage")
	public String addpage(){
		return "/weidulm/accounts/addchannel";
	}
	@RequestMapping(value = "addchannel", method = RequestMethod.POST)
	@ResponseBody
	public String addchannel(Model model, HttpServletRequest request, HttpServletResponse response,Channel channel) {
		WeiDulmUser weiDulmUser = this.getweiDulmUser(request);
		// Because of @ResponseBody, "fail" and "success" are sent as the response body rather than
		// treated as view names.
		if (channel.getId() != 0 && !ownsChannel(channelService.getById(channel.getId()))) {
			return "fail";
		}
		channel.setWeiduUserId(weiDulmUser.getId());
		channel.setFallInto(weiDulmUser.getFallInto());
		// Both timestamps are set to now and status is reset to 0 on every save, including edits
		// of an existing id.
		channel.setCreateTime(new Date());
		channel.setStatus((byte)0);
		channel.setUpdateTime(new Date());
		channelService.saveUpdate(channel);
		return "success";
	}
}
