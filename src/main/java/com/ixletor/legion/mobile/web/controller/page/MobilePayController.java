/*
 * Spring MVC pages under /m for mobile recharge: a channel page, a detail page listing payment
 * operators, and a success page. payDetailPage chooses which operators to show. A third-party user
 * record with an id uses scheme 6. A record with only a spread account id uses the scheme of its
 * cached recharge association. In every other case, or when the scheme map is empty, selectDefalut
 * fills the model from a shelf keyed by operator type and browser. Back URLs have leading slashes
 * and backslashes removed before they reach the views.
 */
package com.ixletor.legion.mobile.web.controller.page;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.legion.accounts.entity.user.UserThirdpart;
import com.ixletor.legion.accounts.service.IOperatorService;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.service.impl.MobileBaseService;
import com.ixletor.legion.base.web.interceptor.UserCheckerInterceptor;
import com.ixletor.legion.money.entity.Operator;
import com.ixletor.legion.shelf.service.IShelfService;
import com.ixletor.legion.utils.ShelfProtos;
import com.ixletor.legion.weixin.entity.WeiXinRechargeAssociate;
import com.ixletor.legion.weixin.service.IWeiXinSpreadOperatorService;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping("/m")
public class MobilePayController {
	
	private static final  Logger LOGGER = LoggerFactory.getLogger(MobilePayController.class);
	@Resource
	private MobileBaseService mobileBaseService ;
	
	@Resource
	private IUserService userService ;
	@Resource
	private IWeiXinSpreadOperatorService weiXinSpreadOperatorService ;
	@Resource
	private IShelfService shelfService ;
	
	@Resource
	private ISpyMemcachedService spyMemcachedService ;
	@Resource
	private IOperatorService operatorService;
	
	/**
	 * 充值
	 */
	@RequestMapping("/pay_channel_page")
	public String payPage(String channel , Model m){
		
		
		m.addAttribute("channel", channel);
		
		return "/mobile/accounts/pay/topup" ;
	}
	
	/**
	 * 充值
	 * @param channel
	 * @param m
	 * @param request
	 * @param type
	 * @param userId 归属人id
	 * @param backUrl 充值完成返回url
	 * @return
	 */
	@SuppressWarnings("unchecked")
	@RequestMapping("/pay_money")
	public String payDetailPage(String channel , Model m , 
			HttpServletRequest request , int type , 
			@RequestParam(required=false , value="userId" , defaultValue="0") int userId , 
			@RequestParam(required=false , value="backUrl" , defaultValue="i") String backUrl){
		
		// Removes leading '/' and '\' characters, so "//i" becomes "i"; the default is "i".
		backUrl = backUrl.replaceFirst("^[/\\\\]+", "") ;
		
		UserVOOld user = mobileBaseService.getUserVO(request);
		// The default userId of 0 means the current request user's id is used.
		UserThirdpart userV2 = userService.getThirdpartUser(userId>0?userId:user.getId());
		if(null != userV2){
			Map<Object, Object> map = new LinkedHashMap<Object, Object>();
			Map<Object, Object> map1 = new LinkedHashMap<Object, Object>();
			// A non-null id takes precedence over the spread account id.
			if(null != userV2.getId()){
				m.addAttribute("valiate", true);
				map = weiXinSpreadOperatorService.getSpreadOperatorsBySchemeIdFromCache(6);
			}else if(null != userV2.getWeiXinSpreadAccountsId()){
				WeiXinRechargeAssociate rechargeAssociateFromCache = weiXinSpreadOperatorService.getRechargeAssociateFromCache(userV2.getWeiXinSpreadAccountsId());
				if(null != rechargeAssociateFromCache){
					m.addAttribute("valiate", true);
					map = weiXinSpreadOperatorService
							.getSpreadOperatorsBySchemeIdFromCache(rechargeAssociateFromCache
									.getSchemeId());
				}
			}
			// An empty map covers both cases: no scheme was found, or the scheme has no operators.
			if (map.isEmpty()) {
				selectDefalut(request, m, type);
			} else {
				// Keys are Operator objects. Only those whose id equals type are copied, in the
				// LinkedHashMap's order.
				Set<Object> keySet = map.keySet();
				for(Object ob : keySet){
					Operator op = (Operator)ob;
					if(op.getId() == type){
						map1.put(op, map.get(op));
					}
				}
				m.addAttribute("maps", map1);
			}
		}else{
			selectDefalut(request, m, type);
		}
		
		
		// These attributes are set on every path, whichever operator source was used.
		m.addAttribute("type", type);
		m.addAttribute("channel", channel);
		m.addAttribute("backUrl", backUrl);
		
		return "/mobile/accounts/pay/topup_detail" ;
	}
	
	/**
	 * 充值成功页
	 * @param request
	 * @param trade_no
	 * @param r3_Amt
	 * @param m
	 * @return
	 */
	@RequestMapping("/pay_ok")
	public String payOK(HttpServletRequest request,String trade_no,String r3_Amt,Model m,@RequestParam(required=false , value="backUrl" , defaultValue="i") String backUrl){
		m.addAttribute("trade_no", trade_no);
		m.addAttribute("r3_Amt", r3_Amt);
		UserVOOld user = mobileBaseService.getUserVO(request);
		// A back URL cached under "WEIXING_RECHARGE_BACKURL" plus the user id overrides the
		// request parameter. Blank values are ignored, and a used value is deleted so it applies
		// once.
		Object membackUrl = spyMemcachedService.get("WEIXING_RECHARGE_BACKURL"+user.getId());
		if (membackUrl!=null&&StringUtils.isNotBlank(membackUrl.toString())) {
			backUrl = membackUrl.toString();
			spyMemcachedService.delete("WEIXING_RECHARGE_BACKURL"+user.getId());
		}
		// The stripping runs after the cache override, so a cached value is normalised too.
		backUrl = backUrl.replaceFirst("^[/\\\\]+", "") ;
		m.addAttribute("backUrl", backUrl);
		return "/mobile/accounts/pay/ok";
	}
	
	/**
	 * Sets valiate to false. It then reads the shelf "accounts_pay_for_wap_<type>", or
	 * "accounts_pay_for_wexin_<type>" when checkWeixinBrowser matches. The first shelf's object
	 * list becomes operatorStyle, so the cache must return at least one shelf.
	 */
	public void selectDefalut(HttpServletRequest request,Model m,int type){
		m.addAttribute("valiate",false);
		byte[][] bs = new byte[][]{("accounts_pay_for_wap_" + type).getBytes()};
		if (UserCheckerInterceptor.checkWeixinBrowser(request)) {
			bs = new byte[][]{("accounts_pay_for_wexin_" + type).getBytes()};
		}
		
		List<ShelfProtos.ShelfProto.Shelf> list = shelfService.getShelfFromCache(bs);
		m.addAttribute("operatorStyle", list.get(0).getShelfObjectList());   
		
		Operator operator = operatorService.getOperator(type);
		m.addAttribute("operatorType", operator);
		
	}
}
