/*
 * Builds and checks an MD5 request signature over a URL and its parameters. createLinkString turns
 * the map into a query string with appkey first, the other keys in sorted order, and timestamp
 * last. signature hashes url + "?" + that string. verify recomputes the hash and compares it with
 * the map's own signature entry, which createLinkString always leaves out.
 */
package com.ixletor.legion.weidulm.util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * 签名util
 */
public class SignUtils {

    /**
     * @param params 需要参与签名的参数
     * @param url 请求url
     * @return url与参数串的md5签名
     */
    public static String signature(Map<String, String> params, String url) {
        // The signature entry is skipped here, so a map that already carries its signature gives
        // the same string as one without it.
        String queryStr = createLinkString(params);
        try {
            // md5Hex yields 32 lower-case hex characters. For example, url "/a" with {appkey=k,
            // x=1, timestamp=t} hashes the text "/a?appkey=k&x=1&timestamp=t".
            return DigestUtils.md5Hex((url + "?" + queryStr).getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 按key排序拼接参数，appkey在前，timestamp在后，不含signature
     */
    public static String createLinkString(Map<String, String> params) {

        List<String> keys = new ArrayList<String>(params.keySet());
        // Keys sort in String natural order, which is case-sensitive: "B" comes before "a".
        Collections.sort(keys);

        String prestr = "";
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            // Values are appended without encoding, and a null value appears as the text null.
            if(!"signature".equals(key)&&!"timestamp".equals(key)&&!"appkey".equals(key)) {
                String value = params.get(key);
                prestr = prestr + key + "=" + value + "&";
            }
        }
        // A missing appkey or timestamp still appears, as the text null, so an empty map gives
        // "appkey=null&timestamp=null".
        String appkey = params.get("appkey");
        String timestamp = params.get("timestamp");
        return "appkey="+appkey+"&"+prestr+"timestamp="+timestamp;
    }

    public static boolean verify(Map<String,String> params, String url) {
        String signature = signature(params, url);
        // The comparison is exact and case-sensitive, so a signature sent in upper-case hex fails
        // verification.
        if (signature.equals(params.get("signature"))) {
            return true;
        }
        return false;
    }
}
