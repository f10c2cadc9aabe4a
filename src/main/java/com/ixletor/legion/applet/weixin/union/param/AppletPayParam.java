package com.ixletor.legion.applet.weixin.union.param;

import com.ixletor.legion.applet.weixin.union.WeixinParam;

import java.util.HashMap;
import java.util.Map;

/**
 * 小程序发起支付（wx.requestPayment）的签名参数
 *
 */
public class AppletPayParam implements WeixinParam {

	private static final long serialVersionUID = -2213520918437765401L;

	private String appId;

	private String timeStamp;

	private String nonceStr;

	/**
	 * prepay_id=...
	 */
	private String packages;

	private String signType;

	public AppletPayParam(String appId, String timeStamp, String nonceStr, String packages, String signType) {
		this.appId = appId;
		this.timeStamp = timeStamp;
		this.nonceStr = nonceStr;
		this.packages = packages;
		this.signType = signType;
	}

	/**
	 * The keys are the names WeChat signs for a mini-program payment.
	 */
	@Override
	public Map<String, Object> sign() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", appId);
		map.put("timeStamp", timeStamp);
		map.put("nonceStr", nonceStr);
		map.put("package", packages);
		map.put("signType", signType);
		return map;
	}
}
