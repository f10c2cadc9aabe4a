/*
 * Handles in-app purchase of bookpack subscriptions paid through the WeiFuTong gateway, plus that
 * gateway's payment callback. weixinPay checks a global config switch, the client's sd token, the
 * bookpack, the price and any existing subscription. It then saves a top-up record, links the user
 * to the bookpack against that top-up's id, and asks the gateway for an order whose tokenId goes
 * back to the client. weifutongNotify later finds that top-up by the gateway's out trade number
 * and records the payment. Replies are AResult objects serialized by @ResponseBody; rejections use
 * result 0 and error_no 201.
 */
package com.ixletor.legion.money.web.bookback;

import com.ixletor.framework.utils.MD5;
import com.ixletor.framework.utils.PropertiesUtil;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.bookpack.entity.BookPack;
import com.ixletor.legion.bookpack.service.BookPackService;
import com.ixletor.legion.bookpack.service.UserBookpackService;
import com.ixletor.legion.enums.manage.EnumConfigType;
import com.ixletor.legion.manage.service.impl.ConfigService;
import com.ixletor.legion.money.entity.TopUp;
import com.ixletor.legion.money.service.ITopUpService;
import com.ixletor.legion.pay.service.IWeiFuTongPayService;
import com.ixletor.legion.utils.weixin.InitializeVoucherEntity;
import com.ixletor.legion.utils.weixin.NotifyOrderEntity;
import com.ixletor.legion.utils.weixin.WeiFuTongUtil;
import com.ixletor.legion.utils.weixin.WeixinPayUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller("AndroidWeiXinPayControllerForBookPack")
@RequestMapping("/m/bookpack")
public class AndroidWeiXinPayController {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(AndroidWeiXinPayController.class);
	
	@Resource
	IUserService userService;
	@Resource
	IWeiFuTongPayService weiFuTongPayService;
    @Resource
    ITopUpService topupService;
    @Resource
	BookPackService bookPackService;
    @Resource
    UserBookpackService userBookpackService;
    
	/**
	 * The request stops at the first failing check, and nothing is saved until every check has
	 * passed.
	 */
	@RequestMapping(value  ="/accounts/weifutong/pay",method = RequestMethod.POST)
	@ResponseBody
	public Object weixinPay(String sd, double amount ,Integer sid,Integer months, HttpServletRequest request)
	{
		// Any non-empty value of the android_weixin_pay config turns this endpoint off; that value
		// is returned to the client as the error message.
		String version = ConfigService.getStaticConfig(EnumConfigType.SYSTEM_CONFIG, "android_weixin_pay");
		if(null!=version && !"".equals(version)){
			return new AResult(0, 201,version);
		}
		// checkToken returns null only for a valid token, so any non-null value is an error reply
		// to send back as is.
		Object result = checkToken(sd);
		if (result != null) 
		{
			return result;
		}
		
		BookPack bookPack = bookPackService.findById(sid);
		if(bookPack == null || bookPack.getStatus() == 0) {
			result = new AResult(0, 201,"书包不存在或无效");
			return result;
		}
		
		//无效的金额
		if(!bookPack.isPriceMacth(months, amount)) {
			result = new AResult(0, 201,"价格不匹配");
			return result;
		}
		
		// The user id is read from the sd string itself; checkToken has already matched that id
		// against the stored user.
		User user = userService.getUser(getUserIdBySD(sd));
		
		//已经是该书包的包月用户
		if(userBookpackService.isBookPackUser(user.getId(), sid)) {
			result = new AResult(0, 201,"已经是该书包的包月用户");
			return result;
		}
		
		String reason = userBookpackService.checkUserBookpack(sid, user.getId());
		if(reason != null) {
			result = new AResult(0, 201, reason);
			return result;
		}

		// By this point version is null or empty, so an empty string is what
		// saveTopUplogForBookPack receives.
		String headerVersion = request.getHeader("version");
		int userId = getUserIdBySD(sd);
		Map<String, Object> map = new HashMap<String, Object>();
		TopUp topUp = topupService.saveTopUplogForBookPack(userId,6,amount,version == null ? "" : version);
		//创建书包用户关系
		userBookpackService.addUserBookpack(sid, user.getId(), months, amount, topUp.getId(),0,null,null,1);
		String subject = bookPack.getName() + "-" + months+"个月";
		// The top-up id goes to the gateway as the order reference, and the subject reads like
		// "name-3个月" for three months.
		InitializeVoucherEntity creatWeiFutongOrder = weiFuTongPayService.creatWeiFutongOrder4AppBookpack(amount, userId, headerVersion, topUp.getId(),subject);
		LOGGER.info("creatWeiFutongOrder:" + creatWeiFutongOrder);
		if (creatWeiFutongOrder == null) 
		{
			result = new AResult(1, 500, "下单失败");
		} 
		else 
		{				
			result = new AResult(1, 0, "");
			map.put("tokenId", creatWeiFutongOrder.getTokenId());
			LOGGER.info("token:" + creatWeiFutongOrder.getTokenId());
		}
		((AResult)result).setData(map);
		return result;
	}
	

	@RequestMapping("/accounts/weifutong/notify")
	@ResponseBody
	public Object weifutongNotify(HttpServletRequest request,
			HttpServletResponse response, Model m)
			throws UnsupportedEncodingException, IOException, ParseException {
		boolean success = false;
		request.setCharacterEncoding("utf-8");
		response.setCharacterEncoding("utf-8");
		response.setHeader("Content-type", "text/html;charset=UTF-8");

		String resString = WeiFuTongUtil.parseRequst(request);

		NotifyOrderEntity entity = WeiFuTongUtil.getNotifyOrderEntity(resString);
		// Each condition must hold: a parsed entity, status "0", result code "0", and a signature
		// that checks against weifutong.key from configure.properties.
		if (entity != null && entity.getStatus().equals("0") && entity.getResultCode().equals("0")
				&& WeixinPayUtil.isSignValid(resString, PropertiesUtil.getStringByKey("weifutong.key", "configure.properties"))) {
			TopUp temp = topupService.getTopUp(Long.parseLong((entity.getOutTradeNo())));
			if (temp != null) {
				// Total fee is divided by 100 to get the recorded amount, so a fee of "1500" is
				// stored as 15.0.
				success = topupService.updateTopUplogForBookPack(temp.getId(),Double.valueOf((entity.getTotalFee())) / 100, entity.getTransactionId(), entity.getSign(), entity.getTimeEnd(), null,1);
			} 
		} 
		
		// The gateway receives the plain text "success" or "fail", and "fail" is also sent when no
		// top-up matches.
		if (success) {
			return "success";
		} else {
			return "fail";
		}
	}
	 /**
	  * Returns null when sd is valid, otherwise an AResult asking the user to log in. A valid sd
	  * is 20 characters of the MD5 of the user's random value (characters 32 to 47), taken from
	  * position 8 to 27, followed by the user id. The random value must be at least 48 characters
	  * long.
	  */
	 public Object checkToken(String sd) {  
	        if (sd != null && !sd.equals("")) {  
	            User user = userService.getUser(getUserIdBySD(sd));  
	            if (user == null) {  
	                return new AResult(0, 201, "信息错误,请登录");  
	            } else {  
	                String randomTmp = user.getRandom().substring(32, 48);  
	                String sdTmp = MD5.MD5(randomTmp);  
	                sdTmp = sdTmp.substring(8, 28) + user.getId();  
	                if (!sd.equals(sdTmp)) {  
	                    return new AResult(0, 201, "您的账号在其它位置登录过,请重新登录!");  
	                }  
	            }  
	        } else { 
	            return new AResult(0, 201, "请登录");  
	        }  
	        return null;  
	    }  

	    /**
	     * Everything from character 20 onward is parsed as the id, so a 20-character prefix
	     * followed by "1234" gives 1234. A null, empty, too-short or non-numeric sd gives 0,
	     * because the exception is swallowed.
	     */
	    public int getUserIdBySD(String sd) {  
	        int id = 0;  
	        try {  
	            if (!"".equals(sd) && sd != null) {  
	                id = Integer.parseInt(sd.substring(20, sd.length()));  
	            }  
	        } catch (Exception e) {  
	        }  
	        return id;  
	    } 
	    /**
	     * Reply body built from result, error_no, error_msg and an optional data map.
	     */
	    public class AResult {  
			  
	        int result;  
	        int error_no;  
	        String error_msg;  
	        Map<String, Object> data;  
	  
	        public AResult(int result, int error_no, String error_msg) {  
	            this.result = result;  
	            this.error_no = error_no;  
	            this.error_msg = error_msg;  
	        }  
	        /**
	         * Fills data with paging counters under the keys start, limit, count and total.
	         */
	        public AResult(int result, int error_no, String error_msg, int start, int limit, int count,int total) {  
	            this.result = result;  
	            this.error_no = error_no;  
	            this.error_msg = error_msg;  
	            this.data = new HashMap();   
				this.data.put("start", start);  
				this.data.put("limit", limit);
				this.data.put("count", count);
				this.data.put("total", total);
	        }
	  
	        public int getResult() {  
	            return result;  
	        }  
	  
	        public void setResult(int result) {  
	            this.result = result;  
	        }  
	  
	  
	        public int getError_no() {  
	            return error_no;  
	        }  
	  
	        public void setError_no(int error_no) {  
	            this.error_no = error_no;  
	        }  
	  
	        public String getError_msg() {  
	            return error_msg;  
	        }  
	  
	        public void setError_msg(String error_msg) {  
	            this.error_msg = error_msg;  
	        }  
	  
	        public Map<String, Object> getData() {  
	            return data;  
	        }  
	  
	        public void setData(Map<String, Object> data) {  
	            this.data = data;  
	        }  
	  
	        /**
	         * Creates the map on first use, and a second call replaces the earlier value stored
	         * under "data".
	         */
	        public void putData2Map(Object obj) {  
	            if (data == null) {  
	                data = new HashMap();  
	            }  
	            data.put("data", obj);  
	        }  
	    }  

}
