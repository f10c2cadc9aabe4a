/*
 * Serves rendered timeline and block HTML, and runs a batch that moves users from registered to
 * activated status. Each page handler gets an HTML string from ITimeLineService or
 * INewTimeLineService and sets a UTF-8 HTML content type. It then writes the UTF-8 bytes straight
 * to the servlet output stream, which try-with-resources closes. The two timeline handlers differ
 * in one way: one reads a cached page by name, while the other looks the timeline up by name and
 * renders it by id.
 */
package com.ixletor.legion.template.web.controller;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.enums.accounts.EnumUserStatus;
import com.ixletor.legion.template.entity.TimeLine;
import com.ixletor.legion.template.service.INewTimeLineService;
import com.ixletor.legion.template.service.ITimeLineService;

import java.io.IOException;

import javax.annotation.Resource;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
public class TemplateController {

	private static final Logger LOGGER = LoggerFactory.getLogger(TemplateController.class);

	@Resource
	private ITimeLineService tls;

	@Resource
	private INewTimeLineService ntls;
	
	@Resource
	private IUserService userService;

	@RequestMapping(value={"/m/timeline/{timeLineName}","timeline/{timeLineName}"})
	public void templateCachePage(@PathVariable String timeLineName,@RequestParam(defaultValue="1",required=false) int pageNum,HttpServletRequest request,HttpServletResponse response)throws IOException {
		// The cached variant is keyed by timeline name and page number, and pageNum is 1 when the
		// request omits it; the three null arguments are passed as given.
		String timelineHtmlstr = tls.getTimeLineFromCacahe(timeLineName, pageNum, null,null,null, request);
		response.setHeader("Content-type", "text/html;charset=UTF-8");
		byte[] bytes = timelineHtmlstr.getBytes("UTF-8"); 
		try (ServletOutputStream outputStream = response.getOutputStream();) {
			outputStream.write(bytes);
		}
	}
	
	@RequestMapping(value={"/test_timeline_show/{timeLineName}","/m/test_timeline_show/{timeLineName}"})
	public void testTimeLine(@PathVariable String timeLineName,@RequestParam(defaultValue="1",required=false) int pagenum,HttpServletRequest request,HttpServletResponse response)throws IOException{
		TimeLine tl = (TimeLine) tls.getTimelineByName(timeLineName);
		String timelineHtmlstr = tls.timelineHtmlstr(tl.getId(), pagenum,null,null,null, request);
		response.setHeader("Content-type", "text/html;charset=UTF-8");
	    byte[] bytes = timelineHtmlstr.getBytes("UTF-8"); 
	    try (ServletOutputStream outputStream = response.getOutputStream();) {
	    	outputStream.write(bytes);
		}
	}
	
	@RequestMapping(value={"/test_block_show/{blockId}","/m/test_block_show/{blockId}"})
	public void testTimeBlock(@PathVariable int blockId,@RequestParam(defaultValue="2",required=false) int gender,@RequestParam(defaultValue="1",required=false) int pagenum,HttpServletRequest request,HttpServletResponse response)throws IOException{
		String timelineHtmlstr = ntls.timeBlockHtmlstr(blockId, pagenum,null,null, null , request,false,gender);
		if(null!=timelineHtmlstr){
			// The rendered block may contain the placeholder ${isGirl}, which is replaced by a
			// quoted boolean: the default gender 2 yields 'true' and any other value yields
			// 'false'.
			timelineHtmlstr = timelineHtmlstr.replace("${isGirl}","'" + (gender == 2)+"'");
		}
		response.setHeader("Content-type", "text/html;charset=UTF-8");
	    byte[] bytes = timelineHtmlstr.getBytes("UTF-8"); 
	    try (ServletOutputStream outputStream = response.getOutputStream();) {
	    	outputStream.write(bytes);
		}
	}

	@RequestMapping("/reset/userstatus")
	public void setUserStatus(){
		// Pages of 500 registered users are fetched, starting with page 1.
		int pageNo = 1;
		int pageSize = 500;
		ResultFilter<User> listUserByStatus = userService.listUserByStatus(EnumUserStatus.REGISTED, pageSize, pageNo);
		System.out.println("结果==="+listUserByStatus.getItems().size());
		while(listUserByStatus.getItems().size()>0){
			boolean updated = false;
			for(User u : listUserByStatus.getItems()){
				// Only users whose status is 1 are switched to ACTIVED; a failed update is logged
				// and that user is skipped.
				if(u.getStatus() == 1){
					u.setStatus(EnumUserStatus.ACTIVED.getValue());
					try {
						userService.updateUser(u);
						updated = true;
					} catch (LegionException e) {
						LOGGER.error("", e);
						System.out.println("error=="+e.getInfo().getDesc());
					}
				}
			}
			// The page number advances only when nothing on the page was updated; after any update
			// the same page number is fetched again. The loop ends when a fetch returns an empty
			// page.
			if(!updated){
				pageNo++;
			}
			listUserByStatus = userService.listUserByStatus(EnumUserStatus.REGISTED, pageSize, pageNo);
		}
	}
}
