/*
 * Places JSAPI orders with WeChat Pay and returns the parameters a front end needs to open the
 * payment. weixinPay4JSApi turns an order number and a yuan amount into a trade number, a nonce
 * and a cent amount, then calls unionPayPreOrder, which signs the fields with the merchant key and
 * posts them as XML to the unified-order endpoint. The reply is parsed for prepay_id, and
 * AppletPayParam builds a second signature over appId, the timestamp, the same nonce, the package
 * string and MD5. Parse failures and replies without a prepay_id end in IllegalStateException.
 */
package com.ixletor.legion.applet.weixin.union;

import com.ixletor.framework.utils.JSONUtils;
import com.ixletor.legion.applet.weixin.WeixinConfigure;
import com.ixletor.legion.applet.weixin.http.BaseHttpClient;
import com.ixletor.legion.applet.weixin.sign.Crypto;
import com.ixletor.legion.applet.weixin.union.param.AppletPayParam;
import com.ixletor.legion.utils.Tools;

import java.io.StringReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * 微信支付相关操作工具类
 *
 */
public final class WeixinPaymentKit extends WeixinBaseKit {

    private static final Logger LOGGER = LoggerFactory.getLogger(WeixinPaymentKit.class);

    /**
     * 统一下单
     * @param appId appId
     * @param openId   openId
     * @param mchId mchId
     * @param mchKey mchKey
     * @param nonceStr nonceStr
     * @param orderDesc orderDesc
     * @param out_trade_no out_trade_no
     * @param amount amount
     * @param amountCent 订单原价(分)
     * @param clientIp clientIp
     * @param notifyUrl  notifyUrl
     * @param tradeType tradeType
     * @return String
     */
    public static String unionPayPreOrder(String appId, String openId, String mchId, String mchKey,
                                          String nonceStr, String orderDesc, String out_trade_no, BigDecimal amount,
                                          int amountCent, String clientIp, String notifyUrl, String tradeType) {
        // A HashMap keeps no fixed order, so the XML elements come out in whatever order its key
        // set yields.
        Map<String,Object> paramMap = new HashMap<>();
        paramMap.put("appid", appId);
        paramMap.put("mch_id", mchId);
        paramMap.put("nonce_str", nonceStr);
        paramMap.put("body", orderDesc);
        paramMap.put("out_trade_no", out_trade_no);
        paramMap.put("total_fee", amountCent);
        paramMap.put("spbill_create_ip", clientIp);
        paramMap.put("notify_url", notifyUrl);
        paramMap.put("trade_type", tradeType);
        paramMap.put("openid", openId);
        // Computed over the ten request fields before the sign entry is added.
        String sign = Crypto.getWeixinSign(paramMap, "sign", mchKey);
        paramMap.put("sign", sign);
        List<String> keys = new ArrayList<>(paramMap.keySet());
        StringBuilder xmlStr = new StringBuilder();
        xmlStr.append("<xml>");
        for (String key : keys) {
            Object value = paramMap.get(key);
            // total_fee is cast to Integer and every other value to String, so a non-String value
            // for any other key throws ClassCastException.
            if(key.equalsIgnoreCase("total_fee")){
                value = ((Integer) value).intValue();
            }else{
                value = (String) value;
            }
            // The signature is always written, even when empty, while the other fields are skipped
            // below when null or empty, for example an absent openid.
            if(key.equals("sign")){
                xmlStr.append("<").append(key).append("><![CDATA[").append(sign).append("]]></").append(key).append(">");
                continue;
            }
            if(value!=null && !value.equals("")){
                xmlStr.append("<").append(key).append("><![CDATA[").append(value).append("]]></").append(key).append(">");
            }
        }
        xmlStr.append("</xml>");
        return BaseHttpClient.getPost4Xml("https://api.mch.weixin.qq.com/pay/unifiedorder", xmlStr.toString());
    }

    /**
     * 微信支付 -for jsapi
     * 统一下单后返回前端JS用到的参数的Map
     *
     * @param appId appId
     * @param openId openId
     * @param mchId mchId
     * @param mchKey mchKey
     * @param orderNo orderNo
     * @param orderDesc orderDesc
     * @param amount amount
     * @param notifyUrl notifyUrl
     * @return Map
     */
    public static Map<String, Object> weixinPay4JSApi(String appId,String openId,String mchId, String mchKey,
                                                      long orderNo, String orderDesc, BigDecimal amount, String notifyUrl) {
        Map<String, Object> result = new HashMap<>();
        // Seconds since the epoch, not milliseconds; the same string goes into the pay signature
        // and the returned timeStamp.
        String timestamp = String.valueOf(System.currentTimeMillis()/1000);
        String out_trade_no = Long.toString(orderNo);
        // One nonce is shared by the unified order and the front-end pay signature.
        String nonceStr = Crypto.getRandom();
        String clientIp = Tools.getIP();
        // Yuan to cents with the fraction dropped, so 9.99 gives 999 and 0.005 gives 0.
        int amountCent = amount.multiply(new BigDecimal(100)).intValue();
        String tradeType = WeixinConfigure.TradeType.JSAPI.getTradeType();
        String prepayOrder = unionPayPreOrder(appId,openId,mchId,mchKey,nonceStr,orderDesc,out_trade_no,
                    amount,amountCent,clientIp,notifyUrl,tradeType);
        System.out.println("prepayOrder="+prepayOrder);
        Document doc = null;
        try {
            // 禁止 DOCTYPE，防止外部实体注入
            SAXReader reader = new SAXReader();
            reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            doc = reader.read(new StringReader(prepayOrder));
        } catch (DocumentException | SAXException e) {
            LOGGER.error("微信支付：", e);
            throw new IllegalStateException("微信支付：统一下单返回无法解析", e);
        }
        Element rootElt = doc.getRootElement();
        Element prepay_id = (Element) rootElt.selectSingleNode("prepay_id");
        // A reply without a prepay_id means the order was refused; no pay parameters are made for it.
        if (null == prepay_id) {
            throw new IllegalStateException("微信支付：统一下单失败 " + prepayOrder);
        }
        String prepayId = prepay_id.getTextTrim();
        // The front end receives the prepay id as its package value, in the form prepay_id=<id>.
        String packages = "prepay_id=" + prepayId;
        WeixinParam orderParam = new AppletPayParam(appId,timestamp,nonceStr,packages,"MD5");
        // Signs the AppletPayParam fields with the merchant key; MD5 is given here and again as
        // signType in the result, and the two need to match.
        String sign = Crypto.getWeixinSign(orderParam.sign(),"sign", mchKey);
        result.put("appId", appId);
        result.put("timeStamp", timestamp);
        result.put("nonceStr",nonceStr);
        result.put("package", packages);
        result.put("signType", "MD5");
        result.put("paySign", sign);
        result.put("tradeNo",out_trade_no);
        // amount is returned as a double in yuan next to amountCent in cents, and formId carries
        // the prepay id again.
        result.put("amount",amount.doubleValue());
        result.put("amountCent",amountCent);
        result.put("formId", prepayId);
        String json = JSONUtils.object2Json(result);
        System.out.println("JSAPI支付参数:"+json);
        LOGGER.info("JSAPI支付参数:{}",json);
        return result;
    }

}
