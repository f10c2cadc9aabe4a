/*
 * Drives WeChat OAuth sign-in for two flows that share the wxState cookie check: ordinary login,
 * and a reading "worth" flow that ties a book, WeChat id, position and batch to the user. Each
 * entry point redirects an anonymous visitor to WeChat's authorize page. It passes a
 * hyphen-separated state ending in a random value that is also stored in the wxState cookie, and
 * the matching callback unpacks that state after checking the cookie. After a successful login,
 * the callbacks write spread or worth records according to how many parts the state had, then
 * redirect to backUrl. A logged-in visitor never goes through WeChat; the worth entry records
 * directly instead.
 */
package com.ixletor.legion.newwx.mobile.web.controller.page;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixletor.framework.commons.cache.service.IJedisCacheService;
import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IAccountsLoginLog;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.enums.api.EnumThirdpartType;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.money.service.ITopUpService;
import com.ixletor.legion.utils.CookieUtil;
import com.ixletor.legion.weidulm.common.WeiDuConstats;
import com.ixletor.legion.weixin.service.IWeiXinPublicWorthService;
import com.ixletor.legion.weixin.service.IWeiXinSpreadAccountsService;
import com.ixletor.legion.weixin.service.IWeixinSpreadService;

import java.util.Date;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import mp.weixin.WXpublic.WeixinMessageException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller("NWeiXinLoginController")
@RequestMapping({ "/wx" })
public class WeiXinLoginController {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(WeiXinLoginController.class);
	
	@Resource
	IUserService userService;
	@Resource
	protected IWeiXinSpreadAccountsService weiXinSpreadAccountsService;
	@Resource
	protected IJedisCacheService jedisCacheService;
	@Resource
	protected IAccountsLoginLog accountsLoginLogService;
	@Resource
	protected IWeixinSpreadService weixinSpreadService;
	@Resource
	protected ISpyMemcachedService spyMemcachedService;
	@Resource
    private ITopUpService topUpService;
	@Resource
	private IWeiXinPublicWorthService weiXinPublicWorthService;

	
	  // Entry for ordinary login: anonymous visitors go to WeChat's authorize page, logged-in ones
	  // straight to "/" + backUrl, plus "/" + planId for "guide/" targets.
	  @RequestMapping({ "/weixin_ixletor","/accounts/weifutong/test/weixin_ixletor" })
	  public String loginVerifyForWeiXin(HttpServletRequest request,HttpServletResponse response,
			  @RequestParam(required = false, defaultValue = "") String backUrl,@RequestParam(required = false, defaultValue = "0") int spread) {
		    // Stripping leading slashes keeps the "/" prefix below from forming a target that
		    // starts with "//".
		    backUrl = stripLeadingSlashes(backUrl);
		    
		    UserVOOld userVO = CookieUtil.getLoginUser(request);
		    String redirect = "redirect:";
			String bookId = request.getParameter("bookId");
			String planId = request.getParameter("planId");
			String publicId= request.getParameter("publicId");//微信公众号ID
			String baoyue = request.getParameter("baoyue");//是否是包月用户
			// Any value whose trimmed form is not "1" becomes "0"; a value trimming to "1" is kept
			// exactly as received.
			if (null == baoyue || !"1".equals(baoyue.trim())) {//如果为空 0：非包月 1：包月
				baoyue="0";//如果为空，默认值为0，非包月
			}
			  //设置渠道压标示值判断是否是渠道订单跳转
			  try {
				  // A non-numeric planId makes Integer.valueOf throw; the catch only logs it, so
				  // the redirect is still built.
				  WeiDuConstats.setOrderCookie(request,response, StringUtil.strNotNull(planId)?Integer.valueOf(planId):0,false);
			} catch (Exception e) {
				LOGGER.error("设置渠道订单状态错误:",e);
			}
		    if (userVO == null) {
		      redirect = redirect + "https://open.weixin.qq.com/connect/oauth2/authorize?appid=" +
		      EnumWeixinPublicType.IXLETOR.getAppId() + "&" +
		      "redirect_uri=http://m.reader.example/wx/weixin/login/callback";
		      // spread is appended directly to the callback path (spread 5 gives a path ending
		      // "callback5") and is read back by the {spread} path variable.
		      redirect = redirect + spread; //添加微信推广参数
		      redirect = redirect + "&response_type=code&scope=snsapi_userinfo&state=";
		      redirect = redirect + backUrl.replace("-", "%252D"); //state 以 - 分隔，backUrl 中的 - 转义为 %2D（URL 中再编码一次）
		      // State layouts: backUrl-bookId-planId-publicId-random when all three ids are
		      // present, otherwise backUrl-baoyue-random, which splits into two parts in the
		      // callback.
		      if (StringUtil.strNotNull(bookId) && StringUtil.strNotNull(planId)&& StringUtil.strNotNull(publicId)) {
		        redirect = redirect + "-" + bookId + "-" + planId+ "-" + publicId;
		      } else if (StringUtil.strNotNull(baoyue)) {
		    	  redirect = redirect + "-" + baoyue;
			  }else{
				  redirect = redirect + "-0";
			  }
		      String wxState = StringUtil.randomUUID();
		      // The cookie holds the same random value that ends the state, so only the browser
		      // that started the flow passes the callback check.
		      CookieUtil.setCookie(request, response, "wxState", wxState, false);
		      redirect = redirect + "-" + wxState + "#wechat_redirect";
		    } else if(backUrl != null) {
		    	redirect = redirect + "/" + backUrl;
		    	if(backUrl.contains("guide/")) {
		    		redirect = redirect + "/" +  planId;
		    	}
		    } else {
		    		redirect = redirect + "/";
		    }
		    return redirect;
	  }
	  
	@RequestMapping(value = {"/weixin/login/callback{spread}"}, method = {RequestMethod.GET})
	  public String weixinLoginCallback(String code, String state, @PathVariable int spread,HttpServletRequest request,HttpServletResponse response,Model model) {
	    String wxState = CookieUtil.getCookieValue(request, "wxState");
	    // Removing the cookie before the comparison lets each random value succeed once.
	    CookieUtil.removeCookie(request, response, "wxState");
	    // Drops the random tail and splits: "a%2Db-9-41-3-xyz" becomes ["a%2Db","9","41","3"],
	    // four parts; a baoyue state gives two parts.
	    String[] stateSpl = state.replaceFirst("-[^-]*$", "").split("-");
	    
	    String backUrl = stateSpl[0].replace("%2D", "-");
	    
	    backUrl = stripLeadingSlashes(backUrl);
	    int planId = 0;
	    // planId is read only from the four-part layout; an empty value gives 0, and a non-numeric
	    // one throws NumberFormatException uncaught.
	    if(stateSpl.length == 4) {
	    	planId = Integer.parseInt(StringUtil.strNotNull(stateSpl[2])?stateSpl[2]:"0");
	    }
	    
	    User user = null;
		try {
			// Login runs only when the cookie exists and the state ends with "-" plus its value; a
			// WeixinMessageException is logged and leaves user null, so only the redirect follows.
			user = StringUtil.strNotNull(wxState) && state.endsWith("-" + wxState) ? userService.weiXinLogin(EnumWeixinPublicType.IXLETOR, EnumThirdpartType.WEIXIN, code,spread,planId,response,request) : null;
		} catch (WeixinMessageException e) {
			LOGGER.error("", e);
		}
	    String redirect = "redirect:/";
	    
	    if(backUrl != null) {
	    	// Guide targets receive the plan id, "/0" when none was in the state.
	    	if(backUrl.contains("guide/")) {
	    		backUrl = backUrl + "/" +  planId;
	    	}
	    	if(backUrl.startsWith("/")) {
	      		backUrl = backUrl.replaceFirst("/", "");
	      	}
	      	redirect = redirect + backUrl;
	    } 
	    	    
		// Post-login records depend on the state part count; with any other count nothing is
		// logged.
		if (user != null) {
			//新增日志
			if (stateSpl.length == 5) {
				String batch = StringUtil.strNotNull(stateSpl[4])?stateSpl[4]:"";
				if (null !=batch && !"".equals(batch)) {
					// Keeps the batch text before the first '?', so "b7?x=1" is stored as "b7".
					String[] split = batch.split("\\?");
					if (split.length > 1 ) {
						batch = split[0];
					}
				}
				weiXinPublicWorthService.addWeiXinPublicWorth(user.getId(), Integer.parseInt(StringUtil.strNotNull(stateSpl[1])?stateSpl[1]:"0"), 
						Integer.parseInt(StringUtil.strNotNull(stateSpl[2])?stateSpl[2]:"0"), Integer.parseInt(StringUtil.strNotNull(stateSpl[3])?stateSpl[3]:"0"), batch);
			//之前日志
			}else if (stateSpl.length == 4) {
				// Four parts give bookId at index 1 and publicId at index 3; publicId is parsed as
				// a byte, so a value outside -128 to 127 throws NumberFormatException.
				addWeixinSpreadLog(spread, user.getId(), Integer.parseInt(StringUtil.strNotNull(stateSpl[1])?stateSpl[1]:"0"),
						planId,Byte.parseByte(StringUtil.strNotNull(stateSpl[3])?stateSpl[3]:"0"));
			}
			// The user's channel is set only after a login produced a user.
			topUpService.setUserChannel(request);
		}
	    return redirect;
	  }
	
	 
	// Writes a spread log at most once per user and spread while the cache entry lives, and only
	// when all four ids are non-zero; before the cutoff time it logs the arguments, after it the
	// ids echoed in the analytics reply.
	public void addWeixinSpreadLog(int spreadId,int userId,int bookId,int planId,byte publicId){
		if (spreadId !=0 && userId !=0 && bookId !=0 && planId !=0) {
			Object obj = spyMemcachedService.get("WEIXIN_SPREAD_LOG_KEY"+userId+spreadId);
			if (obj==null) {
				//调用日志
				String url = "http://m.reader.example/analytics/ajax/weixin/spread/add?bookId=" + bookId
						+ "&spreadId=" + spreadId + "&userId=" + userId + "&planId=" + planId + "&publicId=" + publicId;
				JsonNode jsonNode = StringUtil.getJsonNodeFromUrl(url);
				if (jsonNode!=null&&StringUtil.strNotNull(jsonNode.toString())) {
					if (DateUtil.parse("2016-07-14 00:00:00").getTime()< System.currentTimeMillis()) {
						weixinSpreadService.addSpreadLog(0,jsonNode.get("spreadId").intValue(),jsonNode.get("userId").intValue(),
								jsonNode.get("bookId").intValue(),jsonNode.get("planId").intValue(),Byte.parseByte(jsonNode.get("publicId").intValue()+""));
					}
					if (DateUtil.parse("2016-07-14 00:00:00").getTime() >= System.currentTimeMillis()) {
						weixinSpreadService.addSpreadLog(0, spreadId, userId, bookId, planId, publicId);
					}
					// The cache entry with expiry 5*60 suppresses further remote calls for this
					// user and spread pair until it expires.
					spyMemcachedService.set("WEIXIN_SPREAD_LOG_KEY"+userId+spreadId, 5*60, new Date().getTime());
				}
			}
		}
		// The book-pack log depends only on planId and userId, not on the dedup check above.
		if (planId !=0 && userId !=0 ) {
			weixinSpreadService.addWeixinBookPavkLog(userId,planId,bookId,spreadId,0);
		}
	}
	
	// Skips leading '/', '\', whitespace and control characters, e.g. " /\x" gives "x"; null stays
	// null and an all-skipped string gives "".
	private static String stripLeadingSlashes(String url) {
		if (url == null) {
			return null;
		}
		int i = 0;
		while (i < url.length()) {
			char c = url.charAt(i);
			if (c != '/' && c != '\\' && !Character.isWhitespace(c) && !Character.isISOControl(c)) {
				break;
			}
			i++;
		}
		return url.substring(i);
	}
	
	
	  /**
	   * 
	    *<p>Description: 读取价值   </p>
	    * @param request
	    * @param response
	    * @param backUrl
	    * @param spread
	    * @param hidden
	    * @return
	    * String
	   */
	  @RequestMapping(value={"/weixin/worth"}, method={RequestMethod.GET})
	  public String weixinReadingWorth(HttpServletRequest request,HttpServletResponse response,
			  @RequestParam(required = false, defaultValue = "") String backUrl,@RequestParam(required = false, defaultValue = "0") int spread,
			  @RequestParam(defaultValue ="false")boolean hidden) {
		    // Worth entry: a logged-in visitor has the record written immediately and is
		    // redirected, while an anonymous one goes through WeChat and the worth callback.
		    backUrl = stripLeadingSlashes(backUrl);
		    UserVOOld userVO = CookieUtil.getLoginUser(request);
		    String redirect = "redirect:";
			String bookId = request.getParameter("bookId"); //书籍ID
			String wxId = request.getParameter("wxId");//微信ID
			String position= request.getParameter("position");
			 String batch= request.getParameter("batch");
			
			// hidden sets a per-book "appDownloadShow-" cookie to "0"; otherwise that cookie is
			// removed, and "appDownloadShowOnly" is set in both cases.
			if(hidden) {
				CookieUtil.setCookie(request, response, "appDownloadShow-"+bookId, "0", false);
			} else {
				CookieUtil.removeCookie(request, response, "appDownloadShow-"+bookId);
			}
			CookieUtil.setCookie(request, response, "appDownloadShowOnly", "1", false);
			
		    if (userVO == null) {
		      redirect = redirect + "https://open.weixin.qq.com/connect/oauth2/authorize?appid=" +
		      EnumWeixinPublicType.IXLETOR.getAppId() + "&" +
		      "redirect_uri=http://m.reader.example/wx/weixin/worth/callback";
		      redirect = redirect + spread; //添加微信推广参数
		      redirect = redirect + "&response_type=code&scope=snsapi_userinfo&state=";
		      redirect = redirect + backUrl.replace("-", "%252D"); //state 以 - 分隔，backUrl 中的 - 转义为 %2D（URL 中再编码一次）
		      // The four worth fields enter the state only when all are present, giving the
		      // five-part layout the callbacks look for; otherwise only backUrl and the random
		      // value are sent.
		      if (StringUtil.strNotNull(bookId) && StringUtil.strNotNull(wxId)&& StringUtil.strNotNull(position) && StringUtil.strNotNull(batch)) {
		        redirect = redirect + "-" + bookId + "-" + wxId+ "-" + position + "-" + batch;
		      }
		      String wxState = StringUtil.randomUUID();
		      CookieUtil.setCookie(request, response, "wxState", wxState, false);
		      redirect = redirect + "-" + wxState + "#wechat_redirect";
		    } else if(backUrl != null) {
		    	// Missing ids are stored as 0 and a missing batch as ""; a non-numeric id makes
		    	// Integer.parseInt throw.
		    	weiXinPublicWorthService.addWeiXinPublicWorth(userVO.getId(), Integer.parseInt(StringUtil.strNotNull(bookId)?bookId:"0"), Integer.parseInt(StringUtil.strNotNull(wxId)?wxId:"0"), 
		    			Integer.parseInt(StringUtil.strNotNull(position)?position:"0"), StringUtil.strNotNull(batch)?batch:"");
		    	// Unlike login, the worth target gets no "guide/" plan segment when the visitor is
		    	// already logged in.
		    	redirect = redirect + "/" + backUrl;
		    } else {
		    		redirect = redirect + "/";
		    }
		    return redirect;
	  }
	
	  
	  /**
	   * 
	    *<p>Description:  微信阅读后价值关联用户回调函数</p>
	    * @param code
	    * @param state
	    * @param spread
	    * @param request
	    * @param response
	    * @param model
	    * @return
	    * String
	   */
	  @RequestMapping(value = {"/weixin/worth/callback{spread}"}, method = {RequestMethod.GET})
	  public String weixinWorthLoginCallback(String code, String state, @PathVariable int spread,HttpServletRequest request,HttpServletResponse response,Model model) {
	    String wxState = CookieUtil.getCookieValue(request, "wxState");
	    CookieUtil.removeCookie(request, response, "wxState");
	    // The random tail is dropped before splitting, so a full worth state yields five parts:
	    // backUrl, bookId, wxId, position, batch.
	    String[] stateSpl = state.replaceFirst("-[^-]*$", "").split("-");
	    String backUrl = stripLeadingSlashes(stateSpl[0].replace("%2D", "-"));
	    // No plan id travels in the worth state, so login gets 0 and "guide/" targets get "/0".
	    int planId = 0;
	    
	    User user = null;
		try {
			// Login goes through weiXinLoginBase, gated on the wxState cookie matching the state's
			// tail; a WeChat error is logged and user stays null.
			user = StringUtil.strNotNull(wxState) && state.endsWith("-" + wxState) ? userService.weiXinLoginBase(EnumWeixinPublicType.IXLETOR, EnumThirdpartType.WEIXIN, code,spread,planId,response,request) : null;
		} catch (WeixinMessageException e) {
			LOGGER.error("", e);
		}
	    String redirect = "redirect:/";
	    
	    if(backUrl != null) {
	    	if(backUrl.contains("guide/")) {
	    		backUrl = backUrl + "/" +  planId;
	    	}
	    	if(backUrl.startsWith("/")) {
	      		backUrl = backUrl.replaceFirst("/", "");
	      	}
	      	redirect = redirect + backUrl;
	    } 
	    	    
		if (user != null) {
			// The worth record is written only for a logged-in user and a five-part state; batch
			// is cut at its first '?', as in the login callback.
			if (stateSpl.length == 5) {
				String batch = StringUtil.strNotNull(stateSpl[4])?stateSpl[4]:"";
				if (null !=batch && !"".equals(batch)) {
					String[] split = batch.split("\\?");
					if (split.length > 1 ) {
						batch = split[0];
					}
				}
				weiXinPublicWorthService.addWeiXinPublicWorth(user.getId(), Integer.parseInt(StringUtil.strNotNull(stateSpl[1])?stateSpl[1]:"0"), 
						Integer.parseInt(StringUtil.strNotNull(stateSpl[2])?stateSpl[2]:"0"), Integer.parseInt(StringUtil.strNotNull(stateSpl[3])?stateSpl[3]:"0"), batch);
			}
		}
	    return redirect;
	  }
	
}
