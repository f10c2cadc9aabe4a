package com.ixletor.legion.applet.weixin.union.param;

import com.ixletor.legion.applet.weixin.union.WeixinParam;

import java.util.HashMap;
import java.util.Map;

/**
 * 企业付款-商户付款到用户零钱
 *
 */
public class MchPay2UserWalletParam implements WeixinParam {

	private static final long serialVersionUID = 3301816437524391027L;

	private String mchAppId;

	private String mchId;

	private String nonceStr;

	private String partnerTradeNo;

	private String openId;

	/**
	 * NO_CHECK 不校验真实姓名，FORCE_CHECK 强校验
	 */
	private String checkName;

	/**
	 * 金额（分）
	 */
	private int amount;

	private String desc;

	private String spbillCreateIp;

	public MchPay2UserWalletParam(String mchAppId, String mchId, String nonceStr, String partnerTradeNo, String openId, String checkName,
			int amount, String desc, String spbillCreateIp) {
		this.mchAppId = mchAppId;
		this.mchId = mchId;
		this.nonceStr = nonceStr;
		this.partnerTradeNo = partnerTradeNo;
		this.openId = openId;
		this.checkName = checkName;
		this.amount = amount;
		this.desc = desc;
		this.spbillCreateIp = spbillCreateIp;
	}

	/**
	 * The keys are the field names of the transfer request; amount is the only Integer value.
	 */
	@Override
	public Map<String, Object> sign() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("mch_appid", mchAppId);
		map.put("mchid", mchId);
		map.put("nonce_str", nonceStr);
		map.put("partner_trade_no", partnerTradeNo);
		map.put("openid", openId);
		map.put("check_name", checkName);
		map.put("amount", Integer.valueOf(amount));
		map.put("desc", desc);
		map.put("spbill_create_ip", spbillCreateIp);
		return map;
	}
}
