/*
 * Holds fixed paths, payment settings and a title filter for the promotion feature.
 */
package com.ixletor.legion.wxspread.support;

/**
 * 以文荐书常量 <br>
 * 
 *
 */
public final class SpreadConstants {

	/***************************** 相关URL *****************************/
	public static final String LOGIN_API = "/wx/weixin_ixletor_base?backUrl=";
	/**
	 * Carries Spring MVC's redirect: view prefix; a back URL appended after backUrl= sends the
	 * browser to the login API.
	 */
	public static final String LOGIN_REDIRECT = "redirect:" + LOGIN_API;
	public static final String ERROR_PAGE = "/wxspread/error/500";

	/*****************************  支付相关 *****************************/
	public static final String ALIPAY_PUB_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
	public static final String ALIPAY_DEFAULT_PARTNER = "YOUR_ALIPAY_PARTNER_ID";
	public static final String ALIPAY_DEFAULT_SELLER = "YOUR_ALIPAY_SELLER_ID";
	public static final String ALIPAY_PRIVATE = "YOUR_ALIPAY_PRIVATE_KEY";
	public static final int ALIPAY_OPERATORID = 5;

	/**
	 * Removes a fixed phrase, then any empty 《》 pair, in that order, so a title wrapped as
	 * 《phrase》 disappears entirely. Null or empty input is returned unchanged.
	 */
	public static String filterLogo(String str){
		if(null != str && !"".equals(str)){
			return str.replaceAll("奇果阅读", "").replaceAll("《》", "");
		}
		return str;
	}
}
