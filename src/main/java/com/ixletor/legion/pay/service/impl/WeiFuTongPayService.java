package com.ixletor.legion.pay.service.impl;

import com.ixletor.framework.commons.web.PropertyConfigs;
import com.ixletor.framework.utils.PropertiesUtil;
import com.ixletor.legion.bookpack.entity.BookPack;
import com.ixletor.legion.bookpack.service.UserBookpackService;
import com.ixletor.legion.money.entity.TopUp;
import com.ixletor.legion.money.service.ITopUpService;
import com.ixletor.legion.pay.service.IWeiFuTongPayService;
import com.ixletor.legion.utils.Tools;
import com.ixletor.legion.utils.weixin.InitializeVoucherEntity;
import com.ixletor.legion.utils.weixin.WeiFuTongUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 威富通(微信支付)下单
 */
@Service
public class WeiFuTongPayService implements IWeiFuTongPayService {

	private static final Logger LOGGER = LoggerFactory.getLogger(WeiFuTongPayService.class);

	private static final String CONFIG_FILE = "configure.properties";

	/** App内支付(SDK凭token_id调起) */
	private static final String SERVICE_APP = "unified.trade.pay";

	/** 手机网页支付，pay_info为跳转地址 */
	private static final String SERVICE_WAP = "pay.weixin.wappay";

	/** 书包订单的支付结果通知 */
	private static final String BOOKPACK_NOTIFY_PATH = "/m/bookpack/accounts/weifutong/notify";

	/** 充值订单的支付结果通知 */
	private static final String TOPUP_NOTIFY_PATH = "/sp/accounts/weifutong/notify";

	@Resource
	private ITopUpService topUpService;
	@Resource
	private UserBookpackService userBookpackService;
	@Resource
	private PropertyConfigs propertyConfigs;

	@Override
	public InitializeVoucherEntity creatWeiFutongOrder4AppBookpack(double amount, int userId, String version, long topUpId,
			String subject) {
		Map<String, String> smap = baseParams(SERVICE_APP, topUpId, subject, amount, Tools.getIP(),
				"http://" + propertyConfigs.getWebSite() + BOOKPACK_NOTIFY_PATH);
		smap.put("attach", String.valueOf(userId));
		return order(smap);
	}

	@Override
	public InitializeVoucherEntity creatWeiFutongOrder4BookPack(HttpServletRequest request, int userId, int operatorId,
			String backUrl, BookPack bookPack, double amount, Integer months) {
		TopUp topUp = topUpService.saveTopUplogForBookPack(userId, operatorId, amount, "");
		// 支付成功的通知按订单号把该书包生效
		userBookpackService.addUserBookpack(bookPack.getId(), userId, months, amount, topUp.getId(), 0, null, null, null);
		String subject = bookPack.getName() + "-" + months + "个月";
		Map<String, String> smap = baseParams(SERVICE_WAP, topUp.getId(), subject, amount, request.getRemoteAddr(),
				"http://" + propertyConfigs.getWebSite() + BOOKPACK_NOTIFY_PATH);
		smap.put("attach", String.valueOf(userId));
		smap.put("callback_url", "http://" + propertyConfigs.getWebSite() + "/wx/bookpack/pay_ok?out_trade_no=" + topUp.getId());
		return order(smap);
	}

	@Override
	public InitializeVoucherEntity creatWeiFutongOrder4Wap(HttpServletRequest request, double amount, int userId,
			int operatorId, String backUrl, String site) {
		TopUp topUp = topUpService.saveTopUplog(userId, operatorId, amount);
		topUpService.setSpreadOrder(topUp.getId(), request);
		Map<String, String> smap = baseParams(SERVICE_WAP, topUp.getId(), "充值", amount, request.getRemoteAddr(),
				"http://" + propertyConfigs.getWebSite() + TOPUP_NOTIFY_PATH);
		smap.put("attach", String.valueOf(userId));
		smap.put("callback_url", "http://" + propertyConfigs.getWebSite() + "/sp/accounts/pay_ok?sp_trade_no=" + topUp.getId()
				+ "&r3_Amt=" + encode(String.format("%.2f", amount)) + "&site=" + encode(site) + "&backUrl="
				+ encode(backUrl));
		return order(smap);
	}

	private Map<String, String> baseParams(String service, long topUpId, String body, double amount, String ip,
			String notifyUrl) {
		Map<String, String> smap = new HashMap<String, String>();
		smap.put("service", service);
		smap.put("version", "2.0");
		smap.put("charset", "UTF-8");
		smap.put("sign_type", "MD5");
		smap.put("mch_id", PropertiesUtil.getStringByKey("weifutong.mch_id", CONFIG_FILE));
		smap.put("out_trade_no", String.valueOf(topUpId));
		smap.put("body", body);
		smap.put("total_fee", String.valueOf(Math.round(amount * 100)));
		smap.put("mch_create_ip", ip);
		smap.put("notify_url", notifyUrl);
		smap.put("nonce_str", UUID.randomUUID().toString().replaceAll("-", ""));
		smap.put("sign", "sign");
		return smap;
	}

	/**
	 * 签名下单；平台受理(status 与 result_code 都为0)时返回凭证，否则为null
	 */
	private InitializeVoucherEntity order(Map<String, String> smap) {
		try {
			InitializeVoucherEntity entity = WeiFuTongUtil.getVoucherEntity(smap,
					PropertiesUtil.getStringByKey("weifutong.key", CONFIG_FILE));
			if (entity != null && "0".equals(entity.getStatus()) && "0".equals(entity.getResultCode())) {
				return entity;
			}
			LOGGER.info("weifutong order {} refused: {} {} {}", smap.get("out_trade_no"),
					entity == null ? null : entity.getMessage(), entity == null ? null : entity.getErrCode(),
					entity == null ? null : entity.getErrMsg());
		} catch (Exception e) {
			LOGGER.error("", e);
		}
		return null;
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
