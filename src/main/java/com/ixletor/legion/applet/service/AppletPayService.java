/*
 * Handles mini-program top-ups through WeChat Pay. appletPay saves a pending top-up and returns
 * JSAPI payment parameters, using the top-up id as the order number. notify parses WeChat's
 * callback, checks its result codes and signature, then marks that top-up paid and records a
 * monitor entry. queryStatus lets the client poll whether the top-up now has a positive real
 * amount. The top-up id links all three calls, so a top-up from appletPay must exist before notify
 * or queryStatus can find it.
 */
package com.ixletor.legion.applet.service;

import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.applet.web.vo.AppletResult;
import com.ixletor.legion.applet.weixin.http.BaseHttpClient;
import com.ixletor.legion.applet.weixin.union.WeixinPaymentKit;
import com.ixletor.legion.enums.EnumOperatorType;
import com.ixletor.legion.enums.manage.EnumTopupStatus;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.money.entity.TopUp;
import com.ixletor.legion.money.service.ITopUpMonitorService;
import com.ixletor.legion.money.service.ITopUpService;
import com.ixletor.legion.utils.weixin.WeiXinNotifyOrderEntity;
import com.ixletor.legion.utils.weixin.WeixinPayUtil;

import java.math.BigDecimal;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class AppletPayService {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(AppletPayService.class);
	
	@Resource
	private ITopUpService topUpService;
	@Resource
	private ITopUpMonitorService topUpMonitorService;
	
	/**
	 * 	小程序充值接口
	 * 
	 * @param weixinType
	 * @param userVO
	 * @param openId
	 * @param amount
	 * @return
	 */
	public AppletResult appletPay(EnumWeixinPublicType weixinType, UserVOOld userVO, String openId, BigDecimal amount) {
		AppletResult result = new AppletResult();
		
		// A missing user or openId returns a result carrying only the message, without calling
		// success.
		if (null == userVO || null == openId) {
			result.setMessage("用户未登录");
			return result;
		}
		
		// The top-up is saved before the prepay request because its generated id becomes the order
		// number sent to WeChat.
		TopUp topUp=topUpService.saveTopUplog(userVO.getId(), EnumOperatorType.APPLET.getValue(), amount.doubleValue());  
		
		long orderNo=topUp.getId();
		
		String orderDesc="红包";
		// The callback path ends with the public type's alias, giving each type its own notify
		// path.
		String notifyUrl="http://m.novelsite.example/weixin/api/notify/"+weixinType.getAlias();
		Map<String, Object> payMap = WeixinPaymentKit.weixinPay4JSApi(weixinType.getAppId(), openId, weixinType.getMchId(), weixinType.getMchKey(), orderNo, orderDesc, amount, notifyUrl);
		
		result.putAll(payMap);
		result.success();
		
		return result;
	}
	
	/**
	 * 	支付成功回调
	 * 
	 * @param request
	 * @param weixinType
	 * @return
	 */
	public boolean notify(HttpServletRequest request, EnumWeixinPublicType weixinType) {
		
		boolean success = false;
		
		String notifyBody = BaseHttpClient.getRequestBody(request);
		
		System.out.println("applet:notify="+notifyBody);
		
		WeiXinNotifyOrderEntity entity =WeixinPayUtil.getNotifyOrderEntity(notifyBody);
		
		// Only a parsed body with both codes SUCCESS, a non-empty merchant key and a valid
		// signature updates anything; otherwise false is returned.
		if (entity != null&&"SUCCESS".equals(entity.getResultCode())&&"SUCCESS".equals(entity.getReturnCode())
				&&!"".equals(weixinType.getMchKey())&&WeixinPayUtil.isSignValid(notifyBody, weixinType.getMchKey()))
		{
			TopUp temp=topUpService.getTopUp(Long.parseLong(entity.getOutTradeNo()));
			
			if (temp!=null) {
				// total_fee is in fen, so dividing by 100 gives yuan, e.g. 1500 becomes 15.0; the
				// monitor below gets the raw fen value.
				success = topUpService.updateTopUplog(temp.getId(),
						Double.valueOf(entity.getTotalFee())/ 100, entity.getTransactionId(), entity.getSign(), entity.getTimeEnd(), 2,
						EnumOperatorType.APPLET.getValue(), (byte)1);
				
				/**记录支付成功监控*/
				topUpMonitorService.createMonitor(temp.getUserId(), EnumTopupStatus.TRADESUCCESS.getValue(), 
						temp.getMoney(), temp.getOperatorId(),"wx",  Integer.parseInt(entity.getTotalFee()), 
						temp.getId(), entity.getTransactionId());
			}
		}
		return success;
	}
	
	/**
	 *	查询支付状态 
	 * @param weixinType
	 * @param out_trade_no
	 * @return
	 */
	public boolean queryStatus(EnumWeixinPublicType weixinType, String out_trade_no) {
		boolean success = false;
		
		System.out.println("====== Pay OK======trade_no="+out_trade_no);
		
		long trade_no = 0;
		if (null != out_trade_no && !"".equals(out_trade_no)) {
			// Only the part before the first comma is parsed, e.g. "123,abc" gives 123.
			if (out_trade_no.indexOf(",") > 0) {
				trade_no = Long.valueOf(out_trade_no.substring(0, out_trade_no.indexOf(",")));
			}
			else {
				trade_no = Long.valueOf(out_trade_no);
			}
		}
		
		if (trade_no > 0) {
			try {
				// After a one-second wait, a top-up with real money above zero counts as paid.
				Thread.sleep(1000);
				
				TopUp topUp = topUpService.getTopUp(trade_no);
				if (null != topUp && topUp.getRealMoney() > 0) {
					success = true;
				}
			} catch (Exception e) {
				// Any exception here is logged, and success stays false.
				LOGGER.error("", e);
			}
		}
		
		System.out.println("====== Pay OK======success="+success);
		
		return success;
	}
	
}
