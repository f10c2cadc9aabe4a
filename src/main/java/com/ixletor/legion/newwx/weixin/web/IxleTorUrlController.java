/*
 * Holds an injected WeiXin init component and six public static string flags, each starting as
 * "false". It maps no requests of its own and is marked deprecated.
 */
package com.ixletor.legion.newwx.weixin.web;

import com.ixletor.legion.weixin.init.WeiXinInit;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;

/**
 * @deprecated
 *
 */
@Deprecated
@Controller(value = "nIxleTorUrlController")
public class IxleTorUrlController {
	@Resource
	private WeiXinInit initListener;

	public static String cacheLedale = "false";
	public static String cacheManyanqing = "false";
	public static String cacheXingZuo = "false";
	public static String cacheQINGCHUN = "false";
	public static String cacheNansheng = "false";
	public static String cacheYuBa = "false";
}
