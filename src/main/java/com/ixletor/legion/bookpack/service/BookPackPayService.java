package com.ixletor.legion.bookpack.service;

import com.ixletor.framework.commons.web.PropertyConfigs;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.bookpack.entity.BookPack;
import com.ixletor.legion.money.entity.TopUp;
import com.ixletor.legion.money.service.ITopUpService;
import com.ixletor.legion.money.util.AlipayConfig;
import com.ixletor.legion.money.util.AlipaySubmit;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 书包(包月)的支付宝手机网站支付下单：记一笔充值与一条待生效的用户书包，返回带签名的支付宝收银台地址。
 * 支付宝的异步通知(/m/bookpack/auto_alipay/pay/notify)验证后按订单号使书包生效。
 */
@Service
public class BookPackPayService {

	private static final Logger LOGGER = LoggerFactory.getLogger(BookPackPayService.class);

	/** 支付宝手机网站支付 */
	private static final String ALIPAY_WAP_SERVICE = "alipay.wap.create.direct.pay.by.user";

	/** 支付宝充值渠道 */
	private static final int ALIPAY_OPERATOR_ID = 14;

	private static final String NOTIFY_PATH = "/m/bookpack/auto_alipay/pay/notify";

	@Resource
	private ITopUpService topUpService;
	@Resource
	private UserBookpackService userBookpackService;
	@Resource
	private PropertyConfigs propertyConfigs;

	/**
	 * 微信内：地址由页面(iframe)引导用户在浏览器中打开
	 */
	public String creadAlipayOrder4Weixin(UserVOOld userVO, BookPack bookPack, double amount, int months, String backUrl) {
		return createOrder(userVO, bookPack, amount, months, backUrl);
	}

	/**
	 * 微信外：直接跳转到该地址
	 */
	public String createAlipayOrder4Wap(UserVOOld userVO, BookPack bookPack, double amount, int months, String backUrl) {
		return createOrder(userVO, bookPack, amount, months, backUrl);
	}

	private String createOrder(UserVOOld userVO, BookPack bookPack, double amount, int months, String backUrl) {
		TopUp topUp = topUpService.saveTopUplogForBookPack(userVO.getId(), ALIPAY_OPERATOR_ID, amount, "");
		userBookpackService.addUserBookpack(bookPack.getId(), userVO.getId(), months, amount, topUp.getId(), 0, null, null,
				null);

		String webSite = "http://" + propertyConfigs.getWebSite();
		Map<String, String> params = new HashMap<String, String>();
		params.put("service", ALIPAY_WAP_SERVICE);
		params.put("partner", AlipayConfig.partner);
		params.put("seller_id", AlipayConfig.seller_id);
		params.put("_input_charset", AlipayConfig.input_charset);
		params.put("payment_type", "1");
		params.put("out_trade_no", String.valueOf(topUp.getId()));
		params.put("subject", bookPack.getName() + "-" + months + "个月");
		params.put("total_fee", String.format("%.2f", amount));
		params.put("notify_url", webSite + NOTIFY_PATH);
		// 支付宝跳回时带上 out_trade_no
		params.put("return_url", webSite + "/wx/bookpack/pay_ok");
		params.put("show_url", webSite + (backUrl != null && backUrl.startsWith("/") ? backUrl : "/wx/bookpack/index"));
		try {
			return AlipaySubmit.buildRequest(params);
		} catch (Exception e) {
			LOGGER.error("", e);
			return webSite + "/wx/accounts/bookpack/pay?packPayError=" + encode("包月支付下订单失败");
		}
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, AlipayConfig.input_charset);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
