package com.ixletor.legion.applet.weixin.union;

/**
 * 微信相关操作工具类的基类，各工具类只提供静态方法
 *
 */
public abstract class WeixinBaseKit {

    protected WeixinBaseKit() {
    }

}
