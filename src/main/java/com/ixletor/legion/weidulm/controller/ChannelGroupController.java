/*
 * Spring MVC handlers under /weidulm/channelgroup/ manage a user's channel groups using the
 * injected ChannelService and ChannelGroupService. addTo checks ownership, saves the group, then
 * moves each listed channel the user owns into it. add loads a group into the model for editing,
 * and manage asks the channel service for the channels carrying a given group id.
 */
package com.ixletor.legion.weidulm.controller;

import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.weidulm.entity.Channel;
import com.ixletor.legion.weidulm.entity.ChannelGroup;
import com.ixletor.legion.weidulm.entity.WeiDulmUser;
import com.ixletor.legion.weidulm.service.ChannelGroupService;
import com.ixletor.legion.weidulm.service.ChannelService;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/weidulm/channelgroup/")
public class ChannelGroupController extends WingsBaseController {
	
	@Resource
	private ChannelService channelService;
	@Resource
	private ChannelGroupService channelGroupService;
	
	/**
	 * 添加/编辑分组
	 * @param model
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping(value="add",method=RequestMethod.GET)
	public String add(Model model, HttpServletRequest request, HttpServletResponse response,ChannelGroup channelGroup) {
		// An id of 0 means a new group, so the model stays empty.
		int id = channelGroup.getId();
		if ( id != 0 ){
			channelGroup = channelGroupService.getById(id);
			model.addAttribute("group", channelGroup);
		}
		return "";
	}
	
	/**
	 * 保存分组信息
	 * @param model
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping(value="addTo",method=RequestMethod.POST)
	public String addTo(Model model, HttpServletRequest request, HttpServletResponse response,ChannelGroup channelGroup,Integer[] channelIds) {
		WeiDulmUser weiDulmUser = getweiDulmUser(request);
		// The lookup runs even for id 0, but its result is only checked when the id is non-zero.
		ChannelGroup savedGroup = channelGroupService.getById(channelGroup.getId());
		if (channelGroup.getId() != 0 && (savedGroup == null || savedGroup.getwId() != weiDulmUser.getId())) {
			return "redirect:/weidulm/channel";
		}
		channelGroup.setwId(weiDulmUser.getId());
		channelGroup = channelGroupService.saveOrUpdate(channelGroup);
		// channelIds is optional. Ids that are not found or whose channel belongs to another user
		// are skipped, so only the user's own channels are moved.
		if(channelIds != null) {
			for (Integer channelId : channelIds) {
				Channel channel = channelService.getById(channelId);
				if (channel == null || channel.getWeiduUserId() != weiDulmUser.getId()) {
					continue;
				}
				channel.setChannelGroupId(channelGroup.getId());
				channelService.updateChannel(channel);
			}
		}
		return "redirect:/weidulm/channel";
	}

	/**
	 * 删除分组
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
	 * 分组内渠道移除
	 * @param model
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping("remove")
	public Object remove(Model model, HttpServletRequest request, HttpServletResponse response) {
		return "";
	}
	
	@RequestMapping("manage")
	public Object manage(int id){
		// A Channel holding only the group id is passed as the filter to channelService.list.
		Channel channel = new Channel();
		channel.setChannelGroupId(id);
		channelService.list(channel);
		return "";
	}
}
