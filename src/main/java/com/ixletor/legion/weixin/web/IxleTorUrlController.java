/*
 * Maps WeChat callback URLs to handlers. The qiguodushu and bwsy paths pass the raw request and
 * response to messageReceive on an account object taken from the injected WeiXinInit. The rl and
 * qiguo paths accept requests and do nothing with them.
 */
package com.ixletor.legion.weixin.web;

import com.ixletor.legion.weixin.init.WeiXinInit;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class IxleTorUrlController {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(IxleTorUrlController.class);
	/**
	 * These are public, static and mutable, so each value is shared across the whole JVM and not
	 * held per controller instance. Each one starts as the string "false", not a Boolean.
	 */
	public static String cacheLedale = "false";
	public static String cacheManyanqing = "false";
	public static String cacheXingZuo = "false";
	public static String cacheQINGCHUN = "false";
	public static String cacheNansheng = "false";
	public static String cacheYuBa = "false";
	public static String maoshigui = "false";
	public static String pinqinghua = "false";
	
	/**
	 * Spring injects this bean; it supplies one public-account object per handler through its
	 * getters.
	 */
	@Resource
	private WeiXinInit initListener;
	
	@RequestMapping("/weixin_config/rl/wechat")
	public void lkydWechat(HttpServletRequest request, HttpServletResponse response) throws UnsupportedEncodingException, IOException, Exception {
	}
	
	@RequestMapping("/weixin_config/qiguo/wechat")
	public void qgydWechat(HttpServletRequest request, HttpServletResponse response) throws UnsupportedEncodingException, IOException, Exception {
	}
	
	@RequestMapping("/weixin_config/qiguodushu/wechat")
	public void qgdsWechat(HttpServletRequest request, HttpServletResponse response) throws UnsupportedEncodingException, IOException, Exception {
		System.out.println("开放平台入口 ");
		// The account object is fetched on every request, so it reflects whatever WeiXinInit holds
		// at that moment.
		initListener.getQgdsWxp().messageReceive(request,response);
	}
	@RequestMapping("/weixin_config/bwsy/wechat")
	public void bwsyWechat(HttpServletRequest request, HttpServletResponse response) throws UnsupportedEncodingException, IOException, Exception {
		initListener.getBwsyWxp().messageReceive(request,response);
	}
}
