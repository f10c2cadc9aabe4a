package com.ixletor.legion.manage.web.controller.ajax;

import com.ixletor.framework.utils.Jaskson;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.utils.CookieUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
public class AjaxController extends WingsBaseController {

	private final static Logger LOGGER = LoggerFactory.getLogger(AjaxController.class);

	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@RequestMapping("/ajax/bubble")
	public void getBubbleInfo(String callback, String timestamp,
			@RequestParam(required = false, defaultValue = "0") long currentEventId,
			HttpServletRequest request, HttpServletResponse response){

		UserVOOld user = CookieUtil.getLoginUser(request);

		if(user==null || user.getId()==0){
			return ;
		}

		HashMap<String, Integer> map = new HashMap<String, Integer>();

		if(timestamp!=null && !"".equals(timestamp.trim())){
			Date date = null ;
			try {
				synchronized (sdf) { date = sdf.parse(timestamp.trim()); }
				int eventCount = eventService.getNewEventCountByFollow(user.getId(), date, currentEventId);
				if(eventCount>0){
					map.put("event_count", eventCount);
				}
			} catch (ParseException e) {
				LOGGER.error("", e);
			}
		}

		//获取邀请数量
		int invite_count = inviteService.getInviteCount(user.getId());
		if(invite_count>0){
			map.put("invite_count", invite_count);
		}

		//获取未读私信
		int msg = messageService.getUnreadMessageCount(user.getId());
		if(msg>0){
			map.put("msg", msg);
		}

		//获取未读系统消息
		int sys_msg = messageService.getUnreadSystemMessageCount(user.getId());
		if(sys_msg>0){
			map.put("sys_msg", sys_msg);
		}

		int follower = jedisFollowService.getMyNewFollowerCount(user.getId());
		if(follower>0){
			map.put("follower", follower);
		}
		
		int notice = messageService.getUnreadNoticeCount(user.getId());
		if(notice>0){
			map.put("notice", notice);
		}

		// JSONP callback name is restricted to identifier characters
		String safeCallback = callback == null ? null : callback.replaceAll("[^\\w.$]", "");

		try {
			response.setCharacterEncoding("utf-8");
			response.setContentType("text/html");

			PrintWriter writer = response.getWriter();
			writer.println(safeCallback + "(" + (map.isEmpty()?"":Jaskson.toJsonString(map)) + ")");
			writer.flush();
			writer.close();
		} catch (IOException e) {
			LOGGER.error("", e);
		}
	}
}
