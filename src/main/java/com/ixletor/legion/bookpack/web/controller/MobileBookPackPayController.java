/*
 * Runs the mobile purchase flow for monthly book packs. payChoose caches a return URL and packs
 * the chosen pack id and optional amount into a "state" string. It then sends the browser either
 * through Weixin OAuth or straight to pay. pay decodes that state, resolves or logs in the user,
 * caches the Weixin openId and fills the purchase page model. The three order endpoints repeat the
 * same login, pack, price and eligibility checks before handing off to a payment service, and
 * payOK checks the resulting top-up and returns to the cached URL, so payChoose must run first for
 * a custom return to apply.
 */
package com.ixletor.legion.bookpack.web.controller;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.utils.DateUtils;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.service.impl.MobileBaseService;
import com.ixletor.legion.base.web.interceptor.UserCheckerInterceptor;
import com.ixletor.legion.bookpack.entity.BookPack;
import com.ixletor.legion.bookpack.entity.UserBookpack;
import com.ixletor.legion.bookpack.service.BookItemService;
import com.ixletor.legion.bookpack.service.BookPackPayService;
import com.ixletor.legion.bookpack.service.BookPackService;
import com.ixletor.legion.bookpack.service.UserBookpackService;
import com.ixletor.legion.enums.EnumExceptionInfo;
import com.ixletor.legion.enums.api.EnumThirdpartType;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.money.entity.TopUp;
import com.ixletor.legion.money.service.INewMoneyService;
import com.ixletor.legion.money.service.ITopUpService;
import com.ixletor.legion.pay.service.IWeiFuTongPayService;
import com.ixletor.legion.shelf.service.IShelfService;
import com.ixletor.legion.utils.MatrixToImageWriter;
import com.ixletor.legion.utils.ShelfProtos;
import com.ixletor.legion.utils.weixin.InitializeVoucherEntity;
import com.ixletor.legion.utils.weixin.WeiXinOauth2Entity;
import com.ixletor.legion.utils.weixin.WeiXinUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping("/wx")
public class MobileBookPackPayController {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(MobileBookPackPayController.class);
	
    @Resource
    private MobileBaseService mobileBaseService;
    @Resource
    private IUserService userService;
    @Resource
    private BookPackService bookPackService;
    @Resource
    private BookItemService bookItemService;
    @Resource
    private UserBookpackService userBookpackService;
    @Resource
    private INewMoneyService newMoneyService;
    @Resource
    private ISpyMemcachedService spyMemcachedService;
    @Resource
    private IWeiFuTongPayService weiFuTongPayService;
    @Resource
    private BookPackPayService bookPackPayService;
    @Resource
	private ITopUpService topupService;
    @Resource
    private IShelfService shelfService;
    
    /**
     * Builds state as "packId" or "packId-money", for example sid=9 and money="30" give "9-30". If
     * pack 9 is missing, the fallback pack 6 is used and the state becomes "6-30". pay later
     * splits this string back apart.
     */
    @RequestMapping(value = "/bookpack/pay_choose")
    public String payChoose(HttpServletRequest request, ModelMap model,
    		@RequestParam(required = false, defaultValue = "6") int sid,
    		@RequestParam(required = false, defaultValue = "") String money,
    		@RequestParam(required = false, defaultValue = "/wx/bookpack/index") String backUrl) {

        UserVOOld user = mobileBaseService.getUserVO(request);
        if(null != user && StringUtils.isNotBlank(backUrl)){
        	// The key carries the user id, so each user has one pending return URL with an expiry
        	// of 30 * 60. Only payOK reads it, and it deletes the key only after a confirmed
        	// payment.
        	spyMemcachedService.set("WEIXING_RECHARGE_BACKURL" + user.getId(), 30 * 60, backUrl);
        }
        
        BookPack bookPack = bookPackService.findById(sid);
        if (null == bookPack) {
            // Pack 6 is the fallback and must exist, because the next line dereferences the result
            // without a null check.
            bookPack = bookPackService.findById(6);
        }
        
        String state = bookPack.getId() + "";
        if (null != money && !"".equals(money)) {
            state +=  "-" + StringUtil.str2Int(money);
        }
        
        // Outside Weixin the state and backUrl go straight to pay. Inside Weixin the OAuth
        // authorize step runs first, so pay receives a code plus the same state, but backUrl is
        // not carried through.
        if (!UserCheckerInterceptor.checkWeixinBrowser(request)) {
        	return "redirect:http://m.reader.example/wx/accounts/bookpack/pay?state=" 
        			+ state + "&backUrl=" + backUrl;
        } else {
            String appId =  EnumWeixinPublicType.IXLETOR.getAppId();
            return "redirect:https://open.weixin.qq.com/connect/oauth2/authorize?"
            	+ "appid=" + appId + "&redirect_uri=http://m.reader.example/wx/accounts/bookpack/pay&"
                + "response_type=code&scope=snsapi_userinfo&state=" + state + "&connect_redirect=1#wechat_redirect";
        }
    }
    
    @RequestMapping(value = "/accounts/bookpack/pay")
    public String pay(HttpServletRequest request, HttpServletResponse response, ModelMap model, 
    		@RequestParam(required = false) String error,
    		@RequestParam(required = false, defaultValue = "6") String state, 
    		@RequestParam(required = false, defaultValue = "") String sid,
    		@RequestParam(required = false, defaultValue = "") String activity,
    		@RequestParam(required = false, defaultValue = "") String code,
    		@RequestParam(required = false, defaultValue = "/wx/bookpack/index") String backUrl,
    		@RequestParam(required = false, defaultValue = "") String packPayError) {
    	
    	// Decodes the state built by payChoose. "9-30" gives pack 9 and payMoney 30, while "9"
    	// with an empty sid gives pack 9. sid is consulted only when state has no dash after its
    	// first character. A non-numeric part makes Integer.valueOf throw NumberFormatException,
    	// which is not caught here.
    	int sidf = 0;
    	if (state.indexOf("-") > 0) {
    		String[] split = state.split("-");
    		if (split.length > 1) {
    			sidf = Integer.valueOf(split[0]);
    			model.addAttribute("payMoney", Integer.valueOf(split[1]));
    		}
    	} else if (StringUtil.strNotNull(sid)) {
    		sidf = Integer.valueOf(sid);
    	} else { //只有一个参数
    		sidf = Integer.valueOf(state);
    	}
    	
    	model.put("activity", activity); 
    	
    	UserVOOld userVO = mobileBaseService.getUserVO(request);
        boolean isWeixin = UserCheckerInterceptor.checkWeixinBrowser(request);
        
        // Error redirects from the order endpoints carry no state, so the default "6" applies and
        // pack 6 is shown again with the error.
        BookPack bookPack = bookPackService.findById(sidf);
        if (null == bookPack) {
        	bookPack = bookPackService.findById(6); //默认包月产品
        }
        model.put("bookPack", bookPack);
        
        System.out.println("userId=" + (null != userVO ? userVO.getId() : 0) + " code=" + code + " packPayError=" + packPayError);
        int userId = 0;
        // In Weixin, a request without a session user tries to log in with the OAuth code. A
        // failed login is only logged, and the login redirect happens only when no user exists by
        // either route.
        if (isWeixin) {
        	User weiXinLogin = null;
        	if (null == userVO) {
        		try {
					weiXinLogin = userService.weiXinLogin(EnumWeixinPublicType.IXLETOR, 
														  EnumThirdpartType.WEIXIN, 
														  code, 0, 0, response, request);
				} catch (Exception e) {
					LOGGER.error("", e);
				}
        		LOGGER.error("user{}充值用户为空", weiXinLogin);
        	}
        	
            if (null == userVO && null == weiXinLogin) {
            	return "redirect:/wx/accounts/login?backUrl=/wx/bookpack/pay_choose";
            }
            // The session user takes priority, and the freshly logged-in user is used only when
            // there is no session.
            userId = userVO == null ? weiXinLogin.getId() : userVO.getId();
        	
            EnumWeixinPublicType weixinPublicType = EnumWeixinPublicType.IXLETOR;
            // The openId is cached per user with an expiry of 600. It is exchanged from the OAuth
            // code only when a code is present and the cache is empty, so a reload within that
            // window reuses the cached value instead of exchanging the code again.
            String openId = (String) spyMemcachedService.get("USER_ACCOUNT_PAY_ORDER_" + userId);

            System.out.println("openId=" + openId);
            if (null != code && !"".equals(code) && (null == openId || "".equals(openId))) {
                WeiXinOauth2Entity oauth2 = WeiXinUtil.getUserOpenId(code, weixinPublicType.getAppSecret(), weixinPublicType.getAppId());              
            	openId = oauth2.getOpenid();
            	spyMemcachedService.set("USER_ACCOUNT_PAY_ORDER_" + userId, 600, openId);
            }
            
            model.put("openId", openId);
            
            String info = null;
            // Only error codes known to EnumExceptionInfo produce a message, and unknown or blank
            // descriptions are dropped.
            if (error != null && EnumExceptionInfo.getEnum(error) != null) {
                info = EnumExceptionInfo.getEnum(error).getDesc();
            }
            
			if (info != null && info.trim().length() > 0) {
				model.put("error", info);
			} 
        } else {
        	if (null == userVO) {
        		return "redirect:/wx/accounts/login?backUrl=/wx/bookpack/pay_choose";
        	}
        	userId = userVO.getId();
        }
        
        if (null != packPayError && !"".equals(packPayError)) {
            model.put("packPayError", packPayError);
        }
        
        //自动续费标识
        boolean autoBuy = false;
        // This reads only the session user, so a user logged in through weiXinLogin in this same
        // request always gets autoBuy false. autoBuy is true only when the valid pack record has
        // autoPay equal to 1.
        if (null != userVO) {
        	UserBookpack ubp = userBookpackService.getValidBookpackOfUser(sidf, userVO.getId());
        	if (null != ubp) {
        		autoBuy = ubp.getAutoPay().intValue() == 1;
        	}
        }
    	model.put("autoBuy", autoBuy);
    	
    	List<String> introList = null;
		// The intro list comes from the cached shelf with this key. The time window is taken from
		// the shelf's first object only. When now lies strictly between that object's begin and
		// end times, the names of all objects are listed. Otherwise introList stays null in the
		// model.
		String shelfName = "weixin_activity_baoyue_limit";
		
		byte[][] shelfKeys = new byte[][]{shelfName.getBytes()};
		List<ShelfProtos.ShelfProto.Shelf> shelf = shelfService.getShelfFromCache(shelfKeys);
		if (null != shelf && shelf.size() > 0 && null != shelf.get(0) &&
				!shelf.get(0).getShelfObjectList().isEmpty()) {
			ShelfProtos.ShelfProto.ShelfObject shelfObject = shelf.get(0).getShelfObjectList().get(0);
			Date begin = DateUtils.parse(shelfObject.getBeginTime());
			Date end = DateUtils.parse(shelfObject.getEndTime());
			Date now = new Date();
			if (null != begin && null != end && now.after(begin) && now.before(end)) {
				introList = new ArrayList<String>();
				for (ShelfProtos.ShelfProto.ShelfObject sf : shelf.get(0).getShelfObjectList()) {
					introList.add(sf.getName());
				}
			}
		}
		model.addAttribute("introList", introList);
		
        return "/wx/ixletor_v2/accounts/pay/topup_package";
    }
    
    /**
     * 生成威富通包月订单
     * 
     * @param request
     * @param response
     * @param model
     * @param amount
     * @param sid
     * @param months
     * @param backUrl
     * @return
     */
    @RequestMapping(value = "/bookpack/weifutong/new_order")
    public String weiXinOrder4Wap(HttpServletRequest request, HttpServletResponse response, ModelMap model, 
    		double amount, Integer sid, Integer months,
    		@RequestParam(required = false, defaultValue = "/wx/bookpack/index") String backUrl) {
    	// Every check failure redirects back to pay with packPayError set to a message. The order
    	// is: login, pack exists with nonzero status, price matches months and amount, then
    	// checkUserBookpack. checkUserBookpack returns null when purchase is allowed, or else the
    	// reason text shown to the user. returnUrl keeps the generic failure message for the case
    	// where no order is created.
    	String thisIsPacket = "包月支付下订单失败";
    	String returnUrl = "redirect:/wx/accounts/bookpack/pay?packPayError=" + thisIsPacket;
    	UserVOOld userVO = mobileBaseService.getUserVO(request);
    	if (null == userVO) {
    		return "redirect:/wx/accounts/login?backUrl=" + backUrl;
    	}
    	int userId = userVO.getId();
    	BookPack bookPack = bookPackService.findById(sid);
    	//不能有效找到书包
		if (null == bookPack || bookPack.getStatus() == 0) {
			thisIsPacket = "书包不存在或无效";
			return "redirect:/wx/accounts/bookpack/pay?packPayError=" + thisIsPacket;
		}
		
		if (!bookPack.isPriceMacth(months, amount)) {
			thisIsPacket = "价格不匹配";
			return "redirect:/wx/accounts/bookpack/pay?packPayError=" + thisIsPacket;
		}

		String reason = userBookpackService.checkUserBookpack(sid, userId); //检查用户能否购买该书包
		if (null != reason) {
			thisIsPacket = reason;
			return "redirect:/wx/accounts/bookpack/pay?packPayError=" + thisIsPacket;
		}
		
		// The browser goes to the order's payInfo. A null order leaves returnUrl on the generic
		// failure redirect built above.
		InitializeVoucherEntity order4bookPack = weiFuTongPayService.creatWeiFutongOrder4BookPack(request, 
				userId, 15, backUrl, bookPack, amount, months);
		if (null != order4bookPack) {
			returnUrl = "redirect:" + order4bookPack.getPayInfo();
		}
		return returnUrl;
    }
    
    /**
     * 支付宝微信中调用input
     * 
     * @param request
     * @param model
     * @param amount
     * @param sid
     * @param months
     * @param backUrl
     * @return
     * @throws UnsupportedEncodingException
     */
    @RequestMapping(value="/bookpack/alipay_iframe")
    public String alipayOrderForWeiXin(HttpServletRequest request, ModelMap model, 
    		double amount, Integer sid, Integer months,
    		@RequestParam(required = false, defaultValue = "/wx/bookpack/index") String backUrl) throws UnsupportedEncodingException {
    	// The checks are the same as in weiXinOrder4Wap. The Alipay URL is put in the model for
    	// the iframe view rather than redirected to, and a null URL from the service is passed
    	// through unchanged.
    	System.out.println("alipay:sid=" + sid + " amount=" + amount + " months=" + months + " backUrl=" + backUrl);
    	String thisIsPacket = "包月支付下订单失败";
    	UserVOOld userVO = mobileBaseService.getUserVO(request);
    	if (null == userVO) {
    		return "redirect:/wx/accounts/login?backUrl=" + backUrl;
    	}
    	int userId = userVO.getId();
    	BookPack bookPack = bookPackService.findById(sid);
    	//不能有效找到书包
		if (null == bookPack || bookPack.getStatus() == 0) {
			thisIsPacket = "书包不存在或无效";
			return "redirect:/wx/accounts/bookpack/pay?packPayError=" + thisIsPacket;
		}
		if (!bookPack.isPriceMacth(months, amount)) {
			thisIsPacket = "价格不匹配";
			return "redirect:/wx/accounts/bookpack/pay?packPayError=" + thisIsPacket;
		}
		String reason = userBookpackService.checkUserBookpack(sid, userId); //检查用户能否购买该书包
		if (null != reason) {
			thisIsPacket = reason;
			return "redirect:/wx/accounts/bookpack/pay?packPayError=" + thisIsPacket;
		}
		
		String aliUrl = bookPackPayService.creadAlipayOrder4Weixin(userVO, bookPack, amount, months, backUrl);
		model.put("aliUrl", aliUrl); 
		System.out.println("aliUrl="+aliUrl);
		
    	return "/wx/ixletor_v2/accounts/pay/aplipay_iframe";
    }
    
    /**
     * 支付宝微信外部调用input
     * 
     * @param request
     * @param model
     * @param amount
     * @param sid
     * @param months
     * @param backUrl
     * @return
     */
    @RequestMapping(value="/bookpack/alipay/new_order")
    public String alipayOrderForWap(HttpServletRequest request, HttpServletResponse response, ModelMap model,
    		double amount, Integer sid, Integer months,
    		@RequestParam(required = false, defaultValue = "/wx/bookpack/index") String backUrl) {
    	String thisIsPacket = "包月支付下订单失败";
    	UserVOOld userVO = mobileBaseService.getUserVO(request);
    	if (null == userVO) {
    		return "redirect:/wx/accounts/login?backUrl=" + backUrl;
    	}
    	int userId = userVO.getId();
    	BookPack bookPack = bookPackService.findById(sid);
    	//不能有效找到书包
		if (null == bookPack || bookPack.getStatus() == 0) {
			thisIsPacket = "书包不存在或无效";	
			return "redirect:/wx/accounts/bookpack/pay?packPayError=" + thisIsPacket;
		}
		if (!bookPack.isPriceMacth(months, amount)) {
			thisIsPacket = "价格不匹配";
			return "redirect:/wx/accounts/bookpack/pay?packPayError=" + thisIsPacket;
		}
		String reason = userBookpackService.checkUserBookpack(sid, userId); //检查用户能否购买该书包
		if (null != reason) {
			thisIsPacket = reason;
			return "redirect:/wx/accounts/bookpack/pay?packPayError=" + thisIsPacket;
		}
    	// This is the same checked flow as the other order endpoints, but the result is a direct
    	// redirect to whatever URL createAlipayOrder4Wap returns.
    	String url = "redirect:";
    	url += bookPackPayService.createAlipayOrder4Wap(userVO, bookPack, amount, months, backUrl);
		
    	return url;
    }
    
   
    /*
     * 获取订单二维码
     */
    @RequestMapping(value="/bookpack/qrcode/get")
    public void getWxQrcode(HttpServletRequest request, HttpServletResponse response, String keycode){
        // A missing or empty keycode returns without writing any body. Any non-empty text is
        // encoded, not only order codes.
        if (keycode == null || "".equals(keycode)) return;
        ServletOutputStream stream = null;
        try {
        	// The image is square, with a default side of 280. msize can change it but is capped
        	// at 1000, so msize=5000 gives 1000. A non-numeric msize is logged and the default is
        	// kept.
        	int size = 280;
        	String msize = request.getParameter("msize");
        	if (msize != null && !"".equals(msize.trim())) {
        		try {
        			size = Math.min(Integer.valueOf(msize), 1000);
        		} catch (NumberFormatException e) {
					LOGGER.error("", e);
				}
        	}
        	stream = response.getOutputStream();  
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix m = writer.encode(keycode, BarcodeFormat.QR_CODE, size, size);
            // Encoding or write failures are only logged, so the client may receive a partial or
            // empty response. The finally block still flushes and closes the stream.
            MatrixToImageWriter.writeToStream(m, "JPEG", stream);
		} catch (WriterException | IOException e) {
			LOGGER.error("", e);
		} finally {
            if (stream != null) {
                try {
                    stream.flush();
                    stream.close();
                } catch (IOException e) {
                	LOGGER.error("", e);
                }
            }
        }
    }
    
    
    @RequestMapping(value="/bookpack/pay_ok")
    public String payOK(HttpServletRequest request, String out_trade_no) {
    	
        UserVOOld user = mobileBaseService.getUserVO(request);
        
        boolean success = false;
        System.out.println("====== Pay OK======trade_no="+out_trade_no);
        
        // Only the part before the first comma is parsed, so "123,abc" and "123" both give 123.
        // Long.valueOf throws on a non-numeric value here, outside the try below. A value of 0 or
        // less skips the payment check, and the request counts as failed.
        long pack_trade_no = 0;
        if (null != out_trade_no && !"".equals(out_trade_no)) {
        	if (out_trade_no.indexOf(",") > 0)
        		pack_trade_no = Long.valueOf(out_trade_no.substring(0, out_trade_no.indexOf(",")));
        	else 
        		pack_trade_no = Long.valueOf(out_trade_no);
        }
        
        //wait briefly, then check whether the top-up order has been paid
        if (pack_trade_no > 0) {
            try {
            	// The request thread blocks for 1000 ms before reading the top-up. Payment counts
            	// as done only when realMoney is above 0. Any exception, including an interrupt,
            	// is logged and leaves success false.
            	Thread.sleep(1000);
				TopUp topUp = topupService.getTopUp(pack_trade_no);
				if (null != topUp && topUp.getRealMoney() > 0) {
					success = true;
				}
            } catch (Exception e) {
				LOGGER.error("", e);
			}
        } 
        
        System.out.println("====== Pay OK======success="+success);
        
        // The failure page is the default. The cached return URL replaces it only after a
        // confirmed payment with a known user, and only if the value starts with "/". The key is
        // then deleted so the URL is used once. Either path is prefixed with the fixed host in the
        // final redirect.
        String backUrl = "/wx/accounts/bookpack/pay?packPayError=支付失败";
        if (success && null != user) {
        	Object membackUrl = spyMemcachedService.get("WEIXING_RECHARGE_BACKURL" + user.getId());
            if (null != membackUrl && StringUtils.isNotBlank(membackUrl.toString())
            		&& membackUrl.toString().startsWith("/")){
            	backUrl = membackUrl.toString();
                spyMemcachedService.delete("WEIXING_RECHARGE_BACKURL" + user.getId());
            }
        }

        return "redirect:http://m.reader.example" + backUrl;
    }
   
}
