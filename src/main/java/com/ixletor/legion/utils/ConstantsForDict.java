/*
 * Groups dictionary type keys as string constants: dotted names for popup audiences and pages,
 * push and popup jump types with their child items, the Android push market, the weixin popup
 * page, and app open-screen users and jump types. Each is a compile-time literal that callers
 * inline.
 */
package com.ixletor.legion.utils;

public class ConstantsForDict {
	//自动推送
	public static final String POPUP_USER_TYPE = "app.popup.appear.user"; //前台弹出适宜使用人群
	public static final String POPUP_PAGE_TYPE = "app.popup.appear.page"; //前台弹出页面
	public static final String POPUPORPUSH_SKIP_TYPE = "manage.push.skipType"; //app推送数据表(手动推送+手动弹出)跳转类型
	public static final String POPUP_SKIP_TYPE = "manage.pop.skipType"; //app弹出表(手动推送+手动弹出)跳转类型
	public static final String POPUPORPUSH_SKIP_TYPE_CHILD	= "manage.push.skipType.child"; //手机推送管理子项
	public static final String POPUP_SKIP_TYPE_CHILD	= "manage.pop.skipType.child"; //手机弹出子项
	public static final String PUSH_MARKET_ANDROID	= "manage.push.market.android";
	
	//微信Popup
	public static final String WEIXIN_POPUP_PAGE_TYPE = "weixin.popup.appear.page";
	
	//appOpen
	public static final String OPENSCREAM_USER_TYPE	= "app.open.scream.users"; 
	public static final String OPENSCREAM_SKIP_TYPE = "app.open.scream.skip.type"; 
	
}
