/*
 * Pays money from a merchant account into a user's wallet through the WeChat Pay transfers API.
 * The yuan amount becomes cents, MchPay2UserWalletParam supplies the request fields, and the
 * fields are signed with the merchant key and written as a CDATA-wrapped XML body. The body is
 * posted over client-certificate TLS using a .p12 file under WEB-INF, and the XML reply is read
 * into an AppletDTO that is marked successful only when the transfer fields come back.
 */
package com.ixletor.legion.applet.weixin.union;

import com.ixletor.legion.applet.weixin.dto.AppletDTO;
import com.ixletor.legion.applet.weixin.sign.Crypto;
import com.ixletor.legion.applet.weixin.union.param.MchPay2UserWalletParam;
import com.ixletor.legion.utils.Tools;
import com.ixletor.legion.weidulm.util.ClientSSL;

import java.io.FileInputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 商户平台付款相关操作工具类
 *
 */
public final class WeixinMchPayKit extends WeixinBaseKit {

    /**
     * 企业付款-商户付款到零钱
     *
     * @param mchAppId  mchAppId
     * @param mchId     mchId
     * @param mchKey    mchKey
     * @param orderNo   orderNo
     * @param openId  openid
     * @param amount   amount
     * @param desc desc
     * @return AppletDTO
     * @throws Exception Exception
     */
    public static AppletDTO payToUserWallet(String mchAppId, String mchId, String mchKey,
                                            long orderNo, String openId, BigDecimal amount, String desc) throws Exception {
        AppletDTO dto = new AppletDTO();
        String out_trade_no = Long.toString(orderNo);
        String nonceStr = Crypto.getRandom();
        String clientIp = Tools.getIP();
        // Converts yuan to whole cents, and intValue drops any fraction, so 12.345 becomes 1234.5
        // and then 1234.
        int amountCent = amount.multiply(new BigDecimal(100)).intValue();
        WeixinParam param = new MchPay2UserWalletParam(mchAppId, mchId, nonceStr, out_trade_no, openId,
                        "NO_CHECK", amountCent, desc, clientIp);
        Map<String, Object> paramMap = param.sign();
        // The signature is computed before the sign entry is put into the map, then added so it is
        // written out with the other fields.
        String sign = Crypto.getWeixinSign(paramMap, "sign", mchKey);
        paramMap.put("sign", sign);
        List<String> keys = new ArrayList<>(paramMap.keySet());
        StringBuilder xmlStr = new StringBuilder();
        xmlStr.append("<xml>");
        for (String key : keys) {
            Object value = paramMap.get(key);
            // amount is the only value cast to Integer, so every other value must be a String or
            // the cast throws ClassCastException.
            if (key.equalsIgnoreCase("amount")) {
                value = ((Integer) value).intValue();
            } else {
                value = (String) value;
            }
            // Null and empty values produce no element at all.
            if (value != null && !value.equals("")) {
                xmlStr.append("<").append(key).append("><![CDATA[").append(value).append("]]></").append(key).append(">");
            }
        }
        xmlStr.append("</xml>");
        String orderData = xmlStr.toString();
        System.out.println("MCH.orderData=" + orderData);
        // Finds the classpath root on disk, turns %20 back into spaces, and cuts the path at
        // WEB-INF, so /srv/app/WEB-INF/classes/ gives /srv/app/WEB-INF/apiclient_cert.p12. The
        // path must contain WEB-INF, because an indexOf of -1 makes substring throw.
        String classesUrl = WeixinMchPayKit.class.getClassLoader().getResource("").getPath().replaceAll("%20", " ");
        String filePath = classesUrl.substring(0, classesUrl.indexOf("WEB-INF")) + "WEB-INF/apiclient_cert.p12";
        ClientSSL clientSSL = new ClientSSL(new FileInputStream(filePath), mchId);
        String mchOrder = clientSSL.post("https://api.mch.weixin.qq.com/mmpaymkttransfers/promotion/transfers",
                        new String(orderData.getBytes(), Charset.forName("ISO8859-1")));
        System.out.println("MCH.post=" + mchOrder);
        Document doc = null;
        try {
            // 禁止 DOCTYPE，防止外部实体注入
            SAXReader reader = new SAXReader();
            reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            doc = reader.read(new StringReader(mchOrder));
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        Element rootElt = doc.getRootElement();
        Element partnerTradeNoElt = (Element) rootElt.selectSingleNode("partner_trade_no");
        Element paymentNoElt = (Element) rootElt.selectSingleNode("payment_no");
        Element paymentTimeElt = (Element) rootElt.selectSingleNode("payment_time");
        // Success needs all three of partner_trade_no, payment_no and payment_time; if any is
        // missing, the DTO is returned without setSuccess(true) or the payment fields.
        if (null != partnerTradeNoElt && null != paymentNoElt && null != paymentTimeElt) {
            dto.setPartnerTradeNo(partnerTradeNoElt.getTextTrim());
            dto.setPaymentNo(paymentNoElt.getTextTrim());
            dto.setPaymentTime(paymentTimeElt.getText());
            dto.setSuccess(true);
        }
        return dto;
    }


}
