/*
 * Provides admin screens for push notifications. tosendpush loads dictionary lists for the send
 * form, and list pages the saved PushManage records. saverecord stores a record, then either sends
 * it at once through ManagePushService or saves a PushManageJob to run at pushTime. Both paths
 * build the same extra-data map with jiguangMap, and that map carries the saved record's id.
 */
package com.ixletor.legion.manage.web.controller;

import com.alibaba.fastjson.JSONObject;
import com.ixletor.framework.utils.DateUtils;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.jiguang.JiguangVo;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.manage.entity.Dictionary;
import com.ixletor.legion.manage.entity.PushManage;
import com.ixletor.legion.manage.entity.PushManageJob;
import com.ixletor.legion.manage.service.impl.DictionaryService;
import com.ixletor.legion.manage.service.impl.ManagePushService;
import com.ixletor.legion.mobile.service.IUserRegistrationService;
import com.ixletor.legion.writing.book.entity.Book;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@RequestMapping("/manage/push")
@Controller
public class ManagePushController extends WingsBaseController {
	
	private final String NAME = "";
	@Resource
	private IUserRegistrationService userRegistrationService;

	@Resource
	private DictionaryService dictionaryService;
	
	@Resource
	private ManagePushService managePushService;
	
	@RequestMapping("/tosendpush")
	public String tosendpush(Model m) {
		List<Dictionary> tags = dictionaryService.listByKey("manage.push.tag");
		List<Dictionary> skipTypes = dictionaryService.listByKey("manage.push.skipType");
		List<Dictionary> skipTypesChild = dictionaryService.listByKey("manage.push.skipType.child");
		List<Dictionary> markets = dictionaryService.listByKey("manage.push.market.android");
		m.addAttribute("markets", markets);//安卓推送渠道
		m.addAttribute("tags", tags);//标签组
		m.addAttribute("skipTypes", skipTypes);//跳转页面
		m.addAttribute("skipTypesChild", skipTypesChild);//二级跳转页面
		return "/manage/push/push";
	}
	
	@RequestMapping("/list")
	public String list(Model m,@RequestParam(required=false,defaultValue="-1")int pushPersonType,
			@RequestParam(required=false,defaultValue="1") int pageNo,@RequestParam(required=false,defaultValue="10") int pageSize) {
		ResultFilter<PushManage> list = managePushService.getList(pushPersonType,pageNo,pageSize);
		m.addAttribute("list", list);
		return "/manage/push/list";
	}
	
	
	@RequestMapping(value="/saverecord",method={ RequestMethod.POST})
	public Object saverecord(@RequestParam(required=false,defaultValue="奇果阅读") String content,@RequestParam(required=false,defaultValue="奇果阅读") String title,
			@RequestParam(required=false,defaultValue="") String pushTime,@RequestParam(required=false,defaultValue="0") int pushType,
			@RequestParam(required=false,defaultValue="0") int skipType,@RequestParam(required=false,defaultValue="") String skipUrl,
			@RequestParam(required=false,defaultValue="0") int pushPersonType,
			@RequestParam(required=false,defaultValue = "") String channel,@RequestParam(required=false,defaultValue="1000") int pageSize,String userIds) {
		// Normalizes the channel list. A leading comma is dropped, so ",a,b" becomes "a,b";
		// otherwise double commas collapse, so "a,,b" becomes "a,b". The two rules never both
		// apply to one value.
		channel = (channel.startsWith(",")?channel.substring(1,channel.length()):channel.replaceAll(",,", ","));
		Date d = new Date();
		boolean isPushNow = true;
		// Only pushType 1 with a non-empty pushTime schedules the push; anything else sends now
		// with the current time. pushTime must be in yyyy-MM-dd HH:mm:ss form for DateUtils.parse.
		if(pushType==1&&!"".equals(pushTime)){
			isPushNow = false;
			d = DateUtils.parse(pushTime,"yyyy-MM-dd HH:mm:ss");
		}
		
		PushManage pushManage = new PushManage();
		pushManage.setTitle(title);
		pushManage.setContent(content);
		pushManage.setPushType(pushType);
		pushManage.setPushTime(d);
		pushManage.setPushPersonType(pushPersonType);
		pushManage.setChannel(channel);
		pushManage.setStatus(0);
		pushManage.setSkipType(skipType);
		pushManage.setSkipUrl(skipUrl);
		
		// The record is saved first, with status 0, because both branches below need the id of the
		// returned object.
		PushManage obj = managePushService.saveOrUpdate(pushManage);
		if(isPushNow){
			JiguangVo jiguangVo = new JiguangVo();
			jiguangVo.setPassThrough(false);
			jiguangVo.setPushNow(isPushNow);
			jiguangVo.setSendTime(d);
			jiguangVo.setTitle(title);
			jiguangVo.setContent(content);
			jiguangVo.setTags(null);
			jiguangVo.setAlias(null);
			jiguangVo.setMap(jiguangMap(skipType, skipUrl, obj.getId()));
			// The elapsed time around sendByRegIds is only printed to standard output and does not
			// change the result.
			long start = System.currentTimeMillis();
			managePushService.sendByRegIds(jiguangVo, pushPersonType, channel, userIds, pageSize, obj.getId());
			long end = System.currentTimeMillis();
			System.out.println("running time=======================:"+(end-start)+"ms");
		}else{
			PushManageJob job = new PushManageJob();
			job.setTitle(title);
			job.setChannel(channel);
			job.setContent(content);
			job.setUserIds(userIds);
			job.setPushPersonType(pushPersonType);
			job.setStatus(0);
			// The job keeps the extra-data map as a JSON string. It also keeps the same userIds,
			// channel and pushPersonType that the immediate branch passes to sendByRegIds.
			job.setJsonMap(JSONObject.toJSONString(jiguangMap(skipType, skipUrl, obj.getId().intValue())));
			job.setPushTime(d);
			job.setPushId(obj.getId());
			managePushService.saveJob(job);
		}
		
		return "redirect:/manage/push/list";
	}
	
	/**
	 * Builds the per-type extra fields for a push. Every map also gets type as a string and
	 * push_data; for pushid 42 and type 6, push_data is {"data":[{"pushid":"42"},{"type":"6"}]}.
	 */
	private Map<String,String> jiguangMap(int type,String url,int pushid){
		Map<String,String> map = new HashMap<String, String>();
		StringBuilder sb = new StringBuilder();
		sb.append("{\"data\":[{\"pushid\":\""+pushid+"\"},{\"type\":\""+type+"\"}]}");
		switch (type) {
		case 1:
			map.put("url", url);
			break;
		case 2:
			map.put("isRefresh", "1");
			break;
		// For type 3, url may carry a title after '#': "page#Hello" gives url "page" and title
		// "Hello". Without a '#', the default title is kept.
		case 3:
			String[] strs = url.split("#");
			String title = "奇果阅读";
			if(strs.length>1){
				title=strs[1];
				url=strs[0];
			}
			map.put("url", url);
			map.put("title", title);
			break;
		// Types 6 and 7 need a numeric url holding the book id, or Integer.parseInt throws. A
		// missing book gives an empty bookName.
		case 6:
			Book obj = bookService.getBook(Integer.parseInt(url));
			map.put("bookId", url);
			map.put("bookName", obj!=null?obj.getName():"");
			break;
		case 7:
			Book book = bookService.getBook(Integer.parseInt(url));
			map.put("bookId", url);
			map.put("bookName", book!=null?book.getName():"");
			break;
		case 8:
			map.put("commentId", url);
			break;
		case 9:
			map.put("bookId", "0");
			map.put("sId", url);
			break;
		case 22:
			map.put("bookId", url);
			break;

		// Any other type, including 0, adds nothing beyond type and push_data.
		default:
			break;
		}
		map.put("type", type+"");
		map.put("push_data", sb.toString());
		return map;
	}
	
}
