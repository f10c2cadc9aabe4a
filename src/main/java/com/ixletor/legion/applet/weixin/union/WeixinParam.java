package com.ixletor.legion.applet.weixin.union;

import java.io.Serializable;
import java.util.Map;

/**
 * 微信支付参数
 *
 */
public interface WeixinParam extends Serializable {

    /**
     * 获取签名参数
     * 
     * @return
     */
    Map<String, Object> sign();

}
