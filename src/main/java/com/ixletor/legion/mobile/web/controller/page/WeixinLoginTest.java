/*
 * A second WeChat login entry and callback pair under its own paths. The entry builds a redirect
 * string from the spread number, the OAuth query tail, the raw target and optional ids, or sends a
 * logged-in user straight to the target. The callback parses the target and ids out of the state
 * and redirects to the target. addWeixinSpreadLog writes spread logs directly, with a five-minute
 * memcached dedupe and no book-pack record.
 */
package com.ixletor.legion.mobile.web.controller.page;

import com.ixletor.framework.commons.cache.service.IJedisCacheService;
import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IAccountsLoginLog;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.utils.CookieUtil;
import com.ixletor.legion.weixin.service.IWeiXinSpreadAccountsService;
import com.ixletor.legion.weixin.service.IWeixinSpreadService;

import java.util.Date;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping(value = "/m")
public class WeixinLoginTest {

	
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
	/**
	 * 菊好看微信登陆前置Action
	 * @param request
	 * @param backUrl    目标链接
	 * @return
	 */
	@RequestMapping(value = "/weixin_juhaokan")
	public String loginVerifyForWeiXin(HttpServletRequest request, @RequestParam(required=false, defaultValue="")String backUrl, @RequestParam(required=false, defaultValue="0")int spread){
        // Strips every leading slash or backslash, e.g. "//\\wx/a" becomes "wx/a".
        if(backUrl.startsWith("/") || backUrl.startsWith("\\")) backUrl = backUrl.replaceFirst("^[/\\\\]+", "");
		UserVOOld userVO = CookieUtil.getLoginUser(request);
		String redirect = "redirect:";
		String bookId = request.getParameter("bookId");
		String planId = request.getParameter("planId");
		String publicId = request.getParameter("publicId");
		// With spread 5, target "wx/a" and ids 1, 2, 3, the redirect becomes
		// "redirect:5&response_type=code&scope=snsapi_userinfo&state=wx/a-1-2-3#wechat_redirect".
		if( userVO == null){
			//微信跳转
			
            redirect +=  spread;
            redirect +="&response_type=code&scope=snsapi_userinfo&state=";
            //目标跳转链接
            redirect +=  backUrl;
			// The ids are appended only when all three are present, matching the three-number tail
			// that the callback looks for.
			if(StringUtil.strNotNull(bookId) && StringUtil.strNotNull(planId)
                   && StringUtil.strNotNull(publicId)){
            	redirect += "-"+bookId+"-"+planId+"-"+publicId;
			}
            redirect +="#wechat_redirect"; 
		} else {
			//backUrl：目标链接
			if( backUrl != null ){
                // A logged-in user is sent to "/" plus the target.
                redirect+= "/"+backUrl;
            } else {
                redirect += "/";
            }
		}
		// Missing ids become 0. publicId is cut at its first "#" and parsed as a byte, so it must
		// fall in -128..127.
		if(userVO != null) this.addWeixinSpreadLog(spread, userVO.getId(), Integer.parseInt(StringUtil.strNotNull(bookId) ? bookId : "0"), Integer.parseInt(StringUtil.strNotNull(planId) ? planId : "0"), Byte.parseByte(StringUtil.strNotNull(publicId) ? publicId.split("#")[0] : "0"));
		System.out.println("redirect:"+redirect);
		return redirect;
	}
	
	/**	
	 *  菊好看微信授权回调action
	 * @param state      目标链接及渠道参数
	 * @param spread     渠道号
	 * @return
	 */
	@RequestMapping(value = "/weixin/weixin_juhaokan/login/callback{spread}", method = RequestMethod.GET)
	public String weixinLoginCallback(String code, String state,
			@PathVariable int spread,HttpServletRequest request, HttpServletResponse response, Model model){
		String[] stateSpl;
		// The state is split only when it ends in three dash-separated numbers. Cut lands on the
		// third-last dash, so dashes inside the target survive, e.g. "wx/a-b-1-2-3" gives
		// ["wx/a-b","1","2","3"].
		if (state.matches("(?s).*-\\d+-\\d+-\\d+[^-]*")) {
			int cut = state.lastIndexOf('-', state.lastIndexOf('-', state.lastIndexOf('-') - 1) - 1);
			String[] ids = state.substring(cut + 1).split("-");
			stateSpl = new String[]{state.substring(0, cut), ids[0], ids[1], ids[2]};
		} else {
			// Any other state is taken whole as the target, and planId stays 0.
			stateSpl = new String[]{state};
		}
		String backUrl = stateSpl[0];
		int planId = 0;
		System.out.println("state:"+backUrl);
		if(stateSpl.length >= 4) {
			// In the four-part form, index 2 is the plan id.
			planId = Integer.parseInt(StringUtil.strNotNull(stateSpl[2]) ? stateSpl[2] : "0");
		}
		User user = null;
		String redirect = "redirect:/";
		if( backUrl != null ){
			// Removes leading slashes so the redirect keeps exactly one "/" after "redirect:".
			redirect+= backUrl.replaceFirst("^[/\\\\]+", "");
		}

		if (user != null && stateSpl.length >= 4) {
			this.addWeixinSpreadLog(spread, user.getId(), Integer.parseInt(StringUtil.strNotNull(stateSpl[1]) ? stateSpl[1] : "0"), planId, Byte.parseByte(StringUtil.strNotNull(stateSpl[3]) ? stateSpl[3] : "0"));
		}
		return redirect;
	}

	/**
	 * 添加渠道统计
	 *
	 * spreadId  注册spreadId,为0检查bookId和planId
	 */
	public void addWeixinSpreadLog(int spreadId, int userId, int bookId, int planId, byte publicId) {
		// All four ids must be non-zero. The cache key blocks a repeat log for the same user and
		// spread for 300 seconds after each write.
		if (spreadId != 0 && userId != 0 && bookId != 0 && planId != 0) {
			Object obj = spyMemcachedService.get("WEIXIN_SPREAD_LOG_KEY"+userId+spreadId);
			if(null == obj){
				weixinSpreadService.addSpreadLog(0,spreadId,userId,bookId,planId,publicId);
				spyMemcachedService.set("WEIXIN_SPREAD_LOG_KEY"+userId+spreadId, 5 * 60, new Date().getTime());
			}
		}
	}
}
