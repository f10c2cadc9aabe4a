/*
 * Verifies an iOS auto-renew subscription receipt against the App Store verifyReceipt endpoints
 * and, when a new renewal is found, records it. checkAutoPayStatus loads the stored sign-info,
 * calls checkForSubscription, and marks the old sign-info STOP when the result is 0.
 * checkForSubscription posts the receipt through verifyForSubscription, picks the latest
 * transaction from latest_receipt_info and hands it to addtopUplogForSubscription. That method
 * rejects mismatched products, skips a transaction id it has already stored, and otherwise writes
 * a top-up, a fresh NORMAL sign-info and a bookpack entry. Results are 0 (new renewal stored), 2
 * (transaction already recorded), -1 (latest entry already expired) and 3 (anything else).
 */
package com.ixletor.legion.bookpack.service;

import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.JSONUtil;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.bookpack.entity.UserBookpack;
import com.ixletor.legion.bookpack.entity.UserSignedInfo;
import com.ixletor.legion.bookpack.task.EnumAppStoreProductForBookPackV2;
import com.ixletor.legion.enums.accounts.EnumUserFromType;
import com.ixletor.legion.enums.mobile.EnumAppleVoucherStatus;
import com.ixletor.legion.manage.entity.Log;
import com.ixletor.legion.manage.service.ILogService;
import com.ixletor.legion.money.entity.TopUp;
import com.ixletor.legion.money.service.ITopUpService;
import com.ixletor.legion.msgcenter.service.impl.SendMsgService;
import com.ixletor.legion.msgcenter.web.vo.BookPackIdEnum;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.annotation.Resource;
import javax.net.ssl.HttpsURLConnection;

import org.springframework.stereotype.Service;

import weibo4j.org.json.JSONArray;
import weibo4j.org.json.JSONObject;

/**
 * 苹果自动续订支付验证
 */
@Service
public class IOSAutoPayCheckService {
	
	public final static String sandUrl = "https://sandbox.itunes.apple.com/verifyReceipt";     //沙盒测试
	public final static String formUrl = "https://buy.itunes.apple.com/verifyReceipt";     
	/**
	 * Sent as the password field in every verification request body.
	 */
	public final static String PRIVATE = "YOUR_APP_SHARED_SECRET";
	
	@Resource
	private AppleVoucherService appleVoucherService;
	@Resource
	private IUserService userService;
	@Resource
	private ILogService logService;
	@Resource
	private ITopUpService topUpService; 
	@Resource
	private BookPackService bookPackService;
	
	@Resource
	private UserSignedInfoService userSignedInfoService;
	@Resource
	private UserBookpackService userBookpackService;
	@Resource
	private SendMsgService sendMsgService;
	
	
	
	/**
	 * 自动续订检查支付凭证
	 * @param old UserBookpack
	 */
	public void checkAutoPayStatus(UserBookpack old){
		int userId = old.getUid();
		int sid = old.getSid();
		UserSignedInfo info = userSignedInfoService.findById(old.getSignInfoId());
		
		// A sign-info that is already stopped is never verified again.
		if("STOP".equals(info.getStatus())){
			return;
		}
		// Passes 1 as months, and that value reaches addUserBookpack unchanged.
		int status = this.checkForSubscription(info, userId, sid, 1);
		
		//返回0时，停用原签约信息
		if(status == 0){
			// Only result 0 stops it, since a new NORMAL sign-info has then replaced it (or the
			// 21007 branch ran); -1, 2 and 3 leave it as it is.
			info.setStatus("STOP");
			userSignedInfoService.updateUserSignedInfo(info);
		}
	}
	
	
	/**
	 * 苹果自动续订-支付凭证验证
	 * @param info UserSignedInfo
	 * @param userId int
	 * @param sid int
	 * @param months int
	 */
	public int checkForSubscription(UserSignedInfo info, int userId, int sid, int months){
		// Default 3 is returned whenever no branch assigns a result, for example for an unknown
		// product or a blank transaction id.
		int backStatus = 3;
		String receipt = info.getReceipt();
		EnumAppStoreProductForBookPackV2 tempProductEnum4SendMsg = null;
		try {
			JSONObject returnMap = null;
			// These three user ids are always verified against the sandbox URL first; every other
			// user goes to the production URL.
			if (userId == 4094778 || userId == 5102 || userId == 6010) {
				returnMap = verifyForSubscription(sandUrl, receipt);
			} else {
				returnMap = verifyForSubscription(formUrl, receipt);
			}
			// If verifyForSubscription returned null, this line throws, and the catch block
			// returns 3.
			String status = returnMap.get("status").toString();
			//苹果验证成功
			if (status != null && "0".equals(status)) {
				JSONArray backReceipt = returnMap.getJSONArray("latest_receipt_info");
				String purchase_date_ms = "0";
				// Seeding with the first entry means a single-entry array still yields a receipt;
				// the loop then keeps the entry with the greatest purchase_date_ms.
				JSONObject latestReceipt = backReceipt.getJSONObject(0);
				for (int i = 0; i < backReceipt.length(); i++) {
					JSONObject o = backReceipt.getJSONObject(i);
					String d = (String) o.get("purchase_date_ms");
					// The millisecond values are compared as strings, not numbers; for example
					// "1500000000000" beats "1499999999999" because '5' sorts after '4' at the
					// third character.
					if (d.compareTo(purchase_date_ms) > 0) {
						purchase_date_ms = d;
						latestReceipt = o;
					}
				}
				String product_id = (String) latestReceipt.get("product_id");
				String transactionId = (String) latestReceipt.get("transaction_id");
				// The refreshed receipt from the top level, not the per-transaction entry, is what
				// gets stored on the new sign-info.
				String latest_receipt = (String) returnMap.get("latest_receipt");
				
				EnumAppStoreProductForBookPackV2 productEnum = EnumAppStoreProductForBookPackV2.getEnum(product_id);
				// Kept so that the failure message after the try block can name the pack even when
				// processing stops early.
				tempProductEnum4SendMsg = productEnum;
				
				if (productEnum != null && productEnum.getProductId() != null && StringUtil.strNotNull(transactionId)) {
					
					String purchase_date = (String) latestReceipt.get("purchase_date");
					Date dealTime = DateUtil.parse(purchase_date);
					Calendar dealCalendar = Calendar.getInstance();
					dealCalendar.setTime(dealTime);
					// Both dates are shifted forward 8 hours before they are stored or compared
					// with the current time.
					dealCalendar.add(Calendar.HOUR, 8);
					
					String expires_date = (String) latestReceipt.get("expires_date");
					Date expiresTime = DateUtil.parse(expires_date);
					Calendar expiresCalendar = Calendar.getInstance();
					expiresCalendar.setTime(expiresTime);
					expiresCalendar.add(Calendar.HOUR, 8);
					//过期时间不晚于当前时间，不用更新user_signed_info
					if (expiresCalendar.getTime().getTime() <= new Date().getTime()) {
						return -1;
					}
					
					backStatus = addtopUplogForSubscription(sid, months, userId, productEnum, 
							latest_receipt, transactionId, dealCalendar, expiresCalendar,
							returnMap, info);
				}
			} else {
				//非成功状态，使用沙盒地址重新验证
				returnMap = verifyForSubscription(sandUrl, receipt);
				JSONArray backReceipt = returnMap.getJSONArray("latest_receipt_info");
				String latest_receipt = (String) returnMap.get("latest_receipt");
				EnumAppleVoucherStatus.getEnum(Integer.parseInt(status));
				// The sandbox response is used only when the first status was "21007"; any other
				// non-zero status falls through with backStatus 3.
				if(status != null && "21007".equals(status)){
					String purchase_date_ms = "0";
					JSONObject latestReceipt = backReceipt.getJSONObject(0);
					for (int i = 0; i < backReceipt.length(); i++) {
						JSONObject o = backReceipt.getJSONObject(i);
						String d = (String) o.get("purchase_date_ms");
						if (d.compareTo(purchase_date_ms) > 0) {
							purchase_date_ms = d;
							latestReceipt = o;
						}
					}
					
					User user = userService.getUser(userId);
					//游客账号
					if(user.getEmail().endsWith("@youke.motie")){
						String product_id = (String) latestReceipt.get("product_id");
						String transactionId = (String) latestReceipt.get("transaction_id");
						EnumAppStoreProductForBookPackV2 productEnum = EnumAppStoreProductForBookPackV2.getEnum(product_id);
						tempProductEnum4SendMsg = productEnum;
						
						if (productEnum != null && productEnum.getProductId() != null && StringUtil.strNotNull(transactionId)) {
							
							String purchase_date = (String) latestReceipt.get("purchase_date");
							Date dealTime = DateUtil.parse(purchase_date);
							Calendar dealCalendar = Calendar.getInstance();
							dealCalendar.setTime(dealTime);
							dealCalendar.add(Calendar.HOUR, 8);
							
							String expires_date = (String) latestReceipt.get("expires_date");
							Date expiresTime = DateUtil.parse(expires_date);
							Calendar expiresCalendar = Calendar.getInstance();
							expiresCalendar.setTime(expiresTime);
							expiresCalendar.add(Calendar.HOUR, 8);
							
							backStatus = addtopUplogForSubscription(sid, months, userId, productEnum, 
									latest_receipt, transactionId, dealCalendar, expiresCalendar,
									returnMap, info);
						}
						
						// 写入log
						Log log = new Log();
						log.setCreateTime(new Date());
						log.setUserId(userId);
						// The log row stores the product's money as summary2 and is tagged with
						// the YOUKE user-from type.
						log.setType((byte)EnumUserFromType.YOUKE.getValue());
						log.setSummary2(productEnum.getMoney()+"");
						logService.addLog(log);
					}
					
					// This is set after the top-up call, so the branch always returns 0 whatever
					// addtopUplogForSubscription returned, and checkAutoPayStatus then stops the
					// original sign-info.
					backStatus = 0;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			backStatus = 3;
			// Returning here skips the failure message below.
			return backStatus;
		}
		
		// The user is told about a failed renewal only when the outcome is 3 and the product was
		// recognised; for example, a sid mismatch rejected in addtopUplogForSubscription triggers
		// the message, but an unknown product_id does not.
		if(backStatus == 3 && (tempProductEnum4SendMsg != null && tempProductEnum4SendMsg.getProductId() != null)){
			sendMsgService.sendMsgForFailedContinuousMonthlyPayment(userId, tempProductEnum4SendMsg.getSid(), BookPackIdEnum.getInstance(tempProductEnum4SendMsg.getSid()).getName());
		}
		
		return backStatus;
	}
	
	
	
	
	/**
	 * 充值记录
	 * @param sid int
	 * @param months int
	 * @param userId int
	 * @param money EnumAppStoreProductForBookPackV2
	 * @param receipt String
	 * @param transactionId String
	 */
	private synchronized int addtopUplogForSubscription(int sid, int months, int userId, 
			EnumAppStoreProductForBookPackV2 money, String receipt, String transactionId,
			Calendar dealCalendar, Calendar expiresCalendar, JSONObject returnMap, UserSignedInfo info){
		
		//商品与包月不符时拦截
		switch (money) {
		// Only the three auto-renew products are accepted, and each must belong to the pack sid
		// being renewed. A mismatch stops the passed-in sign-info and returns 3, while any other
		// product returns 3 without touching it.
		case monthly_auto_woman:
			if(sid != EnumAppStoreProductForBookPackV2.monthly_auto_woman.getSid()){
				//停止自动续订
				info.setStatus("STOP");
				userSignedInfoService.updateUserSignedInfo(info);
				return 3;
			}
			break;
		case monthly_auto_man:
			if(sid != EnumAppStoreProductForBookPackV2.monthly_auto_man.getSid()){
				//停止自动续订
				info.setStatus("STOP");
				userSignedInfoService.updateUserSignedInfo(info);
				return 3;
			}
			break;
		case monthly_auto_publish:
			if(sid != EnumAppStoreProductForBookPackV2.monthly_auto_publish.getSid()){
				//停止自动续订
				info.setStatus("STOP");
				userSignedInfoService.updateUserSignedInfo(info);
				return 3;
			}
			break;
		default:
			return 3;
		}
		
		int succes = 0;
		// A record with status 3 and the receipt is written on every call that passes the product
		// check, before the duplicate check runs.
		topUpService.addTopUpFailureLog(0L, userId, money.getMoney(), "", 3, receipt, new Date());
		
		// Because the method is synchronized, within this service instance this lookup and the
		// save below cannot interleave for two renewals of the same transaction.
		TopUp temp = topUpService.getTopUpByTID(transactionId, 1, userId);
		//按交易号和用户id查重
		if (temp != null) {
			// Result 2 means this transaction id was already stored for the user; nothing else is
			// written, and the caller keeps the old sign-info.
			succes = 2;
		} else {
			TopUp topUp = topUpService.saveTopUplog(userId, 1, money.getMoney());
			
			//新建user_signed_info
			UserSignedInfo userSignedInfo = userSignedInfoService.addUserSignedInfo();
			userSignedInfo.setSignTime(dealCalendar.getTime());
			userSignedInfo.setStatus("NORMAL");
			userSignedInfo.setInvalidTime(expiresCalendar.getTime());
			userSignedInfo.setReceipt(receipt);
			userSignedInfoService.updateUserSignedInfo(userSignedInfo);
			
			//用户账户添加包月
			userBookpackService.addUserBookpack(sid, userId, months, money.getMoney(), topUp.getId(),
					1, 2, userSignedInfo.getId(), 2);
			
			// Completes the top-up created above with the transaction id, the channel, and the
			// shifted purchase and expiry dates.
			topUpService.updateTopUplogForBookPack(topUp.getId(), money.getMoney(), 
					transactionId, "apple", dealCalendar.getTime(), expiresCalendar.getTime(), 1);
		}

		// Result 0 here means a new renewal was fully recorded.
		return succes;
	}
	
	
	
	/**
	 * 自动续订检查支付凭证
	 * @param url String(沙盒或正式)
	 * @param receipt String
	 */
	private JSONObject verifyForSubscription(String url, String receipt) {
		try {
			URL endpoint = new URL(url);

			HttpsURLConnection conn = (HttpsURLConnection) endpoint.openConnection();
			conn.setRequestMethod("POST");
			// The request body sent below is JSON text holding receipt-data and password.
			conn.setRequestProperty("content-type", "text/json");
			conn.setRequestProperty("Proxy-Connection", "Keep-Alive");
			conn.setDoInput(true);
			conn.setDoOutput(true);

			BufferedOutputStream hurlBufOus = new BufferedOutputStream(conn.getOutputStream());

			// The receipt and the secret are inserted into the body as they are, by string
			// concatenation.
			String requestBody = String
					.format(Locale.CHINA, "{\"receipt-data\":\"" + receipt + "\",\"password\":\"" + PRIVATE + "\"}");
			hurlBufOus.write(requestBody.getBytes());
			hurlBufOus.flush();

			String result;
			InputStream is = conn.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));

			String line = null;
			StringBuffer sb = new StringBuffer();
			// readLine drops line breaks, which the JSON parsing does not need.
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			result = sb.toString();

			JSONObject resultObject = JSONUtil.getJSONObject(result);
			
			is.close();
			hurlBufOus.close();
			reader.close();
			conn.disconnect();
			return resultObject;
		} catch (Exception e) {
			// Any failure, whether network or parsing, yields null, which callers meet as an
			// exception on first use.
			return null;
		}
	}
	
}
