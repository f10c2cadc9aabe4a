/*
 * Serves the mini-program HTTP API under /weixin/api. Each endpoint first turns the {applet} path
 * segment into an EnumWeixinPublicType and rejects unknown values. Endpoints that act for a user
 * resolve the caller through AppletUserService.getAppletUser, which reads the session token from
 * the request, and then delegate to the pay, user or bonus service. Failures are reported by
 * leaving AppletResult unsuccessful with a message. The two notify endpoints answer the payment
 * callback, not the client, with the bare strings SUCCESS or FAIL.
 */
package com.ixletor.legion.applet.web.api;

import com.ixletor.framework.utils.DateUtils;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.applet.biz.bonus.service.AppletBonusService;
import com.ixletor.legion.applet.service.AppletKeFuService;
import com.ixletor.legion.applet.service.AppletPayService;
import com.ixletor.legion.applet.service.AppletUserService;
import com.ixletor.legion.applet.web.vo.AppletResult;
import com.ixletor.legion.applet.weixin.union.param.TemplateData;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/weixin/api")
public class AppletWeixinController {

	private static final Logger LOGGER = LoggerFactory.getLogger(AppletWeixinController.class);
	
	@Resource
	private AppletUserService appletUserService;
	
	@Resource
	private AppletPayService appletPayService;
	
	@Resource
	private AppletBonusService appletBonusService;
	
	@Resource
	private AppletKeFuService appletKeFuService;
	
	/**
	 * 	小程序用户登录
	 * 
	 * @param request
	 * @param response
	 * @param code
	 * @param signature
	 * @param rawData
	 * @param encryptedData
	 * @param iv
	 * @return
	 */
	@RequestMapping(value="/{applet}/login",method={RequestMethod.GET,RequestMethod.POST})
	public AppletResult login(HttpServletRequest request,HttpServletResponse response, 
			@PathVariable String applet,
			@RequestParam(required=false,defaultValue="") String code,
			@RequestParam(required=false,defaultValue="") String signature,
			@RequestParam(required=false,defaultValue="") String rawData,
			@RequestParam(required=false,defaultValue="") String encryptedData,
			@RequestParam(required=false,defaultValue="") String iv) {
		
		System.out.println("login:code="+code+" signature="+signature+" rawData="+rawData+" encryptedData="+encryptedData+" iv="+iv);
		
		AppletResult result = new AppletResult();
		
		// getEnum returns null for an unrecognized segment, which the next check turns into an
		// error result.
		EnumWeixinPublicType weixinType = EnumWeixinPublicType.getEnum(applet);
		
		if (null == weixinType) {
			result.setMessage("无效的applet参数");
			return result;
		}
		
		String userToken = null;
		// A request whose token already maps to a cached user reuses that token and skips the
		// WeChat exchange; only unresolved requests run the full login.
		UserVOOld userVO = appletUserService.getAppletUser(request);
		if (null == userVO) {
			userToken = appletUserService.loginApplet(request, response, weixinType, code, signature, rawData, encryptedData, iv);
		} else {
			userToken = userVO.getUserToken();
		}
		
		// userToken is put even when it is null, but success is set only when a token was
		// obtained.
		result.put("userToken", userToken);
		if (null != userToken) {
			result.success();
		}
		
		return result;
	}
	
	/**
	 * 	小程序充值
	 * 
	 * @param request
	 * @param response
	 * @param applet
	 * @param amount
	 * @return
	 */
	@RequestMapping(value="/{applet}/payment",method=RequestMethod.POST)
	public AppletResult payment(HttpServletRequest request,HttpServletResponse response, 
			@PathVariable String applet,
			BigDecimal amount) {
		AppletResult result = new AppletResult();
		
		EnumWeixinPublicType weixinType = EnumWeixinPublicType.getEnum(applet);
		if (null == weixinType) {
			result.setMessage("无效的applet参数");
			return result;
		}
		
		UserVOOld userVO = appletUserService.getAppletUser(request);
		// The openId must be non-empty here because appletPay checks only for null, and the JSAPI
		// payment is issued for this openId.
		if (null == userVO || null == userVO.getOpenId() || "".equals(userVO.getOpenId())) {
			result.setMessage("用户未登录");
			return result;
		}
		
		// The pay service's result, including its payment parameters, is returned unchanged.
		return appletPayService.appletPay(weixinType, userVO, userVO.getOpenId(), amount);
	}
	
	/**
	 * 	支付成功回调
	 * 
	 * @param request
	 * @param response
	 * @param applet
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	@RequestMapping(value="/notify/{applet}",method={RequestMethod.GET,RequestMethod.POST})
	public Object payNotify(HttpServletRequest request,HttpServletResponse response, @PathVariable String applet ) throws UnsupportedEncodingException{
		
		boolean success = false;
		
		EnumWeixinPublicType weixinType = EnumWeixinPublicType.getEnum(applet);
		
		if (null == weixinType) {
			// An unknown applet is rejected before the callback body is read.
			return "FAIL";
		}
		
		// The encoding must be set before notify reads the body, or the servlet container decodes
		// it with its default charset.
		request.setCharacterEncoding("utf-8");  
		response.setCharacterEncoding("utf-8");  
		response.setHeader("Content-type", "text/html;charset=UTF-8");
		
		success = appletPayService.notify(request, weixinType);
		
		if(success){
			// The bare "SUCCESS" or "FAIL" string is the whole response body the callback sender
			// receives.
			return "SUCCESS";
		}else{
			return "FAIL";
		}
	}
	
	/**
	 * 	支付成功回调
	 * 
	 * @param request
	 * @param response
	 * @param logId
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	@RequestMapping(value="/notify/log/{logId}",method={RequestMethod.GET,RequestMethod.POST})
	public Object payNotify(HttpServletRequest request,HttpServletResponse response, @PathVariable int logId) throws UnsupportedEncodingException{
		
		boolean success = false;
		
		request.setCharacterEncoding("utf-8");  
		response.setCharacterEncoding("utf-8");  
		response.setHeader("Content-type", "text/html;charset=UTF-8");
		
		// This overload takes the log id from the path and leaves the callback handling to
		// AppletBonusService.chargeNotify.
		success = appletBonusService.chargeNotify(request, logId);
		
		if(success){
			return "SUCCESS";
		}else{
			return "FAIL";
		}
	}

	/**
	 * 	查询支付状态
	 * 
	 * @param request
	 * @param response
	 * @param applet
	 * @param tradeNo
	 * @return
	 */
	@RequestMapping(value="/{applet}/payment/query",method=RequestMethod.POST)
	public AppletResult paymentQuery(HttpServletRequest request,HttpServletResponse response, 
			@PathVariable String applet, String tradeNo) {
		AppletResult result = new AppletResult();
		
		EnumWeixinPublicType weixinType = EnumWeixinPublicType.getEnum(applet);
		if (null == weixinType) {
			result.setMessage("无效的applet参数");
			return result;
		}
		
		UserVOOld userVO = appletUserService.getAppletUser(request);
		// Querying requires a logged-in user with an openId, but the trade number itself is not
		// checked against that user.
		if (null != userVO && null != userVO.getOpenId() && !"".equals(userVO.getOpenId())) {
			
			// queryStatus sleeps one second for any positive trade number, so this request takes
			// at least that long.
			boolean success = appletPayService.queryStatus(weixinType, tradeNo);
			if (success) {
				result.success();
			} else {
				// An order that is not yet credited gets the same "支付失败" message as a failed one.
				result.setMessage("支付失败");
			}
		} else {
			result.setMessage("用户未登录");
		}
		
		return result;
	}
	
	/**
	 * 	保存用户表单ID收集消息
	 * 
	 * @param request
	 * @param response
	 * @param applet
	 * @param formId
	 * @return
	 */
	@RequestMapping(value="/{applet}/save/formid",method=RequestMethod.POST)
	public Object saveMessage(HttpServletRequest request,HttpServletResponse response, 
			 @PathVariable String applet, String formId) {
		AppletResult result = new AppletResult();
		EnumWeixinPublicType weixinType = EnumWeixinPublicType.getEnum(applet);
		if (null == weixinType) {
			result.setMessage("无效的applet参数");
			return result;
		}
		
		UserVOOld userVO = appletUserService.getAppletUser(request);
		if (null == userVO || null == userVO.getOpenId() || "".equals(userVO.getOpenId())) {
			result.setMessage("用户未登录");
			return result;
		}
		// A blank or whitespace-only formId is rejected, so only non-empty ids are stored.
		if (null == formId || "".equals(formId.trim())) {
			result.setMessage("表单ID为空");
			return result;
		}
		
		// The form id is stored under the type's value, not under the alias used in the URL.
		appletBonusService.addUserTemplatesMessage(userVO, weixinType.getValue(), formId);
		result.success();
		return result;
	}
	
	/**
	 * 	发送模板
	 * 
	 * @param request
	 * @param response
	 * @param applet 
	 */
	@RequestMapping(value="/{applet}/send/message",method=RequestMethod.POST)
	public Object sendMessage(HttpServletRequest request,HttpServletResponse response, 
			 @PathVariable String applet){
		
		AppletResult result = new AppletResult();
		EnumWeixinPublicType weixinType = EnumWeixinPublicType.getEnum(applet);
		if (null == weixinType) {
			result.setMessage("无效的applet参数");
			return result;
		}
		
		UserVOOld userVO = appletUserService.getAppletUser(request);
		// Only login is checked here; unlike the other handlers, no openId is required.
		if (null == userVO) {
			result.setMessage("用户未登录");
			return result;
		}

		// The template id and the target page are fixed in the code, so every call sends the same
		// message.
		String templateId="cQW4W0wti4VBdNkVKrSl1H8TPjaCRfFHLjxdmeh9BvY";
		String page="pages/details/details?bonusId=360";
		// emphasis names the DATA field of keyword1, written in upper case as the inline note
		// requires.
		String emphasis="keyword1.DATA";//填大写
		List<TemplateData> dataList =new ArrayList<TemplateData>();
		
		dataList.add(new TemplateData("keyword1","9.99元",null));
		dataList.add(new TemplateData("keyword2","红包退还",null));
		dataList.add(new TemplateData("keyword3","红包超过24小时未被领取，退还至余额",null));
		// keyword4 carries the time of sending.
		dataList.add(new TemplateData("keyword4", DateUtils.currentDateTime(),null));
		
		// The recipient is the fixed user id 5039, not the calling userVO, which is used only for
		// the login check.
		appletBonusService.sendUserTemplatesMessage(5039, weixinType, templateId, page, emphasis,dataList);
		result.success();
		return result;
	}
	
	/**
	 * 	接收微信客服信息
	 * 
	 * @param request
	 * @param response
	 * @param applet
	 */
	@Deprecated
	public void receiveKeFuMessage(HttpServletRequest request,HttpServletResponse response, 
			 @PathVariable String applet){
		// Any exception from the customer-service handler is caught and printed, so this method
		// never throws.
		try {
			
			appletKeFuService.receiveKeFuAction(request, response, EnumWeixinPublicType.getEnum(applet));
	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
