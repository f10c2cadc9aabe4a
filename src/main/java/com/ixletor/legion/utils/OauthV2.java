/*
 * Builds the OAuth authorization URL by joining the configured authorize URL, client id and
 * redirect URI, each trimmed, with the caller's response type as query parameters.
 */
package com.ixletor.legion.utils;

import weibo4j.Oauth;
import weibo4j.model.WeiboException;
import weibo4j.util.WeiboConfig;

public class OauthV2 extends Oauth{
	
	public String authorize(String response_type,String type) throws WeiboException {
	    if("wap".equals(type) && type!=null) {
	    	return WeiboConfig.getValue("authorizeURL").trim()+ "?client_id=" + WeiboConfig.getValue("client_ID").trim()
	         + "&redirect_uri=" + WeiboConfig.getValue("redirect_URI").trim()
	         + "&response_type=" + response_type;
	    }
	    // Reached for any type other than "wap", including null.
	    return WeiboConfig.getValue("authorizeURL").trim()+ "?client_id=" + WeiboConfig.getValue("client_ID").trim()
	         + "&redirect_uri=" + WeiboConfig.getValue("redirect_URI").trim()
	         + "&response_type=" + response_type;
	}
}
