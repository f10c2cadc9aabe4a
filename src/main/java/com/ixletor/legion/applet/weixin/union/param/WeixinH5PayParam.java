/*
 * Implements WeixinParam for H5 payment requests; its sign() returns null instead of a field map.
 */
package com.ixletor.legion.applet.weixin.union.param;

import com.ixletor.legion.applet.weixin.union.WeixinParam;

import java.util.Map;

/**
 * H5支付请求参数
 *
 */
public class WeixinH5PayParam implements WeixinParam {

	private static final long serialVersionUID = -4701230311051164033L;

	@Override
	public Map<String, Object> sign() {
		return null;
	}
}
