/*
 * Runs the app side of an Alipay automatic monthly book-pack subscription. ordering checks the
 * session token, the pack, the price and any existing subscription, then records a pending top-up,
 * a signing record and a user-pack row, and returns an Alipay request URL. Alipay later posts to
 * two callbacks: /pay/notify settles the top-up whose id went out as out_trade_no, and
 * /sign/notify completes the signing record whose id went out as externalAgreementNo. buildParams
 * is where both ids leave, so it ties ordering to the callbacks. checkToken and getUserIdBySD
 * share one token layout, a 20-character hash followed by the decimal user id, and every reply to
 * the app is an AResult.
 */
package com.ixletor.legion.money.web.bookback;

import com.ixletor.framework.utils.MD5;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.bookpack.entity.BookPack;
import com.ixletor.legion.bookpack.entity.UserSignedInfo;
import com.ixletor.legion.bookpack.service.BookPackService;
import com.ixletor.legion.bookpack.service.UserBookpackService;
import com.ixletor.legion.bookpack.service.UserSignedInfoService;
import com.ixletor.legion.money.entity.TopUp;
import com.ixletor.legion.money.service.ITopUpService;
import com.ixletor.legion.money.util.AlipayNotify;
import com.ixletor.legion.money.util.AlipaySubmit;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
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

/**
 * Android接口,支付宝包月 
 * 
 */
@Controller
@RequestMapping("/m/bookpack/auto_alipay")
public class AndroidAutoAliPayController {
	private static final Logger LOGGER = LoggerFactory.getLogger(AndroidAutoAliPayController.class);
	
	
	@Resource
	IUserService userService;
	
	@Resource
	ITopUpService topUpService;
	
	@Resource
	BookPackService bookPackService;
	
	@Resource
	UserBookpackService userBookpackService;
	
	@Resource
	UserSignedInfoService userSignedInfoService;
	
	/**
	 * Fixed operator code passed to saveTopUplogForBookPack for every top-up this controller
	 * records.
	 */
	private final int operatorId = 3;
	
	/**
	 * 调起支付宝包月支付
	 * @param sd
	 * @param amount
	 * @param sid
	 * @param request
	 * @param response
	 * @param model
	 * @return
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/ordering")
	@ResponseBody
	public Object ordering(String sd, String amount, Integer sid, HttpServletRequest request, HttpServletResponse response, Model model) {
		AResult result = null;
		// A null from checkToken means the token matched; any other value is a ready-made failure
		// AResult, returned unchanged.
		result = (AResult)checkToken(sd);
		
		System.out.println(amount + "==" + sid);
		if (result != null) {
			LOGGER.info("没有登录");
			return result;
		 }
		
		BookPack bookPack = bookPackService.findById(sid);
		// A pack with status 0 is refused the same way as a missing one.
		if(bookPack == null || bookPack.getStatus() == 0){
			result = new AResult(0, 201, "书包不存在或无效");
			LOGGER.info("书包不存在或无效");
		    return result;
		}
		
		// checkToken already resolved this same id to a user, so user is non-null here.
		User user = userService.getUser(getUserIdBySD(sd));
		if(userBookpackService.isBookPackUser(user.getId(), sid)){
			LOGGER.info("已经是该书包的包月用户");
			result = new AResult(0, 201, "已经是该书包的包月用户");
			return result;
		}
		double totalFee = StringUtil.str2Double(amount);
		// The tolerance absorbs floating-point error. For example, with priceAuto 15.0 an amount
		// of "15.00" passes (difference 0), while "14.99" is rejected (difference 0.01 > 0.001).
		if(Math.abs(bookPack.getPriceAuto() - totalFee) > 0.001){
			result = new AResult(0, 201, "价格不匹配");
			LOGGER.info("价格不匹配");
			return result;
		}
		
		//订购检查
		String reason = userBookpackService.checkUserBookpack(sid, user.getId());
		if(reason != null){
			result = new AResult(0, 201, reason);
			LOGGER.info("reason::" + reason);
			return result;
		}
		

		String version = request.getHeader("version");
		// A missing version header is stored as the empty string.
		TopUp topUp = topUpService.saveTopUplogForBookPack(user.getId(), operatorId,totalFee, version == null ? "" : version);
		// The signing record is created before the user-pack row so its id can be stored on that
		// row and sent to Alipay as externalAgreementNo, which /sign/notify later uses to find it.
		UserSignedInfo userSignedInfo = userSignedInfoService.addUserSignedInfo();
		
		//创建订单
		userBookpackService.addUserBookpack(sid, user.getId(), 
				1,
				totalFee, 
				topUp.getId(), 
				1, 
		        1, 
				userSignedInfo.getId(),
				1);
		
        String subject = bookPack.getName() + "-包月";
        // The raw amount string, not the parsed totalFee, is sent as total_fee, and the top-up id
        // becomes out_trade_no.
        Map<String, String> sParams = buildParams(topUp.getId(), amount, userSignedInfo.getId(), subject);
        String longlink = "";
		// If building the request throws, longlink stays the empty string and is still returned
		// under url.
		try {
			longlink = AlipaySubmit.buildRequest(sParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		result = new AResult(1, 0, "");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("url", longlink);
		result.setData(map);
		return result;
	}
	
	/**
	 * 连续包月异步回调
	 * @param request
	 * @param response 
	 * @param model 
	 */
	@RequestMapping(value="/pay/notify", method = RequestMethod.POST)
	public void updateTopUp(HttpServletRequest request, HttpServletResponse response, Model model) {
		 // Several values for the same name are joined with commas. For example, ["a","b"] becomes
		 // "a,b", and that joined map is what AlipayNotify.verify checks.
		 Map<String,String> params = new HashMap<String,String>();
	        Map requestParams = request.getParameterMap();
	        try {
		        //同名参数的多个值以逗号拼接
		        for (Iterator iter = requestParams.keySet().iterator(); iter.hasNext();) {
		            String name = (String) iter.next();
		            String[] values = (String[]) requestParams.get(name);
		            String valueStr = "";
		            for (int i = 0; i < values.length; i++) {
		                valueStr = (i == values.length - 1) ? valueStr + values[i] : valueStr + values[i] + ",";
		            }
		            params.put(name, valueStr);
		        }
		        		            
		        String notify_time = request.getParameter("notify_time");
				String out_trade_no = request.getParameter("out_trade_no");
				String trade_no = request.getParameter("trade_no");
				String trade_status = request.getParameter("trade_status");
				String total_fee = request.getParameter("total_fee");
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				
				// The top-up is looked up before the check because the log entry below needs its
				// user id.
				TopUp temp=topUpService.getTopUp(Long.parseLong(out_trade_no));
				boolean flag = AlipayNotify.verify(params);
				LOGGER.info("支付宝app回调:" + flag);
				// Every notice, verified or not, is logged with the check outcome and with the
				// parameters re-decoded from ISO-8859-1 bytes as UTF-8. notify_time must match
				// yyyy-MM-dd HH:mm:ss, or a ParseException skips the reply.
				topUpService.addTopUpFailureLog(StringUtil.str2Long(out_trade_no), temp.getUserId(), 
						StringUtil.str2Double(total_fee), 
						trade_no, 
						2, 
						"flag:"+flag+"  " + new String(params.toString().getBytes("ISO-8859-1"),"UTF-8"), sdf.parse(notify_time));
				if(flag)
				{
					if(trade_status.equals("TRADE_FINISHED")||trade_status.equals("TRADE_SUCCESS"))
	                {
						boolean success = false;
						// A set, non-zero update time marks the top-up as already settled. A
						// repeated notice then answers success without updating the top-up again.
						if(temp.getUpdateTime() != null && temp.getUpdateTime().getTime() != 0){
							success = true;
						}else{
							success = topUpService.updateTopUplogForBookPack(temp.getId(), Double.valueOf(total_fee), trade_no, 
									request.getQueryString(),
									sdf.parse(notify_time),
									null, 
									1);
						}
						
						// Alipay receives "success" only here; an unverified notice, another trade
						// status or a failed update falls through to "fail".
						if(success)
						{
							PrintWriter out = response.getWriter();
				            out.println("success");	
							return;
						}
					}
				}
		        PrintWriter out = response.getWriter();
			    out.println("fail");	
	        } catch(NumberFormatException | ParseException|IOException e){
	            // After these exceptions nothing is written back to Alipay.
	            LOGGER.error("", e);
	        }
	    
	}
	
	@RequestMapping(value="/sign/notify", method = RequestMethod.POST)
	public void signNotify(HttpServletRequest request, HttpServletResponse response, Model model){

		Map<String,String> params = new HashMap<String,String>();
		Map<String,String[]> requestParams = request.getParameterMap();
		LOGGER.info("/sign/notify====" + requestParams);
		try {
			//同名参数的多个值以逗号拼接
			for (Iterator<String> iter = requestParams.keySet().iterator(); iter.hasNext();) {
				String name = (String) iter.next();
				String[] values = (String[]) requestParams.get(name);
				String valueStr = "";
				for (int i = 0; i < values.length; i++) {
					valueStr = (i == values.length - 1) ? valueStr + values[i]
							: valueStr + values[i] + ",";
				}
				params.put(name, valueStr);
			}
			
			// Only verified notices change the record and get "success"; otherwise the response
			// body is left empty.
			boolean flag = AlipayNotify.verify(params);
			if(flag){
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				
				String agreement_no = request.getParameter("agreement_no");
				String status = request.getParameter("status");
				String alipay_user_id = request.getParameter("alipay_user_id");
				String valid_time = request.getParameter("valid_time");
				String invalid_time = request.getParameter("invalid_time");
				String external_sign_no = request.getParameter("external_sign_no");
				
				// external_sign_no carries the UserSignedInfo id that buildParams sent as
				// externalAgreementNo.
				Integer id = Integer.valueOf(external_sign_no);
				UserSignedInfo userSignedInfo = userSignedInfoService.findById(id);
				userSignedInfo.setAlipayUserId(Long.valueOf(alipay_user_id));
				userSignedInfo.setAgreementNo(agreement_no);
				userSignedInfo.setSignTime(sdf.parse(valid_time));
				userSignedInfo.setInvalidTime(sdf.parse(invalid_time));
				userSignedInfo.setStatus(status);

				// The record is saved only after every field has parsed, so a bad alipay_user_id
				// or date leaves it unchanged.
				userSignedInfoService.updateUserSignedInfo(userSignedInfo);
				
				PrintWriter out = response.getWriter();
				out.println("success");
			}
		} catch(Exception e){
			// Any failure, including an unknown id or an unparsable field, is only logged, and no
			// reply body is written.
			LOGGER.error("", e);
		}
	}
	
	
    /**
     * Builds the unsigned parameter map for alipay.acquire.page.createandpay, which
     * AlipaySubmit.buildRequest turns into the link. agreement_sign_parameters is hand-built JSON:
     * its externalAgreementNo carries the signing record id and its notifyUrl targets
     * /sign/notify, while notify_url targets /pay/notify.
     */
    private static Map<String, String> buildParams(
			long out_trade_no, 
			String total_fee,
			int externalAgreementNo,
			String subject) {
    	
        Map<String, String> sParaTemp = new HashMap<String, String>();
		sParaTemp.put("service", "alipay.acquire.page.createandpay");
		sParaTemp.put("partner", "YOUR_ALIPAY_PARTNER_ID");
		sParaTemp.put("_input_charset", "utf-8");
		sParaTemp.put("out_trade_no", out_trade_no+"");
		sParaTemp.put("subject", subject);
		sParaTemp.put("product_code", "GENERAL_WITHHOLDING");
		sParaTemp.put("total_fee", total_fee);
		sParaTemp.put("seller_id", "YOUR_ALIPAY_PARTNER_ID");
		sParaTemp.put("notify_url", "http://m.reader.example/bookpack/auto_alipay/pay/notify");
		sParaTemp.put("integration_type", "ALIAPP");
		
		sParaTemp.put("agreement_sign_parameters", "{\"productCode\":\"GENERAL_WITHHOLDING_P\"," 
				 + "\"scene\":\"INDUSTRY|DIGITAL_MEDIA\","
				 + "\"externalAgreementNo\":\""+externalAgreementNo+"\","	
				 + "\"notifyUrl\":\"" + "http://m.reader.example" + "/bookpack/auto_alipay/sign/notify\"}");

		return sParaTemp;
	}
	
	public int getUserIdBySD(String sd){
		int id=0;
		try{
			if("".equals(sd)||sd==null)return 0;
			// The user id is everything after the first 20 characters. For example, a 20-character
			// hash followed by "57" gives 57, while a token shorter than 20 characters or with a
			// non-numeric tail throws, is logged, and yields 0.
			id = Integer.parseInt(sd.substring(20,sd.length()));
		}catch(Exception e){
			LOGGER.error("", e);
		}
		return id;
	}
	
	public Object checkToken(String sd){
		AResult result = null;
		// An empty or null token is rejected before any lookup.
		if(sd==null||sd.equals("")){
			result = new AResult(0, 201, "请登录");
			return result;
		}
		User user=userService.getUser(getUserIdBySD(sd));
		if(user==null){
			result = new AResult(0, 201, "信息错误,请登录");
			return result;
		}
		// The expected token is characters 8 to 27 of the MD5 of characters 32 to 47 of the user's
		// random value, followed by the user id. The user's random value must therefore be at
		// least 48 characters long. The token matches only if it equals the value computed from
		// the user's current random.
		String random = MD5.MD5(user.getRandom().substring(32, 48))
				.substring(8, 28)
				+ user.getId();
		if(!sd.equals(random)){
			result = new AResult(0, 201, "您的账号在其它位置登录过,请重新登录!");
			return result;
		}
		
		return null;
	}
	
	/**
	 * 返回结果  封装类
	 */
	public class AResult{
		/**是否成功 0:失败,1:成功**/
		int result;
		/**错误码**/
		int error_no;
		/**错误信息**/
		String error_msg;
		/**返回数据**/
		Map<String,Object> data;

		 /**
		  * 无分页,成功失败提示 构造方法
		  * @param success 是否成功
		  * @param errorNo 错误码
		  * @param errorMsg 错误信息 
		  */
		public AResult(int success,int errorNo,String errorMsg){
			// In this controller, failure replies use success 0 with error code 201, and success
			// replies use 1 with 0.
			result = success;
			error_no = errorNo;
			error_msg = errorMsg;
		}
		
		/**
		 * 有分页 构造方法
		 * @param success 是否成功
		 * @param errorNo 错误码
		 * @param errorMsg 错误信息
		 * @param start 开始页码
		 * @param limit 每页记录数
		 * @param count 当前页记录数
		 * @param total 总数
		 */
		public AResult(int success,int errorNo,String errorMsg,int start,int limit,int count,int total){
			result = success;
			error_no = errorNo;
			error_msg = errorMsg;
			// The paged form always creates data holding the four paging values, while the plain
			// form leaves data null until setData or putData2Map is called.
			data = new HashMap<String,Object>();
			data.put("start", start);
			data.put("limit", limit);
			data.put("count", count);
			data.put("total", total);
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
		 * 封装data
		 * @param object
		 */
		public void putData2Map(Object object){
			// The map is created on first use so this works after either constructor; on a paged
			// result the object sits beside the paging keys under "data".
			if(data==null)data=new HashMap<String,Object>();
			data.put("data", object);
		}
	}
	
	/**
	 * Builds a request from sample values and prints the link shortened by
	 * AlipaySubmit.getShortLink. No request mapping reaches this method.
	 */
	public static void main(String[] args) {
		Map<String, String> sParams = buildParams(21322213, "101", 34222243, "sdasda");
        String longlink = "";
        String shortlink = "";
        try {
            longlink = AlipaySubmit.buildRequest(sParams);
       	    shortlink = AlipaySubmit.getShortLink(longlink);
		} catch (Exception e) {
			e.printStackTrace();
		}
        System.out.println(shortlink);
	}
}
