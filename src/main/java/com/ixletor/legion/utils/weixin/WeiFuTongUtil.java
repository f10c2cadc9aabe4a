/*
 * Builds signed XML requests for a payment gateway, posts them over HTTP and maps the XML replies
 * into entity objects; it also maps the gateway's asynchronous notification bodies. Both request
 * methods follow one path: sort the parameter keys, sign the non-empty pairs with MD5 and a
 * secret, then write each pair as a CDATA element inside a root xml element. getConnectPostXmlStr
 * carries the request and returns the raw reply text. parseXml turns that text into a dom4j
 * Document, and each known child element is then copied into a setter by name. All methods are
 * static and share nothing but the logger, and most failures are logged and turned into a null or
 * empty result instead of being thrown.
 */
package com.ixletor.legion.utils.weixin;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.codec.digest.DigestUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * 微付通API的工具类
 */
public class WeiFuTongUtil {

    /**
     * Shared logger: every exception caught in this class is logged here with an empty message and
     * then swallowed, so callers see only null, empty or partly filled results.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(WeiFuTongUtil.class);

    /**
     * 解析xml文本，不加载外部实体
     * @param text
     * @return
     * @throws DocumentException
     */
    private static Document parseXml(String text) throws DocumentException {
        // External general and parameter entities and external DTD loading are switched off before
        // reading, so entity references in a gateway reply or notification are not fetched from
        // outside.
        SAXReader reader = new SAXReader();
        try {
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            // If the parser rejects a feature, the error is logged and parsing still goes ahead
            // with whichever features were already set.
            LOGGER.error("", e);
        }
        // Reading from a StringReader parses already-decoded characters, so the XML encoding
        // declaration in the text does not choose the charset.
        return reader.read(new StringReader(text));
    }

    /**
     * 微付通：单笔查询API
     * @param seckey
     * @param mch_id
     * @param out_trade_no
     * @return
     * @throws UnsupportedEncodingException
     */
    public static QueryOrderEntity getQueryOrderEntity(String seckey, String mch_id, String out_trade_no) throws UnsupportedEncodingException {
        // HashMap order does not matter, because the keys are sorted before both signing and
        // serialising.
        Map<String, String> smap = new HashMap<String, String>() ;
        smap.put("service", "trade.single.query") ;
        smap.put("version", "1.0") ;
        smap.put("charset", "UTF-8") ;
        smap.put("sign_type", "MD5") ;
        smap.put("mch_id", mch_id) ;
        smap.put("out_trade_no", out_trade_no) ;
        // A random UUID with its dashes removed gives a 32-character hex nonce, so the signature
        // differs on every request even for the same order.
        String nonce_str = UUID.randomUUID().toString().replaceAll("-", "") ;
        smap.put("nonce_str", nonce_str) ;
        // The placeholder only reserves a sign key so the XML loop emits a sign element; the
        // signing loop skips this key and the XML loop writes the computed signature in its place.
        smap.put("sign", "sign") ;

        StringBuilder queryStr = new StringBuilder() ;
        StringBuilder xmlStr = new StringBuilder() ;

        List<String> keys = new ArrayList<String>(smap.keySet()) ;
        // String natural order sorts keys by character code, and both the signed string and the
        // XML element order follow it.
        Collections.sort(keys) ;
        // 拼接签名1
        for(String key : keys) {
            String value = smap.get(key) ;
            // Null or empty values and the sign key (in any case) stay out of the signed string.
            // For example, with mch_id 9 and out_trade_no A1 it reads
            // charset=UTF-8&mch_id=9&nonce_str=…&out_trade_no=A1&service=trade.single.query&sign_type=MD5&version=1.0&key=<secret>.
            if((null != value) && !value.equals("") && !key.equalsIgnoreCase("sign")) {
                queryStr.append(key).append("=").append(value).append("&") ;
            }
        }
        // The secret comes last with no trailing ampersand; it only enters the hash and is never
        // written into the XML.
        queryStr.append("key").append("=").append(seckey) ;
        // MD5 of the UTF-8 bytes, as 32 hex digits converted to upper case, is the value sent in
        // the sign element.
        String sign = (DigestUtils.md5Hex(queryStr.toString().getBytes("utf-8"))).toUpperCase();

        // 格式化为xml格式
        xmlStr.append("<xml>") ;
        for(String key : keys) {
            String value = smap.get(key) ;
            if(key.equals("sign")) {
                // Values are wrapped in CDATA, so characters such as & or < need no escaping
                // inside them.
                xmlStr.append("<").append(key).append("><![CDATA[").append(sign).append("]]></").append(key).append(">") ;
            } else if((null != value) && !value.equals("")) {
                xmlStr.append("<").append(key).append("><![CDATA[").append(value).append("]]></").append(key).append(">") ;
            }
        }
        xmlStr.append("</xml>") ;

        // 发送并接收响应内容
        String jStr = getConnectPostXmlStr("https://pay.swiftpass.cn/pay/gateway", xmlStr.toString()) ;
        Document doc = null;
        try {
            doc = parseXml(jStr);
        } catch (DocumentException e) {
            LOGGER.error("", e) ;
            // A reply that is not well-formed XML yields null rather than a partly filled entity.
            return null;
        }
        Element rootElt = doc.getRootElement();
        QueryOrderEntity orderEntity = new QueryOrderEntity() ;

        // Each element is copied only when present and is trimmed by getTextTrim; an absent
        // element leaves its setter uncalled.
        Element version = (Element) rootElt.selectSingleNode("version");
        if(null != version) {
            orderEntity.setVersion(version.getTextTrim());
        }
        Element charset = (Element) rootElt.selectSingleNode("charset");
        if(null != charset) {
            orderEntity.setCharset(charset.getTextTrim());
        }
        Element sign_type = (Element) rootElt.selectSingleNode("sign_type");
        if(null != sign_type) {
            orderEntity.setSignType(sign_type.getTextTrim());
        }
        Element status = (Element) rootElt.selectSingleNode("status");
        if(null != status) {
            orderEntity.setStatus(status.getTextTrim());
        }
        Element message = (Element) rootElt.selectSingleNode("message");
        if(null != message) {
            orderEntity.setMessage(message.getTextTrim());
        }
        Element result_code = (Element) rootElt.selectSingleNode("result_code");
        if(null != result_code) {
            orderEntity.setResultCode(result_code.getTextTrim());
        }
        Element device_info = (Element) rootElt.selectSingleNode("device_info");
        if(null != device_info) {
            orderEntity.setDeviceInfo(device_info.getTextTrim());
        }
        Element nonce_strElt = (Element) rootElt.selectSingleNode("nonce_str");
        if(null != nonce_strElt) {
            orderEntity.setNonceStr(nonce_strElt.getTextTrim());
        }
        Element err_code = (Element) rootElt.selectSingleNode("err_code");
        if(null != err_code) {
            orderEntity.setErrCode(err_code.getTextTrim());
        }
        Element err_msg = (Element) rootElt.selectSingleNode("err_msg");
        if(null != err_msg) {
            orderEntity.setErrMsg(err_msg.getTextTrim());
        }
        Element signElt = (Element) rootElt.selectSingleNode("sign");
        if(null != signElt) {
            orderEntity.setSign(signElt.getTextTrim());
        }
        Element trade_state = (Element) rootElt.selectSingleNode("trade_state");
        if(null != trade_state) {
            orderEntity.setTradeState(trade_state.getTextTrim());
        }

        Element trade_type = (Element) rootElt.selectSingleNode("trade_type");
        if(null != trade_type) {
            orderEntity.setTradeType(trade_type.getTextTrim());
        }
        Element openid = (Element) rootElt.selectSingleNode("openid");
        if(null != openid) {
            orderEntity.setOpenid(openid.getTextTrim());
        }
        Element is_subscribe = (Element) rootElt.selectSingleNode("is_subscribe");
        // is_subscribe is set only when it is non-empty. Boolean.parseBoolean does not throw: it
        // maps anything other than a case-insensitive true to false, so Y becomes false.
        if((null != is_subscribe) && (!"".equals(is_subscribe.getTextTrim()))) {
            boolean subscribe = false;
            try {
                subscribe = Boolean.parseBoolean(is_subscribe.getTextTrim());
            } catch(Exception e) {
                subscribe = false;
                LOGGER.error("", e) ;
            }
            orderEntity.setIsSubscribe(subscribe);
        }
        Element transaction_id = (Element) rootElt.selectSingleNode("transaction_id");
        if(null != transaction_id) {
            orderEntity.setTransactionId(transaction_id.getTextTrim());
        }
        Element out_trade_noElt = (Element) rootElt.selectSingleNode(" out_trade_no ");
        if(null != out_trade_noElt) {
            orderEntity.setOutTradeNo(out_trade_noElt.getTextTrim());
        }
        Element total_fee = (Element) rootElt.selectSingleNode("total_fee");
        // A non-integer total_fee is logged and stored as 0 instead of stopping the mapping; an
        // empty one leaves the fee unset.
        if((null != total_fee) && (!"".equals(total_fee.getTextTrim()))) {
            int total = 0 ;
            try {
                total = Integer.parseInt(total_fee.getTextTrim());
            } catch(Exception e) {
                LOGGER.error("", e) ;
            }
            orderEntity.setTotalFee(total);
        }
        Element coupon_fee = (Element) rootElt.selectSingleNode("coupon_fee");
        if((null != coupon_fee) && (!"".equals(coupon_fee.getTextTrim()))) {
            int coupon = 0 ;
            coupon = Integer.parseInt(coupon_fee.getTextTrim());
            orderEntity.setCouponFee(coupon);
        }

        Element fee_type = (Element) rootElt.selectSingleNode("fee_type");
        if(null != fee_type) {
            orderEntity.setFeeType(fee_type.getTextTrim());
        }
        Element attach = (Element) rootElt.selectSingleNode("attach");
        if(null != attach) {
            orderEntity.setAttach(attach.getTextTrim());
        }
        Element bank_type = (Element) rootElt.selectSingleNode("bank_type");
        if(null != bank_type) {
            orderEntity.setBankType(bank_type.getTextTrim());
        }
        Element bank_billno = (Element) rootElt.selectSingleNode("bank_billno");
        if(null != bank_billno) {
            orderEntity.setBankBillno(bank_billno.getTextTrim());
        }
        Element time_end = (Element) rootElt.selectSingleNode("time_end");
        if ((null != time_end) && (!"".equals(time_end.getTextTrim()))) {
            // time_end is read as yyyyMMddHHmmss (a four-digit year, then two digits each for
            // month through second) in the JVM default time zone. The formatter is local to the
            // call, so this non-thread-safe class is never shared between threads.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss") ;
            Date timeEnd = null ;
            try {
                // SimpleDateFormat is lenient by default, so out-of-range fields roll over instead
                // of failing; text that cannot be parsed at all is logged and stored as null.
                timeEnd = sdf.parse(time_end.getTextTrim());
            } catch (ParseException ex) {
                timeEnd = null;
                LOGGER.error("", ex) ;
            }
            orderEntity.setTimeEnd(timeEnd);
        }
        return orderEntity;
    }

    /**
     * 微付通：签名并提交请求，解析返回的凭证信息
     * @param smap
     * @param seckey
     * @return
     * @throws UnsupportedEncodingException
     */
    public static InitializeVoucherEntity getVoucherEntity(Map<String, String> smap, String seckey) throws UnsupportedEncodingException {

        // A null or empty parameter map returns null before any request is sent.
        if((null == smap) || (!(smap.size() > 0))) {
            return null;
        }
        StringBuilder queryStr = new StringBuilder() ;
        StringBuilder xmlStr = new StringBuilder() ;

        // Here the caller supplies every parameter, nonce included, and only the signature is
        // computed. The map must hold a key named exactly sign, with any value, because only that
        // key is replaced by the computed value in the XML.
        List<String> keys = new ArrayList<String>(smap.keySet()) ;
        Collections.sort(keys) ;

        // 拼接签名字符串1
        for(String key : keys) {
            String value = smap.get(key) ;
            if((null != value) && !value.equals("") && !key.equalsIgnoreCase("sign")) {
                queryStr.append(key).append("=").append(value).append("&") ;
            }
        }
        queryStr.append("key").append("=").append(seckey) ;
        // Same rule as the single query: sorted non-empty pairs without sign, then key=<secret>,
        // hashed with MD5 and converted to upper case.
        String sign = (DigestUtils.md5Hex(queryStr.toString().getBytes("utf-8"))).toUpperCase();

        // 把消息转为xml格式
        xmlStr.append("<xml>") ;
        for(String key : keys) {
            String value = smap.get(key) ;
            if(key.equals("sign")) {
                xmlStr.append("<").append(key).append("><![CDATA[").append(sign).append("]]></").append(key).append(">") ;
            } else if((null != value) && !value.equals("")) {
                xmlStr.append("<").append(key).append("><![CDATA[").append(value).append("]]></").append(key).append(">") ;
            }
        }
        xmlStr.append("</xml>") ;

        // 获得返回的内容
        String jStr = getConnectPostXmlStr("https://pay.swiftpass.cn/pay/gateway", xmlStr.toString()) ;
        // The whole raw reply is logged at info level before parsing, including any token or
        // payment data it holds.
        LOGGER.info("gateway.xml={}", jStr) ;
        Document doc = null;
        try {
            doc = parseXml(jStr);
        } catch (DocumentException e) {
            LOGGER.error("", e) ;
            return null;
        }

        InitializeVoucherEntity voucherEntity = new InitializeVoucherEntity() ;
        Element rootElt = doc.getRootElement();
        // token_id and pay_info, like the other fields, are passed through as trimmed text and are
        // not parsed further.
        Element version = (Element) rootElt.selectSingleNode("version");
        if(null != version) {
            voucherEntity.setVersion(version.getTextTrim());
        }
        Element charset = (Element) rootElt.selectSingleNode("charset");
        if(null != charset) {
            voucherEntity.setCharset(charset.getTextTrim());
        }
        Element sign_type = (Element) rootElt.selectSingleNode("sign_type");
        if(null != sign_type) {
            voucherEntity.setSignType(sign_type.getTextTrim());
        }
        Element status = (Element) rootElt.selectSingleNode("status");
        if(null != status) {
            voucherEntity.setStatus(status.getTextTrim());
        }
        Element message = (Element) rootElt.selectSingleNode("message");
        if(null != message) {
            voucherEntity.setMessage(message.getTextTrim());
        }
        Element result_code = (Element) rootElt.selectSingleNode("result_code");
        if(null != result_code) {
            voucherEntity.setResultCode(result_code.getTextTrim());
        }
        Element mch_id = (Element) rootElt.selectSingleNode("mch_id");
        if(null != mch_id) {
            voucherEntity.setMchId(mch_id.getTextTrim());
        }
        Element device_info = (Element) rootElt.selectSingleNode("device_info");
        if(null != device_info) {
            voucherEntity.setDeviceInfo(device_info.getTextTrim());
        }
        Element nonce_str = (Element) rootElt.selectSingleNode("nonce_str");
        if(null != nonce_str) {
            voucherEntity.setNonceStr(nonce_str.getTextTrim());
        }
        Element err_code = (Element) rootElt.selectSingleNode("err_code");
        if(null != err_code) {
            voucherEntity.setErrCode(err_code.getTextTrim());
        }
        Element err_msg = (Element) rootElt.selectSingleNode("err_msg");
        if(null != err_msg) {
            voucherEntity.setErrMsg(err_msg.getTextTrim());
        }
        Element signElt = (Element) rootElt.selectSingleNode("sign");
        if(null != signElt) {
            voucherEntity.setSign(signElt.getTextTrim());
        }
        Element token_id = (Element) rootElt.selectSingleNode("token_id");
        if(null != token_id) {
            voucherEntity.setTokenId(token_id.getTextTrim());
        }
        Element pay_info = (Element) rootElt.selectSingleNode("pay_info");
        if(null != pay_info) {
            voucherEntity.setPayInfo(pay_info.getTextTrim());
        }
        return voucherEntity;
    }

    /**
     * 微付通：异步回调
     * @param xmlStr
     * @return
     */
    public static NotifyOrderEntity getNotifyOrderEntity(String xmlStr) {
        // Parses a notification body supplied by the caller, such as the string from parseRequst;
        // malformed XML is logged and yields null.
        Document doc = null;
        try {
            doc = parseXml(xmlStr);
        } catch (DocumentException e) {
            LOGGER.error("", e);
            return null;
        }
        NotifyOrderEntity orderEntity = new NotifyOrderEntity() ;
        Element rootElt = doc.getRootElement();

        Element service = (Element) rootElt.selectSingleNode("service");
        if(null != service) {
            orderEntity.setService(service.getTextTrim());
        }
        Element version = (Element) rootElt.selectSingleNode("version");
        if(null != version) {
            orderEntity.setVersion(version.getTextTrim());
        }
        Element charset = (Element) rootElt.selectSingleNode("charset");
        if(null != charset) {
            orderEntity.setCharset(charset.getTextTrim());
        }
        Element sign_type = (Element) rootElt.selectSingleNode("sign_type");
        if(null != sign_type) {
            orderEntity.setSignType(sign_type.getTextTrim());
        }
        Element status = (Element) rootElt.selectSingleNode("status");
        if(null != status) {
            orderEntity.setStatus(status.getTextTrim());
        }
        Element message = (Element) rootElt.selectSingleNode("message");
        if(null != message) {
            orderEntity.setMessage(message.getTextTrim());
        }
        Element result_code = (Element) rootElt.selectSingleNode("result_code");
        if(null != result_code) {
            orderEntity.setResultCode(result_code.getTextTrim());
        }
        Element mch_id = (Element) rootElt.selectSingleNode("mch_id");
        if(null != mch_id) {
            orderEntity.setMchId(mch_id.getTextTrim());
        }
        Element device_info = (Element) rootElt.selectSingleNode("device_info");
        if(null != device_info) {
            orderEntity.setDeviceInfo(device_info.getTextTrim());
        }
        Element nonce_str = (Element) rootElt.selectSingleNode("nonce_str");
        if(null != service) {
            orderEntity.setService(service.getTextTrim());
        }
        Element err_code = (Element) rootElt.selectSingleNode("err_code");
        if(null != err_code) {
            orderEntity.setErrCode(err_code.getTextTrim());
        }
        Element err_msg = (Element) rootElt.selectSingleNode("err_msg");
        if(null != err_msg) {
            orderEntity.setErrMsg(err_msg.getTextTrim());
        }
        Element sign = (Element) rootElt.selectSingleNode("sign");
        if(null != sign) {
            orderEntity.setSign(sign.getTextTrim());
        }

        Element openid = (Element) rootElt.selectSingleNode("openid");
        if(null != openid) {
            orderEntity.setOpenid(openid.getTextTrim());
        }
        Element trade_type = (Element) rootElt.selectSingleNode("trade_type");
        if(null != trade_type) {
            orderEntity.setTradeType(trade_type.getTextTrim());
        }
        Element is_subscribe = (Element) rootElt.selectSingleNode("is_subscribe");
        // Unlike the query reply, is_subscribe is kept here as raw text rather than converted to a
        // boolean.
        if(null != is_subscribe) {
            orderEntity.setIsSubscribe(is_subscribe.getTextTrim());
        }
        Element pay_result = (Element) rootElt.selectSingleNode("pay_result");
        if(null != pay_result) {
            orderEntity.setPayResult(pay_result.getTextTrim());
        }
        Element pay_info = (Element) rootElt.selectSingleNode("pay_info");
        if(null != pay_info) {
            orderEntity.setPayInfo(pay_info.getTextTrim());
        }
        Element transaction_id = (Element) rootElt.selectSingleNode("transaction_id");
        if(null != transaction_id) {
            orderEntity.setTransactionId(transaction_id.getTextTrim());
        }
        Element out_transaction_id = (Element) rootElt.selectSingleNode("out_transaction_id");
        if(null != out_transaction_id) {
            orderEntity.setOutTransactionId(out_transaction_id.getTextTrim());
        }

        Element sub_is_subscribe = (Element) rootElt.selectSingleNode("sub_is_subscribe");
        if(null != sub_is_subscribe) {
            orderEntity.setSubIsSubscribe(sub_is_subscribe.getTextTrim());
        }
        Element sub_appid = (Element) rootElt.selectSingleNode("sub_appid");
        if(null != sub_appid) {
            orderEntity.setSubAppid(sub_appid.getTextTrim());
        }
        Element sub_openid = (Element) rootElt.selectSingleNode("sub_openid");
        if(null != sub_openid) {
            orderEntity.setSubOpenid(sub_openid.getTextTrim());
        }

        Element out_trade_no = (Element) rootElt.selectSingleNode("out_trade_no");
        if(null != out_trade_no) {
            orderEntity.setOutTradeNo(out_trade_no.getTextTrim());
        }
        Element total_fee = (Element) rootElt.selectSingleNode("total_fee");
        // Empty fee elements are skipped and leave the fee unset.
        if((null != total_fee) && !total_fee.getTextTrim().equals("")) {
            orderEntity.setTotalFee(Integer.parseInt(total_fee.getTextTrim()));
        }
        Element coupon_fee = (Element) rootElt.selectSingleNode("coupon_fee");
        if((null != coupon_fee) && !coupon_fee.getTextTrim().equals("")) {
            orderEntity.setCouponFee(Integer.parseInt(coupon_fee.getTextTrim()));
        }
        Element fee_type = (Element) rootElt.selectSingleNode("fee_type");
        if(null != fee_type) {
            orderEntity.setFeeType(fee_type.getTextTrim());
        }
        Element bank_type = (Element) rootElt.selectSingleNode("bank_type");
        if(null != bank_type) {
            orderEntity.setBankType(bank_type.getTextTrim());
        }
        Element bank_billno = (Element) rootElt.selectSingleNode("bank_billno");
        if(null != bank_billno) {
            orderEntity.setBankBillno(bank_billno.getTextTrim());
        }
        Element time_end = (Element) rootElt.selectSingleNode("time_end");
        if ((null != time_end) && (!"".equals(time_end.getTextTrim()))) {
            // Same yyyyMMddHHmmss lenient parse as the query reply; a failure stores a null
            // time_end and is logged.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss") ;
            try {
                orderEntity.setTimeEnd(sdf.parse(time_end.getTextTrim()));
            } catch (ParseException ex) {
                orderEntity.setTimeEnd(null);
                LOGGER.error("", ex) ;
            }
        }
        return orderEntity;
    }

    /**
     * 发送并获得返回信息
     * @param urlStr
     * @param outPutStr
     * @return
     */
    protected static String getConnectPostXmlStr(String urlStr, String outPutStr) {
        // Collects the reply. When an exception is caught, whatever was read so far is returned,
        // usually an empty string.
        StringBuffer sb = new StringBuffer();
        try {
            URL url = new URL(urlStr.toString());
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // POST with output enabled, so a request body can be written once the connection is
            // open.
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
            conn.setRequestProperty("Content-Length", String.valueOf(outPutStr.getBytes().length)) ;
            conn.setRequestProperty("Charsert", "UTF-8") ;
            // Connecting and reading each wait at most 10000 ms (10 seconds). A timeout raises an
            // IOException, which is logged and ends the call.
            conn.setConnectTimeout(10000) ;
            conn.setReadTimeout(10000) ;
            // All request properties above must be set before this call, because headers cannot
            // change once the connection is open.
            conn.connect();
            DataOutputStream out = new DataOutputStream(conn.getOutputStream()) ;
            // The body is written as UTF-8, to match the charset in Content-Type.
            out.write(outPutStr.getBytes("UTF-8"));//写入请求的字符串
            out.flush();
            out.close();
            // Opening the input stream waits for the response status; for an error status
            // HttpURLConnection throws an IOException here.
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            String str = "";
            // readLine drops line terminators, so a multi-line XML reply is joined into one line
            // before parsing.
            while ((str = br.readLine()) != null) {
                sb.append(str);
            }
            br.close();
            conn.disconnect();
        } catch (MalformedURLException e) {
            LOGGER.error("", e);
        } catch (UnsupportedEncodingException e) {
            LOGGER.error("", e);
        } catch (IOException e) {
            LOGGER.error("", e);
        }
        return sb.toString();
    }

    /**
     * Reads the servlet request body line by line, decoding it with the JVM's default charset, and
     * joins the lines without separators. It returns an empty string for an empty body or after a
     * read error, which is logged.
     */
    public static String parseRequst(HttpServletRequest request) {
        String body = "" ;
        try {
            ServletInputStream inputStream = request.getInputStream() ;
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream)) ;
            String info = "" ;
            while((info = br.readLine()) != null ) {
                // The first non-empty line replaces the empty start value and later lines are
                // appended, so lines a and b give ab, and blank lines add nothing.
                if((null != body) && (!"".equals(body))) {
                    body = body + info ;
                } else {
                    body = info ;
                }
            }
        } catch (UnsupportedEncodingException e) {
            LOGGER.error("", e) ;
        } catch (IOException e) {
            LOGGER.error("", e) ;
        }
        return body;
    }
}
