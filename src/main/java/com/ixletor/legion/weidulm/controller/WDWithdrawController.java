/*
 * Serves a mobile withdrawal portal for personal accounts: login pages, account info, paginated
 * withdrawal and income lists, and a cash-out endpoint that pays users through WeChat Pay
 * transfers. Page handlers read the current user from the request via JwtUtil and either redirect
 * to login or render a view, while the data handlers return maps or lists as the response body.
 * The openId handler turns an OAuth code into a WeChat openid and passes it to the info page,
 * which hands it on to the money endpoint. That endpoint checks the limit, the user, the SMS code,
 * the balance and the account review in that order. It then records a withdrawal, posts a signed
 * XML transfer request, and on success adds the amount to the user's withdrawn total.
 */
package com.ixletor.legion.weidulm.controller;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.attribute.service.IAttributeService;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.attribute.EnumAttributeType;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.mobile.mobile.entity.MobileCode;
import com.ixletor.legion.mobile.mobile.service.IMobileCodeService;
import com.ixletor.legion.utils.Tools;
import com.ixletor.legion.utils.weixin.WeiXinNotifyOrderEntity;
import com.ixletor.legion.utils.weixin.WeiXinOauth2Entity;
import com.ixletor.legion.utils.weixin.WeiXinUtil;
import com.ixletor.legion.utils.weixin.WeixinPayUtil;
import com.ixletor.legion.weidulm.JwtUtil;
import com.ixletor.legion.weidulm.entity.WeiDuUserAccount;
import com.ixletor.legion.weidulm.entity.WeiDuWithdraw;
import com.ixletor.legion.weidulm.entity.WeiDulmUser;
import com.ixletor.legion.weidulm.service.OrderStatService;
import com.ixletor.legion.weidulm.service.WeiDuAccountService;
import com.ixletor.legion.weidulm.service.WeiDuUserService;
import com.ixletor.legion.weidulm.util.ClientSSL;
import com.ixletor.legion.weidulm.vo.OrderVo;

import java.nio.charset.Charset;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.FileSystemResource;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/channelpatform/withdraw")
public class WDWithdrawController {
	private static final Logger log = LoggerFactory.getLogger(WDWithdrawController.class);
	@Resource
	private WeiDuUserService weiDuUserService;
	@Resource
	private WeiDuAccountService weiDuAccountService;
	@Resource
	private IMobileCodeService codeService;
	
	@Resource
	private OrderStatService orderStatService;
	
	@Resource
	private IAttributeService attributeService;

	/**
	 * Sent as mch_appid in each transfer request.
	 */
	public final static String APPID = "YOUR_APP_ID";
	/**
	 * Signing key given to WeixinPayUtil.getSign. It is never placed in the request body.
	 */
	private final static String SEC_KEY = "YOUR_API_KEY";
	/**
	 * Merchant id, used both as the mchid request field and to open the client certificate in
	 * ClientSSL.
	 */
	public final static String MCH_ID = "YOUR_MCH_ID";

	/**
	 * Renders the login page with isLogin set. It is true only when the token's user still exists
	 * in storage with status 0, so a blocked user sees the page as logged out.
	 */
	@RequestMapping(value = "login", method = RequestMethod.GET)
	public String tologin(HttpServletRequest request, Model model) {
		WeiDulmUser user = JwtUtil.getByHttpReq(request);
		log.info("user=====>"+user);
		model.addAttribute("isLogin", false);
		if (user != null) {
			int userId = user.getId();
			WeiDulmUser weiDulmUser = weiDuUserService.getById(userId);
			if (weiDulmUser != null && weiDulmUser.getStatus() == 0) {
				model.addAttribute("isLogin", true);
			}
		}
		return "/weidulm/withdraw/wxLogin";
	}

	@RequestMapping(value = "login", method = RequestMethod.POST, produces = "plain/text; charset=UTF-8")
	@ResponseBody
	public Object login(HttpServletRequest request, HttpServletResponse response, String account, String password) {
		try {
			// The service may throw LegionException for bad credentials. Its description then
			// becomes the plain-text reply.
			WeiDulmUser login = weiDuUserService.login(request, response, account, password);
			// Only type 1 users get "success". Any other type, or a null result, gets the
			// not-a-personal-account message even though the login call already ran.
			if (login != null && login.getType() == 1) {
				return "success";
			}else {
				return "您不是个人账户";
			}
		} catch (LegionException e) {
			return e.getInfo().getDesc();
		}
	}

	/**
	 * The openId query value is passed through to the view unchanged, so the page can supply it to
	 * the money endpoint.
	 */
	@RequestMapping(value = "info", produces = "plain/text; charset=UTF-8")
	public Object info(HttpServletRequest request, Model model, String openId) {
		WeiDulmUser user = JwtUtil.getByHttpReq(request);
		if (user == null) {
			return "redirect:/channelpatform/withdraw/login";
		}
		int userId = user.getId();
		WeiDulmUser weiDulmUser = weiDuUserService.getById(userId);
		model.addAttribute("user", weiDulmUser);
		model.addAttribute("openId", openId);
		return "/weidulm/withdraw/wxUserInfo";
	}

	/**
	 * Renders the first page of this user's withdrawals, filtered to status 1 and type 2. Defaults
	 * are page 1 and 6 rows.
	 */
	@RequestMapping(value = "withdrawlist", produces = "plain/text; charset=UTF-8")
	public Object withdrawList(HttpServletRequest request, Model model,
			@RequestParam(defaultValue = "1") int pageNo, @RequestParam(defaultValue = "6") int pageSize) {
		WeiDulmUser user = JwtUtil.getByHttpReq(request);
		if (user == null) {
			return "redirect:/channelpatform/withdraw/login";
		}
		int userId = user.getId();
		WeiDuWithdraw weiDuWithdraw = new WeiDuWithdraw();
		weiDuWithdraw.setUserId(userId);
		weiDuWithdraw.setStatus(1);
		weiDuWithdraw.setType(2); // 微信提现
		ResultFilter<WeiDuWithdraw> list = weiDuAccountService.list(weiDuWithdraw, pageSize, pageNo);
		model.addAttribute("list", list);
		return "/weidulm/withdraw/wxDeposit";
	}
	
	/**
	 * Runs the same query as withdrawList but returns JSON for paging. A request without a login
	 * gets code 405 in the map instead of a redirect.
	 */
	@RequestMapping(value = "withdrawlistdata")
	@ResponseBody
	public Object withdrawlistdata(HttpServletRequest request, 
			@RequestParam(defaultValue = "1") int pageNo, @RequestParam(defaultValue = "6") int pageSize) {
		WeiDulmUser user = JwtUtil.getByHttpReq(request);
		Map<String, Object> result = new HashMap<String, Object>();
		if (user == null) {
			log.info("未登录");
			result.put("code", 405);
			result.put("msg", "未登录");
			return result;
		}
		int userId = user.getId();
		WeiDuWithdraw weiDuWithdraw = new WeiDuWithdraw();
		weiDuWithdraw.setUserId(userId);
		weiDuWithdraw.setStatus(1);
		weiDuWithdraw.setType(2); // 微信提现
		ResultFilter<WeiDuWithdraw> list = weiDuAccountService.list(weiDuWithdraw, pageSize, pageNo);
		result.put("code", 200);
		result.put("msg", "");
		result.put("data", list);
		return result;
	} 

	@RequestMapping(value = "income")
	public Object income(HttpServletRequest request, Model model,
			@RequestParam(defaultValue = "1") int pageNo, @RequestParam(defaultValue = "6") int pageSize) {
		WeiDulmUser user = JwtUtil.getByHttpReq(request);
		if (user == null) {
			return "redirect:/channelpatform/withdraw/login";
		}
		
		List<OrderVo> orderVos = orderStatService.listOrderVo(user.getId(), pageNo, pageSize);
		
		model.addAttribute("list", orderVos);
		return "/weidulm/withdraw/wxIncome";
	}
	
	/**
	 * JSON counterpart of income. A request without a login gets the bare string "not login"
	 * rather than a code map.
	 */
	@RequestMapping(value = "incomedata")
	@ResponseBody
	public Object incomedata(HttpServletRequest request, 
			@RequestParam(defaultValue = "1") int pageNo, @RequestParam(defaultValue = "6") int pageSize) {
		WeiDulmUser user = JwtUtil.getByHttpReq(request);
		if (user == null) {
			return "not login";
		}
		List<OrderVo> orderVos = orderStatService.listOrderVo(user.getId(), pageNo, pageSize);
		return orderVos;
	}

	/**
	 * Exchanges the WeChat OAuth code for an openid using the IXLETOR public account credentials,
	 * then redirects to info with that openid as a query parameter.
	 */
	@RequestMapping(value = "openId")
	public Object openId(String code, Model model) {
		log.info("code=====>" + code);
		WeiXinOauth2Entity openId = WeiXinUtil.getUserOpenId(code, EnumWeixinPublicType.IXLETOR.getAppSecret(), EnumWeixinPublicType.IXLETOR.getAppId());
		log.info("openid=====>" + openId.getOpenid());
		return "redirect:/channelpatform/withdraw/info?openId=" + openId.getOpenid();
	}

	/**
	 * Pays money, in whole currency units, to the WeChat user identified by openId. Every outcome
	 * is a map with code and msg, except a missing login, which returns a ModelAndView redirect.
	 */
	@RequestMapping(value = "money", method = RequestMethod.POST)
	@ResponseBody
	public Object money(HttpServletRequest request, int money, String openId, String code) {
		Map<String, Object> result = new HashMap<String, Object>();
		// The per-request cap is checked before login, so anyone can get this 405.
		if (money > 20000) {
			log.info("每笔提现不得超过20000元");
			result.put("code", 405);
			result.put("msg", "每笔提现不得超过20000元");
			return result;
		}
		if (StringUtils.isBlank(openId)) {
			log.info("openid为空");
			result.put("code", 405);
			result.put("msg", "openid为空");
			return result;
		}
		WeiDulmUser user = JwtUtil.getByHttpReq(request);
		if (user == null) {
			return new ModelAndView("redirect:/channelpatform/withdraw/login");
		}
		int userId = user.getId();
		WeiDulmUser weiDulmUser = weiDuUserService.getById(userId);
		if (weiDulmUser == null || weiDulmUser.getStatus() != 0) {
			log.info("用户不存在或被封禁");
			result.put("code", 400);
			result.put("msg", "用户不存在或被封禁");
			return result;
		}
		if (weiDulmUser.getType() != 1) {
			log.info("该账户不是个人账户");
			result.put("code", 400);
			result.put("msg", "该账户不是个人账户");
			return result;
		}
		log.info(weiDulmUser.toString());
		// Only the most recent code sent to the user's mobile is accepted.
		MobileCode mobileCode = codeService.getLastMobileCode(weiDulmUser.getMobile());
		if (mobileCode == null || !mobileCode.getCode().equals(code)) {
			log.info("验证码错误");
			result.put("code", 401);
			result.put("msg", "验证码错误");
			return result;
		}
		// The code is consumed as soon as it matches, so a later failure such as low balance still
		// uses it up.
		codeService.useCode(weiDulmUser.getMobile());
		// Available balance is money minus withdrawMoney minus withdrawCentroMoney. For example,
		// 500 - 200 - 100 = 200, so a request for 250 gets 402.
		if (money > weiDulmUser.getMoney() - weiDulmUser.getWithdrawMoney()
				- weiDulmUser.getWithdrawCentroMoney()) {
			log.info("余额不足");
			result.put("code", 402);
			result.put("msg", "余额不足");
			return result;
		}
		WeiDuUserAccount account = weiDuAccountService.getPersonAccount(weiDulmUser.getId());
	
		// Only an account with status 2 may receive payouts. A NAME_MISMATCH reply below sets it
		// to 1, which blocks later requests here.
		if (account == null ||  account.getStatus() != 2) {
			log.info("提现账户未通过审核");
			result.put("code", 402);
			result.put("msg", "提现账户未通过审核");
			return result;
		}
		
		try {
			// The withdrawal record is created before any payment call. Its id becomes
			// partner_trade_no, and its status is set to 1 only after a SUCCESS reply.
			WeiDuWithdraw weiDuWithdraw = weiDuAccountService.weChatWithdraw(money, userId, openId, account.getId());
			// The client certificate is read from disk on each request. A missing file throws and
			// ends up in the catch block as code 500.
			org.springframework.core.io.Resource resource = new FileSystemResource("/opt/apiclient_cert.p12");
			ClientSSL clientSSL = new ClientSSL(resource.getInputStream(), MCH_ID);
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("mch_appid", APPID);
			paramMap.put("mchid", MCH_ID);
			paramMap.put("nonce_str", UUID.randomUUID().toString().replaceAll("-", ""));
			paramMap.put("openid", openId);
			paramMap.put("partner_trade_no", weiDuWithdraw.getId());
			paramMap.put("check_name", "FORCE_CHECK");
			paramMap.put("re_user_name", account.getName());
			// The API takes the amount in hundredths of the currency unit, so money 150 is sent as
			// 15000.
			paramMap.put("amount", money * 100);
			paramMap.put("spbill_create_ip", Tools.getIP());
			paramMap.put("desc", "来看渠道推广平台提现");
			// The signature covers every field added so far, then is added itself, so sign is
			// never part of its own input.
			String sign = WeixinPayUtil.getSign(paramMap, SEC_KEY);
			paramMap.put("sign", sign);
			StringBuilder xmlStr = new StringBuilder();
			xmlStr.append("<xml>");
			Object value;
			// XML element order follows HashMap iteration. Null or empty values are left out.
			for (String key : paramMap.keySet()) {
				value = paramMap.get(key);
				if (value != null && !value.equals("")) {
					xmlStr.append("<").append(key).append(">").append(value).append("</").append(key).append(">");
				}
			}
			xmlStr.append("</xml>");
			log.info("req data==>" + xmlStr.toString());
			String post = clientSSL.post("https://api.mch.weixin.qq.com/mmpaymkttransfers/promotion/transfers",
					new String(xmlStr.toString().getBytes(), Charset.forName("ISO8859-1")));
			log.info("RESULT===>" + post);
			WeiXinNotifyOrderEntity entity = WeixinPayUtil.getNotifyOrderEntity(post);
			// Success needs both result_code and return_code to be SUCCESS. A reply that cannot be
			// parsed into an entity counts as failure.
			if (entity == null || !"SUCCESS".equals(entity.getResultCode()) || !"SUCCESS".equals(entity.getReturnCode())) {
				// Only SYSTEMERROR gets one retry with the same body, so the same partner_trade_no
				// is used again.
				if (entity != null && "SYSTEMERROR".equals(entity.getErrCode())) {
					post = clientSSL.post("https://api.mch.weixin.qq.com/mmpaymkttransfers/promotion/transfers", xmlStr.toString());
					log.info("RESULT===>" + post);
					entity = WeixinPayUtil.getNotifyOrderEntity(post);
					if (entity == null || !"SUCCESS".equals(entity.getResultCode()) || !"SUCCESS".equals(entity.getReturnCode())) {
						if ("NAME_MISMATCH".equals(entity.getErrCode())) {
							// 账号信息错误
							int times = attributeService.getAttributeIntValue(account.getId(), EnumObjectType.WEIDULM_ACCOUNT, EnumAttributeType.WX_TOPUP);
							attributeService.setAttribute(account.getId(), 
									EnumObjectType.WEIDULM_ACCOUNT, EnumAttributeType.WX_TOPUP, times + 1, "");
							account.setStatus(1);
							weiDuAccountService.updateAccount(account);
						}
						result.put("code", 500);
						result.put("msg", entity.getErrCodeDes());
						return result;
					} else {
						log.info("wechat withdraw success");
						attributeService.setAttribute(account.getId(), 
								EnumObjectType.WEIDULM_ACCOUNT, EnumAttributeType.WX_TOPUP, 0, "");
						// The paid amount is added to withdrawMoney, which lowers the available
						// balance on the next check.
						weiDulmUser.setWithdrawMoney(money + weiDulmUser.getWithdrawMoney());
						weiDuUserService.update(weiDulmUser);
						weiDuWithdraw.setStatus(1);
						weiDuWithdraw.setOperateTime(new Date());
						weiDuAccountService.updateWeiDuWithdraw(weiDuWithdraw);
					}
				} else {
					// For a failure that is not retried, the error handling matches the retry
					// branch: a name mismatch bumps the counter and sets the account back to
					// status 1.
					if ("NAME_MISMATCH".equals(entity.getErrCode())) {
						// 账号信息错误
						int times = attributeService.getAttributeIntValue(account.getId(), EnumObjectType.WEIDULM_ACCOUNT, EnumAttributeType.WX_TOPUP);
						attributeService.setAttribute(account.getId(), 
								EnumObjectType.WEIDULM_ACCOUNT, EnumAttributeType.WX_TOPUP, times + 1, "");
						account.setStatus(1);
						weiDuAccountService.updateAccount(account);
					}
					result.put("code", 500);
					result.put("msg", entity.getErrCodeDes());
					return result;
				}
			} else {
				log.info("wechat withdraw success");
				attributeService.setAttribute(account.getId(), 
						EnumObjectType.WEIDULM_ACCOUNT, EnumAttributeType.WX_TOPUP, 0, "");
				weiDulmUser.setWithdrawMoney(money + weiDulmUser.getWithdrawMoney());
				weiDuUserService.update(weiDulmUser);
				weiDuWithdraw.setStatus(1);
				weiDuWithdraw.setOperateTime(new Date());
				weiDuAccountService.updateWeiDuWithdraw(weiDuWithdraw);
			}
		} catch (Exception e) {
			e.printStackTrace();
			log.info("error==>{}", e);
			result.put("code", 500);
			result.put("msg", "系统繁忙，请稍后再试");
			return result;
		}
		// Reached only through one of the two SUCCESS branches.
		result.put("code", 200);
		result.put("msg", "提现成功");
		return result;
	}
}
