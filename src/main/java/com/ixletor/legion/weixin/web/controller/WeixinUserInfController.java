/*
 * Spring MVC controller under /manage/weixin/user/inf that serves management pages and JSON
 * endpoints for WeChat public-account data. Each page handler takes optional filter parameters and
 * passes them to an injected service, which returns a paged ResultFilter. The handler then copies
 * the same filters back into the Model beside the result and returns a view name. The message-log
 * page also turns the ticked message and event types into the lists handed to the log service. The
 * two @ResponseBody methods call the statistics service directly and return its result, or an
 * error map, as the response body.
 */
package com.ixletor.legion.weixin.web.controller;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.manage.entity.MessageReceiveLog;
import com.ixletor.legion.weixin.entity.WeiXinUserInf;
import com.ixletor.legion.weixin.service.IWeiXinUserInfService;
import com.ixletor.legion.weixin.service.IWeixinDataStatisticService;
import com.ixletor.legion.writing.review.service.IMessageReceiveLogService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import mp.weixin.WXpublic.WeiXinUserEntity;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Function: 推广管理. <br/>
 *
 */
@Controller
@RequestMapping("/manage/weixin/user/inf")
public class WeixinUserInfController extends WingsBaseController {

    @Resource
    private IWeiXinUserInfService weiXinUserInfService;
    /**
     * messageReceiveLogService:接收信息回复服务接口引入. <br/>
     */
    @Resource
    private IMessageReceiveLogService messageReceiveLogService;
    
    /** weixinDataStatisticService:数据统计服务接口引入. <br/> */
	@Resource
    private IWeixinDataStatisticService weixinDataStatisticService;

    /**
     * 推广人员列表.
     *
     * @param request：HttpServletRequest.
     * @param model:Model
     * @param userId：关联user表id
     * @return ：/manage/weixin/user_spread_list
     */
    @RequestMapping(value = "/index", method = RequestMethod.GET)
    public String spreadList(HttpServletRequest request, Model model, @RequestParam(required = false, defaultValue="0") Integer userId,
    		@RequestParam(required = false, defaultValue="") String openId, @RequestParam(required = false, defaultValue="") String unionId,
    		@RequestParam(required = false, defaultValue="") String nickName, @RequestParam(required = false, defaultValue="-1") int subscribeStatus,
    		@RequestParam(required = false, defaultValue="1")int pageNum,@RequestParam(required = false, defaultValue="0")int weixintype) {
        // Page size is fixed at 20 here. weixintype is narrowed to a byte before getEnum, so only
        // its low eight bits count: 300 becomes 44. The defaults userId 0, subscribeStatus -1 and
        // the empty strings reach the service unchanged.
        ResultFilter<WeiXinUserInf> usRf = weiXinUserInfService.getUserSpeeads(userId, openId, unionId, nickName, subscribeStatus, pageNum,20,EnumWeixinPublicType.getEnum((byte)weixintype));
        model.addAttribute("usRf", usRf);
        model.addAttribute("sorts", EnumWeixinPublicType.values());
        // Each filter value and pageNum are echoed into the model beside usRf, so the view
        // receives the same values the query used.
        model.addAttribute("userId", userId);
        model.addAttribute("openId", openId);
        model.addAttribute("unionId", unionId);
        model.addAttribute("nickName", nickName);
        model.addAttribute("subscribeStatus", subscribeStatus);
        model.addAttribute("weixintypes", EnumWeixinPublicType.values());
        model.addAttribute("weixintype", weixintype);
        model.addAttribute("pageNum", pageNum);
        return "/manage/weixin/user_spread_list";
    }

    /**
     * 编辑获取信息页面.
     *
     * @param openId
     * @return ：
     */
    @RequestMapping(value = "/edit", method = RequestMethod.GET)
    public String editSpread(String openId) {
        return "";
    }

    /**
     * 更新保存
     * @param openId
     * @param sub
     * @return
     */
    @RequestMapping(value = "/edit", method = RequestMethod.POST)
    public String editSpread(String openId, WeiXinUserEntity.Subscribe sub) {
        return "";
    }

    /**
     * 微信接收消息记录分页查询
     *
     * @param request
     * @param model
     * @return
     * @throws ParseException
     */
    @RequestMapping(value = "/log/list", method = RequestMethod.GET)
    public String logList(HttpServletRequest request, Model model,
 @RequestParam(required = false) String startTime, @RequestParam(required = false) String endTime,
    @RequestParam(required = false,defaultValue = "") String openId, @RequestParam(required = false, defaultValue = "") String nickName, 
    @RequestParam(required = false, defaultValue="0") Integer userInfId, String[] typeMessage, String[] eventKey, 
    @RequestParam(required = false,defaultValue = "1")int pageNum, @RequestParam(required = false, defaultValue="30") int pageSize,
    @RequestParam(required = false, defaultValue = "") String content)
        throws ParseException{
        // The full sets of message types and event names this page filters on; values selected in
        // the request are removed from the copies built below.
        String[] messageType = new String[]{"text","location","voice","video","shortvideo","image","link"};
        String[] eventKeys = new String[]{"subscribe","unsubscribe","LOCATION","CLICK","VIEW","SCAN","TEMPLATESENDJOBFINISH"};
        List<String> listType = new ArrayList<String>();
        List<String> listKey = new ArrayList<String>();
        // listType1 and listKey1 stay empty when the matching request array is absent. Otherwise
        // they become the same list objects as listType and listKey, not copies.
        List<String> listType1 = new ArrayList<String>();
        List<String> listKey1 = new ArrayList<String>();
        listType.addAll(Arrays.asList(messageType));
        listKey.addAll(Arrays.asList(eventKeys));
        // Each ticked type is removed from listType, so afterwards it holds the types that were
        // not ticked. Names outside the seven known ones are ignored. Example: typeMessage {text,
        // image} leaves location, voice, video, shortvideo, link.
        if(typeMessage != null){
            for(String str : typeMessage){
                if(listType.contains(str)){
                    listType.remove(str);
                }
            }
            listType1 = listType;
        }
        // Same removal for event names. Duplicate values in the request are harmless because
        // contains guards each remove.
        if(eventKey != null){
            for(String str : eventKey){
                if(listKey.contains(str)){
                    listKey.remove(str);
                }
            }
            listKey1 = listKey;
        }
        // Null or space-padded dates become trimmed strings, so the parse below runs only on
        // non-empty input.
        startTime = startTime == null ? "" : startTime.trim();
        endTime = endTime == null ? "" : endTime.trim();
        // A new formatter is made per request with pattern yyyy-MM-dd. Input it cannot parse
        // throws ParseException out of the handler.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // bDate and eDate stay null when the matching string is empty, and are passed to the
        // service as null.
        Date bDate = null, eDate = null;
        if(startTime != null && !"".equals(startTime))bDate = sdf.parse(startTime);
        if(endTime != null && !"".equals(endTime))eDate = sdf.parse(endTime);
        // Each flag is true when its name is absent from listType1. With no typeMessage, listType1
        // is empty and all seven flags are true. With typeMessage {text}, listType1 lacks only
        // text, so text is true and the other six are false. The event flags below follow the same
        // rule with listKey1.
        model.addAttribute("text", listType1.contains("text") ? false : true);
        model.addAttribute("location", listType1.contains("location") ? false : true);
        model.addAttribute("voice", listType1.contains("voice") ? false : true);
        model.addAttribute("video", listType1.contains("video") ? false : true);
        model.addAttribute("shortvideo", listType1.contains("shortvideo") ? false : true);
        model.addAttribute("image", listType1.contains("image") ? false : true);
        model.addAttribute("link", listType1.contains("link") ? false : true);
        model.addAttribute("subscribe", listKey1.contains("subscribe") ? false : true);
        model.addAttribute("unsubscribe", listKey1.contains("unsubscribe") ? false : true);
        model.addAttribute("LOCATION", listKey1.contains("LOCATION") ? false : true);
        model.addAttribute("CLICK", listKey1.contains("CLICK") ? false : true);
        model.addAttribute("VIEW", listKey1.contains("VIEW") ? false : true);
        model.addAttribute("SCAN", listKey1.contains("SCAN") ? false : true);
        model.addAttribute("TEMPLATESENDJOBFINISH", listKey1.contains("TEMPLATESENDJOBFINISH") ? false : true);
        model.addAttribute("startTime", startTime);
        model.addAttribute("endTime", endTime);
        model.addAttribute("openId", openId);
        model.addAttribute("nickName", nickName);
        model.addAttribute("userInfId", userInfId);
        // The remaining types reach the view as List.toString with its brackets cut off, so
        // [voice, link] becomes voice, link.
        model.addAttribute("listType", listType.toString().substring(1, listType.toString().length() - 1));
        model.addAttribute("pageNum", pageNum);
        model.addAttribute("content", content);
        // mrRf is put into the model only when this condition holds. The service receives listType
        // and listKey, which hold the types and events left after removing the ticked ones, not
        // the ticked values themselves.
        if(!"".equals(startTime) || !"".equals(endTime) || !"".equals(openId) || !"".equals(nickName) || 0 != userInfId || null != content || !"".equals(content)){
        	ResultFilter<MessageReceiveLog> mrRf = messageReceiveLogService.getMessageReceiveLogs(
        		listType, listKey, openId, userInfId, nickName, bDate, eDate, pageNum, pageSize, content);
            model.addAttribute("mrRf", mrRf);
        }
        return "/manage/weixin/message_receive_list";
    }


        // 累计关注人数
        @RequestMapping("/reset/userSum")
    	@ResponseBody
    	public Object testUserSum() {
    		// Runs setWeixinUsers on the statistics service and answers true as the response body.
    		// An exception from the service is not caught here.
    		weixinDataStatisticService.setWeixinUsers();
    		return true;
    	}
        
        // 关注量
        @RequestMapping("/get/userSum")
        @ResponseBody
    	public Object getUserSum(String startTime , String endTime , Integer typeValue) {
            // If getWeixinUsers throws, map is still this empty LinkedHashMap, so the response
            // holds only the error key with the full stack trace text built by ExceptionUtils.
            Map<String , Object> map = new LinkedHashMap<String , Object>();
            try{
                map = weixinDataStatisticService.getWeixinUsers(startTime, endTime, typeValue);
    		}catch(Exception e){
    			map.put("error" , ExceptionUtils.getFullStackTrace(e));
    		}
    		return map;
    	}
}
