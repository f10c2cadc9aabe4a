/*
 * Implements WeixinParam for merchant payment to a bank card; its sign() returns null instead of a
 * field map.
 */
package com.ixletor.legion.applet.weixin.union.param;

import com.ixletor.legion.applet.weixin.union.WeixinParam;

import java.util.Map;

/**
 * 企业付款-商户付款到银行卡
 *
 */
public class MchPay2UserBankParam implements WeixinParam {

	private static final long serialVersionUID = -7156829574828074120L;

	@Override
	public Map<String, Object> sign() {
		return null;
	}
}
