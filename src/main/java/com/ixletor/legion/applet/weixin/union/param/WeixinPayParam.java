/*
 * Implements WeixinParam for WeChat Pay requests; its sign() returns null instead of a field map.
 */
package com.ixletor.legion.applet.weixin.union.param;

import com.ixletor.legion.applet.weixin.union.WeixinParam;

import java.util.Map;

/**
 * 微信支付请求参数
 *
 */
public class WeixinPayParam implements WeixinParam {

	private static final long serialVersionUID = 6629988561916987628L;

	@Override
	public Map<String, Object> sign() {
		return null;
	}

}
